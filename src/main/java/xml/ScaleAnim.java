/*
 * Describes a scale animation that moves the X and Y scale factors from start values to end values
 * over duration and writes the result into a caller's AngleVector. It is built either from XML
 * attributes, where each missing factor defaults to 1, or with the no-arg constructor followed by
 * set. Copy duplicates its state for reuse. getScale reads the inherited progress each time it is
 * called. It picks a curve from moveType (one-way or out-and-back) and from accType (constant
 * speed, accelerating from rest, or slowing to rest).
 */
package xml;

import com.angle.AngleVector;

import org.xml.sax.Attributes;

public class ScaleAnim extends Animation
{
	public float sScaleX,eScaleX;
	public float sScaleY,eScaleY;
	
	/**
	 * Returns a new instance with every field copied, including the current progress, so the copy
	 * resumes from the same point as this one.
	 */
	public  Animation Copy()
	{
		ScaleAnim tempA = new ScaleAnim();
		tempA.sScaleX = sScaleX;
		tempA.eScaleX = eScaleX;
		tempA.sScaleY = sScaleY;
		tempA.eScaleY = eScaleY;	
		tempA.way = way;
		tempA.duration = duration;
		tempA.repeatCount = repeatCount;
		tempA.startTime = startTime;  
		tempA.goneTime = goneTime;
		tempA.progress = progress;
		tempA.T = T;
		tempA.StartOffset = StartOffset;
		tempA.type = type;
		tempA.accType = accType;
		tempA.moveType = moveType;
		tempA.triggerID = triggerID;
     	return tempA;
	}
	public ScaleAnim()
	{
		type = "scale";
	}
    /**
     * Sets only the factors and the duration; way, accType and moveType keep whatever values they
     * already had.
     */
    public void set(float startX,float endX,float startY,float endY,int time)
    {
    	sScaleX = startX;
        eScaleX = endX ;
        sScaleY = startY;
        eScaleY = endY;
        duration = time;
    }
    
    public ScaleAnim(Attributes attributes)
    {
    	super(attributes);
    	type = "scale";
    	// Float.parseFloat throws NumberFormatException on a malformed value, which aborts
    	// construction.
    	String tempS = attributes.getValue("sScaleX");
    	if(tempS != null)
    	{
    		sScaleX = Float.parseFloat(tempS);
    	}
    	else
    	{
    		sScaleX = 1;
    	}
    	tempS = attributes.getValue("eScaleX");
    	if(tempS != null)
    	{
    		eScaleX = Float.parseFloat(tempS);
    	}
    	else
    	{
    		eScaleX = 1;
    	}
    	tempS = attributes.getValue("sScaleY");
    	if(tempS != null)
    	{
    		sScaleY = Float.parseFloat(tempS);   
    	}
    	else
    	{
    		sScaleY = 1;
    	}
    	tempS = attributes.getValue("eScaleY");
    	if(tempS != null)
    	{
    		eScaleY = Float.parseFloat(tempS);
    	}
    	else
    	{
    		eScaleY = 1;
    	}
    }
    public void getScale(AngleVector scale)
    {
        if(moveType == MOVETYPE_DANCHENG)
        {
      	  if(accType == ACCTYPE_YUNSU)
      	  {
      		  scale.mX =  sScaleX + (eScaleX - sScaleX) * progress / duration;
      		  scale.mY =  sScaleY + (eScaleY - sScaleY) * progress / duration;
      	  }        	
      	  else if(accType == ACCTYPE_JIASU)// 匀加速。
      	  {
      		// Starts at rest and accelerates so that the full change S is reached at progress ==
      		// duration, using a = 2S/T². Example: a scale from 1 to 2 over 1000 gives 1.25 at
      		// progress 500 and 2 at 1000.
      		float T = duration;
        	float S = (eScaleX - sScaleX);
        	float a = (2 * S)/(T * T);
        	scale.mX = sScaleX + (progress * a * progress) / 2;
        	S = (eScaleY - sScaleY);
        	a = (2 * S)/(T * T);
        	scale.mY = sScaleY + (progress * a * progress) / 2;
          }
      	  else
      	  {
          	// Mirrors the accelerating case: it starts at speed 2S/T and slows at the same rate to
          	// zero at T. Example: a scale from 1 to 2 over 1000 gives 1 + 1 - 0.25 = 1.75 at
          	// progress 500 and 2 at 1000.
          	float T = duration;
          	float S = (eScaleX - sScaleX);
          	float a = - (2 * S)/(T * T);
          	float v0 = (2 * S)/T;
          	scale.mX = sScaleX + progress * v0 + (progress * a * progress / 2);
          	
          	S = (eScaleY - sScaleY);
          	a = - (2 * S)/(T * T);
          	v0 = (2 * S)/T;
          	scale.mY = sScaleY + progress * v0 + (progress * a * progress / 2);
          }
        }
        else 
        {
       	 //往返缩放：前半程变化到终值，后半程还原
       	 int tempInt = 0;
          // tempInt climbs to duration/2 and then falls back, so the scale reaches eScale at
          // mid-span and returns to sScale at duration. Example: with duration 1000, progress 700
          // gives tempInt 300.
          if(progress < duration / 2)
          {
       	      tempInt = progress;
          }
          else
          {
	       	   tempInt = duration - progress;
          }	
           if( accType == ACCTYPE_YUNSU)
          {
        	// Factor 2/duration maps the half span to the full change: at tempInt == duration/2
        	// the scale equals eScale.
        	scale.mX = sScaleX + (eScaleX - sScaleX) * tempInt * 2/duration;
        	scale.mY = sScaleY + (eScaleY - sScaleY) * tempInt * 2/duration;
          }
          else if(accType == ACCTYPE_JIASU)// 匀加速。
          {
        	// duration / 2 is integer division, so an odd duration loses half a unit. Each half
        	// then uses the one-way formula over that half length.
        	float T = duration / 2;
        	float S = (eScaleX - sScaleX);
        	float a = (2 * S)/(T * T);
        	scale.mX = sScaleX + (tempInt * a * tempInt) / 2;
        	
        	S = (eScaleY - sScaleY);
        	a = (2 * S)/(T * T);
        	scale.mY = sScaleY + (tempInt * a * tempInt) / 2;
          }
          else
          {
        	float T = duration / 2;
        	float S = (eScaleX - sScaleX);
        	float a = - (2 * S)/(T * T);
        	float v0 = (2 * S)/T;
        	scale.mX = sScaleX + tempInt * v0 + (tempInt * a * tempInt / 2);
        	
        	S = (eScaleY - sScaleY);
        	a = - (2 * S)/(T * T);
        	v0 = (2 * S)/T;
        	scale.mY = sScaleY + tempInt * v0 + (tempInt * a * tempInt / 2);
          }
        }
    }	
}
