/*
 * Draws a non-negative integer with one digit sprite, stepping frame by frame around posX and
 * inserting a comma frame every three digits.
 */
package com.mg.studio_wave3_en;

import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;

import javax.microedition.khronos.opengles.GL10;

public final class Number extends AngleSprite
{

	int[] num = new int[10];

	int posX;

	int zhi;

	int WeiShu;

	int w;

	public Number(int x, int y,AngleSpriteLayout spriteL)
	{
		super(spriteL);
		this.posX=x;
		mPosition.mY=y;
		w=spriteL.roWidth;
	}
	public void setNum(int zhi)
	{
		if (zhi < 0)
			zhi = 0;
		this.zhi = zhi;
		int temp = zhi;
		WeiShu = 0;
		// Digits are kept lowest first; 0 leaves WeiShu 0, so nothing is drawn.
		while (temp != 0)
		{
			num[WeiShu] = temp % 10;
			temp /= 10;
			WeiShu++;
		}
	}

	public void addNum(int num)
	{
		this.zhi += num;
		if (this.zhi < 0)
			zhi = 0;
		int temp = zhi;
		WeiShu = 0;
		while (temp != 0)
		{
			this.num[WeiShu] = temp % 10;
			temp /= 10;
			WeiShu++;
		}
	}

	public void Draw(GL10 gl)
	{
		mPosition.mX = posX - WeiShu *w / 2-w;
				
		for (int i = WeiShu - 1; i >= 0; i--)
		{
			// For 1234567 commas fall before indexes 5 and 2, giving 1,234,567.
			if (i%3==2&&i!=WeiShu-1) {
				mPosition.mX+=w;
				setFrame(10);//逗号
				draw(gl);
			}
			mPosition.mX += w;
			setFrame(num[i]);
			draw(gl);
		}
	}
	
}
