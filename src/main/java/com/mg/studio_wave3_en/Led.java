/*
 * Draws a level as a column of ten LED sprites stacked above a board; the static level is shared
 * by every instance and each Draw lowers it by 0.03.
 */
package com.mg.studio_wave3_en;

import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;

import javax.microedition.khronos.opengles.GL10;

final class Led {// 触发效果类
	final int ledCount=10;
	AngleSprite[] leds;
	static float clickLevel;
	public Led(AngleSpriteLayout spriteL,AngleSprite board)
	{
		leds=new AngleSprite[ledCount];
		for (int i=0;i<leds.length;i++) {
			leds[i]=new AngleSprite(spriteL);
			leds[i].setFrame(leds.length-i-1);
			leds[i].mPosition.set(board.mPosition.mX - 9,board.mPosition.mY + 40-9*i);
		}
	}

	public void setLevel(float level) {
		clickLevel = level;
	}
 
	public void Draw(GL10 gl) {
		if (clickLevel > 0) {
			// Level 0.35 gives exe 3.5: LEDs 0 to 2 are drawn fully and LED 3 at alpha 0.5.
			float exe=clickLevel*ledCount;
			int temp=(int)exe;
			for(int i=0;i<temp;i++)
			{
				leds[i].draw(gl);
			}
			if (temp<ledCount) {
				leds[temp].mAlpha=exe-temp;
				leds[temp].draw(gl);
				leds[temp].mAlpha=1;
			}
			clickLevel -= 0.03f;
			if (clickLevel < 0) clickLevel = 0;
		}
	}
}
