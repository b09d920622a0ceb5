/*
 * Stand-in for the Angle 2D engine (not a renderer): the texture engine; there are no textures to
 * load or free.
 */
package com.angle;

import javax.microedition.khronos.opengles.GL10;

public class AngleTextureEngine
{
	public void loadTextures(GL10 gl)
	{
	}

	public void clearResourceTextures()
	{
	}
}
