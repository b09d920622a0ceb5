/*
 * Handles touches on the game screen. Pointer IDs 0 to 2 are mapped into virtual coordinates and
 * hit-tested against the three track points. Results go into the shared ClickPos, isClicked and
 * isUp_UI arrays. Touches that miss go to the pause button, or to the pause dialog while not
 * playing. The element that was pressed fires only if the finger is lifted on it.
 */
package com.mg.studio_wave3_en;

import android.view.MotionEvent;

import com.angle.AngleVector;
import com.menu.ElementOfUI;
import com.menu.MenuUI;

public class gameUI extends gameCanvas{
	
	ElementOfUI clickElement;
	AngleVector touchPoint=new AngleVector();

	/**
	 * Hit box per track: x within ±53 of the point, y from 60 above to 100 below.
	 */
	final private int touchWidth=53;	
	final private int touchH_Up=60;//屏幕检测的上方距离
	
	public gameUI(CYActivity context, MenuUI m) {
		super(context, m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// More than three pointers drops the whole event.
		if (event.getPointerCount() > 3) {
			return false;
		}
		
		switch(event.getActionMasked()){
		
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			if (isPlay) {
				int PointerIndex = event.getActionIndex();
				int PointerID = event.getPointerId(PointerIndex);
				if (PointerID > 2) {
					break;
				}
				// Screen to virtual: subtract the offset OX/OY, then scale both axes by VPW/VW.
				ClickPos[PointerID].mX = (event.getX(PointerIndex)-OX)*Tools.VPW/Tools.VW;
				ClickPos[PointerID].mY = (event.getY(PointerIndex)-OY)*Tools.VPW/Tools.VW;				

				boolean isClick=false;
				//先检查trackV0,V1,V2
				if (ClickPos[PointerID].mX >= curTEPoint[0].mX - touchWidth
						&& ClickPos[PointerID].mX <= curTEPoint[0].mX
								+ touchWidth
						&& ClickPos[PointerID].mY >= curTEPoint[0].mY
								- touchH_Up
						&& ClickPos[PointerID].mY <= curTEPoint[0].mY
								+ 100) {
					// Tracks are tested in order 0, 1, 2, and the first hit stores the pointer ID
					// for that track.
					isClicked[0] = PointerID;
					isClick = true;
				} else if (ClickPos[PointerID].mX >= curTEPoint[1].mX
						- touchWidth
						&& ClickPos[PointerID].mX <= curTEPoint[1].mX
								+ touchWidth
						&& ClickPos[PointerID].mY >= curTEPoint[1].mY
								- touchH_Up
						&& ClickPos[PointerID].mY <= curTEPoint[1].mY
								+ 100) {
					isClicked[1] = PointerID;
					isClick = true;
				} else if (ClickPos[PointerID].mX >= curTEPoint[2].mX
						- touchWidth
						&& ClickPos[PointerID].mX <= curTEPoint[2].mX
								+ touchWidth
						&& ClickPos[PointerID].mY >= curTEPoint[2].mY
								- touchH_Up
						&& ClickPos[PointerID].mY <= curTEPoint[2].mY
								+ 100) {
					isClicked[2] = PointerID;
					isClick = true;
				}
				if(!isClick){//UI界面上的检测
					touchPoint.mX = (event.getX(PointerIndex)-OX)*Tools.VPW/Tools.VW;
					touchPoint.mY = (event.getY(PointerIndex)-OY)*Tools.VPW/Tools.VW;	
					clickElement=Btn_Pause.checkClick(touchPoint);	
				}				
			}else if(Dlg_Pause.action==1&&black.action!=1){//暂停 对话框
				touchPoint.mX = (event.getX()-OX)*Tools.VPW/Tools.VW;
				touchPoint.mY = (event.getY()-OY)*Tools.VPW/Tools.VW;	
				clickElement=Dlg_Pause.checkClick(touchPoint);
			}	
			
			break;
		case MotionEvent.ACTION_MOVE:		
			if (clickElement != null) {
				touchPoint.mX = (event.getX() - OX) * Tools.VPW / Tools.VW;
				touchPoint.mY = (event.getY() - OY) * Tools.VPW / Tools.VW;
				// Dragging off a pressed element releases it without firing.
				if (!clickElement.checkIn(touchPoint)) {
					clickElement.up();
					clickElement = null;
				}
			}else if (isPlay) {			
				int PointerIndex2 = event.getPointerCount() - 1;
				// The loop stops at the first pointer ID above 2, so lower-index pointers are not
				// updated in this event. Only x is updated.
				for (; PointerIndex2 >= 0; PointerIndex2--) {// 逆序
					int PointerID = event.getPointerId(PointerIndex2);
					if (PointerID > 2) {
						break;// 下次再算
					}
					ClickPos[PointerID].mX = (event.getX(PointerIndex2)-OX)*Tools.VPW/Tools.VW;
				}
			}			
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			if (clickElement != null) {
				// Resume restarts mCD and closes the dialog. Restart and exit start black with
				// mode 1 or 2.
				if(clickElement==Btn_Pause){
					Pause();
				}else if(clickElement==Btn_Dlg[0]){//继续游戏					
					mCD.setAction(1, 0);
					Dlg_Pause.setAction(2, 200);
					isLostScreen=false;
				}else if(clickElement==Btn_Dlg[1]){//重新开始
					black.setAction(1, 300,1);					
					isLostScreen=false;
				}else if(clickElement==Btn_Dlg[2]){//退出					
					black.setAction(1, 300,2);
					isLostScreen=false;
				}	
				clickElement.up();
				clickElement=null;
				break;
			}else if (isPlay) {
				int PointerIndex = event.getActionIndex();
				int PointerID = event.getPointerId(PointerIndex);
				if (PointerID > 2) {
					break;// 下次再算
				}
				ClickPos[PointerID].mX = (event.getX(PointerIndex)-OX)*Tools.VPW/Tools.VW;
				// Marks the pointer as lifted so game logic elsewhere can see it.
				isUp_UI[PointerID] = true;
			}
			
			break;
			
		}
		return true;
	}

}
