/*
 * Runs one play session of a three-track rhythm game on an AngleUI view. The constructor builds
 * the fixed UI from game/UIspriteList.xml, and parseXML then reads the song's theme: a sprite
 * list, info.xml with track paths, and effect, particle, key, note and click-effect files that
 * become draw nodes and reusable pools. On its first call draw() uploads textures, loads the music
 * and starts play through Play(); after that it renders the draw-node list, notes, UI and overlays
 * each frame. step() advances media time, spawns notes, resolves taps and slides, keeps combo and
 * score, and recycles effects. curMediaTime, the alive lists and the isClicked/isUp_UI flags are
 * shared by step() and draw(), while Play, Pause and restart move isPlay and the dialog state.
 */
package com.mg.studio_wave3_en;

import android.util.Log;

import com.angle.AngleAbstractSprite;
import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;
import com.angle.AngleUI;
import com.angle.AngleVector;
import com.menu.BitmapLoad;
import com.menu.Dialog;
import com.menu.ElementOfUI;
import com.menu.MenuUI;
import com.menu.SongMessage;
import com.menu.UIButton;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import xml.EP;
import xml.Effect;
import xml.FileNode;
import xml.LZ;
import xml.PS;
import xml.Sax_Array;
import xml.Sax_Effect;
import xml.Sax_Info;
import xml.Sax_Lz;
import xml.Sax_MultiEffect;
import xml.Sax_SpriteList;
import xml.SomeWithAnimation;
import xml.Sprite;
import xml.VirtualTrack;

public class gameCanvas extends AngleUI{
	/**
	 * Read from the theme's "s_t0Anim" entry in parseXML; 0 when the entry is absent.
	 */
	int t0AnimType;
	//speedKey
	int curIndexOfSpeed;
	/**
	 * One vector per track, created here.
	 */
	AngleVector[] ClickPos;
	/**
	 * Next slot of the text_Miss ring used by addMiss; wraps back to 0 after slot 9.
	 */
	int textIndex;
	
	/**
	 * Always three entries after parseXML; if the theme does not define exactly three virtual
	 * tracks, the first one is shared by all three tracks.
	 */
	VirtualTrack[] VT;
	MenuUI menu;
	AngleSprite[] UIBoard;
	Time mTime;
	Number mScore;
	Led mLed;
	AngleSprite comboBar;
	ScoreFactor stageBar;
	/**
	 * Consecutive hits; each multiple of 31 reached in comboAdd raises the stage factor, and
	 * comboClear resets it to 0.
	 */
	private int comboCount;
	/**
	 * Misses and hits counted for the final accuracy, HitCount/(HitCount+notHitCount).
	 */
	private int notHitCount;
	private int HitCount;
	/**
	 * Pool of 10 reusable miss labels; textL holds the ones currently animating, newest first, and
	 * step() drops a label once its action reaches 5.
	 */
	Text[] text_Miss;
	ArrayList<Text> textL;
	UIButton Btn_Pause;
	Dialog Dlg_Pause;
	UIButton[] Btn_Dlg;
	/**
	 * Filled from the UI sprite list; indices 0 to 16 below are fixed slots, so they depend on the
	 * entry order in that XML.
	 */
	AngleAbstractSprite[] UISpriteArray;
	Black black;
	Countdown mCD;
	
	/**
	 * True while the clock runs; step() only advances notes and effects when it is set, otherwise
	 * it animates just the countdown, dialog and fade.
	 */
	boolean isPlay;
	/**
	 * When set, Play() does nothing and Pause() opens the dialog with no delay.
	 */
	boolean isLostScreen;
	/**
	 * First-draw flag, set here and in restart(); the next draw() uploads textures, loads the
	 * music from time 0 and starts play.
	 */
	boolean isOneAllDraw;
	
	public gameCanvas(CYActivity activity,MenuUI m)
	{
		// The UI sprite list must be parsed first, because every widget below takes its sprite
		// from UISpriteArray by index.
		super(activity);
		menu=m;
		// The best combo is kept on the menu so the result screen can read it; each new session
		// starts it at 0.
		menu.maxCombo=0;
		
		curIndexOfSpeed=0;
		
		ClickPos=new AngleVector[3];
		ClickPos[0]=new AngleVector();
		ClickPos[1]=new AngleVector();
		ClickPos[2]=new AngleVector();
		
		//解析UISpriteList---------------------------------------------------------------------------------------------------------------
		Sax_SpriteList slHandler = null;
			SAXParser parser;
			try {
				parser = SAXParserFactory.newInstance().newSAXParser();
				// UI sprites always come from the assets "game" folder, independent of which theme
				// the song uses.
				slHandler=new Sax_SpriteList(mActivity,"game",Tools.FROM_ASSETS);
				InputStream is =
				mActivity.getResources().getAssets().open("game/UIspriteList.xml");
				parser.parse(is, slHandler);
				is.close();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			UISpriteArray=slHandler.getSprites();
		//-----------------------------------------------------------------------------------------------------------------------------
			
			//black
			black=new Black(this,new AngleSprite(new AngleSpriteLayout(mActivity.mGLSurfaceView,
					BitmapLoad.createFromAssets("black.png"), 16, 16)));
			// Action 5 is the state that draw() and step() skip, so the fade overlay starts
			// hidden.
			black.setAction(5,0);
			
			//layout---------------------------------------------------------------------------------------------------------------------
			UIBoard=new AngleSprite[3];
			// Board pieces: the main frame at the origin and two side panels at x = -160 and x =
			// 160, both at y = 256.
			UIBoard[0]=(AngleSprite)UISpriteArray[0];
			UIBoard[0].mPosition.set(0,0);
			UIBoard[1]=(AngleSprite)UISpriteArray[1];
			UIBoard[1].mPosition.set(-160, 256);
			UIBoard[2]=(AngleSprite)UISpriteArray[2];
			UIBoard[2].mPosition.set(160, 256);
			//Time&Score
			mTime=new Time(UISpriteArray[3].roLayout);
			mScore=new Number(0, 20,UISpriteArray[4].roLayout);
			mScore.setNum(0);
			// The combo bar shares the left panel's position; draw() reveals it gradually with a
			// scissor box.
			comboBar=new AngleSprite(UISpriteArray[5].roLayout);
			comboBar.mPosition.set(-160, 256);
			// The LED meter and the stage factor bar are attached to the right and left panels
			// respectively.
			mLed=new Led(UISpriteArray[6].roLayout,UIBoard[2]);
			stageBar=new ScoreFactor(UISpriteArray[7],UIBoard[1]);
			
			Btn_Pause =new UIButton();
			Btn_Pause.setSprite(UISpriteArray[8],20);
			Btn_Pause.setPos(160, 0);
			
			// The pause dialog starts hidden (action 5) and uses the black overlay sprite as its
			// backdrop.
			Dlg_Pause=new Dialog(this);
			Dlg_Pause.setSprite(UISpriteArray[16],1000);
			Dlg_Pause.setAction(5,0);
			Dlg_Pause.Init(0, 256);
			Dlg_Pause.setBack(black.mainSprite);
			
			// Three dialog buttons share background sprite 9 and carry label sprites 10, 11 and
			// 12, stacked at y offsets -60, 10 and 80.
			Btn_Dlg=new UIButton[3];
			Btn_Dlg[0]=new UIButton();
			Btn_Dlg[0].setSprite(UISpriteArray[9],5);
			Btn_Dlg[0].setID(ID_CONTINUE);
			Btn_Dlg[0].addChild(new ElementOfUI(), 0, -3);
			Btn_Dlg[0].children.get(0).setSprite(UISpriteArray[10],0);
			Dlg_Pause.addChild(Btn_Dlg[0], 0, -60);
			Btn_Dlg[1]=new UIButton();
			Btn_Dlg[1].setSprite(UISpriteArray[9],5);
			Btn_Dlg[1].setID(ID_RESTART);
			Btn_Dlg[1].addChild(new ElementOfUI(), 0, -3);
			Btn_Dlg[1].children.get(0).setSprite(UISpriteArray[11],0);
			Dlg_Pause.addChild(Btn_Dlg[1], 0, 10);
			Btn_Dlg[2]=new UIButton();
			Btn_Dlg[2].setSprite(UISpriteArray[9],5);
			Btn_Dlg[2].setID(ID_BACKMENU);
			Btn_Dlg[2].addChild(new ElementOfUI(), 0, -3);
			Btn_Dlg[2].children.get(0).setSprite(UISpriteArray[12],0);
			Dlg_Pause.addChild(Btn_Dlg[2], 0, 80);
			
			
			// The countdown starts hidden, like the dialog.
			mCD=new Countdown(this,UISpriteArray[13],0,256);
			mCD.setAction(5,0);
			
			text_Miss=new Text[10];
			for(int i=0;i<text_Miss.length;i++)
				text_Miss[i]=new Text(UISpriteArray[14]);
			// Capacity matches the pool, since addMiss never puts more than the 10 pooled labels
			// into textL.
			textL=new ArrayList<Text>(text_Miss.length);
	//------------------------------------------------------------------------------------------------------------------------------------
			
			parseXML(m.Dlg_Song.mSongMessage);
			
			// Touch-bar pool: 10 bars start dead, a hit in step() moves one into SBarAliveV, and
			// draw() returns a bar to the dead list once its Action becomes -1.
			SBarAliveV=new ArrayList<TouchBar>();
			SBarDeadV=new ArrayList<TouchBar>();
			for(int i=0;i<10;i++)
				SBarDeadV.add(new TouchBar(this,UISpriteArray[15].roLayout));
			
			isOneAllDraw=true;
	}
	
	/**
	 * Defaults to {-20, 532, -180, 180} when info.xml has no "edge" entry.
	 */
	int[] ScreenEdge;//上、下、左、右
	/**
	 * 0 draws note links beneath the notes and 1 draws them above; any other value draws no links.
	 */
	int lType;
	
	//判断点击用
	int[] isClicked={-1,-1,-1};
	//判断抬起用
	boolean[] isUp_UI=new boolean[3];
	/**
	 * Each step copies isUp_UI into isUp before the touch bars are checked, and afterwards clears
	 * only the isUp_UI flags that were true in the copy, so a release recorded while the step runs
	 * survives to the next step.
	 */
	boolean[] isUp=new boolean[3];
	
	//效果类begin --------------------------------------------------------------------------
	int dType;
	int mType;
	/**
	 * Theme flag "s_isDLTail", false when absent.
	 */
	boolean isDLTail;
	
	//HD_KEY------------------------------------------------------------------------------
	//HD_type 1:动画 2:ps 3:key
	int[] HD_type;
	/**
	 * Pools indexed by hdID (at most 40): deadHD holds idle copies and aliveHD holds running ones.
	 * When no idle copy is left, a trigger recycles the oldest running one.
	 */
	ArrayList<EP>[] aliveHD;
	ArrayList<EP>[] deadHD;
	/**
	 * Indexed by the key file's hdID (10 slots); an hdID with a key entry has no deadHD pool, and
	 * TriggerHD_ek uses that to choose the key path.
	 */
	HD_KEYS[] keysHD;
	
	/**
	 * Data of one key file; TriggerHD_ek reads data, dataF and data2 differently depending on
	 * type.
	 */
	class HD_KEYS
	{
		int[] data;//type0:psID,是否停止 type1:tlID type2:epType,epID,animID(可随机)
		float[] dataF;//type0:速度倍数x,y
		int[][][] data2;//portID,port动画ID(可随机),lz动画ID(可随机)
		int type;//0：ps 1：tl  2：动画
	}
	//---------------------------------------------------------------------------------------
	
	ArrayList<DrawNode> mDrawElementL;//1：动画 2:ps 3:note 4:点击效果 5:HD
	
	//drawNote
	ArrayList<Note1> aliveNoteL;
	/**
	 * Per-index note and track-line data from the PW_QIU and PW_QIUTL files, 10 slots each, filled
	 * by Sax_MultiEffect index.
	 */
	TBData[] mTB;
	TLData[] mTL;
	
	//点击效果
	Effect[][] mClickEffect;
	/**
	 * Click effects that are currently running. TriggerCE adds an effect only if it is absent, and
	 * step() removes it once its run() returns false.
	 */
	ArrayList<Effect> aliveClickEL;
	//---------------------------------------------------------------------------
	int clipY;
	/**
	 * Both come from the optional three-value "op" entry: x and y for OP, then nearY.
	 */
	int nearY;
	AngleVector OP;
	
	//轨道起点与终点
	int[][][] TSPoints;
	/**
	 * Like TSPoints, this holds, for each track, rows of [time, x, y] keyframes for the track's
	 * end point; genCurSEPoints interpolates between them.
	 */
	int[][][] TEPoints;
	/**
	 * Cached keyframe row per track, so the interpolation walks only a step or two per frame.
	 */
	int[] curTSPSIndex;
	int[] curTEPSIndex;
	/**
	 * Updated in place every frame. VirtualTrack.glPoints holds these same arrays, so the virtual
	 * tracks see the moving points without any reassignment.
	 */
	AngleVector[] curTSPoint;
	AngleVector[] curTEPoint;
	
	/**
	 * Milliseconds left before step() resynchronises the clock to the music player; Play() sets it
	 * to 500.
	 */
	int checkTime;
	/**
	 * Media time of the previous step; step length is the difference to the new time.
	 */
	int saveMediaTime;
	/**
	 * Index in notes of the next note not yet spawned.
	 */
	int curNoteIndex;
	
	/**
	 * Resumes the wall-clock media time where it stopped: with curMediaTime at 12000, startTime
	 * becomes now-12000, so the next step continues from about 12000.
	 */
	public void Play()
	{
		if(isLostScreen)return;
		checkTime=500;
		startTime=System.currentTimeMillis()-curMediaTime;
		isPlay=true;
		
		//bgm-------------------------------------------------
		mActivity.Music.play();
		//----------------------------------------------------
	}
	/**
	 * While playing, this stops the clock and opens the dialog (delay 0 when the screen was lost,
	 * otherwise 100). When already paused, it cancels a running countdown and reopens the dialog
	 * if it is not already open.
	 */
	public void Pause()
	{
		if(isPlay)
		{
			isPlay=false;
			if(isLostScreen)Dlg_Pause.setAction(1,0);
			else Dlg_Pause.setAction(1,100);
			// Once the media time reaches TotalTime the song has ended, so the player is left
			// alone.
			if(curMediaTime<TotalTime)
				//bgm-----------------------------------------------------------------
				mActivity.Music.pause();
			//-------------------------------------------------------------
		}
		else
		{
			if(mCD.action!=5)
				mCD.setAction(5,0);
			if(Dlg_Pause.action!=1)
				Dlg_Pause.setAction(1,0);
		}
	}
	
	static final int ID_PAUSE=1;
	static final int ID_CONTINUE=2;
	static final int ID_BACKMENU=3;
	static final int ID_RESTART=4;
	/**
	 * Resets the session to time zero without reparsing the theme: it rewinds timed effects and
	 * particles, returns every pool entry, rebuilds the notes from mActivity.noteDataV so no hit
	 * state survives, and sets isOneAllDraw so the next draw() reloads the music and calls Play().
	 */
	public void restart()
	{
		curTLID=0;
		menu.maxCombo=0;
		
	    // Same rebuild as in parseXML: one fresh Sprite per non-null theme sprite slot.
	    Sprite.mSpriteSynArray=null;
	    Sprite.mSpriteSynArray=new Sprite[mSpriteArray.length];
		for(int k=0;k<Sprite.mSpriteSynArray.length;k++)
			if(mSpriteArray[k]!=null)
				Sprite.mSpriteSynArray[k]=new Sprite();
			
		if(aliveClickEL!=null)
			aliveClickEL.clear();
		// Only timed effect and particle nodes need rewinding here; the click list is cleared
		// above and the HD pools are emptied below.
		for(int i=0;i<mDrawElementL.size();i++)
		{
			DrawNode tempDN=mDrawElementL.get(i);
			if(tempDN.type==DrawNode.T_LZ)
			{
				PS tempP=(PS)tempDN.obj;
				tempP.timeIndex=-1;
				tempP.clearLz();
			}
			else if(tempDN.type==DrawNode.T_EFFECT)
			{
				Effect tempE=(Effect)tempDN.obj;
				tempE.timeIndex=-1;
				tempE.mSG.lifeState=SomeWithAnimation.LS_NOSTART;
			}
		}
		
		Dlg_Pause.setAction(2,0);
		
		aliveNoteL.clear();
		textL.clear();
		curNoteIndex=0;
		mLed.setLevel(0);
		mScore.setNum(0);
		stageBar.clear();
		notHitCount=0;
		HitCount=0;
		comboCount=0;
		
		// Walking backwards keeps the remaining indices valid while bars move back to the dead
		// pool.
		for(int i=SBarAliveV.size()-1;i>=0;i--)
			SBarDeadV.add(SBarAliveV.remove(i));
		
		//effectKey
		if(aliveHD!=null)
		{
			for(int i=0;i<aliveHD.length;i++)
			{
				if(aliveHD[i]==null)continue;
				// Particle-system entries (HD_type 2) also drop their live particles before going
				// back to the idle pool.
				if(HD_type[i]==2)
					for(int k=aliveHD[i].size()-1;k>=0;k--)
					{
						PS tempPS=(PS) aliveHD[i].remove(k);
						tempPS.clearLz();
						deadHD[i].add(tempPS);
					}
				else
					for(int k=aliveHD[i].size()-1;k>=0;k--)
					{
						deadHD[i].add(aliveHD[i].remove(k));
					}
					
			}
		}
		
		notes=null;
		createNotes(mActivity.noteDataV);
		
		isOneAllDraw=true;
		
	}
	
	//snoteLine
	ArrayList<TouchBar> SBarAliveV;
	ArrayList<TouchBar> SBarDeadV;
	
	/**
	 * Track-line id set by a type-1 key; 0 means no override, so noteLoop only retargets new notes
	 * when it is non-zero.
	 */
	byte curTLID;
	/**
	 * Wall-clock milliseconds matching media time 0; step() derives curMediaTime from it.
	 */
	private long startTime;
	/**
	 * Theme flag "s_defaultSE", true when absent.
	 */
	boolean defaultSlideEffect;
	/**
	 * Song length in milliseconds returned by the music player; step() ends the session once the
	 * media time reaches it.
	 */
	int TotalTime;
	
	final int UpLimited=150;
	final int DownLimited=-210;
	
	/**
	 * Every note of the chart in the order of noteDataV; noteLoop spawns them in that order.
	 */
	private Note1[] notes;
	/**
	 * Built in two passes because setHeadEnd receives the whole array, so every note must exist
	 * before any note is linked.
	 */
	public void createNotes(ArrayList<NoteData> noteDataV)
	{
		notes=new Note1[noteDataV.size()];
		for(int i=0;i<notes.length;i++)
			notes[i]=new Note1(this,noteDataV.get(i));
		
		for(int i=0;i<notes.length;i++)
			notes[i].setHeadEnd(notes);
	}
	
	/**
	 * Loads the theme from assets (themeDataFrom 1) or from files. A failed spriteList, info or
	 * theme file read leaves mSpriteArray null, which draw() treats as a failed load.
	 */
	public void parseXML(SongMessage sm)
	{
		// One parser instance is reused for the sprite list, info.xml and every file listed in it.
		SAXParser parser = null;
		
		Sax_SpriteList slHandler = null;
		try {
			parser = SAXParserFactory.newInstance().newSAXParser();
			slHandler=new Sax_SpriteList(mActivity,sm);
			InputStream is;
			if(sm.themeDataFrom==Tools.FROM_ASSETS)
				is =
					mActivity.getResources().getAssets().open(sm.themeDataPath+"/spriteList.xml");
			else
				is = new FileInputStream(sm.themeDataPath+"/spriteList.xml");
			// The finally block closes the stream even when parsing throws.
			try {parser.parse(is, slHandler);} finally {is.close();}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Only a read failure stops here; the parser errors above fall through to the next
			// step.
			return;
		}
		
		mSpriteArray=slHandler.getSprites();
		
	    Sprite.mSpriteSynArray=null;
	    // One synchronisation Sprite for each non-null theme sprite slot, matching the indices of
	    // mSpriteArray.
	    Sprite.mSpriteSynArray=new Sprite[mSpriteArray.length];
		for(int k=0;k<Sprite.mSpriteSynArray.length;k++)
			if(mSpriteArray[k]!=null)
				Sprite.mSpriteSynArray[k]=new Sprite();
		
		
		Sax_Info infoHandler = new Sax_Info();
		try {
			InputStream is;
			if(sm.themeDataFrom==Tools.FROM_ASSETS)
				is =
					mActivity.getResources().getAssets().open(sm.themeDataPath+"/info.xml");
			else
				is = new FileInputStream(sm.themeDataPath+"/info.xml");
			try {parser.parse(is, infoHandler);} finally {is.close();}
		} catch (SAXException e) {
			e.printStackTrace();
			mSpriteArray=null;
			return;
		} catch (IOException e) {
			e.printStackTrace();
			mSpriteArray=null;
			return;
		}
		
		// Per-track keyframes as [time, x, y] rows for the start and end points of each track.
		TSPoints=(int[][][]) infoHandler.getData("trackS");
		TEPoints=(int[][][]) infoHandler.getData("trackE");
		
		int[] tempIArr=(int[])infoHandler.getData("op");
		// "op" is optional; when it is missing, OP and nearY keep their previous values.
		if(tempIArr!=null)
		{
			OP=new AngleVector(tempIArr[0],tempIArr[1]);
			nearY=tempIArr[2];
		}
		
		curTSPSIndex=new int[3];
		curTEPSIndex=new int[3];
		curTSPoint=new AngleVector[3];
		// The starting positions come from each track's first keyframe, using columns 1 and 2 (x
		// and y).
		curTSPoint[0]=new AngleVector(TSPoints[0][0][1],TSPoints[0][0][2]);
		curTSPoint[1]=new AngleVector(TSPoints[1][0][1],TSPoints[1][0][2]);
		curTSPoint[2]=new AngleVector(TSPoints[2][0][1],TSPoints[2][0][2]);
		curTEPoint=new AngleVector[3];
		curTEPoint[0]=new AngleVector(TEPoints[0][0][1],TEPoints[0][0][2]);
		curTEPoint[1]=new AngleVector(TEPoints[1][0][1],TEPoints[1][0][2]);
		curTEPoint[2]=new AngleVector(TEPoints[2][0][1],TEPoints[2][0][2]);
		
		VirtualTrack.glPoints[0]=curTSPoint;
		VirtualTrack.glPoints[1]=curTEPoint;
		
		VirtualTrack[] tempVT=(VirtualTrack[])infoHandler.getVT("vTrack");
		// A theme may give one shared virtual track or three separate ones.
		if(tempVT.length==3)
			VT=tempVT;
		else
		{
			VT=new VirtualTrack[3];
			for(int i=0;i<VT.length;i++)
				VT[i]=tempVT[0];
		}
		
		// Each optional string falls back to a default. For example, a missing "s_clip" gives
		// -1000, which switches clipping off in draw().
		String tempStr=(String)infoHandler.getData("s_dType");
		if(tempStr==null)dType=0;
		else dType=Integer.parseInt(tempStr);
		tempStr=(String)infoHandler.getData("s_mType");
		if(tempStr==null)mType=0;
		else mType=Integer.parseInt(tempStr);
		tempStr=(String)infoHandler.getData("s_lType");
		if(tempStr==null)lType=0;
		else lType=Integer.parseInt(tempStr);
		tempStr=(String)infoHandler.getData("s_t0Anim");
		if(tempStr==null)t0AnimType=0;
		else t0AnimType=Integer.parseInt(tempStr);
		tempStr=(String)infoHandler.getData("s_isDLTail");
		if(tempStr==null)isDLTail=false;
		else isDLTail=Boolean.parseBoolean(tempStr);
		tempStr=(String)infoHandler.getData("s_clip");
		if(tempStr==null)clipY=-1000;
		else clipY=Integer.parseInt(tempStr);
		
		//ScreenLine
		ScreenEdge=(int[]) infoHandler.getData("edge");
		if(ScreenEdge==null)
			ScreenEdge=new int[]{-20,532,-180,180};
		
		tempStr=(String)infoHandler.getData("s_defaultSE");
		if(tempStr==null)defaultSlideEffect=true;
		else defaultSlideEffect=Boolean.parseBoolean(tempStr);
		
		ArrayList<FileNode> fileV=(ArrayList<FileNode>) infoHandler.getData("files");
		
		//effectKey
		if(deadHD==null)
		{
		deadHD=new ArrayList[40];
		aliveHD=new ArrayList[40];
		HD_type=new int[40];
		}
		if(keysHD==null)
			keysHD=new HD_KEYS[10];
		
		//trackLine
		if(mTL==null)
			mTL=new TLData[10];
		
		//touchBar
		if(mTB==null)
			mTB=new TBData[10];
		
		DefaultHandler dh = null;
		// The order of files in the list sets the draw order, and key files address particle
		// systems and effects by their position in this list (psId, epID).
		mDrawElementL=new  ArrayList<DrawNode>();
		for(int i=0;i<fileV.size();i++)
		{
			FileNode tempFN=fileV.get(i);
			
			//选择sax
			if(tempFN.parseWay==FileNode.PW_EFFECT)
			dh = new Sax_Effect(mSpriteArray);
			else if(tempFN.parseWay==FileNode.PW_MULTIEFFECT||tempFN.parseWay==FileNode.PW_QIU||tempFN.parseWay==FileNode.PW_QIUTL)
			dh=new Sax_MultiEffect(mSpriteArray);
			else if(tempFN.parseWay==FileNode.PW_LZ)
				dh=new Sax_Lz(mSpriteArray);
			else if(tempFN.parseWay==FileNode.PW_KEYS)
				dh=new Sax_Array();
			//----------------------------------------------
			
			try {
				InputStream is;
				if(sm.themeDataFrom==Tools.FROM_ASSETS)
					is =
						mActivity.getResources().getAssets().open(sm.themeDataPath+"/"+tempFN.path);
				else
					is = new FileInputStream(sm.themeDataPath+"/"+tempFN.path);
				try {parser.parse(is, dh);} finally {is.close();}
			} catch (SAXException e) {
				e.printStackTrace();
				mSpriteArray=null;
				return;
			} catch (IOException e) {
				e.printStackTrace();
				mSpriteArray=null;
				return;
			}
			if(tempFN.parseWay==FileNode.PW_KEYS)
			{
				Sax_Array tempSax=(Sax_Array)dh;
				
				// Marks the slot as a key with HD_type 3. deadHD[hdID] stays null, which is how
				// TriggerHD_ek tells a key from a pool.
				int hdID=Integer.parseInt((String)tempSax.getData("s_hdId"));
				HD_type[hdID]=3;
				keysHD[hdID]=new HD_KEYS();
				int type=Integer.parseInt((String)tempSax.getData("s_type"));
				keysHD[hdID].type=type;
				if(type==0)
				{
					keysHD[hdID].data=(int[]) tempSax.getData("data");
					keysHD[hdID].dataF=(float[]) tempSax.getData("dataF");
				}
				else if(type==1)
				{
					keysHD[hdID].data=new int[1];
					keysHD[hdID].data[0]=Integer.parseInt((String)tempSax.getData("s_tlId"));
				}
				else if(type==2)
				{
					keysHD[hdID].data=(int[]) tempSax.getData("data");
					keysHD[hdID].data2=(int[][][]) tempSax.getData("data2");
				}
				
			}
			else if(tempFN.parseWay==FileNode.PW_EFFECT)
			{
				Sax_Effect tempSax=(Sax_Effect)dh;
			    Effect tempE=(Effect)tempSax.getEffect(null);
			    
				// An effect with no timeline becomes a pool of hd_count copies fired on demand;
				// one with a timeline is a single timed node driven by the media clock.
				if(tempE.time==null)
				{
					//HD_
					int hdID=tempSax.getHDID();
					HD_type[hdID]=1;
					int hd_count=tempSax.getHDCount();
					deadHD[hdID]=new ArrayList<EP>(hd_count);
					aliveHD[hdID]=new ArrayList<EP>(hd_count);
					for(int k=0;k<hd_count;k++)
						deadHD[hdID].add(tempE.copySelf());
					// The HD draw node stores only the id, so draw() and step() look the pool up
					// in aliveHD.
					mDrawElementL.add(new DrawNode(DrawNode.T_HD,hdID));
					
				}
				else
				{
					mDrawElementL.add(new DrawNode(DrawNode.T_EFFECT,tempE));
				}
			}
			else if(tempFN.parseWay==FileNode.PW_LZ)
			{
				Sax_Lz tempSax=(Sax_Lz)dh;
				PS tempL=tempSax.getPS();
				
				// Particle systems follow the same rule: no timeline means an on-demand pool of
				// copies, otherwise a single timed node.
				if(tempL.time==null)
				{
					//HD_
					int hdID=tempSax.getHDID();
					int hd_count=tempSax.getHDCount();
					HD_type[hdID]=2;
					deadHD[hdID]=new ArrayList<EP>(hd_count);
					aliveHD[hdID]=new ArrayList<EP>(hd_count);
					for(int k=0;k<hd_count;k++)
						deadHD[hdID].add(tempL.copySelf());
					mDrawElementL.add(new DrawNode(DrawNode.T_HD,hdID));
					
				}
				else
				{
					mDrawElementL.add(new DrawNode(DrawNode.T_LZ,tempL));
				}
			}
			else if(tempFN.parseWay==FileNode.PW_QIUTL)
			{
				Sax_MultiEffect tempSax=(Sax_MultiEffect)dh;
				mTL[tempSax.index]=new TLData(tempSax);
			}
			else if(tempFN.parseWay==FileNode.PW_QIU)
			{
				Sax_MultiEffect tempSax=(Sax_MultiEffect)dh;
				// The shared alive-note list is created with the index-0 note file, so notes are
				// drawn at that file's position in the draw order.
				if(tempSax.index==0)
				{
					aliveNoteL=new ArrayList<Note1>(20);
					mDrawElementL.add(new DrawNode(DrawNode.T_QIU,aliveNoteL));
				}
				
				mTB[tempSax.index]=new TBData(tempSax);
			}
			else if(tempFN.parseWay==FileNode.PW_MULTIEFFECT)
			{
				Sax_MultiEffect tempSax=(Sax_MultiEffect)dh;

				// The rows of tempEs are either one per track or a single row shared by all
				// tracks; each track gets slot 0 for tailed notes and slots 1 to 4 for tap levels
				// and slide ends.
				Effect[][] tempEs=(Effect[][])tempSax.getEffect("click");
				mClickEffect=new Effect[3][5];
				for(int k=0;k<mClickEffect.length;k++)
				{
					if(tempEs.length==1)
						mClickEffect[k][0]=(Effect)tempEs[0][0].copySelf();
					else
						mClickEffect[k][0]=(Effect)tempEs[k][0].copySelf();
				}
				int tempLength=tempEs[0].length;
				// Slots 1 to 4 are filled from the source row length. With 1 or 2 entries all four
				// take the last entry; with 3, slots 1 to 3 take entry 1 and slot 4 takes entry 2;
				// with 5 they map one to one. Any other length leaves slots 1 to 4 null.
				if(tempLength<=2)
				{
					for(int k=0;k<mClickEffect.length;k++)
					{
						for(int z=1;z<mClickEffect[k].length;z++)
						{
							if(tempEs.length==1)
								mClickEffect[k][z]=(Effect)tempEs[0][tempLength-1].copySelf();
							else
								mClickEffect[k][z]=(Effect)tempEs[k][tempLength-1].copySelf();
						}
					}
				}
				else if(tempLength==3)
				{
					for(int k=0;k<mClickEffect.length;k++)
					{
						if(tempEs.length==1)
						{
							mClickEffect[k][1]=(Effect)tempEs[0][1].copySelf();
							mClickEffect[k][2]=(Effect)tempEs[0][1].copySelf();
							mClickEffect[k][3]=(Effect)tempEs[0][1].copySelf();
							mClickEffect[k][4]=(Effect)tempEs[0][2].copySelf();
						}
						else
						{
							mClickEffect[k][1]=(Effect)tempEs[k][1].copySelf();
							mClickEffect[k][2]=(Effect)tempEs[k][1].copySelf();
							mClickEffect[k][3]=(Effect)tempEs[k][1].copySelf();
							mClickEffect[k][4]=(Effect)tempEs[k][2].copySelf();
						}
					}
				}
				else if(tempLength==5)
				{
					for(int k=0;k<mClickEffect.length;k++)
					{
						for(int z=1;z<mClickEffect[k].length;z++)
						{
							if(tempEs.length==1)
								mClickEffect[k][z]=(Effect)tempEs[0][z].copySelf();
							else
								mClickEffect[k][z]=(Effect)tempEs[k][z].copySelf();
						}
					}
				}
				
				// Added as a draw node at this file's position, so click effects render at that
				// depth.
				aliveClickEL=new ArrayList<Effect>(6);
				mDrawElementL.add(new DrawNode(DrawNode.T_CLICKEFFECT,aliveClickEL));
			
			}
		}
		
		// Notes are built last, after the track and theme data above have been read.
		createNotes(mActivity.noteDataV);
	}
	@Override
	public void draw(GL10 gl)
	{
		// First frame: texture upload and music start. Later frames: game rendering. After game
		// over: one-time dispatch of the end message.
		if(isOneAllDraw)
		{
			mActivity.mGLSurfaceView.mTextureEngine.loadTextures(gl);
			
			if(mSpriteArray!=null)
			{
				// With an empty scissor box, every theme sprite, a touch bar and the overlay go
				// through their draw call once while nothing reaches the screen.
				gl.glEnable(GL10.GL_SCISSOR_TEST);
				gl.glScissor(0,0, 0, 0);
				for(int i=0;i<mSpriteArray.length;i++)
				{
					if(mSpriteArray[i]==null)continue;
					else mSpriteArray[i].draw(gl);
				}
				SBarDeadV.get(0).mSprite.draw(gl);
				
				black.draw(gl);
				gl.glDisable(GL10.GL_SCISSOR_TEST);
				
				SongMessage tempSM=menu.Dlg_Song.mSongMessage;
				// Loading the music also gives TotalTime, which the timer display and the end
				// check in step() use.
				TotalTime=mActivity.Music.setMusic(mActivity,tempSM.songPath,tempSM.musicFrom);
				curMediaTime=0;
				// Fires key or pool 0 at media time 0, before play begins.
				TriggerHD_ek(0);
				Play();
				isOneAllDraw=false;
				return;
			}
			
			//主题资源读取失败，结束游戏
			isOneAllDraw=false;
			black.gameIsOver=true;
			black.messageID=3;
			mActivity.mGLSurfaceView.mTextureEngine.clearResourceTextures();
			black.mainSprite.roLayout.onDestroy();
			mActivity.mHD.sendEmptyMessage(22);
		}
		else if(!black.gameIsOver)
		{
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			// Limits drawing to the game viewport, which sits at vertical offset OY.
			gl.glScissor(0,OY, Tools.VW, Tools.VH);
			
			if(mDrawElementL!=null)
			{
				for(int i=0;i<mDrawElementL.size();i++)
				{
					DrawNode tempDN=mDrawElementL.get(i);
					if(tempDN.type==DrawNode.T_EFFECT)
					{
						((Effect)tempDN.obj).draw(gl);
					}
					else if(tempDN.type==DrawNode.T_LZ)
					{
						((PS)tempDN.obj).draw(gl);
					}
					else if(tempDN.type==DrawNode.T_CLICKEFFECT)
					{
						for(int k=aliveClickEL.size()-1;k>=0;k--)
							aliveClickEL.get(k).draw(gl);
					}
					else if(tempDN.type==DrawNode.T_HD)
					{
						int hdID=tempDN.ID;
						for(int k=0;k<aliveHD[hdID].size();k++)
							aliveHD[hdID].get(k).draw(gl);
					}
					else if(tempDN.type==DrawNode.T_QIU)
					{
						int tempSize=aliveNoteL.size();
						// lType 0 draws the links before the notes, so the notes cover them.
						if(lType==0)
						for(int k=0;k<tempSize;k++)
							aliveNoteL.get(k).drawLink(gl);
						
						if(clipY!=-1000)
						{
							// Cuts away notes below a line clipY units from track 0's end point.
							// GL scissor y counts from the bottom, so with mY=500, clipY=-40 and
							// SCREENBI=1.5, tempH is 690 and the box starts 690 pixels below the
							// top of the viewport.
							int tempH=(int)((curTEPoint[0].mY+clipY)*Tools.SCREENBI);
							gl.glScissor(0,OY+Tools.VH-tempH, Tools.VW, Tools.VH);
						}
						for(int k=0;k<tempSize;k++)
							aliveNoteL.get(k).draw(gl);
						if(clipY!=-1000)
							gl.glScissor(0,OY, Tools.VW, Tools.VH);
						if(lType==1)
						for(int k=0;k<tempSize;k++)
							aliveNoteL.get(k).drawLink(gl);
						
						
						// A bar whose Action reached -1 after drawing goes back to the dead pool;
						// walking backwards keeps the indices valid.
						for(int k=SBarAliveV.size()-1;k>=0;k--)
						{
							TouchBar tempTB=SBarAliveV.get(k);
							tempTB.Draw(gl);
							if(tempTB.Action==-1)
							{
								SBarDeadV.add(SBarAliveV.remove(k));
							}
						}
						
					}
				}
			}
				
			for(int i=textL.size()-1;i>=0;i--)
				textL.get(i).draw(gl);
			
			//Draw UI
			for(int i=0;i<UIBoard.length;i++)
				UIBoard[i].draw(gl);
			
			Btn_Pause.draw(gl);
			
					//-----------------------scorenum
					mScore.Draw(gl);
					//time--------------
					mTime.Paint(gl, (TotalTime-curMediaTime)/1000);
			
			
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			int tempH=comboBar.roLayout.roHeight;
			// The bar is shown up to a height that grows with comboCount%31. For example, 15 hits
			// with a 62-pixel bar add 15*62/31 = 30 pixels. From 124 hits on, the full-viewport
			// box set earlier stays, so the whole bar shows.
			if(comboCount<124)
			gl.glScissor(0,OY,Tools.VW,(int)((comboCount%31*tempH/31+Tools.VPH-comboBar.mPosition.mY-tempH/2)*Tools.SCREENBI));
			comboBar.draw(gl);
			gl.glDisable(GL10.GL_SCISSOR_TEST);
			mLed.Draw(gl);
			stageBar.draw(gl);
			
			
			
			// Overlays at action 5 are hidden and are skipped.
			if(Dlg_Pause.action!=5)
				Dlg_Pause.draw(gl);

			if(mCD.action!=5)
				mCD.draw(gl);
			
			
			if(black.action!=5)
				black.draw(gl);
			
					gl.glDisable(GL10.GL_SCISSOR_TEST);
		}
		else if(black.gameIsOver)
		{
			// Sends each end message to the activity once (message 3 maps to 20, message 2 maps to
			// 2), then sets messageID to -1 so later frames send nothing.
			if(black.messageID==3)
			{
				releaseHardwareBuffers(gl);
				mActivity.mHD.sendEmptyMessage(20);
				black.messageID=-1;
			}
			else if(black.messageID==2)
			{
				releaseHardwareBuffers(gl);
				mActivity.mHD.sendEmptyMessage(2);
				black.messageID=-1;
			}
		}
	}

	/**
	 * Reuses the next pooled label at the track's end point. Removing it first keeps it from
	 * appearing twice in textL when it is still showing, and the 11th miss in a row reuses the
	 * first label.
	 */
	public void addMiss(int trackId)
	{
		textL.remove(text_Miss[textIndex]);
		textL.add(0,text_Miss[textIndex]);
		text_Miss[textIndex].show(curTEPoint[trackId].mX,curTEPoint[trackId].mY);
		
		textIndex++;
		if(textIndex==text_Miss.length)
			textIndex=0;
	}
	
	public void clear()
	{
	}
	
	/**
	 * When the id has no pool, this runs key type 0 (scale the speed of port 0's live particles
	 * and optionally stop the system), type 1 (switch the track line of every alive note that has
	 * no own line and has not left) or type 2 (trigger effect or per-port particle animations).
	 * That path always returns null; otherwise an effect from the pool is fired.
	 */
	public Effect TriggerHD_ek(int id){
		if(deadHD[id]==null)
		{
			HD_KEYS tempKH=keysHD[id];
			if(tempKH==null)return null;
			int tempType=tempKH.type;
			if(tempType==0)
			{
				int psId=tempKH.data[0];
				PS tempPS=(PS) mDrawElementL.get(psId).obj;
				if(tempKH.dataF!=null)
				{
					float speedX=tempKH.dataF[0];
					float speedY=tempKH.dataF[1];
					ArrayList<LZ> lzL=tempPS.mPorts[0].aliveL;
					for(int i=lzL.size()-1;i>=0;i--)
					{
						AngleVector tempAV=lzL.get(i).speed;
						tempAV.mX*=speedX;
						tempAV.mY*=speedY;
					}
				}
				if(tempKH.data[1]==1)
					tempPS.stop();
			}
			else if(tempType==1)
			{
				curTLID=(byte) tempKH.data[0];
				for(int i=aliveNoteL.size()-1;i>=0;i--)
				{
					Note1 tempN=aliveNoteL.get(i);
					if(!tempN.isYouTLID&&tempN.leaveType==0)
					{
						tempN.setTLID(curTLID);
						tempN.setTBID(curTLID);
					}
				}
			}
			else if(tempType==2)
			{
				int epType=tempKH.data[0];
				int epID=tempKH.data[1];
				if(epType==0)
				{
					Effect tempE=(Effect) mDrawElementL.get(epID).obj;
					int dataLength=tempKH.data.length;
					if(dataLength==3)
						tempE.triggerAnim(tempKH.data[2]);
					else if(dataLength>3)
					{
						// With more than three values, the animation index is picked by
						// Tools.GetRandom(2, dataLength-1) from the entries after epType and epID.
						int tempIndex=Tools.GetRandom(2,dataLength-1);
						tempE.triggerAnim(tempKH.data[tempIndex]);
					}
				}
				else if(epType==1)
				{
					PS tempPS=(PS) mDrawElementL.get(epID).obj;
					// Each data2 row is [portID], then optional port animation ids, then optional
					// particle animation ids; when a list holds more than one id, one is picked at
					// random.
					for(int i=tempKH.data2.length-1;i>=0;i--)
					{
						int[][] portData=tempKH.data2[i];
						int portID=portData[0][0];
						if(portData[1]!=null)
						{
							int tIDOfPort;
							if(portData[1].length==1)
								tIDOfPort=portData[1][0];
							else tIDOfPort=portData[1][Tools.GetRandom(0,portData[1].length-1)];
							tempPS.mPorts[portID].mEffect.triggerAnim(tIDOfPort);
						}
						if(portData[2]!=null)
						{
							int tIDOfLz;
							if(portData[2].length==1)
								tIDOfLz=portData[2][0];
							else tIDOfLz=portData[2][Tools.GetRandom(0,portData[2].length-1)];
							ArrayList<LZ> lzL=tempPS.mPorts[portID].aliveL;
							for(int k=lzL.size()-1;k>=0;k--)
								lzL.get(k).mEffect.triggerAnim(tIDOfLz);
						}
					}
				}
			}
			return null;
		}
		else
		{
			// Takes an idle copy if there is one; otherwise it restarts the oldest running copy
			// (index 0) and moves it to the end, which keeps aliveHD ordered by trigger time. The
			// result is null only when the pool is empty.
			int tempSize=deadHD[id].size();
			Effect tempE;
			if(tempSize>0)
			{
				tempE=(Effect) deadHD[id].remove(tempSize-1);
				tempE.Trigger(curMediaTime);
				aliveHD[id].add(tempE);
				return tempE;
			}
			else
			{
				if(aliveHD[id].size()>0)
				{
					tempE=(Effect) aliveHD[id].remove(0);
					tempE.Trigger(curMediaTime);
					aliveHD[id].add(tempE);
					return tempE;
				}
			}
			return null;
		}
	}
	
	/**
	 * Same pooling as the pool path of TriggerHD_ek, for particle systems, firing the given ports.
	 * It returns null only when the pool holds no entries at all.
	 */
	public PS TriggerHD_ps(int id,int[] ports){
		int tempSize=deadHD[id].size();
		PS ps;
		if(tempSize>0)
		{
			ps=(PS) deadHD[id].remove(tempSize-1);
			ps.Trigger(curMediaTime,ports);
			aliveHD[id].add(ps);
		}
		else
		{
			if(aliveHD[id].size()>0)
			{
				ps=(PS) aliveHD[id].remove(0);
				ps.Trigger(curMediaTime,ports);
				aliveHD[id].add(ps);
			}
			else ps=null;
		}
		return ps;
	}
	
	/**
	 * Level 4 (slide end) uses slot 4; taps use slots 1-3 by clickLevel thirds; notes with a tail
	 * (other 1) use slot 0 whatever the level, and keep it on the note.
	 */
	public void TriggerCE(Note1 note,float level){
		if(mClickEffect!=null)
		{
			Effect tempE;
			int trackID=note.trackID;
			if(note.other==0)
			{
				if(level==4)
					tempE=mClickEffect[trackID][4];
				else if(Led.clickLevel<0.33f)
					tempE=mClickEffect[trackID][1];
				else if(Led.clickLevel<0.66f)
					tempE=mClickEffect[trackID][2];
				else tempE=mClickEffect[trackID][3];
			}
			else 
			{
				tempE=mClickEffect[trackID][0];
				note.clickEffect=tempE;
			}
			// Each track/slot effect is a single instance, so triggering it again restarts it
			// rather than adding a second copy.
			if(!aliveClickEL.contains(tempE))
				aliveClickEL.add(tempE);
			tempE.Trigger(curMediaTime);
			// Placed at the track's current end point, which genCurSEPoints may be moving.
			tempE.mSG.mPosition.set(curTEPoint[trackID].mX,curTEPoint[trackID].mY);
		}
	}
	
	/**
	 * Example: with comboCount 30, temp is 0; after the increment 31/31 = 1, so the factor rises
	 * if it is below 16. At factor 2 with clickLevel 0.75 the score gains 2*75 = 150.
	 */
	private void comboAdd()
	{
		//每31连击提升一次倍数
		int temp=comboCount/31;
		comboCount++;
		if(comboCount/31>temp&&stageBar.factor<16)
			stageBar.factorUp();
		mScore.addNum(stageBar.factor*(int)(100*Led.clickLevel));
		HitCount++;
	}
	/**
	 * The best combo is saved before the reset, and the penalty uses the factor before
	 * stageBar.clear(): at factor 4 the score loses 200.
	 */
	public void comboClear()
	{
		if(comboCount>menu.maxCombo)
			menu.maxCombo=comboCount;
		mScore.addNum(-stageBar.factor*50);
		comboCount=0;
		stageBar.clear();
		notHitCount++;
	}
	
	@Override
	public void step() throws InterruptedException{
		if(isPlay)
		{
			saveMediaTime=curMediaTime;
			// The media time follows the wall clock from startTime; the music player is only
			// consulted at the checkTime resync.
			curMediaTime=(int) (System.currentTimeMillis()-startTime);
	
			//setTime
			step=curMediaTime-saveMediaTime;
			
			// Caps the rate near 60 steps per second: a 5 ms step sleeps 12 ms, advances time by
			// 12 and counts as 17.
			if(step<17)
			{
				Thread.sleep(17-step);
				curMediaTime+=17-step;
				step=17;
			}
			if(checkTime>0)
			{
				checkTime-=step;
				// About 500 ms after Play(), the clock snaps to the player's real position and
				// startTime is re-derived, so later steps follow the music.
				if(checkTime<=0)
				{
					//与音乐播放时间同步
					curMediaTime=mActivity.Music.getCurPlayTime();
					startTime=System.currentTimeMillis()-curMediaTime;
					step=curMediaTime-saveMediaTime;
				}
			}
			
			
//--------------------------------------------------------------------------------------------
			
			genCurSEPoints(curMediaTime);
			// Lead time in milliseconds at the current speed; notes spawn this far ahead of their
			// time.
			curPreTime=getPreTime(curMediaTime);
			Note.tailDisTime=curPreTime/44;
			
			if(curMediaTime<TotalTime)
			{	
			//判断加入aliveNoteV
			noteLoop();
			
				int k;
				for(k=aliveNoteL.size()-1;k>=0;k--)
				{
					Note1 tempN=aliveNoteL.get(k);
					int result=tempN.Step();
					// Results 4 and -2 both count as a miss, but only -2 removes the note; -1
					// removes it with no penalty.
					if(result==4||result==-2)
					{
						addMiss(tempN.trackID);
						comboClear();
						if(result==-2)
							aliveNoteL.remove(k);
					}
					else if(result==-1)
					{
						aliveNoteL.remove(k);
					}
				}
			//移动连接slide的Note*********
				for(k=aliveNoteL.size()-1;k>=0;k--)
				{
					Note1 tempN=aliveNoteL.get(k);
					if(tempN.endLink!=null)
						tempN.genP1P2();
				}
			//给alive的非Slide点打tag
				for(k=0;k<isClicked.length;k++)
				{
					int tempP=isClicked[k];
					if(tempP!=-1)
					{
						for(int z=aliveNoteL.size()-1;z>=0;z--)
						{
							Note1 tempN=aliveNoteL.get(z);
							if(tempN.type!=3&&
									k==tempN.trackID&&
									tempN.headLink==null&&
									tempN.isHappen()&&
									tempN.leaveType==0
									)
							{
								//触发HDK---------------------------------
								int tempID=tempN.effID;
								// effID 0 means no extra effect. A non-null hdSWA means the note
								// already fired one.
								if(tempID!=0&&tempN.hdSWA==null)
								{
									// Pool type 2 is a particle system. Any other type goes
									// through TriggerHD_ek, and the effect is kept on the note
									// only if it can be stopped.
									if(HD_type[tempID]==2)
									{
										PS tempPS=TriggerHD_ps(tempID, tempN.hdPorts);
										tempPS.portsInit();
										tempN.hdSWA=tempPS;
									}
									else
									{
										Effect tempE=TriggerHD_ek(tempID);
										if(tempE!=null&&tempE.canStop())
											tempN.hdSWA=tempE;
									}
								}
								//---------------------------------------------
								
								tempN.TouchLater();
								tempN.Clicked();
								//Factor上升
								comboAdd();
								
								//add效果部分
								
								if(tempN.zhenLength>0)
									mActivity.zhenDong.playVibrate(tempN.zhenLength);
								//粒子特效
									TriggerCE(tempN, 0);
								//add SlideBar
									int tempSize=SBarDeadV.size();
									// When all 10 bars are busy, the hit still scores but no bar
									// follows it.
									if(tempSize>0)
									{
										TouchBar tempTB=SBarDeadV.remove(tempSize-1);
										tempTB.Clicked(tempP,tempN);
										SBarAliveV.add(tempTB);
									}
									else Log.v("M","SBar count is zero!!!!!!");
									
									break;
							}
						}
						isClicked[k]=-1;
					}
				}
				//释放抬起
				isUp[0]=isUp_UI[0];isUp[1]=isUp_UI[1];isUp[2]=isUp_UI[2];
				for(k=SBarAliveV.size()-1;k>=0;k--)
				{
					TouchBar tempTB=SBarAliveV.get(k);
					if(tempTB.Action>0)
					{
						// 1 breaks the slide link and stops vibration, 2 catches the slide end and
						// scores it like a tap, 3 completes the slide and then breaks the end
						// note's link, 4 only stops vibration.
						int result=tempTB.check();
						if(result==1)//断开
						{
							tempTB.sNote.LinkBreak();
							mActivity.zhenDong.Stop();
						}
						else if(result==2)//接住
						{
							tempTB.sNote.LinkOver();
							Note1 tempN=tempTB.eNote;
							
							//触发HDK---------------------------------
							int tempID=tempN.effID;
							if(tempID!=0&&tempN.hdSWA==null)
							{
								if(HD_type[tempID]==2)
								{
									PS tempPS=TriggerHD_ps(tempID, tempN.hdPorts);
									tempPS.portsInit();
									tempN.hdSWA=tempPS;
								}
								else
								{
									Effect tempE=TriggerHD_ek(tempID);
									if(tempE!=null&&tempE.canStop())
										tempN.hdSWA=tempE;
								}
							}
							//---------------------------------------------
							
							tempN.TouchLater();
							tempN.Clicked_Slide();
							if(tempN.zhenLength>0)
								mActivity.zhenDong.playVibrate(tempN.zhenLength);
							
							//Factor上升
							comboAdd();
							
							TriggerCE(tempN, 4);
							// After a caught slide the bar moves on with changeTrack instead of
							// returning to the pool.
							tempTB.changeTrack();
						}
						else if(result==3)//slide点先到放开
						{
							Note1 tempN=tempTB.eNote;
							tempN.Clicked_Slide();
							tempTB.sNote.LinkOver();
							
							//Factor上升
							comboAdd();
							
							//粒子特效
							TriggerCE(tempN, 4);
									
							tempN.LinkBreak();
						}
						else if(result==4)
						{
							mActivity.zhenDong.Stop();
						}
					}
				}
				if(isUp[0])
					isUp_UI[0]=false;
				if(isUp[1])
					isUp_UI[1]=false;
				if(isUp[2])
					isUp_UI[2]=false;
				
			//运行Effect
				for(int i=mDrawElementL.size()-1;i>=0;i--)
				{
					DrawNode tempDN=mDrawElementL.get(i);
					if(tempDN.type==DrawNode.T_EFFECT)
					{
						((Effect)tempDN.obj).run(curMediaTime);
					}
					else if(tempDN.type==DrawNode.T_LZ)
					{
						((PS)tempDN.obj).run(curMediaTime);
					}
					else if(tempDN.type==DrawNode.T_CLICKEFFECT)
					{
						for(k=aliveClickEL.size()-1;k>=0;k--)
						{
							Effect tempE=aliveClickEL.get(k);
							if(!tempE.run(curMediaTime))
							{
								aliveClickEL.remove(k);
							}
						}
					}
					else if(tempDN.type==DrawNode.T_HD)
					{
						int hdID=tempDN.ID;
						for(k=aliveHD[hdID].size()-1;k>=0;k--)
						{
							EP tempSWA=aliveHD[hdID].get(k);
							if(!tempSWA.run(curMediaTime))
								deadHD[hdID].add(aliveHD[hdID].remove(k));
						}
					}
					
				}
				
				stageBar.step();

				if(black.action!=5)
					black.step();
				
				for(int i=textL.size()-1;i>=0;i--)
				{
					Text tempT=textL.get(i);
					tempT.step();
					if(tempT.action==5)
						textL.remove(i);
				}
			}
			else
			{
				// End of song: the clock stops at TotalTime, the overlay fades in with message 3
				// and the results go to the menu. For example, 90 hits and 10 misses give 0.9;
				// with no hits and no misses the float division gives NaN.
				curMediaTime=TotalTime;
				isPlay=false;
				black.setAction(1,300,3);
				menu.Score=mScore.zhi;
				menu.Accuracy=(float)HitCount/(HitCount+notHitCount);
				if(comboCount>menu.maxCombo)
					menu.maxCombo=comboCount;
			}
		}
		else
		{
			// While paused, the media time does not advance, and Play() later re-derives startTime
			// from it.
			if(mCD.action!=5)
				mCD.step();
			if(Dlg_Pause.action!=5)
				Dlg_Pause.step();
			if(black.action!=5)
				black.step();
		}
	}
	
	/**
	 * Notes with a negative time are skipped. Otherwise a note spawns once it is within
	 * curPreTime: a note at 5000 with time 3500 and lead 1500 spawns now. Spawned notes go to the
	 * front of aliveNoteL and take the active track line unless they have their own.
	 */
	private void noteLoop()
	{
		if(curNoteIndex<notes.length)
		{
			if(notes[curNoteIndex].MediaTime<0)
				curNoteIndex++;
			else if(notes[curNoteIndex].MediaTime-curMediaTime<=curPreTime)
			{
				aliveNoteL.add(0,notes[curNoteIndex]);
				if(curTLID!=0&&!notes[curNoteIndex].isYouTLID)
				{
					notes[curNoteIndex].setTLID(curTLID);
					notes[curNoteIndex].setTBID(curTLID);
				}
				curNoteIndex++;
			}
		}
	}
	
	/**
	 * Rows of mActivity.speed are [multiplier, ramp duration, start time]. Past the ramp the lead
	 * is multiplier*speedOri; during the ramp it blends from the previous row's multiplier. With
	 * multipliers 1 then 3, a 1000 ms ramp from 10000 and time 10500, the result is
	 * (1+2*500/1000)*speedOri = 2*speedOri.
	 */
	public int getPreTime(int time)
	{
		while(curIndexOfSpeed>0&&time<mActivity.speed[curIndexOfSpeed][2])
			curIndexOfSpeed--;
		while(curIndexOfSpeed+1<mActivity.speed.length&&time>mActivity.speed[curIndexOfSpeed+1][2])
			curIndexOfSpeed++;
		if(time>=mActivity.speed[curIndexOfSpeed][2]+mActivity.speed[curIndexOfSpeed][1])
			return (int)(mActivity.speed[curIndexOfSpeed][0]*mActivity.speedOri);
		//变速过程中按时间插值
		return (int)(mActivity.speedOri*(mActivity.speed[curIndexOfSpeed-1][0]
				+(mActivity.speed[curIndexOfSpeed][0]-mActivity.speed[curIndexOfSpeed-1][0])
				*(time-mActivity.speed[curIndexOfSpeed][2])/mActivity.speed[curIndexOfSpeed][1]));
	}
	
	//按时间插值计算当前轨道起点和终点
	private void genCurSEPoints(int time)
	{
		// For each track, this moves the cached keyframe index and then interpolates linearly,
		// holding the last keyframe once time passes it. Keyframes [0,0,100] and [1000,50,300] at
		// time 400 give x = 50*400/1000 = 20 and y = 100+200*400/1000 = 180.
		for(int i=0;i<curTSPSIndex.length;i++)
		{
			while(curTSPSIndex[i]+1<TSPoints[i].length&&time>TSPoints[i][curTSPSIndex[i]+1][0])
				curTSPSIndex[i]++;
			while(curTSPSIndex[i]>0&&time<TSPoints[i][curTSPSIndex[i]][0])
				curTSPSIndex[i]--;
			if(curTSPSIndex[i]+1<TSPoints[i].length)
			{
				curTSPoint[i].mX=(float)(TSPoints[i][curTSPSIndex[i]+1][1]-TSPoints[i][curTSPSIndex[i]][1])
						*(time-TSPoints[i][curTSPSIndex[i]][0])
						/(TSPoints[i][curTSPSIndex[i]+1][0]-TSPoints[i][curTSPSIndex[i]][0])
						+TSPoints[i][curTSPSIndex[i]][1];
				curTSPoint[i].mY=(float)(TSPoints[i][curTSPSIndex[i]+1][2]-TSPoints[i][curTSPSIndex[i]][2])
						*(time-TSPoints[i][curTSPSIndex[i]][0])
						/(TSPoints[i][curTSPSIndex[i]+1][0]-TSPoints[i][curTSPSIndex[i]][0])
						+TSPoints[i][curTSPSIndex[i]][2];
			}
			else
			{
				curTSPoint[i].mX=TSPoints[i][curTSPSIndex[i]][1];
				curTSPoint[i].mY=TSPoints[i][curTSPSIndex[i]][2];
			}
			
			while(curTEPSIndex[i]+1<TEPoints[i].length&&time>TEPoints[i][curTEPSIndex[i]+1][0])
				curTEPSIndex[i]++;
			while(curTEPSIndex[i]>0&&time<TEPoints[i][curTEPSIndex[i]][0])
				curTEPSIndex[i]--;
			if(curTEPSIndex[i]+1<TEPoints[i].length)
			{
				curTEPoint[i].mX=(float)(TEPoints[i][curTEPSIndex[i]+1][1]-TEPoints[i][curTEPSIndex[i]][1])
						*(time-TEPoints[i][curTEPSIndex[i]][0])
						/(TEPoints[i][curTEPSIndex[i]+1][0]-TEPoints[i][curTEPSIndex[i]][0])
						+TEPoints[i][curTEPSIndex[i]][1];
				curTEPoint[i].mY=(float)(TEPoints[i][curTEPSIndex[i]+1][2]-TEPoints[i][curTEPSIndex[i]][2])
						*(time-TEPoints[i][curTEPSIndex[i]][0])
						/(TEPoints[i][curTEPSIndex[i]+1][0]-TEPoints[i][curTEPSIndex[i]][0])
						+TEPoints[i][curTEPSIndex[i]][2];
			}
			else
			{
				curTEPoint[i].mX=TEPoints[i][curTEPSIndex[i]][1];
				curTEPoint[i].mY=TEPoints[i][curTEPSIndex[i]][2];
			}
		}
	}

	/**
	 * Frees the GPU buffers of both the theme sprites and the UI sprites; theme slots may be null
	 * and are skipped.
	 */
	@Override
	public void releaseHardwareBuffers(GL10 gl) {
		if(mSpriteArray!=null)
			for(int i=0;i<mSpriteArray.length;i++)
				if(mSpriteArray[i]!=null)
					mSpriteArray[i].releaseHardwareBuffers(gl);
				
		if(UISpriteArray!=null)
			for(int i=0;i<UISpriteArray.length;i++)
				UISpriteArray[i].releaseHardwareBuffers(gl);
	}
}
