/*
 * Holds the data for one song, together with the file names and XML tag names used to store it.
 * The constructor fills in empty strings and all three difficulty flags and records where the
 * music comes from, while the other fields are set elsewhere.
 */
package com.menu;

public class SongMessage 
{
	/**
	 * These are suffixes added to musicPath; SongLabel loads icon for asset songs and icon_ for
	 * songs on the SD card.
	 */
	static final String icon ="/icon.png";
	static final String loading ="/l.png";
	static final String icon_ ="/icon.png_";
	static final String Suffix_MP3 = ".m";
	public static final String smFileName = "/song.xml";
	public static final String iconSuffix = ".dat";
	static final String scoreFileName = "score.xml";
	public static final String[] savfiles = new String[]{"0.xml", "1.xml", "2.xml"};
	
	/**
	 * These are the tag and attribute names used in the song XML.
	 */
	public static final String MESSAGE = "songMsg";
	public static final String ID = "Id";
	public static final String NAME = "Name";
	public static final String CREATTIME = "CreatTime";
	public static final String VCODE = "vCode";
	public static final String TYPE = "Type";
	public static final String TIME = "Time";
	public static final String LANGUAGE = "Language";
	public static final String SINGER = "Singer";
	public static final String COUNT = "Counter";
	public static final String PLAYCOUNT = "PlayCount";
	public static final String COINS = "Coins";

	int coins;
	int playCount;
	public String totalTime;
	public String singer;
	public String oName;
	public String songPath;
	public String musicPath;
	public String themePicPath;
	public String themeDataPath;
	public byte themeDataFrom;
	public byte themePicFrom;
	public byte musicFrom;
	public String projectName;
	/**
	 * There is one flag per difficulty, and the constructor turns all three on.
	 */
	public boolean[] difficult;
	/**
	 * A value of -1 here and in id and language marks the field as not yet set.
	 */
	public int musicType = -1;
	public int themeType;
	public int id = -1;
	public int selectedDiff;
	public int vCode;
	public long downTime = 0;
	public int language = -1;

	/**
	 * The source byte is compared with Tools.FROM_ASSETS to choose how files are loaded;
	 * projectName, songPath and musicPath start out null.
	 */
	public SongMessage(byte from)
	{
		musicType = -1;
		singer="";
		totalTime="";
		oName="";
		themePicPath="";
		difficult = new boolean[]{true, true, true};
		musicFrom = from;
	}
}
