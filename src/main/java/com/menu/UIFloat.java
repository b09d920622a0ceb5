/*
 * A menu element that floats into view from off the screen, drifts in place and then leaves. Init
 * works out the off-screen point, at the top for ID_NAME and on a random left or right side
 * otherwise, and must run after w, h and ID are set and before ACT_IN or ACT_OUT. setAction starts
 * the animations for an action and adds them to animL. animOver moves the element on to the next
 * state: from IN to STAY, from OUT or OUTBAO to WAIT, and from APPEAR to STAY.
 */
package com.menu;

import com.angle.AngleVector;
import com.mg.studio_wave3_en.Tools;

import xml.Animation;

class UIFloat extends ElementOfUI
{
	/**
	 * This is the off-screen point where the element enters and to which it returns.
	 */
	AngleVector outside;
	
	public UIFloat()
	{
		type = TP_FLOAT;
		outside = new AngleVector();
	}
	
	public void Init(AngleVector c)
	{
		center.set(c);
		// For example, with w = 100 the start x is -210 or 210, which puts the element's near edge
		// 160 units from the centre.
		if(ID == ID_NAME)
		{
			// drops in from above the screen
			outside.mY = -h;
			outside.mX = center.mX;
		}
		else
		{
			// enters from a random side of the screen
			if(Tools.GetRandom(0, 1) == 0)
				outside.mX = -160 - w / 2;
			else
				outside.mX = 160 + w / 2;
			outside.mY = center.mY;
		}
		curPos.set(outside);
	}
	
	public void setAction(int act, int time)
	{
		// APPEAR and HIDE are only stored here; other actions go through super.setAction before
		// the branches below read action.
		if(act == ACT_APPEAR || act == ACT_HIDE)
			action = act;
		else
			super.setAction(act, time);
		if(action == ACT_IN)
		{
			// move in from outside to the center
			anim_move.set((int)outside.mX, (int)center.mX, (int)outside.mY, (int)center.mY, Tools.GetRandom(200, 250));
			anim_move.moveType = Animation.MOVETYPE_DANCHENG;
			anim_move.repeatCount = 0;
			anim_move.genT();
			anim_move.start();
			animL.add(anim_move);
		}
		else if(action == ACT_OUTBAO)
		{
			// fade out while growing
			anim_alpha.set(0.5f, 0, 200);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
			// The scale uses the alpha's duration, so the fade and the growth finish together.
			anim_scale.set(1f, 2f, 1f, 2f, anim_alpha.duration);
			anim_scale.moveType = Animation.MOVETYPE_DANCHENG;
			anim_scale.repeatCount = 0;
			anim_scale.genT();
			anim_scale.start();
			animL.add(anim_scale);
		}
		else if(action == ACT_OUT)
		{
			// move back outside
			anim_move.set((int)curPos.mX, (int)outside.mX, (int)curPos.mY, (int)outside.mY, Tools.GetRandom(200, 300));
			anim_move.moveType = Animation.MOVETYPE_DANCHENG;
			anim_move.repeatCount = 0;
			anim_move.genT();
			anim_move.start();
			animL.add(anim_move);
		}
		else if(action == ACT_HIDE)
		{
			anim_alpha.set(0.5f, 0, 200);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
		}
		else if(action == ACT_APPEAR)
		{
			anim_alpha.set(0, 1, 300);
			anim_alpha.genT();
			anim_alpha.start();
			animL.add(anim_alpha);
		}
		else if(action == ACT_STAY)
		{
			// idle floating around the current position
			if(ID == ID_ABOUT || ID == ID_HELP)
				return;
			// Drifts toward a point up to 15 units away on each axis; repeatCount -1 is used here
			// instead of the 0 used by the one-time moves.
			anim_move.set((int)curPos.mX, (int)curPos.mX + Tools.GetRandom(-15, 15), 
							(int)curPos.mY, (int)curPos.mY + Tools.GetRandom(-15, 15), Tools.GetRandom(3500, 4000));
			anim_move.moveType = Animation.MOVETYPE_WANGFAN;
			anim_move.repeatCount = -1;
			anim_move.genT();
			anim_move.start();
			animL.add(anim_move);
		}
		else if(action == ACT_WAIT)
		{
			// Resets alpha and scale after an OUTBAO fade and growth, so the next entry starts
			// fully visible at normal size.
			curAlpha = 1;
			curScale.set(1, 1);
		}
	}

	public void animOver()
	{
		if(action == ACT_IN)
		{
			// The name element stays still after it arrives instead of starting to drift.
			if(ID == ID_NAME)
				return;
			setAction(ACT_STAY, 0);
		}
		else if(action == ACT_OUT || action == ACT_OUTBAO)
		{
			setAction(ACT_WAIT, 0);
		}
		else if(action == ACT_APPEAR)
		{
			setAction(ACT_STAY, 0);
		}
	}
	
	public ElementOfUI checkClick(AngleVector v)
	{
		if(!isVisable)
			return null;
		if(checkIn(v))
			down();
		else
			return null;
		return this;
	}
	
	public void down()
	{
		curFrame = 1;
	}
	
	public void up()
	{
		curFrame = 0;
	}
}
