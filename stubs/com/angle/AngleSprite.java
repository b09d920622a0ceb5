/*
 * Stand-in for the Angle 2D engine (not a renderer): a plain sprite.
 */
package com.angle;

public class AngleSprite extends AngleAbstractSprite
{
	public AngleSprite(AngleSpriteLayout layout)
	{
		super(layout);
	}
}
