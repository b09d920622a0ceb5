/*
 * Stand-in for the Angle 2D engine (not a renderer): a sprite's layout keeps its bitmap, size,
 * frame count and pivot; no texture is uploaded.
 */
package com.angle;

import android.graphics.Bitmap;

import com.menu.BitmapLoad;

public class AngleSpriteLayout
{
	public Bitmap mBitmap;
	public int roWidth;
	public int roHeight;
	public int roFrameCount = 1;
	/** mPivot[0] is the point of the sprite that lies on its position. */
	public AngleVector[] mPivot = new AngleVector[] { new AngleVector() };

	/** A layout of one frame, width by height, on the given bitmap; the pivot is its centre. */
	public AngleSpriteLayout(AngleSurfaceView view, Bitmap bitmap, int width, int height)
	{
		mBitmap = bitmap;
		roWidth = width;
		roHeight = height;
		setPivot(width / 2f, height / 2f);
	}

	/**
	 * A layout from a list file's bitmapdata: width, height, crop left, crop top, crop width, crop
	 * height, frame count, frame columns, pivot x, pivot y. Asset type 1 loads the bitmap from
	 * assets, any other from that path on the SD card.
	 */
	public AngleSpriteLayout(AngleSurfaceView view, int[] data, String path, int assetType)
	{
		this(view, assetType == 1 ? BitmapLoad.createFromAssets(path) : BitmapLoad.createFromSDCard(path),
				data[0], data[1]);
		roFrameCount = Math.max(1, data[6]);
	}

	public void setPivot(float x, float y)
	{
		mPivot[0].set(x, y);
	}

	/** Frees the bitmap; the layout draws nothing after this. */
	public void onDestroy()
	{
		mBitmap = null;
	}
}
