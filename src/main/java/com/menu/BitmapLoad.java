/*
 * Decodes images into ARGB_8888 bitmaps from four places: app assets through the global
 * AngleSurfaceView.mContext, a filesystem path, a raw resource ID, and assets through a
 * caller-supplied context. Every method uses the one static Options object and sets its preferred
 * config just before decoding. Failures give back null rather than throwing, apart from an unknown
 * resource ID.
 */
package com.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.angle.AngleSurfaceView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoad 
{
	private static final BitmapFactory.Options	sBitmapOptions	= new BitmapFactory.Options();
	public static Bitmap createFromAssets( String name )
	{
		Bitmap bmp = null;
		sBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		InputStream is = null;
		// If the asset cannot be opened, the error is printed and null is returned before any
		// decode is tried.
		try					{  is = AngleSurfaceView.mContext.getAssets().open(name); } 
		catch ( IOException e ) 
		{  e.printStackTrace(); return bmp; }
		try				   	{ bmp = BitmapFactory.decodeStream(is, null, sBitmapOptions); } 
		finally
		{  try            { is.close(); } catch( IOException e ) { e.printStackTrace(); }  }
		return bmp;
	}
	public static Bitmap createFromSDCard ( String filePathName )
	{
		Bitmap tButmap = null;
 		// A missing file returns null straight away, so BitmapFactory is only asked to decode
 		// paths that exist.
 		if ( new File(filePathName).exists() == false )
 		{ 
 			return tButmap; 
 		}
 		else 
 		{
 			sBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
 			tButmap = BitmapFactory.decodeFile(filePathName, sBitmapOptions);
 		} 
		return tButmap;
	}
	public static Bitmap loadPNG( Context _context, int ID )
	{
		// An unknown resource ID makes openRawResource throw Resources.NotFoundException, which
		// this method does not catch.
		InputStream is = _context.getResources().openRawResource( ID );
		Bitmap tmpBatmap = null;
		sBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		tmpBatmap = BitmapFactory.decodeStream(is, null, sBitmapOptions);
		try          	   { is.close(); } 
		catch (IOException e) { e.printStackTrace(); }
		return tmpBatmap;
	}
	public static Bitmap loadPNG( Context _context, String resName )
	{
		Bitmap tmpBatmap = null;
		try 
		{
		   InputStream is = _context.getAssets().open( resName );
		   sBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		   tmpBatmap = BitmapFactory.decodeStream(is, null, sBitmapOptions);
		   is.close();
		}
		catch (IOException e) { e.printStackTrace(); }
		return tmpBatmap;
	}
}
