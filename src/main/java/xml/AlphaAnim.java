/*
 * Holds a start and end alpha and turns the progress that the base class's isAlive methods set
 * into the current alpha. The curve is linear, accelerating or decelerating, and runs either one
 * way or out and back. The attribute constructor lets the base class read the timing fields first;
 * sAlpha or eAlpha left out of the attributes stay at 0.
 */
package xml;

import org.xml.sax.Attributes;

//透明度动画类
public class AlphaAnim extends Animation {
	float sAlpha;//起始变化透明度
	float eAlpha;//最终变化透明度	
	@Override
	public Animation Copy() {
		AlphaAnim tempA = new AlphaAnim();
		tempA.sAlpha = sAlpha;
		tempA.eAlpha = eAlpha;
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
	//透明度动画构造方法
	public AlphaAnim() {
		super();
		type = TYPE_ALHPA;
	}
	public void set(float s, float e, int d){//设置属性
		sAlpha = s;
		eAlpha = e;
		duration = d;
	}	
	public AlphaAnim(Attributes attributes) {
		super(attributes);
		type = TYPE_ALHPA;
		String tempS = attributes.getValue("sAlpha");
		if(tempS != null)
		{
			sAlpha = Float.parseFloat(tempS);
		}		
		tempS = attributes.getValue("eAlpha");
		if(tempS != null)
		{
			eAlpha = Float.parseFloat(tempS);
		}
	}
	public float getCurAlpha() {//获取当前透明度
		float f;
		if(moveType == MOVETYPE_DANCHENG)//单程变化移
		{
			if(accType == ACCTYPE_YUNSU)//匀速运动
			{
				f = (eAlpha-sAlpha)*progress/duration+sAlpha;
			}else if (accType == ACCTYPE_JIASU) {//加速运动
				// Every one-way curve reaches eAlpha when progress equals duration: with sAlpha 0,
				// eAlpha 1, duration 1000 and progress 500, linear gives 0.5, accelerating 0.25
				// and decelerating 0.75.
				float a = 2*(eAlpha-sAlpha)/((float)duration*duration);
				f = sAlpha+a*progress*progress/2.0f;
			}else{//减速运动
				float a = -2*(eAlpha-sAlpha)/((float)duration*duration);
				float v0 = 2*(eAlpha-sAlpha)/duration;
				f = sAlpha+v0*progress+a*progress*progress/2.0f;
			}
		}else{//往返往返运动
			int tempInt;
			// Out and back folds progress around the midpoint so each half runs the curve over
			// duration/2; with duration 1000, progress 750 becomes 250 and the linear case gives
			// 0.5 on the way back.
			if(progress<duration/2)//前半时间正常
			{
				tempInt = progress;
			}else{//后半时间反向
				tempInt = duration-progress;
			}//类似于单程变化
			if(accType == ACCTYPE_YUNSU)
			{
				f = (eAlpha-sAlpha)*tempInt*2.0f/duration+sAlpha;
			}else if (accType == ACCTYPE_JIASU)
			{
				float a = 2*(eAlpha-sAlpha)/((float)(duration/2)*(duration/2));
				f = sAlpha+a*tempInt*tempInt/2.0f;				
			}else{				
				float a = -2*(eAlpha-sAlpha)/((float)(duration/2)*(duration/2));
				float v0 = 2*(eAlpha-sAlpha)/(duration/2);
				f = sAlpha+v0*tempInt+a*tempInt*tempInt/2.0f;
			}
		}
		return f;
	}
}
