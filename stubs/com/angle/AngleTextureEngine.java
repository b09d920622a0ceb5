/*
 * Stand-in for the Angle 2D engine (not a renderer): keeps the list of layouts whose bitmaps
 * would be textures; loading them uploads nothing.
 */
package com.angle;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class AngleTextureEngine
{
	public ArrayList<AngleSpriteLayout> mLayouts = new ArrayList<AngleSpriteLayout>();
	public int mLoaded;

	void add(AngleSpriteLayout layout)
	{
		mLayouts.add(layout);
	}

	/** Marks every layout's bitmap as a loaded texture. */
	public void loadTextures(GL10 gl)
	{
		mLoaded = mLayouts.size();
	}

	/** Forgets the textures of every layout made so far. */
	public void clearResourceTextures()
	{
		mLayouts.clear();
		mLoaded = 0;
	}
}
