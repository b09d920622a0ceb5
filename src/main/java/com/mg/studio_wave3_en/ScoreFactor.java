/*
 * Shows the score multiplier beside a board: factorUp doubles it, picks the frame for 2 to 16,
 * moves the sprite and plays a change animation; nothing is drawn at factor 1.
 */
package com.mg.studio_wave3_en;

import com.angle.AngleAbstractSprite;
import com.angle.AngleSprite;
import com.menu.ElementOfUI;

import javax.microedition.khronos.opengles.GL10;

import xml.AlphaAnim;

public final class ScoreFactor extends ElementOfUI {//前后择1或择两
	int factor;
	int level;
	float startY;
	final int ACT_CHANGE=1;
	final int ACT_STAY=2;
	AlphaAnim mAlphaA;
	public ScoreFactor(AngleAbstractSprite spriteL,AngleSprite board) {
		setSprite(spriteL, 0);
		mAlphaA=new AlphaAnim();
		factor=1;
		mainSprite.mPosition.mX=board.mPosition.mX+1;
		startY=board.mPosition.mY+40;
	}
	public void factorUp() {
		level++;
		factor*=2;
		if (factor==2)
			mainSprite.setFrame(3);
		else if (factor==4)
			mainSprite.setFrame(2);
		else if (factor==8)
			mainSprite.setFrame(1);
		else if (factor==16)
			mainSprite.setFrame(0);
		// Frame 3 (x2) sits at startY and each lower frame 27 higher; x16, frame 0, sits at startY
		// - 81.
		mainSprite.mPosition.mY=startY+(mainSprite.roFrame-3)*27;
		setAction(ACT_CHANGE, 0);
	}
	/**
	 * Only the value resets; frame, position and action stay as they were.
	 */
	public void clear() {
		factor=1;
		level=0;
	}
	@Override
	public void setAction(int action,int mode) {
		super.setAction(action,mode);
		if (action==ACT_CHANGE) {
			anim_scale.set(3, 1, 3, 1, 300);
			anim_scale.genT();
			anim_scale.start();
			animL.add(anim_scale);
			mAlphaA.set(1, 0, 300);
			mAlphaA.genT();
			mAlphaA.start();
		}
	}
	@Override
	public void animOver() {
		if (action==ACT_CHANGE) {
			mainSprite.mScale.set(1, 1);
			action=ACT_STAY;
		}
	}
	@Override
	public void draw(GL10 gl) {
		if (factor>1) {
			mainSprite.mScale.set(curScale);
			mainSprite.draw(gl);
			if(action==ACT_CHANGE)
			{
				mAlphaA.step();
				if (mAlphaA.isAlive()) {
					mainSprite.mAlpha=mAlphaA.getCurAlpha();
				}
				// During a change a fading copy is drawn over the sprite, its scale going from 3
				// at progress 0 to 7 at duration.
				float dScale=mAlphaA.progress*4.0f/mAlphaA.duration;
				mainSprite.mScale.set(3+dScale,3+dScale);
				mainSprite.draw(gl);
				mainSprite.mAlpha=1;	
			}
		}
	}
}
