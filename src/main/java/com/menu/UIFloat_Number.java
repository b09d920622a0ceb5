/*
 * A floating element that draws a number at its position and is never clickable. It can also draw
 * a second number after a sign sprite, tinted differently, or a percent value followed by a sign.
 * changeNumber does not redraw anything; it puts the element on messageV with the new value for
 * later handling.
 */
package com.menu;

import com.angle.AngleAbstractSprite;
import com.angle.AngleVector;

import javax.microedition.khronos.opengles.GL10;

class UIFloat_Number extends UIFloat
{
	Number num;
	Number num2;
	/**
	 * The value given to changeNumber is kept here for whatever handles messageV.
	 */
	int changeNum;
	private boolean isPercent;
	
	public UIFloat_Number(int chor, int offsetX, int offsetY)
	{
		type = TP_FLOATNUMBER;
		num = new Number(offsetX, offsetY, chor);
	}
	
	public void setSprite(AngleAbstractSprite main, AngleAbstractSprite numS)
	{
		super.setSprite(main, 0);
		num.setSprite(numS);
	}
	
	public void setNumber(int n)
	{
		num.setNum(n);
	}
	
	public void changeNumber(int n)
	{
		messageV.add(this);
		changeNum = n;
	}
	
	public void setNumber(int one, int two)
	{
		num.setNum(one);
		// num2 is created on first use and shares num's sprite, so the tint set in draw must be
		// undone afterwards.
		if(num2 == null)
			num2 = new Number(0, 0, 3);
		num2.setSprite(num.sprite);
		num2.setNum(two);
	}
	
	public void setNumber(float n)
	{
		isPercent = true;
		// Values above 0.99 are floored, so 0.996 shows as 99 and not 100; others are rounded, so
		// 0.456 shows as 46.
		if(n > 0.99)
		{
			n *= 100;
			num.setNum((int) Math.floor(n));
		}
		else
			num.setNum(Math.round(n * 100));
	}
	
	public void draw(GL10 gl)
	{
		if(!isVisable)
			return;
		super.draw(gl);
		num.sprite.mAlpha = curAlpha;
		if(num2 != null)
		{
			// second number is drawn in gold after a sign frame
			AngleAbstractSprite sprite = num2.sprite;
			num.Draw(gl, curPos);
			sprite.mGreen = 215f / 255;
			sprite.mBlue = 0;
			// The second number picks sign frame 13 when it is negative and frame 12 otherwise.
			if(num2.zhi < 0)
				sprite.setFrame(13);
			else
				sprite.setFrame(12);
			// The sign goes 13 units right of where num's drawing left the shared sprite, and num2
			// starts 13 further on.
			sprite.mPosition.mX = num.sprite.mPosition.mX + 13;
			sprite.draw(gl);
			sprite.mPosition.mX += 13;
			num2.Draw(gl, sprite.mPosition);
			
			// Restores green and blue on the shared sprite so that later draws are not tinted; red
			// is never changed.
			sprite.mGreen = 1;
			sprite.mBlue = 1;
		}
		else if(isPercent)
		{
			num.sprite.mAlpha = curAlpha;
			num.Draw(gl, curPos);
			// After the digits, frame 10 is drawn 13 units right of the last digit.
			num.sprite.setFrame(10);
			num.sprite.mPosition.mX += 13;
			num.sprite.draw(gl);
		}
		else
			num.Draw(gl, curPos);
	}

	public ElementOfUI checkClick(AngleVector v)
	{
		return null;
	}
}
