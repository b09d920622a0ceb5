/*
 * Full-view black overlay that fades in (action 1) or out (action 2), then switches to action 5
 * when its fade ends. A finished fade-in also acts on the stored message: 1 restarts through the
 * canvas, while 2 or 3 set gameIsOver, clear the engine's resource textures and destroy the
 * sprite's layout.
 */
package com.mg.studio_wave3_en;

import com.angle.AngleAbstractSprite;
import com.menu.ElementOfUI;

import javax.microedition.khronos.opengles.GL10;

public final class Black extends ElementOfUI {
	boolean gameIsOver;
	gameCanvas mUI;
	int messageID;

	public Black(gameCanvas ui, AngleAbstractSprite sprite) {
		setSprite(sprite, 0);
		mUI = ui;
		mainSprite.roLayout.setPivot(8, 8);
		mainSprite.mPosition.set(0, 256);
		mainSprite.mScale.set(21, 33);
	}

	public void setAction(int act, int duration, int msg) {
		super.setAction(act, duration);
		// The message is kept only for a fade-in, since animOver reads it only after action 1.
		if (act == 1) {
			messageID = msg;
			anim_alpha.set(0, 1, duration);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
			// A zero duration jumps straight to the end alpha instead of starting from the other
			// end.
			if (duration == 0) {
				curAlpha = 1;
			} else {
				curAlpha = 0;
			}
		} else if (act == 2) {
			anim_alpha.set(1, 0, duration);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
			if (duration == 0) {
				curAlpha = 0;
			} else {
				curAlpha = 1;
			}
		}
	}

	@Override
	public void animOver() {
		if (action == 2) {
			setAction(5, 0);
		} else if (action == 1) {
			setAction(5, 0);
			if (messageID == 3 || messageID == 2) {
				gameIsOver = true;
				mUI.mActivity.mGLSurfaceView.mTextureEngine.clearResourceTextures();
				mainSprite.roLayout.onDestroy();
			} else if (messageID == 1) {
				mUI.restart();
			}
		}
	}

	@Override
	public void draw(GL10 gl) {
		mainSprite.mAlpha = curAlpha;
		mainSprite.draw(gl);
	}
}
