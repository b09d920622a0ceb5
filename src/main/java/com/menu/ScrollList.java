/*
 * Scrolls a vertical list of labels inside a clipped viewport, turning drags into offset changes,
 * flinging with deceleration after release and easing back when overscrolled. Each Page holds its
 * full label list, a buffer of the labels that currently overlap the viewport, and the list origin
 * listO; drags, flings and the TransAnim all move that origin. Touch handling sets speed and press
 * state. step advances the fling or animation, queues pressed labels into messageL, and then
 * refreshes the visible buffer. draw renders only that buffer. setContainer must run before draw,
 * since drawing reads the board's current position, and setSprite must run before letter-sectioned
 * pages are drawn.
 */
package com.menu;

import android.view.MotionEvent;

import com.angle.AngleAbstractSprite;
import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

import xml.Animation;
import xml.TransAnim;

public class ScrollList
{
	MenuUI mUI;
	public static ArrayList<JSONObject> message_ListL;
	/**
	 * Shared by all instances: step appends tapped and long-pressed labels here.
	 */
	static ArrayList<LabelWithIcon> messageL;

	/**
	 * Starts with a single Page and a viewport 429 units tall. page is compared with
	 * MenuUI.PAGE_LOCALLIST to decide whether presses can become long presses.
	 */
	public ScrollList(MenuUI mui,int page)
	{
		mUI = mui;
		touchPoint = new AngleVector();
		center = new AngleVector();
		pos = new AngleVector();
		animL = new ArrayList<Animation>();
		anim_move = new TransAnim();
		
		viewHeight = 429;

		menuPage = page;
		listPage = new ScrollList.Page[1];
		listPage[0] = new Page();
	}
	
	ListBoard mBoard;
	/**
	 * Takes the divider line and letter sprites from fixed slots of the menu sprite array. Only
	 * sectioned pages (mode 1) draw them.
	 */
	public void setSprite(MenuUI mui)
	{
		lineSprite = mui.mSpriteArray[23];
		letterSprite = mui.mSpriteArray[32];
	}
	
	/**
	 * Links both ways with the board. px,py is the viewport origin relative to the board's current
	 * position, and draw adds the two on every call.
	 */
	public void setContainer(ListBoard lb,int px,int py)
	{
		mBoard = lb;
		mBoard.scroll = this;
		center.set(px, py);
	}

	/**
	 * Releases every label on every page, walking each list backwards. listPage becomes null, so
	 * step, draw and the forwarding methods must not be called after this.
	 */
	public void clear()
	{
		if(mBoard != null)
		{
			mBoard.scroll = null;
			mBoard = null;
		}
		
		if(listPage != null)
		{
			for(int i=0;i<listPage.length;i++)
			{
				ArrayList<LabelWithIcon> tempList = listPage[i].mList;
				if(tempList != null)
				{
					for(int k=tempList.size()-1;k>=0;k--)
					{
						LabelWithIcon tempSL = tempList.get(k);
						tempSL.release();
					}
					tempList.clear();
				}
			}
			listPage = null;
		}
	}

	int menuPage;
	/**
	 * One scrollable list. mList holds all labels in layout order and bufferList the contiguous
	 * run of them that overlaps the viewport. listO.mY is 0 with the top aligned and goes negative
	 * when scrolled down, and listH is the laid-out content height. other picks the layout: 1
	 * groups labels under letter headers (letterIndexL with sectionLabels), and 2 is a flat list.
	 */
	class Page
	{
		AngleVector listO;
		ArrayList<LabelWithIcon> mList,bufferList;
		private int other;
		/**
		 * Maps a letter index to its header's centre y in content coordinates, filled by Refresh.
		 */
		private HashMap<Integer,Integer> letterLineHM;
		private ArrayList<Integer> letterIndexL;
		private ArrayList<ArrayList<SongLabel>> sectionLabels;

		int listH;//总高度
		
		Page()
		{
			listO = new AngleVector();
			letterLineHM = new HashMap<Integer,Integer>();
			letterIndexL = new ArrayList<Integer>();
			sectionLabels = new ArrayList<ArrayList<SongLabel>>();
		}
			
		/**
		 * Steps each buffered label, then rebuilds the buffer against the current offset. It does
		 * nothing until updateList or updateList_net has created bufferList.
		 */
		private void step()
		{
			if(bufferList != null)
			{
				for(int i=bufferList.size()-1;i>=0;i--)
				{
					LabelWithIcon tempSL = bufferList.get(i);
					tempSL.step();
				}
				updateBufferList();
			}
		}

		/**
		 * Draws headers and buffered labels at viewport position plus scroll offset plus each
		 * label's layout centre, clipped to the viewport band, then restores the scissor to the
		 * full view.
		 */
		private void draw(GL10 gl)
		{
			
			pos.mX = center.mX + mBoard.curPos.mX;
			pos.mY = center.mY + mBoard.curPos.mY;
			
			// Reads the offset of page index_LP rather than this page's own listO; these are the
			// same object when reached through ScrollList.draw. The scissor's y converts the
			// viewport's bottom edge from top-down view units to GL's bottom-up pixels.
			AngleVector scrollO = listPage[index_LP].listO;
			//被剪裁的区域
			gl.glScissor(0, (int)(AngleUI.OY + Tools.VH - (pos.mY+viewHeight)*Tools.SCREENBI), 
					Tools.VW, (int)(viewHeight*Tools.SCREENBI));
			if(other == 1)
			{
				float absY;
				int letterIndex;
				// Walks headers from last to first. Once a header lies wholly above the viewport,
				// every earlier one does too, so the loop stops; headers below the viewport are
				// only skipped.
				for(int i=letterIndexL.size()-1;i>=0;i--)
				{
					letterIndex = letterIndexL.get(i).intValue();
					absY = letterLineHM.get(letterIndex).intValue() + scrollO.mY + pos.mY;
					if(absY+letterLineH < pos.mY)
						break;
					if(absY - letterLineH > pos.mY + viewHeight)
						continue;
					
					letterSprite.setFrame(letterIndex);
					letterSprite.mPosition.mX = pos.mX + scrollO.mX;
					letterSprite.mPosition.mY = absY;
					letterSprite.draw(gl);
					
					// The divider sits one header height (20) to the right of the letter.
					lineSprite.mPosition.mX = pos.mX + letterLineH + scrollO.mX;
					lineSprite.mPosition.mY = absY;
					lineSprite.draw(gl);
				}
				for(int i=bufferList.size()-1;i>=0;i--)
				{
					LabelWithIcon tempSL = bufferList.get(i);
					tempSL.curPos.set(pos.mX + scrollO.mX + tempSL.center.mX,
							pos.mY + scrollO.mY + tempSL.center.mY);
					tempSL.draw(gl);
				}

			}else if(other == 2)
			{
				for(int i=bufferList.size()-1;i>=0;i--)
				{
					LabelWithIcon tempSL = bufferList.get(i);
					tempSL.curPos.set(pos.mX + scrollO.mX + tempSL.center.mX,
							pos.mY + scrollO.mY + tempSL.center.mY);
					tempSL.draw(gl);
				}
			}
			
			//设置被剪裁的区域
			gl.glScissor(0, AngleUI.OY, Tools.VW, Tools.VH);
		}
		
		/**
		 * Lays out from y = 0. In sectioned mode each header gets a 20-unit band with its centre
		 * 10 down, followed by an 80-unit band per label centred at x 145; flat mode has only the
		 * label bands. Example: letters with 3 and 1 labels give header A at 10, labels at 60, 140
		 * and 220, header B at 270, a label at 320, and listH 360.
		 */
		private void Refresh()
		{
			int tempY = 0;
			if(other == 1)
			{
				for(int i=0;i<letterIndexL.size();i++)
				{
					letterLineHM.put(letterIndexL.get(i), tempY+10);
					tempY += 20;
					ArrayList<SongLabel> tempL = sectionLabels.get(i);
					for(int k=0;k<tempL.size();k++)
					{
						tempL.get(k).center.set(145f, tempY + 40);
						tempY += 80;
					}
				}
			}else if(other == 2)
			{
				for(int i=0;i<mList.size();i++)
				{
					mList.get(i).center.set(145f, tempY + 40);
					tempY += 80;
				}
			}

			listH = tempY;
		}
	
		/**
		 * Appends layout for labels from startIndex onward, continuing below the current listH so
		 * earlier labels keep their positions. Example: with listH 400, label startIndex is
		 * centred at 440 and listH grows by 80. Only flat mode assigns positions.
		 */
		private void Refresh(int startIndex)
		{
			int tempY = listH;
			if(other == 2)
			{
				for(int i=startIndex;i<mList.size();i++)
				{
					mList.get(i).center.set(145f, tempY + 40);
					tempY += 80;
				}
			}

			listH = tempY;

		}
		
		/**
		 * Keeps bufferList as the contiguous run of mList whose 80-unit bands, shifted by
		 * listO.mY, overlap 0..viewHeight. Example: at listO.mY -200, a label centred at 140 (band
		 * -100..-20) is dropped, while one at 220 (band -20..60) stays. Labels load icon and text
		 * the first time they enter the buffer.
		 */
		private void updateBufferList()
		{
			LabelWithIcon tempSL;
			int i;
			for(i=bufferList.size()-1;i>=0;i--)
			{
				tempSL = bufferList.get(i);
				if(listO.mY+tempSL.center.mY+labelH/2 < 0 || 
						listO.mY+tempSL.center.mY-labelH/2 > viewHeight)
				{
					bufferList.remove(i);
					tempSL.release();
				}
			}
			// An empty buffer, as after a reset or a jump, needs a full scan. The scan relies on
			// mList being ordered by increasing y so it can stop at the first label below the
			// view.
			if(bufferList.size() == 0)
			{
				for(i=0;i<mList.size();i++)
				{
					tempSL =  mList.get(i);
					if(listO.mY+tempSL.center.mY+labelH/2 < 0)
						continue;
					if(listO.mY+tempSL.center.mY-labelH/2 > viewHeight)
						break;
					bufferList.add(tempSL);
					if(tempSL.iconSprite == null)
						tempSL.loadIconAndText();
				}
				return;
			}
			
			// indexOf locates the buffered run in mList, so only the neighbours just above and
			// just below it need testing as the list moves.
			for(i=mList.indexOf(bufferList.get(0))-1;i>=0;i--)
			{
				tempSL = mList.get(i);
				if(listO.mY+tempSL.center.mY+labelH/2 >= 0 && 
					listO.mY+tempSL.center.mY-labelH/2 <= viewHeight)
				{
					bufferList.add(0, tempSL);
					if(tempSL.iconSprite == null)
						tempSL.loadIconAndText();
				}else
				{
					break;
				}
			}
			
			for(i=mList.indexOf(bufferList.get(bufferList.size()-1))+1;i<mList.size();i++)
			{
				tempSL = mList.get(i);
				if(listO.mY+tempSL.center.mY+labelH/2 >= 0 && 
					listO.mY+tempSL.center.mY-labelH/2 <= viewHeight)
				{
					bufferList.add(tempSL);
					if(tempSL.iconSprite == null)
						tempSL.loadIconAndText();
				}else
				{
					break;
				}
			}
		}
		
		/**
		 * Resets the buffer and sets the layout mode. Only mode 2 lays out and fills the buffer
		 * here.
		 */
		private void updateList(int o)
		{
			if(bufferList == null)
			{
				bufferList = new ArrayList<LabelWithIcon>(20);
			}else
			{
				bufferList.clear();
			}
			other = o;

			if(other == 2)
			{
				Refresh();
				updateBufferList();
			}
		}
		
		/**
		 * Forces flat mode and lays out only labels from startIndex on, keeping earlier positions
		 * and the scroll offset. This suits labels appended to the end of mList.
		 */
		private void updateList_net(int startIndex)
		{
			if(bufferList == null)
			{
				bufferList = new ArrayList<LabelWithIcon>(20);
			}else
			{
				bufferList.clear();
			}
			other = 2;

			Refresh(startIndex);
			updateBufferList();
		}
		
		/**
		 * Sets the offset so the header's centre lands 10 units below the viewport top, putting
		 * its 20-unit band flush with the top edge. Unknown letters are ignored.
		 */
		private void findToLetter(int letterIndex)
		{
			Integer tempI = letterLineHM.get(letterIndex);
			if(tempI != null){
				listO.mY = -tempI + 10;
				updateBufferList();
			}
		}
	}

	ScrollList.Page[] listPage;
	int index_LP;
	
	private int viewHeight;
	private AngleAbstractSprite lineSprite,letterSprite;
	/**
	 * letterLineH and labelH must match the header and label band heights used by Refresh. extra
	 * is how far past either end the list may go before motion stops.
	 */
	private final int letterLineH = 20,labelH = 80,labelW = 266,extra = 80;

	/**
	 * curLabel is the label under the finger; clickedLabel is a released tap waiting for step to
	 * deliver it.
	 */
	private LabelWithIcon curLabel,clickedLabel;
	private AngleVector center,pos;
	private AngleVector touchPoint;
	private float touchSaveY;
	private boolean isUp;
	private float accOfMove,speedOfMove;

	private TransAnim anim_move;
	private ArrayList<Animation> animL;

	//事件响应
	int Count = -1;
	/**
	 * Scales screen coordinates into view units before hit-testing. A press is ignored while the
	 * settle animation runs; otherwise it takes the topmost label hit and zeroes motion. A move of
	 * more than 10 units cancels the press and drags instead. A release queues the pressed label
	 * as a tap, or else starts a fling.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		touchPoint.mX = (event.getX()-AngleUI.OX) * Tools.VPW / Tools.VW;
		touchPoint.mY = (event.getY()-AngleUI.OY) * Tools.VPW / Tools.VW;
		
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:	
			
			if(animL.size() > 0)
				return false;
			
			if(curLabel != null)
			{
				curLabel.up();
				curLabel = null;
			}
			ArrayList<LabelWithIcon> bufferList = listPage[index_LP].bufferList;
			if(bufferList == null)
				return false;

			LabelWithIcon tempSL;
			for(int i=bufferList.size()-1;i>=0;i--)
			{
				tempSL = bufferList.get(i);
				if(tempSL.checkClick(touchPoint))
				{
					curLabel = tempSL;
					
					if(menuPage == MenuUI.PAGE_LOCALLIST)
					{
						Count = 50;
					}
					break;
				}
			}

			accOfMove = 0f;
			speedOfMove = 0f;
			touchSaveY = touchPoint.mY;
	
			break;
		case MotionEvent.ACTION_MOVE:
			
			if(Count != 0)
			{
				// The per-event delta is both the drag step and the starting speed for a later
				// fling.
				speedOfMove = touchPoint.mY - touchSaveY;
				if(curLabel != null)
				{
					if(Math.abs(speedOfMove) > 10)
					{
						Count = -1;
						
						curLabel.up();
						curLabel = null;
					}
					else
						break;
				}
				AngleVector scrollO = listPage[index_LP].listO;
				int scrollH = listPage[index_LP].listH;
				//滑动
				scrollO.mY += speedOfMove;
				//处理边缘情况
				if(scrollO.mY >= extra)
				{
					// Beyond extra units of overscroll the offset still moves but speed is zeroed,
					// so a release starts no fling and step eases the list back.
					speedOfMove = 0f;
					accOfMove = 0f;
				}else
				if(scrollO.mY+scrollH <= viewHeight-extra)
				{
					speedOfMove = 0f;
					accOfMove = 0f;
				}
				touchSaveY = touchPoint.mY;
			}
			
			break;
		case MotionEvent.ACTION_UP:
			
			if(Count == 0){
				Count = -1;
				return true;
			}
			Count = -1;
			
			if(curLabel != null)
			{
				clickedLabel = curLabel;
				
				speedOfMove = 0f;
			}
			else
				Continue();
	
			break;
		}
		return true;
	}
	/**
	 * Applies 0.5 per step against the last delta. A delta of 6 coasts 5.5, 5, …, 0.5, moving 33
	 * units in all before it stops.
	 */
	public void Continue()
	{
		if(speedOfMove > 0)
		{
			accOfMove = -0.5f;
		}else{
			accOfMove = 0.5f;
		}
		isUp = true;
	}
	
	/**
	 * Each call ticks the long-press timer, then runs the settle animation if one is active, else
	 * the fling, then delivers a pending tap and refreshes the page buffer.
	 */
	public void step()
	{
		AngleVector scrollO = listPage[index_LP].listO;
		int scrollH = listPage[index_LP].listH;
		
		if(Count > 0)
		{
			Count--;
			// After 50 calls with the press held still, the label is queued as a long press.
			if(Count == 0&&curLabel!=null)
			{			
				messageL.add(curLabel);
			}
		}

		if(animL.size() == 1)
		{
			anim_move.step();
			if(anim_move.isAlive())
			{
				scrollO.set(anim_move.getTrans());
			}else
			{
				animL.remove(0);
			}
		}else
		if(isUp)//往回退的速度处理
		{
			// Stops rather than letting the acceleration reverse direction.
			if((speedOfMove+accOfMove)*speedOfMove < 0)
			{
				speedOfMove = 0;
			}else
			if(speedOfMove != 0)
			{
				speedOfMove += accOfMove;
				scrollO.mY += speedOfMove;
				//处理边缘情况
				if(scrollO.mY >= extra)
				{
					// Clamps at extra past the top. At the bottom, lists taller than
					// viewHeight-extra stop with their end at viewHeight-extra, and shorter ones
					// stop at offset 0.
					scrollO.mY = extra;
					speedOfMove = 0f;
					accOfMove = 0f;
				}else
				if(scrollO.mY+scrollH <= viewHeight-extra)
				{
					//如果总长度大于显示长度，就需要处理
					if(scrollH > viewHeight-extra)
					{
						scrollO.mY = viewHeight-extra-scrollH;
						speedOfMove = 0f;
						accOfMove = 0f;
					}else
					if(scrollO.mY <= 0)
					{
						scrollO.mY = 0;
						speedOfMove = 0f;
						accOfMove = 0f;
					}
				}
			}
			//处理边缘反弹
			if(speedOfMove == 0)
			{
				// Once stopped, an overscrolled list eases back: past the top it returns to 0, and
				// past the bottom it aligns the list end with the viewport bottom, or the top with
				// 0 for short lists. Duration is 200 per extra (80) units of distance, so 40 units
				// take 100.
				if(scrollO.mY > 0)
				{
					anim_move.set((int)scrollO.mX,(int)scrollO.mX,(int)scrollO.mY,0,
							(int)(scrollO.mY*200f/extra));
					anim_move.accType = Animation.ACCTYPE_JIANSU;
					anim_move.genT();
					anim_move.start();
					animL.add(anim_move);
				}else
				if(scrollO.mY+scrollH < viewHeight)
				{
					if(scrollH > viewHeight)
					{
						anim_move.set((int)scrollO.mX,(int)scrollO.mX,(int)scrollO.mY,
								viewHeight-scrollH,(int)((viewHeight-scrollO.mY-scrollH)*200f/extra));
					}else
					{
						anim_move.set((int)scrollO.mX,(int)scrollO.mX,(int)scrollO.mY,
								0,(int)(-scrollO.mY*200f/extra));
					}
					anim_move.accType = Animation.ACCTYPE_JIANSU;
					anim_move.genT();
					anim_move.start();
					animL.add(anim_move);
				}
				isUp = false;

			}//if(speedOfMove == 0)
		}//if(isUp)
		
		// Taps are delivered here after motion handling, not in onTouchEvent.
		if(clickedLabel != null)
		{
			messageL.add(clickedLabel);
			clickedLabel = null;
		}
		
		listPage[index_LP].step();
	}

	public void draw(GL10 gl)
	{
		listPage[index_LP].draw(gl);
	}
	
	/**
	 * Rebuilds the page in its current mode before releasing the label, so the label has left the
	 * buffer by the time it is released.
	 */
	public void delLabel(SongLabel sl)
	{
		Page tempP = listPage[index_LP];
		tempP.mList.remove(sl);
		tempP.updateList(tempP.other);
		
		sl.release();
	}
	
	/**
	 * Only index 0 exists, since the constructor allocates a single page.
	 */
	public void setListPage(int index,ArrayList<LabelWithIcon> list)
	{	listPage[index].mList = list;	}
	
	public void changeListPage(int index)
	{	index_LP = index;	}
	
	public void findToLetter(int index)
	{	listPage[index_LP].findToLetter(index);	}
	
	public void updateList_net(int startIndex)
	{	listPage[index_LP].updateList_net(startIndex);	}
	
	public void updateList(int o)
	{	listPage[index_LP].updateList(o);	}

}
