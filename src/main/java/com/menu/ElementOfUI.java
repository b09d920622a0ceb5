/*
 * Provides the base UI element: a sprite with position, scale, alpha, rotation and frame, optional
 * text sprites at offsets, and child elements placed relative to it. step() advances two animation
 * lists and writes their values into the cur* fields; draw() pushes those fields onto the sprites
 * and hands the parent's alpha, scale and offset position down to the children. setAction clears
 * the action animations so that subclasses can queue new ones, and animOver is the hook called
 * when they run out. checkClick walks containers (ID <= 0) down to clickable leaves (ID > 0) using
 * the rectangle from checkIn.
 */
package com.menu;

import com.angle.AngleAbstractSprite;
import com.angle.AngleActivity;
import com.angle.AngleSprite;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import xml.AlphaAnim;
import xml.Animation;
import xml.FrameAnim;
import xml.RotateAnim;
import xml.ScaleAnim;
import xml.TransAnim;

public class ElementOfUI 
{
	/**
	 * Shared static list; ListBoard adds itself here once its entry animation completes.
	 */
	public static ArrayList<ElementOfUI> messageV;
	int ID;
	int w;
	int h;
	int checkExtra;
    /**
     * text and textPos are parallel lists, filled together by setText, so index i of one matches
     * index i of the other.
     */
    ArrayList<AngleSprite> text;
    ArrayList<AngleVector> textPos;
    public ArrayList<ElementOfUI> children;
    /**
     * animL holds the current action's animations and is cleared by every setAction. otherAnimL is
     * only cleared by ACT_WAIT, so its rotation and frame animations keep running across other
     * actions.
     */
    public 	   ArrayList<Animation> animL;
    public 	   ArrayList<Animation> otherAnimL;
    public AngleAbstractSprite mainSprite;
    public float curAlpha = 1;
    public float curRotation = 0;
    boolean isVisable = true;
    public AngleVector center = new AngleVector();
    public AngleVector curPos = new AngleVector();
    public AngleVector curScale = new AngleVector(1,1);
    public TransAnim  anim_move      = new TransAnim();
    public AlphaAnim  anim_alpha     = new AlphaAnim();
    public ScaleAnim  anim_scale     = new ScaleAnim();
    RotateAnim		  anim_rotate    = new RotateAnim();
    public FrameAnim  anim_frame     = new FrameAnim();
    int 			  type;
    public int 	   	  curFrame;
    public int 		  action;
	public static final int ACT_IN  = 1;
    public static final int ACT_OUT = 2;
    public static final int ACT_STAY = 3;
	static final int ACT_HIDE = 4;
	static final int ACT_WAIT = 5;
	static final int ACT_BACK = 6;
	static final int ACT_GO   = 7; 
	static final int ACT_APPEAR   = 8; 
	static final int ACT_OUTBAO   = 9; 
	static final int ACT_DISAPPEAR= 10;
	public static final int ACT_OUT_RELEASE= 11;
    /**
     * IDs at or below zero mark containers in checkClick, and positive IDs mark clickable
     * elements. ID_DIFFCULT_MIN and ID_DIFFCULT_MAX bracket the difficulty IDs 91 to 93.
     */
    static final int ID_STORE_TOOLBAR   = -20;
    static final int ID_NAME			= -21;
	static final int ID_BACKBOARD 		= 0;
	static final int ID_PLAY       		= 1;
	static final int ID_SETTING    		= 3;
	static final int ID_ABOUT   		= 5;
	static final int ID_HELP  			= 6;
	static final int ID_HOME       		= 7;
	static final int ID_DIFFCULT_MIN    = 90;
	static final int ID_EASY    = 91;
	static final int ID_NORMAL  = 92;
	static final int ID_HARD    = 93;
	static final int ID_DIFFCULT_MAX    = 99;
	static final int ID_BACK       		= 10;
	static final int ID_LISTBOARD  	= 14;
	static final int ID_ON         	= 15;
	static final int ID_OFF        	= 16;
	static final int ID_HELP_NEXT  	= 17;
	static final int ID_HELP_FORE   = 18;
	static final int ID_DOWNLOAD    = 19;
	static final int ID_PLAYAGAIN   = 20;
	static final int TP_TOOLBAR     = 1;
	static final int TP_FLOAT     = 2;
	static final int TP_CHILD     = 3;
	static final int TP_DIALOG		= 4;
	static final int TP_BUTTON    = 5;
	static final int TP_FLOATTEXT = 7;
	static final int TP_FLOATNUMBER = 9;
	static final int TP_FLOATLOADING = 8;
	public ElementOfUI()
	{
		animL 	   	   = new ArrayList<Animation>();
		otherAnimL	   = new ArrayList<Animation>();
	}
	/**
	 * The hit box is the layout size plus checkExtra on the left, right and top and 2 * checkExtra
	 * below. A sprite of 40x20 with extra 5 gives w 50 and h 35.
	 */
	public void setSprite( AngleAbstractSprite sprite, int extra )
	{
		mainSprite 	= sprite;
		checkExtra  = extra;
		w = mainSprite.roLayout.roWidth + checkExtra*2;
		h = mainSprite.roLayout.roHeight + checkExtra*3;
	}
	public void setID(int id)
	{
		ID = id;
	}
	public void setText(AngleActivity activity, String s, int px, int py, MyFont font)
	{
		if( text == null ) text = new ArrayList<AngleSprite>();
		// Floating-text elements build their text with Tools.createTextEx, and all other types use
		// Tools.createText.
		if( type == TP_FLOATTEXT )
			text.add( Tools.createTextEx(activity.mGLSurfaceView,s, font, 0));
		else
			text.add( Tools.createText(activity.mGLSurfaceView,	 s, font, 0));
		if( textPos == null ) textPos = new ArrayList<AngleVector>();
		textPos.add( new AngleVector(px, py) );
	}
	public void addChild( ElementOfUI c, int cx, int cy )
	{
		if( children == null )
			children = new ArrayList<ElementOfUI>();
		children.add( c );
		c.center.set( cx, cy );
	}
	/**
	 * The index overload puts the child at a set place in the list, which fixes both its draw
	 * order and the order checkClick tries it.
	 */
	public void addChild( int index, ElementOfUI c, int cx, int cy )
	{
		if( children == null )
			children = new ArrayList<ElementOfUI>();
		children.add( index, c );
		c.center.set( cx, cy );
	}
	public void setAction(int act, int time)
	{
		action = act;
		// Subclasses call this first and then add their own animations to the now empty animL.
		animL.clear(); 
		if( action == ACT_WAIT ) otherAnimL.clear();
	}
	public void step()
	{
		// Invisible elements skip all animation, and their children are not stepped either.
		if( isVisable == false ) return;
		if( otherAnimL.size() != 0 )
		{
			// Both loops run backwards so that remove(i) does not skip the element that moves into
			// slot i.
			for( int i=otherAnimL.size()-1; i>=0; i-- )
			{
				Animation tempA = otherAnimL.get(i);
				tempA.step();
				if( tempA.isAlive() ){
					if( tempA.type == "rotate" )
					{
						curRotation = ((RotateAnim)tempA).getRotate();
					}
					else if( tempA.type == "frame" )
					{
						curFrame = ((FrameAnim)tempA).getCurFrame();
					}
				}
				else otherAnimL.remove(i);
			}
		}
		if( animL.size() != 0 )
		{
			for( int i=animL.size()-1; i>=0; i-- )
			{
				Animation tempA = animL.get(i);
				tempA.step();
				if( tempA.isAlive() ) {
					if( tempA.type == "alpha" )
					{
						curAlpha = ((AlphaAnim)tempA).getCurAlpha();
					}
					else if( tempA.type == "move" )
					{
						curPos.set(((TransAnim)tempA).getTrans());
					}
					else if( tempA.type == "scale" )
					{
						((ScaleAnim)tempA).getScale( curScale );
					}
					else if( tempA.type == "rotate" )
					{
						curRotation = ((RotateAnim)tempA).getRotate();
					}
				}
				else  animL.remove(i);
			}
			// animOver fires only on the step where the last action animation finishes.
			if( animL.size() == 0 ) animOver();
		}
		if( children != null )
		for( int i=0; i<children.size(); i++ )
		{
			children.get( i ).step();
		}
	}
	public void animOver() { };
	public void draw( GL10 gl )
	{
		if( isVisable == false ) return;
		// Elements in ACT_WAIT are not drawn, even though step() still runs for them.
		if( action == ACT_WAIT ) return;
		if( mainSprite != null )
		{
			if( curFrame != mainSprite.roFrame )
				mainSprite.setFrame( curFrame );
			mainSprite.mAlpha = curAlpha;
			mainSprite.mScale.set( curScale );
			mainSprite.mPosition.set( curPos );
			mainSprite.draw(gl);
		}
		if( children != null )
		for( int i=0; i<children.size(); i++ )
		{
			ElementOfUI tempE = children.get( i );
			// Each child's alpha, scale and position are overwritten from this element, so a
			// child's own values for these fields are replaced before it is drawn.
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
				// Text offsets are relative to curPos. With curPos (100, 200) and offset (10, -5),
				// the text is drawn at (110, 195).
				AngleVector tempAV = textPos.get( i );
				tempS.mAlpha = curAlpha;
				tempS.mPosition.mX = curPos.mX + tempAV.mX;
				tempS.mPosition.mY = curPos.mY + tempAV.mY;
				tempS.mScale.set( curScale );
				tempS.draw(gl);
			}
		}
	}
	public ElementOfUI checkClick( AngleVector av )
	{
		ElementOfUI tempE = this;
		if( isVisable == false ) return null;
		// A container passes the click on only while it is not animating itself. Children are
		// tried in list order, children still animating are skipped, and the first hit wins.
		if( ID  <= 0 )
		{
			if( animL.size() == 0 && children != null )
			for( int i=0; i<children.size(); i++ )
			{
				if( children.get(i).animL.size() > 0 ) continue;
				tempE = children.get(i).checkClick(av);
				if( tempE != null ) return tempE;
			}
			// only the back board itself can be hit among containers
			if( ID == ID_BACKBOARD && checkIn( av ) ) return this;
			return null;
		}
		if( ID > 0 )
		{
			// A clickable leaf calls down() on a hit and returns itself; a miss returns null.
			if( checkIn( av ) ) down();
			else return null;
		}
		return tempE;
	}
	public boolean checkIn( AngleVector av )
	{
		boolean iReturn = false;
		if( mainSprite != null )
		{
			// With curPos (100, 200), pivot (20, 10) and extra 5, tx = 75 and ty = 185. The strict
			// comparisons leave the rectangle's edges out.
			float tx = curPos.mX - mainSprite.roLayout.mPivot[0].mX - checkExtra;
			float ty = curPos.mY - mainSprite.roLayout.mPivot[0].mY - checkExtra;
			if( av.mX > tx && av.mX < tx+w && 
		    	av.mY > ty && av.mY < ty+h )	iReturn = true;
		}
		return iReturn;
	}
	public void down(){}
	public void up(){}
	/**
	 * Destroys the text sprites' layouts and clears both lists, then repeats this down the whole
	 * child tree.
	 */
	public void releaseText()
	{
		if( text != null )
		{
			for( int i=text.size()-1; i>=0; i-- )
			{
				AngleSprite tempS = text.get( i );
				if( tempS == null ) continue;
				tempS.roLayout.onDestroy();
			}
			text.clear();
			textPos.clear();
		}
		if( children != null )
		for( int i=0; i<children.size(); i++ )
		{
			children.get( i ).releaseText();
		}
	}
}
