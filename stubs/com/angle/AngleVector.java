/*
 * Stand-in for the Angle 2D engine (not a renderer): a 2-D vector as the engine's callers use it.
 */
package com.angle;

public class AngleVector
{
	public float mX;
	public float mY;

	public AngleVector()
	{
	}

	public AngleVector(float x, float y)
	{
		mX = x;
		mY = y;
	}

	public AngleVector(AngleVector v)
	{
		mX = v.mX;
		mY = v.mY;
	}

	public void set(float x, float y)
	{
		mX = x;
		mY = y;
	}

	public void set(AngleVector v)
	{
		mX = v.mX;
		mY = v.mY;
	}

	/** Turns the vector about the origin by the angle in radians. */
	public void rotate(float angle)
	{
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		float x = mX * c - mY * s;
		mY = mX * s + mY * c;
		mX = x;
	}

	/** The distance to v. */
	public float dis(AngleVector v)
	{
		return (float) Math.hypot(v.mX - mX, v.mY - mY);
	}
}
