/*
 * Stand-in for the Angle 2D engine (not a renderer): the view that runs the frames. While resumed
 * it runs the current UI's step() then draw(gl) about every 17 ms on the main looper; gl is a GL10
 * that does nothing.
 */
package com.angle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class AngleSurfaceView extends View
{
	public static Context mContext;
	static final int FRAME_MS = 17;

	public AngleTextureEngine mTextureEngine = new AngleTextureEngine();
	public AngleUI mCurrentUI;

	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean running;
	private final Runnable frame = new Runnable()
	{
		@Override
		public void run()
		{
			if (!running)
				return;
			mHandler.postDelayed(this, FRAME_MS);
			AngleUI ui = mCurrentUI;
			if (ui != null)
			{
				try
				{
					ui.step();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				ui.draw(gl);
			}
		}
	};

	public AngleSurfaceView(Context context)
	{
		super(context);
		mContext = context;
	}

	public void onResume()
	{
		if (!running)
		{
			running = true;
			mHandler.postDelayed(frame, FRAME_MS);
		}
	}

	public void onPause()
	{
		running = false;
		mHandler.removeCallbacks(frame);
	}
}
