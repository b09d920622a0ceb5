/*
 * Shows a settings dialog with a title and two vibration options, on and off, taken from entries 0
 * to 2 of the settingText array. setZhen marks the current choice by frame: the option matching
 * the flag gets frame 1 and the other gets frame 0. draw paints the backdrop, the panel, the
 * children, then the text, each placed relative to the dialog's position and faded with its alpha.
 */
package com.menu;

import com.angle.AngleSprite;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.R;
import com.mg.studio_wave3_en.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class UISetting extends Dialog{
	/**图标 振动*/
	ElementOfUI[] zhenE;
	public UISetting(MenuUI UI){
		super(UI);
		ElementOfUI temp;
		temp = new UIButton();
		temp.setID(ID_BACK);
		addChild(temp, 133, -79);
		String[] mTexts = UI.mActivity.getResources().getStringArray(R.array.settingText);
		text = new ArrayList<AngleSprite>();
		// The title is made with this font at size 20; the size is then lowered to 14 before the
		// option labels are set.
		MyFont font = new MyFont(20,0xcc2da6f2, true, 51);
		text.add(Tools.createText(mUI.mActivity.mGLSurfaceView,mTexts[0],font, 0));
		textPos = new ArrayList<AngleVector>();
		textPos.add(new AngleVector(0,-55));
		
		zhenE = new ElementOfUI[]{
				new ElementOfUI(),new ElementOfUI()
		};
		font.size = 14;
		zhenE[0].setText(mUI.mActivity, mTexts[1], 0, 30, font);
		zhenE[0].setID(ID_ON);
		zhenE[1].setText(mUI.mActivity, mTexts[2], 0, 30, font);
		zhenE[1].setID(ID_OFF);
		// The options show the current vibration flag before they are added as children.
		setZhen(mUI.mActivity.zhenDong.isOn);
		addChild(zhenE[0], -60, 0);
		addChild(zhenE[1], 60, 0);
	}
	public void setSprite() {
		super.setSprite(mUI.mSpriteArray[19], 1000);
		// The panel is placed with Init(0, 256) each time its sprites are set.
		Init(0, 256);
		children.get(0).setSprite(mUI.mSpriteArray[30], 20);
		zhenE[0].setSprite((mUI.mSpriteArray[17]),20);
		zhenE[1].setSprite((mUI.mSpriteArray[17]),20);
	}
	public void setZhen(boolean o){
		if(!o){
			// Vibration off gives the off option frame 1; on gives the on option frame 1.
			zhenE[0].curFrame = 0;
			zhenE[1].curFrame = 1;
		}else{
			zhenE[0].curFrame = 1;
			zhenE[1].curFrame = 0;
		}	
	}
	@Override
	public void animOver() {
		// Only the end of a fade-out needs action: the dialog parks in ACT_WAIT.
		if(action == ACT_OUT){// 对话框退出结束
			setAction(ACT_WAIT, 0);
		}
	}
	@Override
	public void draw(GL10 gl) {
		if(!isVisable)	return;
		if(backSprite!=null){
			backSprite.mAlpha = backAlpha*curAlpha;
			backSprite.mPosition.set(curPos);
			backSprite.mScale.set(backScale);
			backSprite.draw(gl);
		}
		if(curFrame!=mainSprite.roFrame){// 不同
			mainSprite.setFrame(curFrame);// 设置新的一帧
		}
		mainSprite.mAlpha = curAlpha;
		mainSprite.mPosition.set(curPos);
		mainSprite.draw(gl);
		if(children!=null){
			ElementOfUI tempE;
			for(int i=0; i<children.size(); i++){
				tempE = children.get(i);
				tempE.curAlpha = curAlpha;
				tempE.curPos.set(tempE.center.mX+curPos.mX, tempE.center.mY+curPos.mY);
				tempE.draw(gl);
			}
		}
		if(text!=null){
			int tempSize = text.size();
			AngleSprite tempS;
			AngleVector tempAV;
			for(int i=0; i<tempSize; i++){
				tempS = text.get(i);
				tempAV =  textPos.get(i);
				tempS.mAlpha = curAlpha;
				tempS.mPosition.set(curPos.mX + tempAV.mX, curPos.mY + tempAV.mY);
				tempS.draw(gl);
			}
		}
	}
}
