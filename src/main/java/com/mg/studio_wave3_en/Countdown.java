/*
 * Countdown overlay run as a chain of actions. Action 1 fades in over 300 ms while frames 3, 2 and
 * 1 show for 1000 ms each; when the fade ends, action 3 holds full alpha for 2200 ms, then action
 * 2 fades out over 500 ms. Together that is 300 + 2200 + 500 = 3000 ms, the length of the three
 * frames, and the end of the fade-out calls the canvas's Play().
 */
package com.mg.studio_wave3_en;

import com.angle.AngleAbstractSprite;
import com.menu.ElementOfUI;

import javax.microedition.khronos.opengles.GL10;

public final class Countdown extends ElementOfUI {
	gameCanvas mUI;

	public Countdown(gameCanvas ui, AngleAbstractSprite sprite, int px, int py) {
		setSprite(sprite, 0);
		mUI = ui;
		mainSprite.mPosition.set(px, py);
		anim_frame.set(new int[][]{{1000, 3}, {1000, 2}, {1000, 1}});
		anim_frame.genT();
	}

	@Override
	public void setAction(int act, int duration) {
		super.setAction(act, duration);
		if (act == 1) {
			anim_alpha.set(0, 1, 300);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
			curAlpha = 0;
			anim_frame.start();
			otherAnimL.add(anim_frame);
		} else if (act == 3) {
			anim_alpha.set(1, 1, 2200);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
		} else if (act == 2) {
			anim_alpha.set(1, 0, 500);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
		}
	}

	@Override
	public void animOver() {
		if (action == 2) {
			setAction(5, 0);
			mUI.Play();
		} else if (action == 1) {
			setAction(3, 0);
		} else if (action == 3) {
			setAction(2, 0);
		}
	}

	@Override
	public void draw(GL10 gl) {
		// The frame is set on the sprite only when it changes.
		if (mainSprite.roFrame != curFrame) {
			mainSprite.setFrame(curFrame);
		}
		mainSprite.mAlpha = curAlpha;
		mainSprite.draw(gl);
	}
}
