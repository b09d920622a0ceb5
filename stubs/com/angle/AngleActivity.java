/*
 * Stand-in for the Angle 2D engine (not a renderer): the activity that owns the surface view,
 * makes a UI the current one and hands it the screen's touches.
 */
package com.angle;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

public class AngleActivity extends Activity
{
	public AngleSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mGLSurfaceView = new AngleSurfaceView(this);
	}

	public void setUI(AngleUI ui)
	{
		mGLSurfaceView.mCurrentUI = ui;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		AngleUI ui = mGLSurfaceView.mCurrentUI;
		if (ui != null)
			return ui.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onPause()
	{
		mGLSurfaceView.onPause();
		super.onPause();
	}
}
