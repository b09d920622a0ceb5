/*
 * Keeps a fixed pool of twenty fading sprites for a trail. addLz places a sprite at a point with a
 * starting alpha, and draw fades each one until it goes back to the spare list. When no spare is
 * left, the oldest live sprite is reused, so no more than twenty show at once.
 */
package com.mg.studio_wave3_en;

import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;
import com.angle.AngleUI;
import com.angle.AngleVector;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

final class Tail
{
	ArrayList<Lz> aliveV;
	ArrayList<Lz> deadV;
	int LzNum=20;
	public Tail(AngleSpriteLayout asl)
	{
		aliveV=new ArrayList<Lz>();
		deadV=new ArrayList<Lz>();
		for(int i=0;i<LzNum;i++)
		{
			deadV.add(new Lz(asl));
		}
	}
	public void draw(GL10 gl)
	{
		for(int i=aliveV.size()-1;i>=0;i--)
		{
			if(!aliveV.get(i).Draw(gl))
			{
				// Walking backwards lets remove(i) run without skipping the next element.
				deadV.add(aliveV.remove(i));
			}
		}
	}
	
	public void addLz(float alpha,AngleVector pos)
	{
		Lz tempLz;
		if(deadV.size()==0) 
		{
			// New sprites go in at index 0, so the last one is the oldest and is the one taken
			// over.
			tempLz=aliveV.remove(aliveV.size()-1);
		}
		else
		{
			tempLz=deadV.remove(deadV.size()-1);
		}
		tempLz.mAlpha=alpha;
		tempLz.mPosition.mX=pos.mX;
		tempLz.mPosition.mY=pos.mY;
		aliveV.add(0, tempLz);
	}
	
	class Lz extends AngleSprite
	{
		public Lz(AngleSpriteLayout layout)
		{
			super(layout);
			this.mScale.mX=0.4f;
			this.mScale.mY=0.4f;
			super.blend=1;
			super.mBlue=0;
			super.mRed=0;
			super.mGreen=1;
		}
		
		public boolean Draw(GL10 gl)
		{
			boolean alive=true;
			// Alpha drops by step/300 on each draw; from alpha 1 with step 30, the sprite is gone
			// after 10 draws.
			mAlpha-=AngleUI.step/300f;
			if(mAlpha<=0) alive=false;else super.draw(gl);
			return alive;
		}
	}
}
