/*
 * Draws a count of seconds as minutes and seconds, using digit frames from one reused sprite and
 * stepping right by one frame width for each glyph.
 */
package com.mg.studio_wave3_en;

import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;

import javax.microedition.khronos.opengles.GL10;

public final class Time
{
	public Time(AngleSpriteLayout layout)
	{
		mSprite=new AngleSprite(layout);
		w=layout.roWidth;
		x=-140;
		mSprite.mPosition.mY=25;
	}
	
	public void Paint(GL10 gl,int miaoshu)
	{
		// Example: 125 gives fen 2 and miao 5, drawn as frames 2, 10, 0, 5 at x, x+w, x+2w and
		// x+3w; frame 10 sits between minutes and seconds.
		fen=miaoshu/60;
		miao=miaoshu%60;
		if(fen<10)
		{
			mSprite.mPosition.mX=x;
			mSprite.setFrame(fen);
			mSprite.draw(gl);
		}else
		{
			mSprite.mPosition.mX=x;
			mSprite.setFrame(fen/10);
			mSprite.draw(gl);
			mSprite.mPosition.mX+=w;
			mSprite.setFrame(fen%10);
			mSprite.draw(gl);
		}
		mSprite.mPosition.mX+=w;
		mSprite.setFrame(10);
		mSprite.draw(gl);
		// Seconds always take two digits, with a leading 0 added below ten.
		if(miao<10)
		{
			mSprite.mPosition.mX+=w;
			mSprite.setFrame(0);
			mSprite.draw(gl);
			mSprite.mPosition.mX+=w;
			mSprite.setFrame(miao);
			mSprite.draw(gl);
		}else
		{
			mSprite.mPosition.mX+=w;
			mSprite.setFrame(miao/10);
			mSprite.draw(gl);
			mSprite.mPosition.mX+=w;
			mSprite.setFrame(miao%10);
			mSprite.draw(gl);
		}
	}
	
	AngleSprite mSprite;
	int w;
	int x;
	int fen;
	int miao;
}
