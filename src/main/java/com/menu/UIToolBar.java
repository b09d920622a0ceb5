/*
 * Runs a toolbar button that slides between a point off screen and its on-screen centre. Init
 * stores both points and starts the button off screen. ACT_IN moves it in; ACT_OUT and ACT_HIDE
 * move it back, or jump there when the duration is 0; ACT_APPEAR and ACT_DISAPPEAR fade between 0
 * and 0.7. Pressing shows frame 1 and releasing shows frame 0, except for ID_BACKBOARD.
 */
package com.menu;

import com.angle.AngleSprite;
import com.angle.AngleVector;

import java.util.ArrayList;

import xml.Animation;

/**ElementOfUI 的子类-工具条上的按钮*/
class UIToolBar extends ElementOfUI{

	/**工具条在屏幕外的位置*/
	AngleVector outside;
	public UIToolBar(){
		type = TP_TOOLBAR;
		outside = new AngleVector();
	}
	/**初始化顶部工具条的位置信息*/
	public void Init(int outx, int outy, int inx, int iny){
		center.set(inx, iny);
		outside.set(outx, outy);
		curPos.set(outside);
	}
	/**
	 * 设置动画类型
	 */
	@Override
	public void setAction(int act, int duration) {
		super.setAction(act, duration);
		if(action == ACT_IN){// 产生
			
			// Slides from outside to center using the MOVETYPE_DANCHENG motion, played once.
			anim_move.set((int)outside.mX, (int)center.mX, (int)outside.mY, (int)center.mY, duration);
			anim_move.moveType = Animation.MOVETYPE_DANCHENG;
			anim_move.repeatCount = 0;
			anim_move.genT();
			anim_move.start();
			animL.add(anim_move);
		}else if(action == ACT_APPEAR){
			anim_alpha.set(0f, 0.7f, duration);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
		}else if(action == ACT_DISAPPEAR){
			anim_alpha.set(0.7f, 0f, duration);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
		}else if(action == ACT_OUT||action == ACT_HIDE){
			if(duration==0){// 无需动画，直接到达终点位置
				curPos.set(outside);
			}else{// 移回屏幕外
				anim_move.set((int)center.mX, (int)outside.mX, (int)center.mY, (int)outside.mY, duration);
				anim_move.genT();
				anim_move.start();
				animL.add(anim_move);
			}
		}
	}
	/**
	 * 动画结束时调用，状态改为A_FINISH，
	 * 添加需要执行的方法
	 */
	@Override
	public void animOver() {
		if(action == ACT_OUT||action == ACT_DISAPPEAR){// 对话框退出结束
			setAction(ACT_WAIT, 0);
		}else if(action == ACT_IN){// 对话框产生结束
			// Only the store toolbar reports the end of its entry to messageV.
			if(ID == ID_STORE_TOOLBAR)	messageV.add(this);
		}
	}
	/**
	 * 向下按
	 */
	@Override
	public void down(){
		if(ID!=ID_BACKBOARD)	curFrame = 1;
	}
	/**
	 * 向上按
	 */
	@Override
	public void up(){
		if(ID!=ID_BACKBOARD)	curFrame = 0;
	}
	/**
	 * The title keeps its offset from the button's current position, so it moves with the button.
	 */
	public void setTitle(AngleSprite title){
		if(text==null)	text = new ArrayList<AngleSprite>();
		text.add(title);
		if(textPos==null)	textPos = new ArrayList<AngleVector>();
		// 按钮位置-精灵坐标
		textPos.add(new AngleVector(title.mPosition.mX-curPos.mX,title.mPosition.mY-curPos.mY));
	}
}
