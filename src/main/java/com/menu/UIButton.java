/*
 * A button that shows frame 1 while pressed and frame 0 once released; checkClick tests a point
 * only while visible.
 */
package com.menu;

import com.angle.AngleVector;

public class UIButton extends ElementOfUI
{
	public UIButton()
	{
		type = TP_BUTTON;
	}

	public UIButton checkClick(AngleVector v)
	{
		if(!isVisable)
			return null;
		if(checkIn(v))
		{
			down();
			return this;
		}
		return null;
	}

	public void setPos(int x, int y)
	{
		curPos.set(x, y);
	}
	
	public void down()
	{
		curFrame = 1;
	}
	
	public void up()
	{
		curFrame = 0;
	}
}
