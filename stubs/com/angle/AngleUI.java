/*
 * Stand-in for the Angle 2D engine (not a renderer): a screen of the game. The surface view calls
 * the current one's step() then draw(gl) each frame; the activity hands it its touches.
 */
package com.angle;

import android.view.MotionEvent;

import com.mg.studio_wave3_en.CYActivity;

import javax.microedition.khronos.opengles.GL10;

public class AngleUI
{
	/** Screen offset of the game space's origin, in pixels. */
	public static int OX;
	public static int OY;
	/** The clock the effects read (ms), its look-ahead and the length of the last frame. */
	public static int curMediaTime;
	public static int curPreTime;
	public static int step;

	public CYActivity mActivity;
	public AngleAbstractSprite[] mSpriteArray;

	public AngleUI(CYActivity activity)
	{
		mActivity = activity;
	}

	public AngleSurfaceView getSurfaceView()
	{
		return mActivity.mGLSurfaceView;
	}

	public void step() throws InterruptedException
	{
	}

	public void draw(GL10 gl)
	{
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}

	public void releaseHardwareBuffers(GL10 gl)
	{
	}
}
