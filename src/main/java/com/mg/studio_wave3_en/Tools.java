/*
 * Holds shared constants and helpers: random numbers in a range, a string lookup, URL-encoding of
 * the last path segment, and rendering text into a power-of-two bitmap wrapped as a sprite. Both
 * text builders draw lines with Android Paint and Canvas, then set the sprite's pivot from the
 * font's alignment code.
 */
package com.mg.studio_wave3_en;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;
import com.angle.AngleSurfaceView;
import com.menu.MyFont;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public class Tools
{
	private Tools(){}
	public static final byte RANGE_POINT=0;//点点
	public static final byte RANGE_RECT=1;//矩形
	public static final byte RANGE_POINTS_S=2;//两点线段
	public static final byte RANGE_POINTS_M=3;//多点线段
	public static final byte RANGE_POINTS_ALL=4;//判定所有点线段
	public static final byte FROM_ASSETS=1;//文件位置
	public static final float PI=3.1415925f;
	public static final String LANGUAGEID="3rd_en";//游戏语言简写名称
	public static final int PRETIME=1018;
	public static final int MAXTIME=2146483647;
	public static float SCREENBI;
	public static final String dstName="game-server.example";//用在网络途径
	public static final int VPW=320;//虚拟画面宽
	public static final int VPH=512;//虚拟画面高
	public static int VW;//真实画面宽
	public static int VH;//真实画面高
	public static Random ran1=new Random();
	/**
	 * Returns a value from small to top inclusive; the remainder of nextInt can be negative, so
	 * its sign is dropped. Example: small 1, top 6 gives a remainder in -5..5, an absolute value
	 * in 0..5, and a result in 1..6.
	 */
	public static final int GetRandom(int small, int top)
	{
		int result = ran1.nextInt()%(top-small+1);
		if (result >= 0) {
			return (result + small);
		} else
			return (-result + small);

	}

	/**
	 * Uses the same scheme in steps of 1/10000: small 0.5, top 1 gives a modulus of 5001, so
	 * remainders reach 5000 in size and results run from 0.5 to 1.0.
	 */
	public static final float GetRandom(float small, float top)
	{
		int randomInt = ran1.nextInt()%((int)((top * 10000)) - (int) (small * 10000) + 1);

		if (randomInt >= 0) {
			return (randomInt / (float) 10000) + small;
		} else
			return (-randomInt / (float) 10000) + small;
	}
	
	public static boolean isContain(String[] scr,String d)
	{
		boolean contain=false;
		// A null array counts as not containing d; otherwise each element is checked with equals
		// in turn.
		if(scr==null) return contain;
		for(int i=0;i<scr.length;i++)
		{
			if(scr[i].equals(d)) return true;
		}
		return contain;
	}
	
	public static String getURLEncoder(String url)
	{
		if(url==null) return url;
		// With no '/', index is -1, so the whole string is encoded and the prefix is empty.
		int index=url.lastIndexOf("/");
		String name=url.substring(index+1);
		String addr=url.substring(0,index+1);
		try
		{
			name=URLEncoder.encode(name, "utf-8");
		} 
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		url=addr.concat(name);
		// URLEncoder writes spaces as '+', and this turns them into %20, e.g. "music/my song.mp3"
		// becomes "music/my%20song.mp3". The replace runs over the whole string, so a '+' in the
		// prefix changes too.
		url=url.replace("+", "%20");
		return url;
	}
	public static AngleSprite createText(AngleSurfaceView asView,String str,MyFont font,int width)
	{
		AngleSprite sprite;
		// Null or empty text is drawn as "???", so there is always text to measure.
		if(str==null || str.length()==0) str="???";
		Paint paint = new Paint();
		paint.setTextSize(font.size);
		paint.setAntiAlias(true);
		paint.setColor(font.color);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Line height in pixels, rounded up; it sets both the bitmap height and the gap between
		// baselines.
		int ji=(int) Math.ceil(fm.bottom - fm.top);
		if(font.isStrong) paint.setTypeface(Typeface.DEFAULT_BOLD);else paint.setTypeface(Typeface.DEFAULT);
		//申请纹理
		Bitmap bmp;
		int finalWidth=0;
		int finalHeight;
		// A positive width fixes the texture width; width 0 makes the loop below use the widest
		// line.
		if(width>0) finalWidth=width;
		String[] strs=str.split("\n");
		finalHeight=ji*strs.length;
		float tempLen=0;
		for(int i=0;i<strs.length;i++)
		{
			// An empty line keeps tempLen from the line before it, which cannot raise the maximum.
			if(strs[i].length()!=0)
			{
				tempLen=paint.measureText(strs[i]);
			}
			if(width==0 && tempLen>finalWidth)
			{
				finalWidth=(int)Math.ceil(tempLen);
			}
		}
		// Each side is rounded up to a power of two, e.g. 100 by 37 becomes 128 by 64; the layout
		// below still gets the real size.
		bmp=Bitmap.createBitmap((int)Math.pow(2, Math.ceil(Math.log(finalWidth)/Math.log(2))),(int)Math.pow(2, Math.ceil(Math.log(finalHeight)/Math.log(2))), Bitmap.Config.ARGB_8888);
		Canvas canvas =new  Canvas(bmp);
		//绘制内容
		for(int i=0;i<strs.length;i++)
		{
			// A baseline at -fm.top puts the top of the first line at y 0; each later line sits ji
			// pixels lower.
			canvas.drawText(strs[i], 0, -fm.top+ji*i, paint);
		}
		sprite=new AngleSprite(new AngleSpriteLayout(asView,bmp,finalWidth,finalHeight));
		// The remainder mod 16 picks the x pivot: 1 is left, 2 is right, anything else is centre.
		// Example: align 33 gives x part 1 (left) and y part 32 (bottom).
		int xAlignment=font.align%16;
		int pX;
		if(xAlignment==1) pX=0;
		else if(xAlignment==2) pX=sprite.roLayout.roWidth;
		else pX=sprite.roLayout.roWidth/2;
		// (align/16)*16 keeps the upper part: 16 is top, 32 is bottom, anything else is middle.
		int yAlignment=(font.align/16)*16;
		int pY;
		if(yAlignment==16) pY=0;
		else if(yAlignment==32) pY=sprite.roLayout.roHeight;
		else pY=sprite.roLayout.roHeight/2;
		sprite.roLayout.setPivot(pX, pY);
		return sprite;
	}
	
	public static AngleSprite createTextEx(AngleSurfaceView asView,String str,MyFont font,int width)
	{
		AngleSprite sprite;
		if(str.length()==0) str="???";
		Paint paint = new Paint();
		paint.setTextSize(font.size);
		paint.setAntiAlias(true);
		paint.setColor(font.color);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int ji=(int) Math.ceil(fm.bottom - fm.top);
		if(font.isStrong) paint.setTypeface(Typeface.DEFAULT_BOLD);else paint.setTypeface(Typeface.DEFAULT);
		//申请纹理
		Bitmap bmp;
		int finalWidth=0;
		int finalHeight;
		if(width>0) finalWidth=width;
		// Here lines are split on commas, not on newlines.
		String[] strs=str.split(",");
		finalHeight=ji*strs.length;
		float tempLen=0;
		for(int i=0;i<strs.length;i++)
		{
			if(strs[i].length()!=0)
			{
				tempLen=paint.measureText(strs[i]);
			}
			if(width==0 && tempLen>finalWidth)
			{
				finalWidth=(int)Math.ceil(tempLen);
			}
		}
		bmp=Bitmap.createBitmap((int)Math.pow(2, Math.ceil(Math.log(finalWidth)/Math.log(2))),(int)Math.pow(2, Math.ceil(Math.log(finalHeight)/Math.log(2))), Bitmap.Config.ARGB_8888);
		Canvas canvas =new  Canvas(bmp);
		//绘制内容
		for(int i=0;i<strs.length;i++)
		{
			paint.setTextSize(font.size);
			paint.setColor(Color.WHITE);
			// Each line is drawn in white, then again in the font colour 2 px lower, which leaves
			// a white edge along the top of the glyphs.
			canvas.drawText(strs[i], 0, -fm.top+ji*i, paint);
			paint.setColor(font.color);
			canvas.drawText(strs[i], 0, -fm.top+2+ji*i, paint);
		}
		sprite=new AngleSprite(new AngleSpriteLayout(asView,bmp,finalWidth,finalHeight));
		int xAlignment=font.align%16;
		int pX;
		if(xAlignment==1) pX=0;
		else if(xAlignment==2) pX=sprite.roLayout.roWidth;
		else pX=sprite.roLayout.roWidth/2;
		int yAlignment=(font.align/16)*16;
		int pY;
		if(yAlignment==16) pY=0;
		else if(yAlignment==32) pY=sprite.roLayout.roHeight;
		else pY=sprite.roLayout.roHeight/2;
		sprite.roLayout.setPivot(pX, pY);
		return sprite;
	}
}
