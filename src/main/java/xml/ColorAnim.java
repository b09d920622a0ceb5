/*
 * Interpolates a red, green and blue value from start to end over the base class's progress and
 * writes them into a caller's array. It uses the same one-way or out-and-back curves, with linear,
 * accelerating or decelerating easing, as the alpha animation. Bounds come from XML attributes
 * after the base constructor has read the timing fields, or are carried over field by field in
 * Copy.
 */
package xml;

import org.xml.sax.Attributes;

//颜色动画类
public class ColorAnim extends Animation {
	float sRed;
	float eRed;
	float sBlue;
	float eBlue;
	float sGreen;
	float eGreen;

	@Override
	public Animation Copy() {
		ColorAnim tempA = new ColorAnim();
		tempA.sRed = sRed;
		tempA.eRed = eRed;
		tempA.sBlue = sBlue;
		tempA.eBlue = eBlue;
		tempA.sGreen = sGreen;
		tempA.eGreen = eGreen;	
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

	public ColorAnim() {
		super();
		type = TYPE_COLOR;
	}


	public ColorAnim(Attributes attributes) {
		super(attributes);
		type = TYPE_COLOR;
		// Any channel bound missing from the attributes defaults to 1.0, so an element with no
		// colour attributes stays at 1.0 in every channel throughout.
		String tempS = attributes.getValue("sRed");
		if(tempS != null)
		{
			sRed = Float.parseFloat(tempS);
		}else{
			sRed = 1.0f;
		}
		tempS = attributes.getValue("eRed");
		if(tempS != null)
		{
			eRed = Float.parseFloat(tempS);
		}else{
			eRed = 1.0f;
		}
		tempS = attributes.getValue("sBlue");
		if(tempS != null)
		{
			sBlue = Float.parseFloat(tempS);
		}else{
			sBlue = 1.0f;
		}
		tempS = attributes.getValue("eBlue");
		if(tempS != null)
		{
			eBlue = Float.parseFloat(tempS);
		}else{
			eBlue = 1.0f;
		}
		tempS = attributes.getValue("sGreen");
		if(tempS != null)
		{
			sGreen = Float.parseFloat(tempS);
		}else{
			sGreen = 1.0f;
		}
		tempS = attributes.getValue("eGreen");
		if(tempS != null)
		{
			eGreen = Float.parseFloat(tempS);
		}else{
			eGreen = 1.0f;
		}		
	}
	/**
	 * Writes red to color[0], green to color[1] and blue to color[2], so the array needs at least
	 * three slots. The bounds are parsed in red, blue, green order but written in red, green, blue
	 * order.
	 */
	public void getColor(float[] color) {
		if(moveType == MOVETYPE_DANCHENG)//单程变化
		{
			if(accType == ACCTYPE_YUNSU)//匀速运动
			{
				color[0] = (eRed-sRed)*progress/duration+sRed;
				color[1] = (eGreen-sGreen)*progress/duration+sGreen;
				color[2] = (eBlue-sBlue)*progress/duration+sBlue;
			}else if (accType == ACCTYPE_JIASU) {//加速运动
				// Each channel gets its own acceleration from its own range; with sRed 0, eRed 1,
				// duration 100 and progress 50, red is 0.25 here and 0.75 in the decelerating
				// branch.
				float a = 2*(eRed-sRed)/((float)duration*duration);
				color[0] = sRed+a*progress*progress/2.0f;
				a = 2*(eGreen-sGreen)/((float)duration*duration);
				color[1] = sGreen+a*progress*progress/2.0f;
				a = 2*(eBlue-sBlue)/((float)duration*duration);
				color[2] = sBlue+a*progress*progress/2.0f;
			}else{//减速运动
				float a = -2*(eRed-sRed)/((float)duration*duration);
				float v0 = 2*(eRed-sRed)/duration;
				color[0] = sRed+v0*progress+a*progress*progress/2.0f;
				a = -2*(eGreen-sGreen)/((float)duration*duration);
				v0 = 2*(eGreen-sGreen)/duration;
				color[1] = sGreen+v0*progress+a*progress*progress/2.0f;
				a = -2*(eBlue-sBlue)/((float)duration*duration);
				v0 = 2*(eBlue-sBlue)/duration;
				color[2] = sBlue+v0*progress+a*progress*progress/2.0f;
			}
		}else{//往返变化
			// Folding progress around duration/2 makes the colour reach the end values at the
			// midpoint and come back to the start values at duration; duration 100 and progress 80
			// give tempInt 20.
			int tempInt;
			if(progress<duration/2)//前半时间正常
			{
				tempInt = progress;				
			}else{//后半时间反向
				tempInt = duration-progress;
			}
			if(accType == ACCTYPE_YUNSU)//匀速运动
			{
				color[0] = (eRed-sRed)*tempInt*2.0f/duration+sRed;
				color[1] = (eGreen-sGreen)*tempInt*2.0f/duration+sGreen;
				color[2] = (eBlue-sBlue)*tempInt*2.0f/duration+sBlue;				
			}else if (accType == ACCTYPE_JIASU) {//加速运动
				float a = 2*(eRed-sRed)/((float)(duration/2)*(duration/2));
				color[0] = sRed+a*tempInt*tempInt/2.0f;
				a = 2*(eGreen-sGreen)/((float)(duration/2)*(duration/2));
				color[1] = sGreen+a*tempInt*tempInt/2.0f;
				a = 2*(eBlue-sBlue)/((float)(duration/2)*(duration/2));
				color[2] = sBlue+a*tempInt*tempInt/2.0f;
			}else{//减速运动				
				float a = -2*(eRed-sRed)/((float)(duration/2)*(duration/2));
				float v0 = 2*(eRed-sRed)/(duration/2);
				color[0] = sRed+v0*tempInt+a*tempInt*tempInt/2.0f;
				a = -2*(eGreen-sGreen)/((float)(duration/2)*(duration/2));
				v0 = 2*(eGreen-sGreen)/(duration/2);
				color[1] = sGreen+v0*tempInt+a*tempInt*tempInt/2.0f;
				a = -2*(eBlue-sBlue)/((float)(duration/2)*(duration/2));
				v0 = 2*(eBlue-sBlue)/(duration/2);
				color[2] = sBlue+v0*tempInt+a*tempInt*tempInt/2.0f;
			}
		}
	}
}
