/*
 * Draws a loading indicator: an optional dimmed backdrop, an optional image, then a spinning main
 * sprite, all sharing one alpha and position. setAction with ACT_IN starts an endless 360-degree
 * spin and, unless the duration is 0, a fade and scale from 0 to 1. ACT_OUT fades out. animOver
 * posts this element to messageV after entry, and after a fade-out only when messageID is
 * MID_GAMESTART, in which case it first destroys the image and sets menuIsOver.
 */
package com.menu;

import com.angle.AngleAbstractSprite;
import com.angle.AngleRotatingSprite;
import com.angle.AngleVector;

import javax.microedition.khronos.opengles.GL10;

public class UILoading extends ElementOfUI{

	//显示的消息类型
	public int messageID;
	boolean menuIsOver;
	
	//消息对应的序号
	static final int MID_LOCALLIST = 2;
	static final int MID_GAMELOAD = 3;
	public static final int MID_GAMESTART = 4;
	public static final int MID_NONE = -1;
	
	//图片
	AngleAbstractSprite image;
	//背景图片
	float backAlpha;
	AngleAbstractSprite backSprite;
	AngleVector backScale;
	public UILoading(AngleAbstractSprite aSprite, int extra) {
		setSprite(aSprite,extra);
		backScale = new AngleVector(1f,1f);
	}
	public void Init(int OX, int OY){
		curPos.set(OX, OY);
	}
	/**
	 * 设置背景，用于对话框
	 * @param aSprite
	 */
	public void setBack(AngleAbstractSprite aSprite){
		backSprite = aSprite;
		backSprite.mAlpha = 0.7f;
		backAlpha = 0.7f;
		// The backdrop is stretched 21 by 33 and kept at 0.7 of the element's alpha, so it dims
		// what lies behind.
		backScale.set(21f,33f);
	}
	@Override
	public void draw(GL10 gl) {
		// Nothing is drawn once the element is parked in ACT_WAIT after a fade-out.
		if(!isVisable||action == ACT_WAIT) return;
		if(backSprite!=null){
			backSprite.mAlpha = backAlpha*curAlpha;
			backSprite.mPosition.set(curPos);
			backSprite.mScale.set(backScale);
			backSprite.draw(gl);
		}
		if(image!=null){
			image.mAlpha = curAlpha;
			image.mScale.set(curScale);
			image.mPosition.set(curPos);
			image.draw(gl);
		}
		// 旋转
		((AngleRotatingSprite)mainSprite).mRotation = curRotation;
		mainSprite.mAlpha = curAlpha;
		mainSprite.mPosition.set(curPos);
		mainSprite.draw(gl);
	}
	/**
	 * 设置动画类型
	 * @param act
	 */
	public void setAction(int act, int duration, int Mid){
		super.setAction(act, duration );
		if(action == ACT_IN){// 出现
			anim_rotate.set(0f, 360f, 1000);
			// A repeat count of -1 keeps the spin going; it goes into otherAnimL, not animL, with
			// the fade and scale.
			anim_rotate.repeatCount = -1;
			anim_rotate.genT();
			anim_rotate.start();
			otherAnimL.add(anim_rotate);
			// With duration 0 the element appears at full size and alpha at once, and messageID is
			// left unchanged.
			if(duration==0){// 不需要动画
				curAlpha = 1f;
				curScale.set(1f, 1f);
			}else{
				messageID = Mid;
				// 改变透明度
				anim_alpha.set(0f, 1f, duration );
				anim_alpha.genT();
				anim_alpha.start();
				animL.add(anim_alpha);
				if(anim_alpha.isAlive()){
					curAlpha = anim_alpha.getCurAlpha();
				}
				anim_scale.set(0f, 1f,0f,1f, duration);
				anim_scale.genT();
				anim_scale.start();
				animL.add(anim_scale);
			}
		}else if(action == ACT_OUT){//逐渐消失
			messageID = Mid;
			anim_alpha.set(1f, 0f, duration );
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
		}
	}
	@Override
	public void animOver(){
		if(action == ACT_IN){// 开始动画结束
			messageV.add(this);
		}else if(action == ACT_OUT){// 结束动画结束
			// Parking in ACT_WAIT stops drawing before the game-start case frees the image.
			setAction(ACT_WAIT, 0);
			if(messageID == MID_GAMESTART){
				if(image!=null){
					image.roLayout.onDestroy();
					image = null;
				}
				menuIsOver = true;
				messageV.add(this);
			}
		}
	}
}
