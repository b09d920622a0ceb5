/*
 * Stand-in for the Angle 2D engine (not a renderer): a sprite that also keeps a rotation.
 */
package com.angle;

public class AngleRotatingSprite extends AngleAbstractSprite
{
	public float mRotation;

	public AngleRotatingSprite(AngleSpriteLayout layout)
	{
		super(layout);
		isRotate = true;
	}
}
