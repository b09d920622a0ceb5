/*
 * Base for drawable objects whose position, scale, rotation, alpha, color and frame are driven by
 * a list of Animation objects. Init resets the state from the initial values, picking random
 * values where a range is given. genT derives the cycle length from the animations, and run then
 * applies every live animation for a given time. The getters fold in the container chain, so a
 * child is placed, scaled, tinted and rotated relative to its parent. run divides by duration, so
 * genT or an explicit duration must make it nonzero first.
 */
package xml;

import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public abstract class SomeWithAnimation {
	/**
	 * Start time of the current cycle, computed by run and used to re-anchor animations that have
	 * triggerType 0.
	 */
	public int ast;
    public int startTime;

    /**
     * Packed frame index: run replaces one byte-wide field at a time, chosen by the frame
     * animation's subType.
     */
    public int curFrame; 
    public int mInitFrame; 
    int[] initPosRangeX;
    int[] initPosRangeY;
    public float mInitAlpha = 1.0f;
    int[] initRotationRange;
    
    
    public float mAlpha = 1.0f;	
    public int duration;    
    int repeatCount;
    public SomeWithAnimation mContainer;
	/**
	 * Span that run compares against elapsed time; genT sets it only in the endless MAXTIME case.
	 */
	public int T;
	int StartOffset;
    public float  mRotation;
    public float[] mInitColor;
    public AngleVector mInitScale;
    
    ArrayList<Animation> animL = new ArrayList<Animation>(); //动画列表
      
    public AngleVector mPosition = new AngleVector();
	public AngleVector mScale = new AngleVector(1,1);
	public float[] mColor = new float[]{1,1,1};
	public static final byte  LS_NOSTART = 1;
	public static final byte LS_RUNNING = 2;
	public static final byte LS_OVER = 3;	 
    public byte lifeState = LS_NOSTART;    
    
    public SomeWithAnimation copySelf()
    {
    	return null;
    }
    
    /**
     * Moves every animation that has a triggerID into al[triggerID], creating each list on demand,
     * and sets triggerType 2 so that run stops driving it. al must be longer than the largest
     * triggerID. Because the scan runs backwards, each list holds its animations in reverse list
     * order.
     */
    void getDeadAnims(ArrayList<Animation>[] al)
    {
    	for(int i = animL.size() - 1; i >= 0; i--)
		{
			Animation tempA = animL.get(i);
			int tID = tempA.triggerID;
			if(tID == -1)
			{
				continue;
			}
			if(al[tID] == null)
			{
				al[tID] = new ArrayList<Animation>();
			}
			al[tID].add(tempA);
			tempA.triggerType = 2;
		}
    }
    
    public void addAnim(Animation anim)
    {
    	animL.add(anim);
    }
    
	/**
	 * Shared result buffer for getPos and getScale: a returned value is overwritten by the next
	 * call to either method, so copy it before calling again.
	 */
	AngleVector returnVector = new AngleVector();
    AngleVector getPos()
    {
    	if(mContainer == null)
    	{
    		return mPosition;
    	}
    	else
    	{
    		// Transforms the local offset by the container's own mRotation (in degrees, converted
    		// to radians) and its own mScale, then adds the container's world position. Example:
    		// offset (10,0), container rotation 0, scale 2, at (100,50) gives (120,50).
    		AngleVector tempAV = mContainer.getPos();
    		if(mContainer.mRotation == 0)
    		{
    			returnVector.mX = this.mPosition.mX;
           		returnVector.mY = this.mPosition.mY;
    			
    		}
    		else
    		{
    			float tempAngle = mContainer.mRotation * Tools.PI / 180;
           		returnVector.set(this.mPosition);
                returnVector.rotate(tempAngle);
    		}
    		
    		float tempScale = mContainer.mScale.mX;
    		if(tempScale != 1)
    		{
    			returnVector.mX *= tempScale;
    		}
    		tempScale = mContainer.mScale.mY;
    		if(tempScale != 1)
    		{
    			returnVector.mY *= tempScale;
    		}
    		returnVector.mX += tempAV.mX;
    		returnVector.mY += tempAV.mY;
    		return returnVector;
    	}
    }
    
    
    AngleVector getScale()
    {
    	if(mContainer == null)
    	{
    		return mScale;
    	}
    	else
    	{
    		AngleVector tempAV = mContainer.getScale();
    		returnVector.mX = mScale.mX * tempAV.mX;
    		returnVector.mY = mScale.mY * tempAV.mY;
    		return returnVector;
    	}
    }
    
    public float getAlpha()
    {
    	if(mContainer == null)
    	{
    		return mAlpha;
    	}
    	else
    	{
    		return mAlpha * mContainer.getAlpha();
    	}    	
    }
    
    /**
     * Shared buffer for getColor, overwritten on every call made on an object that has a
     * container.
     */
    float[] returnColor = new float[]{0,0,0};
    float[] getColor()
    {
    	if(mContainer == null)
    	{
    		return mColor;
    	}
    	else
    	{
    		float[] tempFs = mContainer.getColor();
    		returnColor[0] = mColor[0] * tempFs[0];
    		returnColor[1] = mColor[1] * tempFs[1];
    		returnColor[2] = mColor[2] * tempFs[2];
    		return returnColor;
    	}
    }
    
    float getRotation()
    {
    	if(mContainer == null)
    	{
    		return mRotation;
    	}
    	else
    	{
    		return mRotation + mContainer.getRotation();
    	} 	
    }
    
    int getFrame()
    {
    	return curFrame;
    }
    
    public void run(int Time) 
    {
        // Rolls the cycle start back to a multiple of duration. Example: startTime 0, duration
        // 1000, T 3000: Time 2500 gives ast 2000. Time 3500, which is past T, gives 3000 - 1000 =
        // 2000, one cycle earlier than the plain floor.
        int tempT = Time - startTime;
        if(tempT < T)
        {
            ast = (tempT/duration)*duration + startTime;
        }
        else
        {
            ast = (tempT/duration)*duration - duration + startTime;
        }
        
        // The scan runs from last to first, so when several absolute animations of one kind are
        // alive, the earliest one in the list is written last and wins.
        for(int i = animL.size() - 1; i >= 0; i--)
        {
            Animation tempA = animL.get(i);
            int tempTT = tempA.triggerType;
            // triggerType 0 restarts with each cycle, 1 keeps the start time set elsewhere, and 2
            // (set by getDeadAnims) is skipped here.
            if(tempTT == 0)
            {
            	tempA.startTime = ast + tempA.StartOffset;
            }
            else if(tempTT == 1) 
            {
            	
            }
            else if(tempTT == 2)
            {
            	continue;
            }
            if(tempA.isAlive(Time))
            {            	
            	if(tempA.type == "alpha")
            	{
            		mAlpha = ((AlphaAnim)tempA).getCurAlpha();   		
            	}
            	else if(tempA.type == "color")
            	{
            		((ColorAnim)tempA).getColor(mColor);    		
            	}
            	else if(tempA.type == "frame")
            	{
            		FrameAnim tempAA = (FrameAnim)tempA;
            		int subType = tempAA.subType;
            		// Mask 0xffff00 keeps the upper bytes and clears the lowest one; 0xff00ff
            		// clears the middle byte; 0xffff clears everything above bit 15. The frame
            		// value is OR-ed in without shifting.
            		if(subType == 0)
            		{
            			curFrame = (curFrame & 0xffff00) |  tempAA.getCurFrame();
            		}
            		else if(subType == 1)
            		{
            			curFrame = (curFrame & 0xff00ff) |  tempAA.getCurFrame();
            		}
            		else if(subType == 2)
            		{
            			curFrame = (curFrame & 0xffff) |  tempAA.getCurFrame();
            		}
            		
            	}
            	else if(tempA.type == "move")
            	{
            		TransAnim tempAA = (TransAnim)tempA;
            		AngleVector tempV = tempAA.getTrans();   
            		// way 0 sets the position outright; way 1 adds the returned step on every
            		// call.
            		if(tempAA.way == 0)
            		{
            			mPosition.mX = tempV.mX;
            			mPosition.mY = tempV.mY;   			
            		}
            		else if(tempAA.way == 1)
            		{
            			// Dynamic relative moves scale each step by 1018 over the current look-ahead,
            			// so they follow the song's speed as the notes do.
            			if(tempAA.isDyn)
            			{
            				float tempF = 1018.0f / AngleUI.curPreTime;
            				mPosition.mX += tempV.mX *  tempF;
                			mPosition.mY += tempV.mY * tempF;
            			}
            			else
            			{
            				mPosition.mX += tempV.mX;
                			mPosition.mY += tempV.mY;
            			}      			
            		}
            	}
            	else if(tempA.type == "rotate")
            	{
            		RotateAnim tempAA = (RotateAnim)tempA;
            		if(tempAA.way == 0)
            		{
            			mRotation = tempAA.getRotate();
            		}
            		else if(tempAA.way == 1)
            		{
            			if(tempAA.isDyn)
            			{
            				// Uses the same speed scaling as dynamic moves, with Tools.PRETIME in
            				// place of the constant.
            				mRotation += tempAA.getRotate() * Tools.PRETIME / AngleUI.curPreTime;
            			}
            			else
            			{
            				mRotation += tempAA.getRotate();
            			}
            			
            		}
            	}
            	else if(tempA.type == "scale")
            	{
            		ScaleAnim tempAA = (ScaleAnim)tempA;
            		tempAA.getScale(mScale);
            	}
            }
        }
    }
    
    public void genT()
    {
    	// Runs only while duration is 0, so an explicit duration is never overwritten. Otherwise
    	// duration becomes the largest T + StartOffset among untriggered animations. Example:
    	// spans (500, offset 200) and (1000, offset 0) give 1000.
    	if(duration == 0)
    	{
    		for(int i = animL.size() - 1; i >= 0; i--)
        	{
        		Animation tempA = animL.get(i);
        		if(tempA.triggerID != -1)
        		{
        			continue;
        		}
        		// MAXTIME marks an endless animation; it makes the whole object endless and
        		// stops the scan.
        		if(tempA.T == Tools.MAXTIME)
        		{
        			duration = Tools.MAXTIME;
        			T = Tools.MAXTIME;
        			return;
        		}
        		
        		if(tempA.T + tempA.StartOffset > duration)
        		{
        			duration = tempA.T + tempA.StartOffset;
        		}
        	}
    	}
    } 
    
    void Init()
    {
    	if(initPosRangeX != null)
    	{
    		// A one-element range fixes the value, two elements give Tools.GetRandom between them,
    		// and null means 0.
    		if(initPosRangeX.length == 1)
    		{
    			mPosition.mX = initPosRangeX[0];
    		}
    		else
    		{
        		mPosition.mX = Tools.GetRandom(initPosRangeX[0], initPosRangeX[1]);
    		}
    	}    	
    	else
    	{
    		mPosition.mX = 0;
    	}
    	if(initPosRangeY != null)
    	{
    		if(initPosRangeY.length == 1)
    		{
    			mPosition.mY = initPosRangeY[0];
    		}
    		else
    		{
        		mPosition.mY = Tools.GetRandom(initPosRangeY[0], initPosRangeY[1]);
    		}
    	}    	
    	else
    	{
    		mPosition.mY = 0;
    	}
    	if(mInitScale == null)
    	{
    		mScale.set(1,1);	
    	}
    	else
    	{
    		mScale.set(mInitScale);
    	} 
    	
    	if(mInitColor == null)
    	{
    		mColor[0] = 1;	mColor[1] = 1;	mColor[2] = 1;
    	}
    	else
    	{
    		// Copies mColor.length entries, so mInitColor needs at least three.
    		for(int i = 0; i < mColor.length; i++)
    		{
    			mColor[i] = mInitColor[i];
    		}
    	}  
    	mAlpha = mInitAlpha;
    	if(initRotationRange != null)
    	{
    		if(initRotationRange.length == 1)
    		{
    			mRotation = initRotationRange[0];
    		}
    		else
    		{
        		mRotation = Tools.GetRandom(initRotationRange[0], initRotationRange[1]);
    		}
    	}
    	else
    	{
    		mRotation = 0;
    	} 
    	// Restores the packed frame so that frame animations start from the initial layout.
    	curFrame = mInitFrame;
    }    
    
    public void stop()
    {
    }
    
    public abstract void draw(GL10 gl);
}
