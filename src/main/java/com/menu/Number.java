/*
 * Draws an integer with one digit sprite, setting the frame to each digit's value. chor chooses
 * the alignment around posX, and all positions are offset by the origin passed to Draw.
 */
package com.menu;

import com.angle.AngleAbstractSprite;
import com.angle.AngleVector;

import javax.microedition.khronos.opengles.GL10;

public class Number
{
	AngleAbstractSprite sprite;
	int posX;
	int posY;
	int WeiShu;
	int num[];
	int chor;
	int zhi;
	int w;
	public Number( int px, int py, int c )
	{
		chor = c;
		num = new int[10];
		posX = px;
		posY = py;
	}
	public void setSprite( AngleAbstractSprite s )
	{
		sprite = s;
		w = sprite.roLayout.roWidth;
	}
	public void setNum( int number )
	{
		zhi = number;
		// Digits are stored least significant first. 305 gives num {5, 0, 3} and WeiShu 3, and a
		// negative number stores its absolute value.
		if( number == 0 ){ WeiShu = 1; num[0] = 0; }
		else
		{
			if( number < 0 ) number = -number;
			WeiShu = 0;
			for( ; number != 0; )
			{
				num[WeiShu] = number % 10;
				number = number / 10;
				WeiShu++;
			}
		}
	}
	public void Draw( GL10 gl, AngleVector o )
	{
		// With w 10, posX 100 and 3 digits, chor 1 centers the digits at 85, 95 and 105, chor 2
		// ends them at 70, 80 and 90, and chor 3 starts them at 100, 110 and 120.
		if( chor == 1 )
			sprite.mPosition.mX = o.mX + posX - WeiShu*w/2 - w;
		else if ( chor == 2 )
			sprite.mPosition.mX = o.mX + posX - WeiShu*w - w;
		else if ( chor == 3 )
			sprite.mPosition.mX = o.mX + posX - w;
		sprite.mPosition.mY = o.mY + posY;
		// Each pass moves right by one digit width before drawing, so the starting x values above
		// are one width short of the first digit.
		for( int i=WeiShu-1; i >= 0; i-- )
		{
			sprite.mPosition.mX += w;
			sprite.setFrame( num[i] );
			sprite.draw(gl);
		}
	}
}
