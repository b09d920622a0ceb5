/*
 * Stand-in for the Angle 2D engine (not a renderer): a sprite keeps its layout, position, scale,
 * alpha, colour, frame, flip and blend; drawing sends nothing to GL.
 */
package com.angle;

import javax.microedition.khronos.opengles.GL10;

public abstract class AngleAbstractSprite
{
	public AngleSpriteLayout roLayout;
	public AngleVector mPosition = new AngleVector();
	public AngleVector mScale = new AngleVector(1, 1);
	public float mAlpha = 1;
	public float mRed = 1;
	public float mGreen = 1;
	public float mBlue = 1;
	public int roFrame;
	public int flipWay;
	public int blend;
	public boolean isRotate;

	public AngleAbstractSprite(AngleSpriteLayout layout)
	{
		roLayout = layout;
	}

	/** Frames past the layout's last one wrap round. */
	public void setFrame(int frame)
	{
		roFrame = frame % roLayout.roFrameCount;
	}

	public void setFlip(int way)
	{
		flipWay = way;
	}

	public void draw(GL10 gl)
	{
	}

	public void releaseHardwareBuffers(GL10 gl)
	{
	}
}
