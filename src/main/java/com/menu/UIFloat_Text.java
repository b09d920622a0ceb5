/*
 * A floating text item that can be clicked, built from a name and an optional colour string. Its
 * own setAction clears animL and starts one move: in to the centre, a drift, a flight to a fixed
 * point, or back off the screen. When the move ends, animOver either adds the item to messageV
 * (OUTBAO) or releases its text (OUT_RELEASE), then sets WAIT, which draw skips. The hit area is
 * the text's box padded by checkExtra.
 */
package com.menu;

import com.angle.AngleActivity;
import com.angle.AngleSprite;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.Tools;

import javax.microedition.khronos.opengles.GL10;

import xml.Animation;

class UIFloat_Text extends UIFloat
{
	int listID;
	
	public UIFloat_Text(AngleActivity a, int id, String name, String color, int extra)
	{
		type = TP_FLOATTEXT;
		listID = id;
		// Integer.decode reads a string such as "#FF0000" or "0xFF0000", and the OR makes it fully
		// opaque, giving 0xffff0000; a string it cannot parse throws NumberFormatException.
		if(color == null)
			setText(a, name, 0, 0, new MyFont(22, 0xff391818, true, 49));
		else
			setText(a, name, 0, 0, new MyFont(22, 0xff000000 | Integer.decode(color), true, 49));
		checkExtra = extra;
		AngleSprite tempS = text.get(0);
		// The padding counts on both sides, so a text 80 wide with extra 5 gives w = 90.
		w = tempS.roLayout.roWidth + checkExtra * 2;
		h = tempS.roLayout.roHeight + checkExtra * 2;
	}
	
	public void setAction(int act, int time)
	{
		action = act;
		// Clearing first means only the new action's animation runs.
		animL.clear();
		if(action == ACT_IN)
		{
			// Starts from curPos rather than from outside, so it works from wherever the item is
			// now.
			anim_move.set((int)curPos.mX, (int)center.mX, (int)curPos.mY, (int)center.mY, Tools.GetRandom(200, 300));
			anim_move.moveType = Animation.MOVETYPE_DANCHENG;
			anim_move.repeatCount = 0;
			anim_move.genT();
			anim_move.start();
			animL.add(anim_move);
		}
		else if(action == ACT_OUTBAO)
		{
			// Flies to the fixed point (-145, 24) in 300 units of time.
			anim_move.set((int)curPos.mX, -145, (int)curPos.mY, 24, 300);
			anim_move.moveType = Animation.MOVETYPE_DANCHENG;
			anim_move.repeatCount = 0;
			anim_move.genT();
			anim_move.start();
			animL.add(anim_move);
		}
		else if(action == ACT_OUT || action == ACT_OUT_RELEASE)
		{
			anim_move.set((int)curPos.mX, (int)outside.mX, (int)curPos.mY, (int)outside.mY, Tools.GetRandom(200, 300));
			anim_move.moveType = Animation.MOVETYPE_DANCHENG;
			anim_move.repeatCount = 0;
			anim_move.genT();
			anim_move.start();
			animL.add(anim_move);
		}
		else if(action == ACT_STAY)
		{
			anim_move.set((int)curPos.mX, (int)curPos.mX + Tools.GetRandom(-15, 15), 
							(int)curPos.mY, (int)curPos.mY + Tools.GetRandom(-15, 15), Tools.GetRandom(3500, 4000));
			anim_move.moveType = Animation.MOVETYPE_WANGFAN;
			anim_move.repeatCount = -1;
			anim_move.genT();
			anim_move.start();
			animL.add(anim_move);
		}
	}

	public void animOver()
	{
		if(action == ACT_IN)
		{
			setAction(ACT_STAY, 0);
		}
		else if(action == ACT_OUT || action == ACT_OUTBAO || action == ACT_OUT_RELEASE)
		{
			if(action == ACT_OUTBAO)
				messageV.add(this);
			else if(action == ACT_OUT_RELEASE)
				releaseText();
			// WAIT has no branch in setAction, so only the action is set and animL cleared.
			setAction(ACT_WAIT, 0);
		}
	}

	public void draw(GL10 gl)
	{
		if(!isVisable || action == ACT_WAIT || text == null)
			return;
		int tempSize = text.size();
		for(int i = 0; i < tempSize; i++)
		{
			AngleSprite tempS = text.get(i);
			AngleVector tempAV = textPos.get(i);
			tempS.mPosition.set(curPos.mX + tempAV.mX, curPos.mY + tempAV.mY);
			tempS.mScale.set(curScale);
			tempS.draw(gl);
		}
	}

	public boolean checkIn(AngleVector v)
	{
		AngleSprite tempS = text.get(0);
		// The box's top-left corner is the sprite position minus its pivot minus checkExtra; the
		// tests are strict, so a point exactly on an edge misses.
		float tx = tempS.mPosition.mX - tempS.roLayout.mPivot[0].mX - checkExtra;
		float ty = tempS.mPosition.mY - tempS.roLayout.mPivot[0].mY - checkExtra;
		if(v.mX > tx && v.mX < w + tx && v.mY > ty && v.mY < h + ty)
			return true;
		return false;
	}
	
	public void down()
	{
		// A press is shown by half-transparent text instead of a frame change.
		text.get(0).mAlpha = 0.5f;
	}

	public void up()
	{
		text.get(0).mAlpha = 1;
	}
}
