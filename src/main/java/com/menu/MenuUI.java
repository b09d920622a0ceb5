/*
 * Runs the game's menu screens (logo, main menu, song list, settings, about, help and score) on a
 * GL surface. The constructor builds every widget; Load parses the menu XML into sprites and
 * effects and binds those sprites to the widgets. After that, each frame calls step() and then
 * draw(). Touch handling runs separately: it records the pressed element and, on release, stores
 * it in clickedElement, which the next step() acts on. Widgets report back through the static
 * queues ElementOfUI.messageV, ScrollList.messageL and ScrollList.message_ListL, and step() drains
 * them. Startup moves through the logo fade, then draw()'s first-frame setup, and then
 * setPage(Page).
 */
package com.menu;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.angle.AngleRotatingSprite;
import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;
import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.CYActivity;
import com.mg.studio_wave3_en.DrawNode;
import com.mg.studio_wave3_en.Note;
import com.mg.studio_wave3_en.Pref;
import com.mg.studio_wave3_en.R;
import com.mg.studio_wave3_en.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import xml.Effect;
import xml.FileNode;
import xml.PS;
import xml.Sax_Array;
import xml.Sax_Effect;
import xml.Sax_Info;
import xml.Sax_Lz;
import xml.Sax_SpriteList;
import xml.Sprite;

public class MenuUI extends AngleUI {
	private final static int PAGE_ABOUT = 4;
	public final static int PAGE_HELP = 5;
	private final static int PAGE_SETTING = 6;
	public final static int PAGE_SCORE = 8;
	public final static int PAGE_LOGO = 9;
	public final static int PAGE_LOCALLIST = 2;
	public final static int PAGE_MAIN = 1;
	public final static String PATH_SEPARATOR = "/";
	public final static String chalKey = "s_data";
	public final static String chalKey2 = "s_data2";
	public final static String chalSuffix = ".ch";

	/**
	 * Accuracy, Score and maxCombo are the results shown on the score page. Load(PAGE_SCORE) reads
	 * them, so they must be set before that call.
	 */
	public float Accuracy;
	UIHelp Dlg_help;
	public boolean isLoading;
	public int maxCombo;
	public int Score;
	public int songBuffer_index;
	public int songQuery_index;
	public int challengeBuffer_index;
	public int challengeQuery_index;
	/**
	 * Pools of reusable effects indexed by the HD id read from the effect XML. An effect is moved
	 * to aliveHD by TriggerHD and moved back to deadHD once its run returns false.
	 */
	ArrayList<Effect>[] aliveHD;
	ArrayList<Effect>[] deadHD;
	/**
	 * Written by the touch handler on release and consumed, then cleared, by the next step().
	 */
	ElementOfUI clickedElement;
	ElementOfUI curElement;
	final int cellSize;
	public int goldCoins;
	ElementOfUI logo;
	private int saveMediaTime;
	private long startTime;
	String menuAudioPath = "menu/menu.mp3";
	/**
	 * Current page, one of the PAGE_ constants, or 0 after UIOver. setPage reads the old value
	 * before overwriting it to pick transitions.
	 */
	public int Page;
	public boolean isPlay;
	/**
	 * When true, the next draw() uploads textures, starts menu music, enables isPlay and builds
	 * the current page.
	 */
	boolean isOneAllDraw;
	AngleVector touchPoint;
	/**
	 * Background effect and particle nodes, in the order parseXML read them. step() runs them and
	 * draw() renders them behind the widgets.
	 */
	Vector<DrawNode> mDrawElementV;
	public SAXParser sax_parser;
	/**
	 * Active widgets in draw order: the last entry is drawn on top and is hit-tested first. step()
	 * removes any entry whose action is ACT_WAIT after its step.
	 */
	public ArrayList<ElementOfUI> elementV;
	public SongDialog Dlg_Song;
	Dialog Dlg_about;
	ScrollList songScrollList;
	UIFloat_Text clickedFT;
	public UILoading loading;
	UIFloat[] mainMenuUI;
	UIToolBar[] localListUI;
	UIToolBar[] storeListUI;
	ElementOfUI[] scoreUI;
	AngleSprite black;
	AngleSpriteLayout defaultIcon;
	UISetting Dlg_setting;

	@SuppressWarnings("unchecked")
	public MenuUI(CYActivity activity) {
		super(activity);
		// Grid cell size in pixels, used by deploySprite.
		cellSize = 20;
		goldCoins = -1;
		touchPoint = new AngleVector();
		this.setPage(PAGE_LOGO);
		mDrawElementV = new Vector<DrawNode>();
		elementV = new ArrayList<ElementOfUI>();
		logo = new ElementOfUI();
		logo.curPos.set(0, 256);
		logo.setSprite(new AngleSprite(new AngleSpriteLayout(
				mActivity.mGLSurfaceView,
				BitmapLoad.createFromAssets("menu/logo.png"), 248, 85)), 0);
		elementV.add(logo);
		black = new AngleSprite(new AngleSpriteLayout(mActivity.mGLSurfaceView,
				BitmapLoad.createFromAssets("black.png"), 16, 16));
		defaultIcon = new AngleSpriteLayout(activity.mGLSurfaceView,
				BitmapLoad.createFromAssets("menu/icon.png"), 64, 64);
		try {
			sax_parser = SAXParserFactory.newInstance().newSAXParser();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		}
		ElementOfUI.messageV = new ArrayList<ElementOfUI>();
		ScrollList.messageL = new ArrayList<LabelWithIcon>();
		ScrollList.message_ListL = new ArrayList<>();
		Dlg_about = new Dialog(this);
		Dlg_about.Init(0, 256);
		Dlg_about.setBack(black);
		ElementOfUI temp = new UIButton();
		temp.setID(ElementOfUI.ID_BACK);
		Dlg_about.addChild(temp, 133, -79);
		Dlg_setting = new UISetting(this);
		Dlg_setting.setBack(black);
		loading = new UILoading(
				new AngleRotatingSprite(new AngleSpriteLayout(
						mActivity.mGLSurfaceView, BitmapLoad
								.createFromAssets("menu/loading.png"), 64, 64)),
				1000);
		loading.Init(0, 256);
		loading.setBack(black);
		loading.setAction(ElementOfUI.ACT_WAIT, 0);
		Dlg_Song = new SongDialog(this);
		Dlg_Song.setBack(black);
		// Seven main-menu items. The first six get IDs 1 to 6 and the last is the name plate; Load
		// gives sprites and positions to all seven.
		mainMenuUI = new UIFloat[7];
		int i;
		for (i = 0; i < mainMenuUI.length - 1; i++) {
			mainMenuUI[i] = new UIFloat();
			mainMenuUI[i].setID(i + 1);
		}
		mainMenuUI[6] = new UIFloat();
		mainMenuUI[6].setID(ElementOfUI.ID_NAME);
		// Index 0 is the song list board and index 1 is the bottom toolbar with a home button.
		// storeListUI reuses the same list board object.
		localListUI = new UIToolBar[2];
		localListUI[0] = new ListBoard();
		localListUI[0].Init(-320, 60, 0, 60);
		localListUI[1] = new UIToolBar();
		localListUI[1].h -= 55;
		localListUI[1].Init(-160, -100, -160, 0);
		localListUI[1].addChild(new UIButton(), 299, 20);
		localListUI[1].children.get(0).setID(ElementOfUI.ID_HOME);
		storeListUI = new UIToolBar[2];
		storeListUI[0] = localListUI[0];
		// The store toolbar has two buttons at nearly the same spot; only one is visible at a
		// time, swapped by a floating-text message in step(). Its third child is a number display.
		storeListUI[1] = new UIToolBar();
		storeListUI[1].setID(ElementOfUI.ID_STORE_TOOLBAR);
		storeListUI[1].h -= 55;
		storeListUI[1].Init(-160, -100, -160, -1);
		storeListUI[1].addChild(new UIButton(), 299, 20);
		storeListUI[1].children.get(0).setID(ElementOfUI.ID_HOME);
		storeListUI[1].addChild(new UIButton(), 295, 20);
		storeListUI[1].children.get(1).setID(ElementOfUI.ID_HOME);
		storeListUI[1].addChild(new UIFloat_Number(2, -14, 10), 265, 26);
		// Index 0 is the toolbar with back and play-again buttons, and index 1 is a float panel.
		// Indices 2 to 5 are number displays labelled by scoreText entries 0 to 3.
		this.scoreUI = new ElementOfUI[6];
		this.scoreUI[0] = new UIToolBar();
		this.scoreUI[0].h -= 55;
		((UIToolBar) this.scoreUI[0]).Init(-160, -100, -160, 0);
		temp = new UIButton();
		this.scoreUI[0].addChild(temp, 277, 22);
		temp.setID(ElementOfUI.ID_BACK);
		temp = new UIButton();
		this.scoreUI[0].addChild(temp, 45, 22);
		temp.setID(ElementOfUI.ID_PLAYAGAIN);
		this.scoreUI[1] = new UIFloat();
		MyFont tempFont = new MyFont(19, -1, true, 51);
		String[] tempStr = mActivity.getResources().getStringArray(
				R.array.scoreText);
		for (i = 2; i < this.scoreUI.length; i++) {
			this.scoreUI[i] = new UIFloat_Number(1, 0, 7);
			this.scoreUI[i].setText(activity, tempStr[i - 2], -140, -4,
					tempFont);
		}
	}

	/**
	 * Must run before any page is shown, because every sprite comes from mSpriteArray, which
	 * parseXML fills here. On the score page it also stores a new high score when Score beats the
	 * saved one. While the logo is still showing, Page is left alone and isOneAllDraw is not set,
	 * so the logo branch of step() can finish first.
	 */
	public void Load(int page) {
		loading.menuIsOver = false;
		parseXML();
		SongLabel.w = mSpriteArray[20].roLayout.roWidth + 10;
		SongLabel.h = mSpriteArray[20].roLayout.roHeight + 15;
		Dlg_about.setSprite(mSpriteArray[19], 1000);
		Dlg_about.children.get(0).setSprite(mSpriteArray[30], 20);
		Dlg_setting.setSprite();
		Dlg_Song.setSprite();
		AngleVector[] tempAV;
		int i;
		if (page == PAGE_SCORE) {
			this.scoreUI[0].setSprite(mSpriteArray[2], 0);
			this.scoreUI[0].children.get(0).setSprite(mSpriteArray[27], 10);
			this.scoreUI[0].children.get(1).setSprite(mSpriteArray[26], 10);
			SongMessage tempSM = Dlg_Song.mSongMessage;
			int highest = Pref.loadHighScore(mActivity, tempSM.id);
			if (this.Score > highest) {
				Pref.saveHighScore(mActivity, tempSM.id, this.Score);
			}
			// Screen positions for score rows 2 to 5; the fifth vector is not read by the loop
			// below.
			tempAV = new AngleVector[] { new AngleVector(60, 203),
					new AngleVector(60, 270), new AngleVector(60, 336),
					new AngleVector(60, 401), new AngleVector(60, 470) };
			for (i = 2; i < this.scoreUI.length; i++) {
				UIFloat_Number tempFN = (UIFloat_Number) this.scoreUI[i];
				tempFN.setSprite(mSpriteArray[18], mSpriteArray[16]);
				tempFN.Init(tempAV[i - 2]);
				// Row 2 shows Accuracy, row 3 Score, row 4 maxCombo and row 5 the stored high
				// score.
				if (i == 2) {
					tempFN.setNumber(this.Accuracy);
				} else if (i == 3) {
					tempFN.setNumber(this.Score);
				} else if (i == 4) {
					tempFN.setNumber(this.maxCombo);
				} else if (i == 5) {
					tempFN.setNumber(highest);
				}
			}
		}
		tempAV = new AngleVector[] { new AngleVector(67, 240),
				new AngleVector(-67, 290), new AngleVector(67, 340),
				new AngleVector(-67, 390), new AngleVector(102, 487),
				new AngleVector(-103, 185), new AngleVector(2, 58) };
		// Only items 0 to 4 take sprites 11 to 15 here. Items 5 and 6 get sprites 37 and 10 below.
		for (i = 0; i < this.mainMenuUI.length - 2; i++) {
			this.mainMenuUI[i].setSprite(mSpriteArray[11 + i], 0);
			this.mainMenuUI[i].Init(tempAV[i]);
		}
		this.mainMenuUI[1].isVisable = false;
		this.mainMenuUI[3].isVisable = false;
		this.mainMenuUI[5].setSprite(mSpriteArray[37], 0);
		this.mainMenuUI[5].Init(tempAV[5]);
		this.mainMenuUI[6].setSprite(mSpriteArray[10], 0);
		this.mainMenuUI[6].Init(tempAV[6]);
		((ListBoard) this.localListUI[0]).setSprite(this);
		this.localListUI[1].setSprite(mSpriteArray[2], 0);
		this.localListUI[1].children.get(0).setSprite(mSpriteArray[29], 10);
		this.storeListUI[1].setSprite(mSpriteArray[3], 0);
		UIButton tempB = (UIButton) this.storeListUI[1].children.get(0);
		tempB.setSprite(mSpriteArray[29], 10);
		tempB.isVisable = true;
		UIButton tempB1 = (UIButton) this.storeListUI[1].children.get(1);
		tempB1.setSprite(mSpriteArray[30], 10);
		tempB1.isVisable = false;
		UIFloat_Number tempN = (UIFloat_Number) this.storeListUI[1].children
				.get(2);
		tempN.setSprite(mSpriteArray[34], mSpriteArray[16]);
		tempN.num.w -= 4;
		if (this.Page != PAGE_LOGO) {
			isOneAllDraw = true;
			this.Page = page;
		}
		// Pauses the play branch of step() until draw() runs its first-frame setup and sets isPlay
		// again.
		isPlay = false;
	}

	/**
	 * Scatters elements at random points of a grid with cellSize spacing, without overlap. A 100
	 * by 60 area gives 3 rows of 5 points, 15 in all. After each placement, the points inside a
	 * box around the element are removed. The box reaches 100 px left of its center and is w+100
	 * wide, over the element's height centered on it. This stops the next element from landing
	 * inside it.
	 */
	private void deploySprite(int px, int py, int pw, int ph,
			UIFloat[] elements) {
		ArrayList<AngleVector> gridV = new ArrayList<AngleVector>();
		int row = ph / cellSize;
		int col = pw / cellSize;
		int i;
		for (i = 0; i < row; i++) {
			for (int k = 0; k < col; k++) {
				gridV.add(new AngleVector((k * cellSize) + px, (i * cellSize) + py));
			}
		}
		for (i = 0; i < elements.length; i++) {
			int index = Tools.GetRandom(0, gridV.size() - 1);
			elements[i].Init(gridV.get(index));
			float tx = elements[i].center.mX - 100;
			float ty = elements[i].center.mY - (elements[i].h / 2);
			int tempW = elements[i].w + 100;
			int k = index;
			// The grid is row-major, so points in the element's vertical band sit next to the
			// chosen index. The scan walks backward and stops at the first point outside the band.
			// index is decremented for each removal so it still points at the same place.
			while (k >= 0) {
				AngleVector tempVector = gridV.get(k);
				if (tempVector.mX > tx && tempVector.mX < tx + tempW
						&& tempVector.mY > ty && tempVector.mY < ty
						+ elements[i].h) {
					gridV.remove(k);
					index--;
				} else if (tempVector.mY <= ty
						|| tempVector.mY >= ty + elements[i].h)
					break;
				k--;
			}
			if (index < 0) {
				index = 0;
			}
			k = index;
			// Forward scan from the same place. Removing at k shifts later points down, so k is
			// decremented to re-check the same slot.
			while (k < gridV.size() - 1) {
				AngleVector tempVector = gridV.get(k);
				if (tempVector.mX > tx && tempVector.mX < tx + tempW
						&& tempVector.mY > ty && tempVector.mY < ty
						+ elements[i].h) {
					gridV.remove(k);
					k--;
				} else if (tempVector.mY <= ty
						|| tempVector.mY >= ty + elements[i].h)
					break;
				k++;
			}
		}
	}

	@Override
	public synchronized void step() {
		// Play branch: fixes the frame step at 17 ms or more by sleeping out any remainder. For
		// example, a step of 10 ms sleeps 7 ms, adds 7 to curMediaTime and sets step to 17.
		if (isPlay) {
			saveMediaTime = curMediaTime;
			curMediaTime = (int) (System.currentTimeMillis() - startTime);
			step = curMediaTime - saveMediaTime;
			if (step < 17) {
				try {
					Thread.sleep(17 - step);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				curMediaTime += 17 - step;
				step = 17;
			}
			curPreTime = 1000;
			Note.tailDisTime = curPreTime / 44;
			int i;
			// Iterates backward so that HD effects moved out of aliveHD do not shift entries still
			// to be visited.
			for (i = mDrawElementV.size() - 1; i >= 0; i--) {
				DrawNode tempDN = mDrawElementV.elementAt(i);
				if (tempDN.type == DrawNode.T_EFFECT) {
					Effect tempE = (Effect) tempDN.obj;
					tempE.run(AngleUI.curMediaTime);
				} else if (tempDN.type == DrawNode.T_LZ) {
					PS tempP = (PS) tempDN.obj;
					tempP.run(curMediaTime);
				} else if (tempDN.type == DrawNode.T_HD) {
					int hdID = tempDN.ID;
					for (int k = aliveHD[hdID].size() - 1; k >= 0; k--) {
						Effect tempE = aliveHD[hdID].get(k);
						if (!tempE.run(curMediaTime)) {
							deadHD[hdID].add(aliveHD[hdID].remove(k));
						}
					}
				}
			}
			// Page-specific handling of the element released since the last frame. The page chosen
			// is the one current now, before setPage changes it.
			if (clickedElement != null) {
				if (this.Page == MenuUI.PAGE_SCORE) {
					if (clickedElement.ID == ElementOfUI.ID_BACK) {
						mActivity.mHD.sendEmptyMessage(40);
						setPage(MenuUI.PAGE_LOCALLIST);
					} else if (clickedElement.ID == ElementOfUI.ID_PLAYAGAIN) {
						startGame(Dlg_Song.mSongMessage);
					}
				} else if (this.Page == PAGE_SETTING) {
					if (this.clickedElement.ID == ElementOfUI.ID_BACK) {
						setPage(PAGE_MAIN);
					} else if (clickedElement.ID == ElementOfUI.ID_ON) {
						// Vibration is toggled, saved and tested only when the setting actually
						// changes, so repeated taps on the same option do nothing.
						if (!mActivity.zhenDong.isOn) {
							this.Dlg_setting.setZhen(true);
							mActivity.zhenDong.isOn = true;
							mActivity.zhenDong.save(mActivity);
							mActivity.zhenDong.playVibrate(31);
						}
					} else if (clickedElement.ID == ElementOfUI.ID_OFF) {
						if (mActivity.zhenDong.isOn) {
							this.Dlg_setting.setZhen(false);
							mActivity.zhenDong.isOn = false;
							mActivity.zhenDong.save(mActivity);
						}
					}
				} else if (this.Page == PAGE_ABOUT) {
					if (clickedElement.ID == ElementOfUI.ID_BACK) {
						setPage(PAGE_MAIN);
					}
				} else if (this.Page == PAGE_HELP) {
					if (clickedElement.ID == ElementOfUI.ID_BACK) {
						setPage(PAGE_MAIN);
					} else if (clickedElement.ID == ElementOfUI.ID_HELP_FORE) {
						Dlg_help.fore();
					} else if (clickedElement.ID == ElementOfUI.ID_HELP_NEXT) {
						Dlg_help.next();
					}
				} else if (this.Page == PAGE_MAIN) {
					if (clickedElement.ID == ElementOfUI.ID_SETTING) {
						setPage(PAGE_SETTING);
					} else if (clickedElement.ID == ElementOfUI.ID_ABOUT) {
						setPage(PAGE_ABOUT);
					} else if (clickedElement.ID == ElementOfUI.ID_HELP) {
						setPage(PAGE_HELP);
					} else if (clickedElement.ID == ElementOfUI.ID_PLAY) {
						setPage(PAGE_LOCALLIST);
					}
				} else if (this.Page == PAGE_LOCALLIST) {
					if (clickedElement.ID == ElementOfUI.ID_HOME) {
						TriggerHD(1);
						setPage(PAGE_MAIN);
						if (songScrollList != null) {
							songScrollList.clear();
							songScrollList = null;
						}
					} else if (clickedElement.ID == ElementOfUI.ID_BACK) {
						Dlg_Song.setAction(ElementOfUI.ACT_OUT, 200);
					} else if (clickedElement.ID > ElementOfUI.ID_DIFFCULT_MIN
							&& clickedElement.ID < ElementOfUI.ID_DIFFCULT_MAX) {
						Dlg_Song.mSongMessage.selectedDiff = clickedElement.ID - ElementOfUI.ID_EASY;
						startGame(Dlg_Song.mSongMessage);
					}
				}
				clickedElement = null;
			}
			ElementOfUI tempE;
			// Backward so removals do not skip entries. An element whose action is ACT_WAIT after
			// its step leaves the list, which is how finished dialogs and faded widgets disappear.
			for (i = elementV.size() - 1; i >= 0; i--) {
				tempE = elementV.get(i);
				tempE.step();
				if (tempE.action == ElementOfUI.ACT_WAIT)
					elementV.remove(i);
			}
			// Handles only the oldest widget message each frame, then removes it. The scroll-list
			// queues are looked at only when this queue is empty.
			if (ElementOfUI.messageV.size() > 0) {
				tempE = ElementOfUI.messageV.get(0);
				if (tempE.type == ElementOfUI.TP_FLOATTEXT) {
					storeListUI[1].setTitle(tempE.text.get(0));
					storeListUI[1].children.get(0).isVisable = false;
					storeListUI[1].children.get(1).isVisable = true;
				} else if (tempE.type == ElementOfUI.TP_FLOATNUMBER) {
					UIFloat_Number tempFN = (UIFloat_Number) tempE;
					tempFN.num.setNum(tempFN.changeNum);
					tempFN.num2 = null;
				} else if (tempE.ID == ElementOfUI.ID_LISTBOARD) {
					// The loading spinner is added only if no song list exists yet and the spinner
					// is idle (ACT_WAIT), so repeated list-board messages do not stack spinners.
					if (songScrollList == null && loading.action == ElementOfUI.ACT_WAIT) {
						if (Page == PAGE_LOCALLIST) {
							loading.setAction(ElementOfUI.ACT_IN, 200, UILoading.MID_LOCALLIST);
						}
						elementV.add(loading);
						isLoading = true;
					}
				} else if (tempE == loading) {
					int tempMID = ((UILoading) tempE).messageID;
					if (tempMID == UILoading.MID_GAMELOAD) {
						// Game load: the menu is torn down to just the spinner and textures are
						// cleared before message 1 is sent to the activity handler.
						UIOver();
						mActivity.mGLSurfaceView.mTextureEngine
								.clearResourceTextures();
						mActivity.mHD.sendEmptyMessage(1);
					} else if (tempMID == UILoading.MID_GAMESTART) {
						elementV.clear();
					} else if (tempMID == UILoading.MID_LOCALLIST) {
						mActivity.mHD.sendEmptyMessage(11);
					}
				} else if (tempE == Dlg_Song) {
					startGame(Dlg_Song.mSongMessage);
				}
				ElementOfUI.messageV.remove(0);
			} else if (ScrollList.messageL.size() > 0) {
				// A song tap opens the song dialog only when no dialog is already on top and
				// songScrollList.Count is negative. All queued taps are then dropped at once.
				if (elementV.get(elementV.size() - 1).type != ElementOfUI.TP_DIALOG
						&& songScrollList.Count < 0) {
					SongLabel tempSL = (SongLabel) ScrollList.messageL.get(0);
					if (songScrollList.menuPage == PAGE_LOCALLIST) {
						Dlg_Song.InitSM(tempSL, SongDialog.LOCAL_DIFF);
						elementV.add(Dlg_Song);
					}
				}
				ScrollList.messageL.clear();
			} else if (ScrollList.message_ListL.size() > 0) {
				ScrollList.message_ListL.clear();
			}
		} else {
			// Logo sequence driven by step as a phase counter: 0 becomes 10, then 10 loads
			// resources and starts a 600 ms alpha fade, then 18 steps the logo until its animation
			// list empties.
			if (Page == PAGE_LOGO) {
				if (step == 0) {
					step = 10;
				} else if (step == 10) {
					step = 18;
					Load(PAGE_MAIN);
					logo.anim_alpha.set(1.0f, 0f, 600);
					logo.anim_alpha.genT();
					logo.anim_alpha.start();
					logo.animL.add(logo.anim_alpha);
				} else if (step == 18) {
					logo.step();
					if(logo.animL.size() == 0) {
						elementV.remove(logo);
						// After the fade, the logo's texture layout is destroyed and isOneAllDraw
						// hands control to draw()'s first-frame setup.
						logo.mainSprite.roLayout.onDestroy();
						logo = null;
						isOneAllDraw = true;
						TriggerHD(2);
						// On the first launch the help page is shown over the main menu, whose
						// items are added here. setPage(PAGE_HELP) then runs from draw().
						if (Pref.loadBoolean(mActivity, Pref.FIRST)) {
							Pref.saveBoolean(mActivity, Pref.FIRST, false);
							Page = PAGE_HELP;
							for (int i = 0; i < mainMenuUI.length; i++) {
								mainMenuUI[i].setAction(ElementOfUI.ACT_IN, 0);
								elementV.add(mainMenuUI[i]);
							}
						} else {
							Page = PAGE_MAIN;
						}
					}
				}
			}
		}
	}

	@Override
	public synchronized void draw(GL10 gl) {
		int i;
		// First frame after loading: textures are loaded, then every sprite is drawn with a
		// zero-sized scissor box, so each sprite's draw runs once while nothing reaches the
		// screen.
		if (isOneAllDraw) {
			mActivity.mGLSurfaceView.mTextureEngine.loadTextures(gl);
			gl.glEnable(GL10.GL_SCISSOR_TEST);
			gl.glScissor(0, 0, 0, 0);
			for (i = 0; i < mSpriteArray.length; i++)
				if (mSpriteArray[i] != null)
					mSpriteArray[i].draw(gl);
			gl.glDisable(GL10.GL_SCISSOR_TEST);
			mActivity.Music.setMusic(mActivity, this.menuAudioPath, 1);
			mActivity.Music.setLoop(true);
			mActivity.Music.play();
			isOneAllDraw = false;
			isPlay = true;
			curMediaTime = 0;
			startTime = System.currentTimeMillis();
			// Builds the widgets for the page chosen during the logo sequence, or for the page
			// passed to Load.
			setPage(Page);
		} else {
			if (!loading.menuIsOver) {
				gl.glEnable(GL10.GL_SCISSOR_TEST);
				// Clips to the virtual view area offset by OY. Effects and particle nodes are
				// drawn first and widgets after, in list order, so later widgets cover earlier
				// ones.
				gl.glScissor(0, AngleUI.OY, Tools.VW, Tools.VH);
				for (i = 0; i < mDrawElementV.size(); i++) {
					DrawNode tempDN = mDrawElementV.elementAt(i);
					if (tempDN.type == DrawNode.T_EFFECT) {
						Effect tempE = (Effect) tempDN.obj;
						tempE.draw(gl);
					} else if (tempDN.type == DrawNode.T_LZ) {
						PS tempP = (PS) tempDN.obj;
						tempP.draw(gl);
					}
				}
				for (i = 0; i < elementV.size(); i++) {
					elementV.get(i).draw(gl);
				}
				gl.glDisable(GL10.GL_SCISSOR_TEST);
			} else if (loading.messageID == UILoading.MID_GAMESTART) {
				releaseHardwareBuffers(gl);
				mActivity.mHD.sendEmptyMessage(3);
				loading.messageID = UILoading.MID_NONE;
			}
		}
	}

	/**
	 * Loads spriteList.xml into mSpriteArray and builds a parallel Sprite array with an entry
	 * wherever a sprite exists. Then it parses each file listed in info.xml. Effects with a time
	 * become always-running nodes. Effects without a time go into the HD pool named by their id,
	 * from 0 to 9. Particle systems are kept only if they have a time. The shared parser is reused
	 * for every file.
	 */
	public void parseXML() {
		try {
			String xmlPath = "menu";
			Sax_SpriteList slHandler = new Sax_SpriteList(this.mActivity,
					xmlPath, Tools.FROM_ASSETS);
			InputStream stream = this.mActivity.getResources().getAssets()
					.open("menu/spriteList.xml");
			this.sax_parser.parse(stream, slHandler);
			stream.close();
			mSpriteArray = slHandler.getSprites();
			Sprite.mSpriteSynArray = null;
			Sprite.mSpriteSynArray = new Sprite[mSpriteArray.length];
			int k;
			for (k = 0; k < Sprite.mSpriteSynArray.length; k++) {
				if (this.mSpriteArray[k] != null)
					Sprite.mSpriteSynArray[k] = new Sprite();
			}
			Sax_Info infoHandler = new Sax_Info();
			stream = this.mActivity.getResources().getAssets()
					.open("menu/info.xml");
			this.sax_parser.parse(stream, infoHandler);
			stream.close();
			ArrayList<FileNode> fileV = (ArrayList<FileNode>) infoHandler
					.getData("files");
			DefaultHandler dh = null;
			for (int i = 0; i < fileV.size(); i++) {
				FileNode tempFN = fileV.get(i);
				xmlPath = tempFN.path;
				if (tempFN.parseWay == FileNode.PW_EFFECT) {
					dh = new Sax_Effect(this.mSpriteArray);
				} else if (tempFN.parseWay == FileNode.PW_LZ) {
					dh = new Sax_Lz(this.mSpriteArray);
				}
				stream = this.mActivity.getResources().getAssets()
						.open("menu/" + xmlPath);
				this.sax_parser.parse(stream, dh);
				stream.close();
				if (tempFN.parseWay == FileNode.PW_EFFECT) {
					Effect tempE = (Effect) ((Sax_Effect) dh).getEffect(null);
					if (tempE.time != null) {
						mDrawElementV.addElement(new DrawNode(DrawNode.T_EFFECT, tempE));
					} else {
						if (deadHD == null) {
							deadHD = new ArrayList[10];
							aliveHD = new ArrayList[10];
						}
						int hdID = ((Sax_Effect) dh).getHDID();
						deadHD[hdID] = new ArrayList<Effect>(1);
						aliveHD[hdID] = new ArrayList<Effect>(1);
						deadHD[hdID].add(tempE);
						mDrawElementV.addElement(new DrawNode(DrawNode.T_HD, hdID));
					}
				} else if (tempFN.parseWay == FileNode.PW_LZ) {
					PS tempL = ((Sax_Lz) dh).getPS();
					if (tempL.time != null) {
						mDrawElementV.addElement(new DrawNode(DrawNode.T_LZ, tempL));
					}
				}
			}
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touches are ignored while a spinner is up. The method always returns true, so every
		// event counts as handled.
		if (!isLoading) {
			// Maps screen coordinates to the virtual view by removing the offset and scaling both
			// axes by VPW/VW. With VPW 320, VW 640 and OX 0, a touch at x 100 becomes 50.
			touchPoint.mX = ((event.getX() - OX) * Tools.VPW) / Tools.VW;
			touchPoint.mY = ((event.getY() - OY) * Tools.VPW) / Tools.VW;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Searches from the last-added element, which is drawn on top. The frame's step
				// and draw change the list, so the search holds the same lock.
				synchronized (this) {
					for (int i = elementV.size() - 1; i >= 0; i--) {
						curElement = elementV.get(i).checkClick(touchPoint);
						if (curElement != null)
							break;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Release turns the pressed element into the click that the next step() acts on.
				if (curElement != null) {
					curElement.up();
					clickedElement = curElement;
					curElement = null;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (curElement != null) {
					// Dragging off the pressed element cancels the press. For the list board, the
					// scroll list is told to continue its own motion.
					if (!curElement.checkIn(touchPoint)) {
						curElement.up();
						if (curElement == localListUI[0] && songScrollList != null) {
							songScrollList.Continue();
						}
						curElement = null;
					}
				}
				break;
			}
			// The scroll list receives raw events while the list board is pressed or has just been
			// released as the click.
			if ((curElement != null && curElement == localListUI[0] || clickedElement != null
					&& clickedElement == localListUI[0])
					&& songScrollList != null) {
				songScrollList.onTouchEvent(event);
			}
		}
		return true;
	}

	/**
	 * Hands the screen over to game loading: music fades, Page becomes 0 so a later
	 * setPage(PAGE_MAIN) treats it as having no previous page, and only the spinner is left to
	 * draw.
	 */
	public void UIOver() {
		this.mActivity.Music.fadeOut();
		this.Page = 0;
		this.Dlg_Song.clear();
		this.elementV.clear();
		this.elementV.add(this.loading);
		this.mDrawElementV.clear();
		if (ScrollList.messageL != null)
			ScrollList.messageL.clear();
		if (ScrollList.message_ListL != null)
			ScrollList.message_ListL.clear();
	}

	/**
	 * Drops widget references and empties and nulls the static message queues. step() and draw()
	 * dereference these fields, so neither may run on this instance afterwards.
	 */
	public void release() {
		this.black = null;
		this.defaultIcon = null;

		this.sax_parser = null;
		this.elementV.clear();
		this.elementV = null;
		this.mDrawElementV.clear();
		this.mDrawElementV = null;
		if (this.songScrollList != null) {
			this.songScrollList.clear();
			this.songScrollList = null;
		}
		this.Dlg_help = null;
		this.Dlg_Song = null;
		this.Dlg_about = null;
		this.Dlg_setting = null;
		this.mainMenuUI = null;
		this.localListUI = null;
		this.storeListUI = null;
		this.loading = null;
		this.scoreUI = null;
		if (ElementOfUI.messageV != null) {
			ElementOfUI.messageV.clear();
			ElementOfUI.messageV = null;
		}
		if (ScrollList.messageL != null) {
			ScrollList.messageL.clear();
			ScrollList.messageL = null;
		}
		if (ScrollList.message_ListL != null) {
			ScrollList.message_ListL.clear();
			ScrollList.message_ListL = null;
		}
	}

	public void setPage(int page) {
		int i;
		// Returning to the logo resets the phase counter that step() uses on the logo page.
		if (page == PAGE_LOGO) {
			step = 0;
			curMediaTime = 0;
		} else if (page == PAGE_SCORE) {
			// The toolbar is added after rows 1 to 5 so it is drawn on top and hit-tested first.
			TriggerHD(0);
			this.scoreUI[0].setAction(ElementOfUI.ACT_IN, 200);
			for (i = 1; i < this.scoreUI.length; i++) {
				this.scoreUI[i].setAction(ElementOfUI.ACT_IN, 0);
				this.elementV.add(this.scoreUI[i]);
			}
			this.elementV.add(this.scoreUI[0]);
		} else if (page == PAGE_SETTING) {
			// Each sub-page hides the main-menu item that opened it (2 for settings, 4 for about,
			// 5 for help). The main branch brings that item back.
			this.mainMenuUI[2].setAction(ElementOfUI.ACT_HIDE, 0);
			this.Dlg_setting.setAction(ElementOfUI.ACT_IN, 100);
			this.elementV.add(this.Dlg_setting);
		} else if (page == PAGE_ABOUT) {
			this.mainMenuUI[4].setAction(ElementOfUI.ACT_HIDE, 0);
			this.Dlg_about.setAction(ElementOfUI.ACT_IN, 100);
			this.Dlg_about.setText(
					this.mActivity,
					this.mActivity.getResources().getString(R.string.aboutText),
					0,
					0,
					new MyFont(18, -1, false, 51));
			this.elementV.add(this.Dlg_about);
		} else if (page == PAGE_HELP) {
			this.mainMenuUI[5].setAction(ElementOfUI.ACT_HIDE, 0);
			// The help dialog is built only on first use and kept until releaseHardwareBuffers
			// drops it.
			if (this.Dlg_help == null) {
				this.loading.setAction(ElementOfUI.ACT_IN, 0, 0);
				this.elementV.add(this.loading);
				this.isLoading = true;
				// Help is built on a worker thread while the spinner shows. isLoading blocks
				// touches until stopLoading clears it. It joins the element list between frames.
				new Thread() {
					@Override
					public void run() {
						MenuUI.this.Dlg_help = new UIHelp(MenuUI.this);
						MenuUI.this.Dlg_help.Init(0, 256);
						MenuUI.this.Dlg_help.setBack(MenuUI.this.black, 0.85f);
						MenuUI.this.Dlg_help.setSprite();
						MenuUI.this.Dlg_help.parseXML();
						MenuUI.this.Dlg_help.setAction(ElementOfUI.ACT_IN, 200);
						synchronized (MenuUI.this) {
							MenuUI.this.elementV.add(MenuUI.this.Dlg_help);
							MenuUI.this.stopLoading(200, 0);
						}
					}
				}.start();
			} else {
				this.Dlg_help.setAction(ElementOfUI.ACT_IN, 300);
				this.elementV.add(this.Dlg_help);
			}
		} else if (page == PAGE_MAIN) {
			// Coming back from settings or about, the main items are still in elementV, so only
			// the dialog slides out and the early return skips re-adding them. From help, the same
			// applies unless the list holds a single element.
			if (this.Page != 0) {
				if (this.Page == PAGE_SETTING) {
					this.mainMenuUI[2].setAction(ElementOfUI.ACT_APPEAR, 0);
					this.Dlg_setting.setAction(ElementOfUI.ACT_OUT, 200);
					this.Page = page;
					return;
				} else if (this.Page == PAGE_ABOUT) {
					this.mainMenuUI[4].setAction(ElementOfUI.ACT_APPEAR, 0);
					this.Dlg_about.setAction(ElementOfUI.ACT_OUT, 200);
					this.Page = page;
					return;
				} else if (this.Page == PAGE_HELP) {
					this.Dlg_help.setAction(ElementOfUI.ACT_OUT, 200);
					if (this.elementV.size() != 1) {
						this.mainMenuUI[5].setAction(ElementOfUI.ACT_APPEAR, 0);
						this.Page = page;
						return;
					}
				} else if (this.Page == PAGE_LOCALLIST) {
					this.localListUI[0].setAction(ElementOfUI.ACT_OUT, 300);
					this.localListUI[1].setAction(ElementOfUI.ACT_OUT, 400);
				}
			}
			// Every main item is added with ACT_IN; this path runs from the logo, from the song
			// list, from help when only one element remains, or after UIOver.
			for (i = 0; i < this.mainMenuUI.length; i++) {
				this.mainMenuUI[i].setAction(ElementOfUI.ACT_IN, 0);
				this.elementV.add(this.mainMenuUI[i]);
			}
		} else if (page == PAGE_LOCALLIST) {
			// songQuery_index is reset to -1 on each entry to the song list. The list board and
			// toolbar are added, and the old page's widgets are sent out.
			this.songQuery_index = -1;
			this.localListUI[0].setAction(ElementOfUI.ACT_IN, 200);
			this.localListUI[1].setAction(ElementOfUI.ACT_IN, 200);
			this.elementV.add(this.localListUI[0]);
			this.elementV.add(this.localListUI[1]);
			if (this.Page == PAGE_MAIN) {
				TriggerHD(0);
				for (i = 0; i < this.mainMenuUI.length; i++) {
					// Runs while step() still holds clickedElement, so the tapped item gets the
					// ACT_OUTBAO exit and the rest a plain ACT_OUT.
					if (this.mainMenuUI[i] == this.clickedElement) {
						this.mainMenuUI[i].setAction(ElementOfUI.ACT_OUTBAO, 0);
					} else {
						this.mainMenuUI[i].setAction(ElementOfUI.ACT_OUT, 0);
					}
				}
			} else if (this.Page == PAGE_SCORE) {
				this.scoreUI[0].setAction(ElementOfUI.ACT_OUT, 200);
				for (i = 1; i < this.scoreUI.length; i++) {
					this.scoreUI[i].setAction(ElementOfUI.ACT_OUT, 0);
				}
			} else {
				TriggerHD(0);
			}
		}
		this.Page = page;
	}

	/**
	 * Acts only if the spinner is entering (ACT_IN). Otherwise isLoading is left unchanged. The
	 * message given is delivered through messageV when the fade ends.
	 */
	public void stopLoading(int fadeTime, int message) {
		if (this.loading.action == ElementOfUI.ACT_IN) {
			this.loading.setAction(ElementOfUI.ACT_OUT, fadeTime, message);
			this.isLoading = false;
		}
	}

	/**
	 * Shows the song's l.png on the spinner, from assets or the SD card. A 512-wide image uses a
	 * 320-wide layout and images up to 256 wide use their full width. Other widths keep the
	 * previous image. The spinner then posts MID_GAMELOAD, and step() answers with UIOver.
	 */
	private void startGame(SongMessage sm) {
		Bitmap tempBmp;
		if (sm.musicFrom == Tools.FROM_ASSETS) {
			tempBmp = BitmapLoad.createFromAssets(sm.musicPath + "/l.png");
		} else {
			tempBmp = BitmapLoad.createFromSDCard(sm.musicPath + "/l.png");
		}
		if (tempBmp != null) {
			int tempW = tempBmp.getWidth();
			if (tempW == 512) {
				this.loading.image = new AngleSprite(
						new AngleSpriteLayout(mActivity.mGLSurfaceView,
								tempBmp, 320, tempBmp.getHeight()));
			} else if (tempW <= 256) {
				this.loading.image = new AngleSprite(
						new AngleSpriteLayout(mActivity.mGLSurfaceView,
								tempBmp, tempW, tempBmp.getHeight()));
			}
		}
		this.loading.setAction(ElementOfUI.ACT_IN, 300, UILoading.MID_GAMELOAD);
		this.isLoading = true;
		this.elementV.add(this.loading);
	}

	/**
	 * Builds song data only for asset songs, reading music/<id>/song.xml; any other source returns
	 * null. Fields s_pname, s_oname, s_path, s_songer and s_time are required and a missing one
	 * returns null. A non-numeric optional number throws NumberFormatException.
	 */
	public SongMessage getSongMessage(int songID, int from, JSONObject json) {
		if (sax_parser == null)
			return null;
		SongMessage tempSM = null;
		Sax_Array Handler = null;
		if (from == Tools.FROM_ASSETS) {
			tempSM = new SongMessage(Tools.FROM_ASSETS);
			tempSM.musicPath = "music" + PATH_SEPARATOR + songID;
			Handler = new Sax_Array();
			try {
				InputStream is = mActivity.getAssets().open(
						tempSM.musicPath + "/song.xml");
				sax_parser.parse(is, Handler);
				is.close();
				String[] tempS = mActivity.getAssets().list(tempSM.musicPath);
				// A difficulty is available when the song folder holds the matching savfiles name.
				for (int i = 0; i < tempSM.difficult.length; i++) {
					tempSM.difficult[i] = Tools.isContain(tempS,
							SongMessage.savfiles[i]);
				}
			} catch (SAXException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		if (Handler != null) {
			tempSM.id = songID;
			String tempStr;
			tempSM.projectName = (String) Handler.getData("s_pname");
			if (tempSM.projectName == null)
				return null;
			tempSM.oName = (String) Handler.getData("s_oname");
			if (tempSM.oName == null)
				return null;
			tempStr = (String) Handler.getData("s_path");
			if (tempStr == null)
				return null;
			if (tempSM.musicFrom == Tools.FROM_ASSETS) {
				// For song 7 with s_path "a", songPath is "music/7/a.m".
				tempSM.songPath = tempSM.musicPath + PATH_SEPARATOR + tempStr + ".m";
			}
			tempSM.singer = (String) Handler.getData("s_songer");
			if (tempSM.singer == null)
				return null;
			tempStr = (String) Handler.getData("s_theme");
			if (tempStr != null)
				tempSM.themeType = Integer.parseInt(tempStr);
			tempStr = (String) Handler.getData("s_type");
			if (tempStr != null)
				tempSM.musicType = Integer.parseInt(tempStr);
			tempSM.totalTime = (String) Handler.getData("s_time");
			if (tempSM.totalTime == null)
				return null;
			tempStr = (String) Handler.getData("s_lang");
			if (tempStr != null)
				tempSM.language = Integer.parseInt(tempStr);
			tempStr = (String) Handler.getData("s_downTime");
			if (tempStr != null)
				tempSM.downTime = Long.parseLong(tempStr);
			// Theme 0 takes its pictures from the song folder. Theme 3 takes them from the asset
			// folder "theme3", while theme data still comes from the song folder.
			if (tempSM.themeType == 0) {
				tempSM.themeDataPath = tempSM.themePicPath = tempSM.musicPath;
				tempSM.themeDataFrom = tempSM.themePicFrom = tempSM.musicFrom;
			} else {
				tempSM.themeDataPath = tempSM.musicPath;
				tempSM.themeDataFrom = tempSM.musicFrom;
				tempSM.themePicPath = "theme" + tempSM.themeType;
				tempSM.themePicFrom = Tools.FROM_ASSETS;
			}
		}
		return tempSM;
	}

	/**
	 * Starts a pooled effect: a spent one from deadHD is reused if there is one, or else the first
	 * running one is restarted. parseXML must have created pool id.
	 */
	private void TriggerHD(int id) {
		if (deadHD[id].size() > 0) {
			deadHD[id].get(0).Trigger(curMediaTime);
			aliveHD[id].add(deadHD[id].remove(0));
		} else {
			aliveHD[id].get(0).Trigger(curMediaTime);
		}
	}

	/**
	 * Reads every folder under the music assets as a song id, so folder names must be integers. If
	 * the activity stops being active, it returns early and leaves the spinner up. Songs are
	 * bubble-sorted by ascending id before filling the list board and closing the spinner.
	 */
	public void getLocalList() {
		if (songScrollList == null) {
			songScrollList = new ScrollList(this, PAGE_LOCALLIST);
			songScrollList.setSprite(this);
		}
		ArrayList<LabelWithIcon> songV = new ArrayList<LabelWithIcon>();
		String[] tempS = null;
		try {
			tempS = mActivity.getAssets().list("music");
		} catch (IOException e) {
			e.printStackTrace();
		}
		int i;
		for (i = 0; i < tempS.length; i++) {
			if (!CYActivity.isActive) {
				return;
			}
			SongMessage tempSM = getSongMessage(Integer.parseInt(tempS[i]),
					Tools.FROM_ASSETS, null);
			if (tempSM != null) {
				songV.add(new SongLabel(this, tempSM));
			}
		}
		for (i = 0; i < songV.size(); i++) {
			for (int j = 0; j < songV.size() - i - 1; j++) {
				SongLabel temp1 = (SongLabel) songV.get(j);
				SongLabel temp2 = (SongLabel) songV.get(j + 1);
				if (temp1.mSM.id > temp2.mSM.id) {
					songV.set(j, temp2);
					songV.set(j + 1, temp1);
				}
			}
		}
		songScrollList.setListPage(0, songV);
		this.songScrollList.updateList(2);
		this.songScrollList.setContainer((ListBoard) this.localListUI[0], -144,
				13);
		stopLoading(0, 0);
	}

	@Override
	public void releaseHardwareBuffers(GL10 gl) {
		if (mSpriteArray != null) {
			for (int i = 0; i < mSpriteArray.length; i++) {
				if (mSpriteArray[i] != null) {
					mSpriteArray[i].releaseHardwareBuffers(gl);
				}
			}
		}
		loading.mainSprite.releaseHardwareBuffers(gl);
		if (Dlg_help != null) {
			Dlg_help.releaseHardwareBuffers(gl);
			Dlg_help = null;
		}
	}
}
