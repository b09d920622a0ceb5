/*
 * Shows one song's details: title, singer and total time as text, the song label's icon (or a
 * rotating sprite while the icon is missing), and buttons chosen by type. InitSM binds a SongLabel
 * and must come before showing: it sets the type, sets button visibility from the song's
 * difficulty flags, builds the texts and starts the in action. set_type clears the children each
 * time, so types other than LOCAL_DIFF keep only the back button. animOver drops the bound label
 * when the action is ACT_WAIT.
 */
package com.menu;

import com.angle.AngleAbstractSprite;
import com.angle.AngleRotatingSprite;
import com.angle.AngleSprite;
import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.R;

import javax.microedition.khronos.opengles.GL10;

//关于乐曲的信息框
public class SongDialog extends Dialog
{
	/**
	 * Sets up the rotation that drives curRotation for the spinner. The three difficulty buttons
	 * take their labels from the songDialog_btn array, which therefore needs at least three
	 * entries; the back button has no text.
	 */
	public SongDialog(AngleUI mui)
	{
		super(mui);
		//旋转速度
		anim_rotate.set(0, 360, 1000);
		anim_rotate.repeatCount = -1;
		anim_rotate.genT();
		Init(0, 256);

		String[] buttonText = mUI.mActivity.getResources().getStringArray(R.array.songDialog_btn);
		MyFont btn_Font = new MyFont(18, -1, false, 51);
		//难度选择
		btn_diff = new UIButton[4];
		btn_diff[0] = new UIButton();
		btn_diff[0].setID(ID_EASY);
		btn_diff[0].setText(mui.mActivity, buttonText[0], 0, 1, btn_Font);
		btn_diff[1] = new UIButton();
		btn_diff[1].setID(ID_NORMAL);
		btn_diff[1].setText(mui.mActivity, buttonText[1], 0, 1, btn_Font);
		btn_diff[2] = new UIButton();
		btn_diff[2].setID(ID_HARD);
		btn_diff[2].setText(mui.mActivity, buttonText[2], 0, 1, btn_Font);
		btn_diff[3] = new UIButton();
		btn_diff[3].setID(ID_BACK);
	}
	
	UIButton[] btn_diff;
	
	/**
	 * The three difficulty buttons share one sprite slot and the back button uses another.
	 */
	public void setSprite()
	{
		super.setSprite(mUI.mSpriteArray[19],1000);
		btn_diff[0].setSprite(mUI.mSpriteArray[25],5);
		btn_diff[1].setSprite(mUI.mSpriteArray[25],5);
		btn_diff[2].setSprite(mUI.mSpriteArray[25],5);
		btn_diff[3].setSprite(mUI.mSpriteArray[30],10);
	}

	int _type;
	/**
	 * Only LOCAL_DIFF (3) adds the easy, normal and hard buttons, 100 apart on one row. Every type
	 * then adds the back button at the corner.
	 */
	public void set_type(int tp)
	{
		_type = tp;
		if(children != null)
			children.clear();
		switch(_type)
		{
		case 1:
			break;
		case 2:
			break;
		case LOCAL_DIFF:
			addChild(btn_diff[0], -100, 74);
			addChild(btn_diff[1], 0, 74);
			addChild(btn_diff[2], 100, 74);
			break;
		case 4:
			break;
		}
		addChild(btn_diff[3], 133, -79);
	}
	
	AngleVector iconPos = new AngleVector(-122, 0);

	@Override
	public void draw(GL10 gl)
	{
		if(!isVisable)
			return;
		if(backSprite != null){
			backSprite.mAlpha = backAlpha*curAlpha;
			backSprite.mPosition.set(curPos);
			//伸缩
			backSprite.mScale.set(backScale);
			backSprite.draw(gl);
		}
		
		AngleAbstractSprite iconSprite = null;
		if(mSL != null)
			iconSprite = mSL.iconSprite;
		if(iconSprite != null){	//画出图标
			iconSprite.mAlpha = curAlpha;
			iconSprite.mScale.set(1f,1f);
			iconSprite.mPosition.set(iconPos.mX+curPos.mX,
					iconPos.mY+curPos.mY);
			iconSprite.draw(gl);
		}else
		{	//没有图标就画菊花转动
			// The spinner comes from sprite slot 33, which must hold an AngleRotatingSprite for
			// this cast to succeed.
			AngleRotatingSprite tempS = (AngleRotatingSprite)mUI.mSpriteArray[33];
			tempS.mRotation = curRotation;
			tempS.mAlpha = curAlpha;
			tempS.mScale.set(curScale);
			tempS.mPosition.set(iconPos.mX+curPos.mX,
					iconPos.mY+curPos.mY);
			tempS.draw(gl);
		}

		if(text != null)
		{
			int tempSize = text.size();
			for(int i=0;i<tempSize;i++)
			{
				AngleSprite tempS = text.get(i);
				if(tempS != null)
				{
					AngleVector tempAV = textPos.get(i);
					tempS.mAlpha = curAlpha;
					tempS.mPosition.mX = curPos.mX+tempAV.mX;
					tempS.mPosition.mY = curPos.mY+tempAV.mY;
					tempS.mScale.set(curScale);
					tempS.draw(gl);
				}
			}
		}
		
		// Changes frame only when it differs.
		if(curFrame != mainSprite.roFrame)
			mainSprite.setFrame(curFrame);
		mainSprite.mAlpha = curAlpha;
		mainSprite.mScale.set(curScale);
		mainSprite.mPosition.set(curPos);
		mainSprite.draw(gl);
		
		if(children != null){
			for(int i=0;i<children.size();i++)
			{
				ElementOfUI tempE = children.get(i);
				tempE.curAlpha = curAlpha;
				tempE.curScale.set(curScale);
				tempE.curPos.set(tempE.center.mX+curPos.mX,
						tempE.center.mY+curPos.mY);
				tempE.draw(gl);
				
			}
		}
	}
	
	@Override
	public void animOver()
	{
		super.animOver();
		if(action == ACT_WAIT)
		{
			mSL = null;
		}
	}
	

	SongLabel mSL;

	
	private final MyFont[] textFont = {
			new MyFont(20,-1,true,19),
			new MyFont(14,-1,false,17),
			new MyFont(13,-1,false,33),
			new MyFont(15,0xffffff00,true,35),
	};

	public SongMessage mSongMessage;
	static final int LOCAL_DIFF = 3;
	public static final String PER = "%";

	public void setTexts()
	{
		//歌曲名
		setText(mUI.mActivity, mSongMessage.projectName, 0, -90, textFont[0]);
		//歌手
		setText(mUI.mActivity, mSongMessage.singer, -80, -27, textFont[1]);
		//总时长
		setText(mUI.mActivity, mSongMessage.totalTime, -80, 29, textFont[2]);
	}
	
	/**
	 * Flag i sets the visibility of button i, so the order of difficult must match easy, normal,
	 * hard.
	 */
	public void InitSM(SongLabel sl,int tp)
	{
		mSL = sl;
		mSongMessage = sl.mSM;
		
		set_type(tp);
		if(_type == LOCAL_DIFF)
		{
			for(int i=0;i<mSongMessage.difficult.length;i++)
				btn_diff[i].isVisable = mSongMessage.difficult[i];
		}
		setTexts();

		this.setAction(ACT_IN, 0);
	}

	private int DSCount;
	/**
	 * Calls releaseMessage and drops the label reference.
	 */
	public void clear()
	{
		this.releaseMessage();
		mSL = null;
	}

}
