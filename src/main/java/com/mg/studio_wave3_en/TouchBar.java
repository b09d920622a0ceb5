/*
 * Follows one finger that is holding a note, or sliding from a note toward its linked end note,
 * and reports each frame how that touch is going. Clicked starts a touch and must come before
 * check, since check reads sNote. After that, check is called to get a result code, changeTrack
 * moves to the next linked note, and Draw fades the arrow sprite and draws the tail. All of these
 * share the Action state and read finger and track positions from the gameCanvas arrays ClickPos,
 * isUp and curTEPoint.
 */
package com.mg.studio_wave3_en;

import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;
import com.angle.AngleUI;
import com.angle.AngleVector;

import javax.microedition.khronos.opengles.GL10;

/*
 * 伴奏条
 */
public final class TouchBar {
	/**
	 * Index into mUI.ClickPos and mUI.isUp, so it must be a pointer slot that gameUI records.
	 */
	int PointerID;// 指头ID
	float mSpriteX;

	AngleSprite mSprite;// 箭头

	/**
	 * Values as set here: -1 idle (start and end), 10 set by Clicked and disappearToTen, 1 by
	 * appear, 3 or 0 by over; Draw moves 3 to 0 and 0 to -1.
	 */
	int Action;// 行为
	Note1 sNote;
	Note1 eNote;// 保存当前的起始音符和结束音符
	Tail mTail;
	gameCanvas mUI;
	/**
	 * Only mX is used; it holds the finger x clamped between the two track points.
	 */
	private AngleVector mTouchPos;// 临时计算用的控点
	float saveStartTouch;// 用来计算间隔

	public TouchBar(gameCanvas ui, AngleSpriteLayout asl) {
		mUI = ui;
		Action = -1;
		mSprite = new AngleSprite(asl);
		mSprite.blend = 1;
		mTouchPos = new AngleVector();
		if (mUI.defaultSlideEffect) {
			// The tail exists only with the slide effect, and Draw touches mTail only in that
			// branch.
			mTail = new Tail(asl);
		}
	}

	public void Clicked(int pID, Note1 sn) {
		PointerID = pID;
		sNote = sn;
		eNote = sNote.endLink;
		Action = 10;

		// The arrow starts invisible at the start track point; Draw copies mSpriteX into the
		// sprite position, while y is set here directly.
		mSprite.mAlpha = 0;
		// 新位置
		mSpriteX = mUI.curTEPoint[sNote.trackID].mX;
		mSprite.mPosition.mY = mUI.curTEPoint[sNote.trackID].mY;
		// With no linked end note there is nothing to clamp against, so saveStartTouch is left
		// unchanged.
		if (eNote != null) {
			modTouchPos();
			saveStartTouch = mTouchPos.mX;// 存储当前手指位置，用来计算间隔
		}
	}

	// 根据点的当前位置来矫正鼠标位置，使得当鼠标位置再不超过行的范围类
	private void modTouchPos() {
		// Clamps the finger x into the span between the start and end track x, in either order.
		// Example: start 100, end 300, finger 350 gives 300 and finger 50 gives 100. It needs
		// eNote to be non-null.
		float tempX = mUI.ClickPos[PointerID].mX;
		if (mUI.curTEPoint[sNote.trackID].mX < mUI.curTEPoint[eNote.trackID].mX) {
			if (tempX < mUI.curTEPoint[sNote.trackID].mX) {
				mTouchPos.mX = mUI.curTEPoint[sNote.trackID].mX;
			} else if (tempX > mUI.curTEPoint[eNote.trackID].mX) {
				mTouchPos.mX = mUI.curTEPoint[eNote.trackID].mX;
			} else
				mTouchPos.mX = tempX;
		} else {
			if (tempX > mUI.curTEPoint[sNote.trackID].mX) {
				mTouchPos.mX = mUI.curTEPoint[sNote.trackID].mX;
			} else if (tempX < mUI.curTEPoint[eNote.trackID].mX) {
				mTouchPos.mX = mUI.curTEPoint[eNote.trackID].mX;
			} else
				mTouchPos.mX = tempX;
		}
	}

	// 出现
	private void appear() {
		mSprite.mAlpha = 1;
		Action = 1;
	}

	// 结束
	private void over() {
		// A touch still in 10 with alpha 0 ends at once in 0 and skips the fade; otherwise it goes
		// to 3 so Draw fades it out.
		if (Action == 10 && mSprite.mAlpha == 0) {// 自己消失自己
			Action = 0;
		} else
			Action = 3;
	}

	// 消失到10
	private void disappearToTen() {
		Action = 10;
	}

	public void Draw(GL10 gl) {
		if (mUI.defaultSlideEffect) {
			if (Action == 1) {}
			else if (Action == 3) {// 淡出
				if (mSprite.mAlpha != 0) {
					// At 0.05 per frame, full alpha fades to 0 in about 20 frames.
					mSprite.mAlpha -= 0.05f;
					if (mSprite.mAlpha <= 0) {
						mSprite.mAlpha = 0;
						Action = 0;
					}
				}
			} else if (Action == 10) {// 变暗
				// State 10 dims the sprite the same way but keeps Action at 10, so the touch stays
				// live for changeTrack.
				if (mSprite.mAlpha != 0) {
					mSprite.mAlpha -= 0.05f;
					if (mSprite.mAlpha <= 0) {
						mSprite.mAlpha = 0;
					}
				}
			}

			// 线
			mTail.draw(gl);
			// The bar goes idle only once it has ended and the tail has no live pieces left.
			if (Action == 0 && mTail.aliveV.size() == 0) {
				Action = -1;
			}
			// 箭
			mSprite.mPosition.mX = mSpriteX;
			mSprite.draw(gl);
		} else {
			// Without the slide effect there is no fade, so 3 and 0 both fall to -1 in one call.
			if (Action == 3) {
				Action = 0;
			}
			if (Action == 0) {
				Action = -1;
			}
		}

	}

	/**
	 * Return codes: 0 no event yet, 1 the touch ended early or failed, 2 the end note was reached
	 * while held, 3 released on the end note, 4 released a press note early.
	 */
	public int check() {// 第一次点下去时为10档没有计算值
		int ret = 0;
		if (Action == 0 || Action == 3) return 0;

		// 点击点开
		if (eNote == null) {// 没有长接音符的情况，但系统不消
			// 自动点消
			if (sNote.other == 1 && sNote.endMediaTime > AngleUI.curMediaTime) {
				if (mUI.isUp[PointerID]) {
					sNote.upInPress();
					over();
					return 4;
				}
			} else over();
		} else {// 长按或快划
			if (Action == 10 && sNote.slideTotalTime > 0) appear();// 如果不滑动，就一直10

			// 自动长按
			if (sNote.slideTotalTime == 0) {
				if (mUI.isUp[PointerID]) {// up
					over();
					if (sNote.other == 1 && sNote.endMediaTime > AngleUI.curMediaTime) // 长按后自动升起
						sNote.upInPress();
					return 1;
				} else {
					modTouchPos();
					saveStartTouch = mTouchPos.mX;// 存储当前手指位置，用来计算间隔
				}
			} else if (sNote.slideTotalTime > 0) {
				if (sNote.endLink != null) {
					modTouchPos();
					// The arrow sits halfway between p1 and the finger: p1 100 and finger 200 give
					// 150.
					mSpriteX = sNote.p1.mX + (mTouchPos.mX - sNote.p1.mX) / 2;
					// A segment is added only after the finger moves more than one step from the
					// last saved x. clickLevel falls with distance: arrow 125 and p1 100 give 1 -
					// 25/50 = 0.5.
					if (Math.abs(mTouchPos.mX - saveStartTouch) > sNote.getLengthOfStep()) {
						sNote.addLinkLzS(mTouchPos.mX, mTail);// 加线
						saveStartTouch = mTouchPos.mX;
						Led.clickLevel = 1 - Math.abs(mSpriteX - sNote.p1.mX) / 50;
					}

					if (mUI.isUp[PointerID]) {// up
						over();
						ret = 1;
						if (eNote.isHappen()) {
							// Lifting within 25 of the end track x snaps the arrow there, fills
							// every link and returns 3; otherwise 1.
							if (Math.abs(mSpriteX - mUI.curTEPoint[eNote.trackID].mX) <= 25f) {// hit
								Led.clickLevel = 1;
								mSpriteX = mUI.curTEPoint[eNote.trackID].mX;
								sNote.addLinkLzAll(mTail);
								ret = 3;
							}
						}
					} else {
						if (eNote.isHappen()) {
							// While still held, reaching the end returns 2 and goes back to 10 so
							// changeTrack can move on.
							if (Math.abs(mSpriteX - mUI.curTEPoint[eNote.trackID].mX) <= 25f) {// out
								Led.clickLevel = 1;
								disappearToTen();
								mSpriteX = mUI.curTEPoint[eNote.trackID].mX;
								sNote.addLinkLzAll(mTail);
								return 2;// out
							}
						} else {// 端点TP没有出现
							if (eNote.ToHappenDis <= mUI.DownLimited) {
								over();
								return 1;
							}
						}

						// Far along the slide, an arrow still within 50 of p1 returns 0 with no
						// state change; otherwise the touch ends with 1.
						if (sNote.ToEndDis > 360) {// 滑到远端
							if (Math.abs(mSpriteX - sNote.p1.mX) <= 50f) {// miss
								ret = 0;
							} else {// out
								over();
								ret = 1;
							}
						}

					}
				}
			}
		}
		return ret;
	}

	/**
	 * Only works in state 10. The new eNote may be null, and check then takes its single-note
	 * branch.
	 */
	public void changeTrack() {
		if (Action == 10) {// 只有10档才能变
			sNote = eNote;
			eNote = eNote.endLink;
			saveStartTouch = mTouchPos.mX;// 存储当前手指位置，用来计算间隔
		}
	}
}
