/*
 * Builds a list board: a toolbar-derived element using MenuUI sprite 21 that can hold a
 * ScrollList, which it steps and draws between its own sprite and its children. Once its entry
 * animation finishes it adds itself to ElementOfUI.messageV. A click anywhere inside its box
 * returns the board itself.
 */
package com.menu;

import com.angle.AngleVector;

import javax.microedition.khronos.opengles.GL10;

class ListBoard extends UIToolBar
{
	ScrollList scroll;
	public ListBoard()
	{
		super();
		ID = ID_LISTBOARD;
	}
	public void setSprite( MenuUI ui ) 
	{
		super.setSprite( ui.mSpriteArray[21], 0 );
		// The scroll list is only given its sprites if it was attached before this call.
		if( scroll != null ) scroll.setSprite( ui );
	}
	@Override
	public void step()
	{
		super.step();
		if( isVisable ) 
			if( scroll != null ) 
				scroll.step();
	}
	@Override 
	public void animOver()
	{
		super.animOver();
		// Registers the board once its ACT_IN animation has completed, not when the action starts.
		if( action == ACT_IN ) messageV.add( this );
	}
	@Override
	public void draw( GL10 gl )
	{
		if( isVisable == false || action == ElementOfUI.ACT_WAIT ) return;
		// The board's alpha is not applied here, so the board and its children are drawn at
		// whatever alpha their sprites already have.
		mainSprite.mPosition.set( curPos );
		mainSprite.mScale.set( curScale );
		mainSprite.draw( gl );
		if( scroll != null ) scroll.draw( gl );
		if( children != null )
		for( int i=0; i<children.size(); i++ )
		{
			ElementOfUI tempE = children.get( i );
			tempE.curScale.set( curScale );
			tempE.curPos.set( tempE.center.mX + curPos.mX, tempE.center.mY + curPos.mY );
			tempE.draw( gl );
		}
	}
	@Override 
	public ElementOfUI checkClick( AngleVector av )
	{
		ElementOfUI tempE = this;
		if( isVisable == false ) return null;
		// Children are never tested, so any click inside the board returns the board itself and
		// down() is not called.
		if( checkIn( av ) == false ) return null;
		return tempE;
	}
}
