/*
 * Shows one song as a menu row: an icon, a shared background sprite and two text lines for the
 * project name and the singer. loadIconAndText takes the icon from the assets or the SD card,
 * depending on where the song came from, and builds the two texts. draw then places every piece
 * relative to curPos and gives it curAlpha, so it gives the full row only once loadIconAndText has
 * run.
 */
package com.menu;

import android.graphics.Bitmap;

import com.angle.AngleAbstractSprite;
import com.angle.AngleRotatingSprite;
import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import xml.Animation;

class SongLabel extends LabelWithIcon
{
	/**
	 * Offsets from the label position: index 0 places the project name and index 1 places the
	 * singer.
	 */
	static final AngleVector[] mPos = new AngleVector[]
	{
		new AngleVector(-71, -18), new AngleVector(120, 10)
	};
	/**
	 * Both arrays are static, so every SongLabel shares them; the colour writes in loadIconAndText
	 * and changeNameColor carry over to labels built afterwards.
	 */
	static final MyFont[] textFont = new MyFont[]
	{
		new MyFont(12, 0xffffffff, true, 17),
		new MyFont(10, 0xffffffff, false, 50)
	};

	
	SongMessage mSM;

	

	public SongLabel(MenuUI ui, SongMessage sm)
	{
		mUI = ui;
		mSM = sm;
		curPos = new AngleVector();
		center = new AngleVector();
		iconPos = new AngleVector(-103, 0);
		otherAnimL = new ArrayList<Animation>();
	}

	public void loadIconAndText()
	{
		Bitmap tempBmp;
		// songs shipped in the assets use a plain icon, downloaded ones the "_" variant
		if(mSM.musicFrom == Tools.FROM_ASSETS)
			tempBmp = BitmapLoad.createFromAssets(mSM.musicPath + SongMessage.icon);
		else
			tempBmp = BitmapLoad.createFromSDCard(mSM.musicPath + SongMessage.icon_);
		// If neither load returns a bitmap, the UI's default icon is used instead, so iconSprite
		// is always set once this method has run.
		if(tempBmp != null)
			iconSprite = new AngleSprite(new AngleSpriteLayout(mUI.getSurfaceView(), tempBmp, tempBmp.getWidth(), tempBmp.getHeight()));
		else
		{
			iconSprite = new AngleSprite(mUI.defaultIcon);
		}
		// Only songs from the assets write this name colour into the shared font.
		if(mSM.musicFrom == Tools.FROM_ASSETS)
			textFont[0].color = 0xccffffff;
		setText(mUI.mActivity, mSM.projectName, mPos[0], textFont[0]);
		setText(mUI.mActivity, mSM.singer, mPos[1], textFont[1]);
	}

	public void changeNameColor()
	{
		// Destroys the old name sprite's layout before a newly coloured sprite takes slot 0; text
		// index 0 must be the project name, as set in loadIconAndText.
		text.get(0).roLayout.onDestroy();
		textFont[0].color = 0xccffd700;
		text.set(0, Tools.createText(mUI.getSurfaceView(), mSM.projectName, textFont[0], 0));
	}


	public void draw(GL10 gl)
	{
		if(iconSprite != null)
		{
			if(curAlpha != iconSprite.mAlpha)
				iconSprite.mAlpha = curAlpha;
			// The icon sits at iconPos from the row, which is 103 units to the left, and is drawn
			// at 74% scale.
			iconSprite.mPosition.set(iconPos.mX + curPos.mX, iconPos.mY + curPos.mY);
			iconSprite.mScale.set(0.74f, 0.74f);
			iconSprite.draw(gl);
		}
		else
		{
			// This branch runs only while iconSprite is null, that is, before loadIconAndText; it
			// draws the UI's sprite 33 rotated by curRotation at half scale.
			AngleRotatingSprite tempS = (AngleRotatingSprite)mUI.mSpriteArray[33];
			tempS.mRotation = curRotation;
			tempS.mAlpha = curAlpha;
			tempS.mScale.set(0.5f, 0.5f);
			tempS.mPosition.set(iconPos.mX + curPos.mX, iconPos.mY + curPos.mY);
			tempS.draw(gl);
		}
		// Sprite 20 belongs to the UI and is shared, so its frame, alpha and position are set
		// again on every draw.
		AngleAbstractSprite tempS = mUI.mSpriteArray[20];
		if(curFrame != tempS.roFrame)
			tempS.setFrame(curFrame);
		if(curAlpha != tempS.mAlpha)
			tempS.mAlpha = curAlpha;
		tempS.mPosition.set(curPos);
		tempS.draw(gl);
		// Texts are drawn from the last one to the first, so the singer comes before the name.
		for(int i = text.size() - 1; i >= 0; i--)
		{
			AngleSprite tempText = text.get(i);
			AngleVector tempPos = textPos.get(i);
			if(curAlpha != tempText.mAlpha)
				tempText.mAlpha = curAlpha;
			tempText.mPosition.set(curPos.mX + tempPos.mX, curPos.mY + tempPos.mY);
			tempText.draw(gl);
		}
	}
}
