/*
 * Shows a text sprite once: show runs its alpha between 0 and 1 in MOVETYPE_WANGFAN mode and moves
 * it 100 units up, both over 1500. When the animations end, animOver returns it to the hidden
 * action 5, where draw skips it.
 */
package com.mg.studio_wave3_en;

import com.angle.AngleAbstractSprite;
import com.menu.ElementOfUI;

import javax.microedition.khronos.opengles.GL10;

import xml.Animation;

public final class Text extends ElementOfUI
{
	public Text(AngleAbstractSprite sprite)
	{
		this.setSprite(sprite,0);
		action=5;//未激活
	}
	
	public void show(float x,float y)
	{
		curPos.set(x, y);
		super.setAction(2, 0);
		anim_alpha.set(0, 1, 1500);
		anim_alpha.moveType=Animation.MOVETYPE_WANGFAN;
		anim_alpha.genT();
		anim_alpha.start();
		animL.add(anim_alpha);
		// X stays fixed; only Y changes, from y to y-100.
		anim_move.set((int)curPos.mX, (int)curPos.mX, (int)curPos.mY, (int)curPos.mY-100, 1500);
		anim_move.genT();
		anim_move.start();
		animL.add(anim_move);
	}
	
	@Override
	public void animOver()
	{
		if(action==2) setAction(5,0);
	}

	@Override
	public void draw(GL10 gl)
	{
		if(action==5) return;
		mainSprite.mAlpha=curAlpha;
		mainSprite.mPosition.set(curPos);
		mainSprite.draw(gl);
	}
}
