/*
 * Builds a dialog element: an optional semi-transparent background sprite is drawn under the
 * inherited main sprite, children and text, all following the dialog's position and alpha.
 * setAction starts an alpha fade for entering (0 to 1) or leaving (1 to 0). When the inherited
 * step() finishes that fade, animOver moves a leaving dialog into ACT_WAIT and destroys its text
 * sprites.
 */
package com.menu;

import com.angle.AngleAbstractSprite;
import com.angle.AngleSprite;
import com.angle.AngleUI;
import com.angle.AngleVector;

import javax.microedition.khronos.opengles.GL10;

public class Dialog extends ElementOfUI 
{
    AngleAbstractSprite backSprite;
	AngleVector backScale;
	float backAlpha;
	AngleUI mUI;
	public Dialog( AngleUI ui )
	{
		mUI = ui;
		type = TP_DIALOG;
		backScale = new AngleVector(1,1);
	}
	public void Init( int px, int py )
	{
		curPos.set( px, py );
	}
	/**
	 * Stores the requested alpha separately in backAlpha so that draw can scale it by the dialog's
	 * fade each frame. The background scale is fixed at (21, 33) whichever overload is used.
	 */
	public void setBack( AngleAbstractSprite s, float alpha )
	{
		backSprite = s;
		backSprite.mAlpha = alpha;
		backAlpha = alpha;
		backScale.set( 21, 33 );
	}
	public void setBack( AngleAbstractSprite s )
	{
		backSprite = s;
		backSprite.mAlpha = 0.7f;
		backAlpha = 0.7f;
		backScale.set( 21, 33 );
	}
	@Override
	public void draw( GL10 gl )
	{
		if( isVisable == false ) return;
		if( backSprite != null )
		{
			// The background fades with the dialog: backAlpha 0.7 and curAlpha 0.5 give 0.7 * 0.5
			// = 0.35.
			backSprite.mAlpha = backAlpha * curAlpha;
			backSprite.mPosition.set( curPos );
			backSprite.mScale.set( backScale );
			backSprite.draw(gl);
		}
		if( curFrame != mainSprite.roFrame )
			mainSprite.setFrame( curFrame );
		mainSprite.mAlpha = curAlpha;
		mainSprite.mScale.set( curScale );
		mainSprite.mPosition.set( curPos );
		mainSprite.draw(gl);
		// As in the base draw, each child is given the dialog's alpha and scale, and its position
		// becomes the dialog position plus its center offset.
		if( children != null )
		for( int i=0; i<children.size(); i++ )
		{
			ElementOfUI tempE = children.get( i );
			tempE.curAlpha = curAlpha;
			tempE.curScale.set( curScale );
			tempE.curPos.set( tempE.center.mX + curPos.mX, tempE.center.mY + curPos.mY );
			tempE.draw(gl);
		}
		if( text != null )
		{
			int tempSize = text.size();
			for( int i=0; i<tempSize; i++ )
			{
				AngleSprite tempS = text.get( i );
				if( tempS == null ) continue;
				AngleVector tempAV = textPos.get( i );
				tempS.mAlpha = curAlpha;
				tempS.mPosition.mX = curPos.mX + tempAV.mX;
				tempS.mPosition.mY = curPos.mY + tempAV.mY;
				tempS.mScale.set( curScale );
				tempS.draw(gl);
			}
		}
	}
	@Override
	public void setAction( int act, int time )
	{
		super.setAction( act, time );
		// The base setAction has just cleared animL, so only this fade is running. With time 0,
		// curAlpha jumps straight to its end value.
		if( action == ACT_IN )
		{
			anim_alpha.set( 0f, 1f, time );
			anim_alpha.genT();
			anim_alpha.start();
			animL.add( anim_alpha );
			if( time == 0 ) curAlpha = 1;
			else curAlpha = 0;
		}
		else if( action == ACT_OUT )
		{
			anim_alpha.set( 1f, 0f, time );
			anim_alpha.genT();
			anim_alpha.start();
			animL.add( anim_alpha );
			if( time == 0 ) curAlpha = 0;
			else curAlpha = 1;
		}
	}
	@Override
	public void animOver()
	{
		// Only a finished exit matters here. ACT_WAIT clears both animation lists, and then the
		// text sprites are destroyed.
		if( action == ACT_OUT )
		{
			setAction( ACT_WAIT, 0 );
			releaseMessage();
		}
	}
	public void releaseMessage()
	{
		if( text == null ) return;
		// Each text sprite's layout is destroyed before both parallel lists are cleared. Unlike
		// releaseText, children are not visited.
		for( int i=text.size()-1; i>=0; i-- )
		{
			AngleSprite tempS = text.get( i );
			if( tempS == null ) continue;
			tempS.roLayout.onDestroy();
		}
		text.clear();
		textPos.clear();
	}
}
