/*
 * Holds a text style: size, color, bold flag and alignment bits. HCENTER is LEFT|RIGHT (3), and
 * VCENTER is TOP|BOTTOM (48).
 */
package com.menu;

public class MyFont 
{
	public int size;
	public int color;
	public int align;
	public boolean isStrong;
	public static final int LEFT   = 1;
	public static final int RIGHT  = 1<<1;
	public static final int HCENTER= 1<<1|1;
	public static final int TOP    = 1<<4;
	public static final int BOTTOM = 1<<5;
	public static final int VCENTER= 1<<4|1<<5;
	public MyFont( int s, int c, boolean is, int a )
	{
		size = s;
		color = c;
		isStrong = is;
		align = a;
	}
}
