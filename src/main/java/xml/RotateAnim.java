/*
 * Rotation animation whose angle moves from sDegreed to eDegreed over duration, read from the
 * sDegreed and eDegreed XML attributes or set directly. Copy duplicates both the angle settings
 * and the current timing, so a copy resumes at the same point.
 */
package xml;

import org.xml.sax.Attributes;

public class RotateAnim extends Animation{
	float sDegreed,eDegreed;
	boolean isDyn;

	public Animation Copy(){
		RotateAnim tempA=new RotateAnim();
		tempA.sDegreed=sDegreed;
		tempA.eDegreed=eDegreed;
		tempA.isDyn=isDyn;

		tempA.way=way;
		tempA.duration=duration;//动画持续时间
		tempA.repeatCount=repeatCount;

		tempA.startTime=startTime;//此动画应该开始的时间
		tempA.goneTime=goneTime;//此动画目前已经度过的时间
		tempA.progress=progress;//此动画当前逻辑帧的进度
		tempA.T=T;
		tempA.StartOffset=StartOffset;
		tempA.type=type;

		tempA.accType=accType;
		tempA.moveType=moveType;
		tempA.triggerID=triggerID;
		return tempA;
	}
	public RotateAnim() {
		type="rotate";
	}
	public RotateAnim(Attributes attributes) {
		super(attributes);
		type="rotate";
		String tempS=attributes.getValue("sDegreed");
		if (tempS!=null) {
			sDegreed=Float.parseFloat(tempS);
		}
		tempS=attributes.getValue("eDegreed");
		if (tempS!=null) {
			eDegreed=Float.parseFloat(tempS);
		}
	}
	public void set(float s,float e,int d){
		sDegreed=s;
		eDegreed=e;
		duration=d;
	}
	/**
	 * With MOVETYPE_DANCHENG the angle runs once: at constant speed, 0 to 90 over 1000 with
	 * progress 250 gives 22.5. The two curved forms either accelerate with a = 2S/T² or start at
	 * v0 = 2S/T and slow to zero, and both reach eDegreed at T.
	 */
	public float getRotate(){
		float rotate;
		if (moveType==MOVETYPE_DANCHENG) {
			if (accType==ACCTYPE_YUNSU) {
				rotate = (eDegreed - sDegreed) * progress / duration + sDegreed;
			} else if (accType == ACCTYPE_JIASU) {
				float S=eDegreed-sDegreed;
				float T=duration;
				float a=2*S/(T*T);
				rotate = sDegreed+a*progress*progress/2;
			} else {
				float S=eDegreed-sDegreed;
				float T=duration;
				float a=-2*S/(T*T);
				float v0=2*S/T;
				rotate = sDegreed+v0*progress+a*progress*progress/2;
			}
		}else{
			int tempint;
			// Other move types go out and back: progress past half the duration is mirrored, so
			// with duration 1000, progress 750 acts as 250 and the constant-speed form gives 45
			// for 0 to 90.
			if(progress<duration/2){
				tempint=progress;
			}else{
				tempint=duration-progress;
			}
			if (accType==ACCTYPE_YUNSU) {
				rotate = (eDegreed - sDegreed) * tempint * 2 / duration + sDegreed;
			} else if (accType == ACCTYPE_JIASU) {
				float S=eDegreed-sDegreed;
				float T=duration/2;
				float a=2*S/(T*T);
				rotate = sDegreed+a*tempint*tempint/2;
			} else {
				float S=eDegreed-sDegreed;
				float T=duration/2;
				float a=-2*S/(T*T);
				float v0=2*S/T;
				rotate = sDegreed+v0*tempint+a*tempint*tempint/2;
			}
		}
		return rotate;
	}
}
