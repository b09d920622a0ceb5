/*
 * Holds a list row made of an icon sprite and text sprites, with a pressed state. checkClick sets
 * frame 1 on a hit and up() sets it back to 0. Hit size comes from the static w and h that all
 * instances share, and the pivot comes from sprite 20 of the MenuUI.
 */
package com.menu;

import com.angle.AngleAbstractSprite;
import com.angle.AngleActivity;
import com.angle.AngleSprite;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import xml.Animation;
import xml.RotateAnim;

class LabelWithIcon
{
	AngleAbstractSprite iconSprite;
	float curAlpha = 1;
	float curRotation = 0;
    RotateAnim		  anim_rotate;
	ArrayList<Animation> otherAnimL;
	int curFrame;
	AngleVector iconPos;
	ArrayList<AngleSprite> text;
	ArrayList<AngleVector> textPos;
	AngleVector curPos;
	static int h;
	static int w;
	AngleVector center;
    MenuUI mUI;
	public boolean checkClick( AngleVector av )
	{
		boolean iReturn = false;
		// The fixed 5-pixel margin moves the box origin left and up. w and h are static fields, so
		// every label is tested with the same size.
		float tx = curPos.mX - mUI.mSpriteArray[20].roLayout.mPivot[0].mX - 5;
		float ty = curPos.mY - mUI.mSpriteArray[20].roLayout.mPivot[0].mY - 5;
		if( av.mX > tx && av.mX < tx+w && 
    	    av.mY > ty && av.mY < ty+h )
		{ iReturn = true; curFrame = 1; }
		return iReturn;
	}
	public void up()
	{
		curFrame = 0;
	}
	public void release()
	{
		if( text != null )
		{
			for( int i=text.size()-1; i>=0; i-- )
			{
				AngleSprite tempS = text.get( i );
				tempS.roLayout.onDestroy();
			}
			text.clear();
			textPos.clear();
		}
		// The shared defaultIcon layout of the MenuUI is never destroyed here. Only icon layouts
		// that belong to this label are.
		if( iconSprite != null && iconSprite.roLayout != mUI.defaultIcon )
			iconSprite.roLayout.onDestroy();
		iconSprite = null;
	}
	void draw( GL10 gl )
	{
	}
	public void setIconBmp()
	{
	}
	public void loadIconAndText()
	{
	}
	public void step()
	{
		// Only rotation animations are read here; any other live animation is stepped, but its
		// values are not used.
		if( otherAnimL.size() != 0 )
		{
			for( int i=otherAnimL.size()-1; i>=0; i-- )
			{
				Animation tempA = otherAnimL.get(i);
				tempA.step();
				if( tempA.isAlive() ){
					if( tempA.type == "rotate" )
					{
						curRotation = ((RotateAnim)tempA).getRotate();
					}
				}
				else otherAnimL.remove(i);
			}
		}
	}
	public void setText(AngleActivity activity, String s, AngleVector pos, MyFont font)
	{
		if( text == null ) text = new ArrayList<AngleSprite>();
		text.add( Tools.createText(activity.mGLSurfaceView, s, font, 0));
		if( textPos == null ) textPos = new ArrayList<AngleVector>();
		// The caller's vector is stored as it is, so changing it later also moves this text.
		textPos.add( pos );
	}
}
