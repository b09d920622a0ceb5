/*
 * Static helpers over one SharedPreferences file, DATA_PREF, each write committed synchronously;
 * clear empties whichever file is named.
 */
package com.mg.studio_wave3_en;

import android.content.Context;
import android.content.SharedPreferences;

public final class Pref {

	public final static String PREFNAME="DATA_PREF";
	public final static String FIRST="first";
	public final static String URL="url";
	public final static String BUY="buy";
	public final static String ZHEN_GAME="zhen1";
	public final static String ZHEN_EDIT="zhen2";

	public static void saveBoolean(Context context,String key, boolean value)
	{
		SharedPreferences share = context.getSharedPreferences(PREFNAME, 0);
		share.edit()
				.putBoolean(key, value)
				.commit();
	}
	public static boolean loadBoolean(Context context,String key)
	{
		SharedPreferences share = context.getSharedPreferences(PREFNAME, 0);
		// A key never saved reads as true.
		return share.getBoolean(key, true);
	}
	public static void saveString(Context context,String key, String data)
	{
		SharedPreferences share = context.getSharedPreferences(PREFNAME, 0);
		share.edit()
				.putString(key, data)
				.commit();
	}
	public static String loadString(Context context,String key)
	{
		SharedPreferences share = context.getSharedPreferences(PREFNAME, 0);
		// Null when the key is absent.
		return share.getString(key, null);
	}
	public static void clear(Context context,String filename) {
		SharedPreferences share = context.getSharedPreferences(filename, 0);
		share.edit()
				.clear()
				.commit();
	}
	/**
	 * Scores are keyed by programID's decimal text, e.g. 12 under "12", in the same file as the
	 * named keys, so each save replaces that program's previous score.
	 */
	public static void saveHighScore(Context context,int programID, int score) {
		SharedPreferences share = context.getSharedPreferences(PREFNAME, 0);
		share.edit()
				.putInt(String.valueOf(programID), score)
				.commit();
	}
	
	public static int loadHighScore(Context context,int programID) {
		SharedPreferences share = context.getSharedPreferences(PREFNAME, 0);
		// 0 when no score is stored.
		return share.getInt(String.valueOf(programID), 0);
	}
}
