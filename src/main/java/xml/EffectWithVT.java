/*
 * Moves one effect along a virtual track and/or a sprite-group animation, building each frame's
 * position in returnAV. start() resets the track indices, restarts animSG, lets a subclass set
 * startPoint through genStartPoint, then triggers the effect. After that, evtStep() runs once per
 * frame: getPos computes the position, the position is copied into the effect's sprite, the effect
 * is run, and when op is set the sprite is scaled. getPos always ends by calling the Synthesis
 * hook so subclasses can adjust returnAV. isOver latches once the track's repeats end or the
 * effect stops running.
 */
package xml;

import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.Tools;

public class EffectWithVT {
	public Effect mEffect;
	public VTParam vtp = new VTParam();
	public VirtualTrack VT;
	public float speed_vt = 1.0f;//虚拟轨迹动画播放速度
	public AngleVector returnAV = new AngleVector();
	SpriteGroup animSG;
	public int startTime, startOffset;
	private boolean isOver;
	/**
	 * When op[0] is 1 the scale is |x - op[1]| / op[2], otherwise |y - op[1]| / op[2]; e.g. x=300,
	 * op[1]=100, op[2]=400 gives scale 0.5 on both axes.
	 */
	public int[] op;//x,y位置轴向;轴坐标;比值;
	/**
	 * Pivot for the mirror and rotation steps in getPos; it stays at (0,0) unless a subclass's
	 * genStartPoint sets it.
	 */
	AngleVector startPoint = new AngleVector();
	public boolean evtStep() {
		if (isOver) return false;
		// A finished track still draws this frame at its final position; only the next call
		// returns false.
		if (!getPos(AngleUI.curMediaTime - startTime)) isOver = true;
		if (mEffect==null) return true;
		// Only a nonzero animation rotation is copied, so a zero rotation leaves the effect
		// sprite's own rotation untouched.
		if(animSG!=null){
			float tempFloat=animSG.mRotation;
			if(tempFloat!=0)mEffect.mSG.mRotation=tempFloat;
		}
		AngleVector effectPos=mEffect.mSG.mPosition;
		// Copied by value, so later writes to returnAV do not move the sprite until the next step.
		effectPos.set(returnAV);
		if (!mEffect.run(AngleUI.curMediaTime)) {
			isOver = true;
			return false;
		}
		if (op != null) {
			AngleVector tempScale=mEffect.mSG.mScale;
			if (op[0] == 1) tempScale.mX=tempScale.mY = Math.abs(effectPos.mX - op[1]) / op[2];
			else tempScale.mX=tempScale.mY = Math.abs(effectPos.mY - op[1]) / op[2];
		}
		return true;
	}
	void initSavePos(){
		// Samples the position one time unit before start and stores it as savePos, so an
		// auto-rotating effect has a heading toward its first real position. This also runs animSG
		// and Synthesis once.
		getPos(AngleUI.curMediaTime-1-startTime);
		mEffect.savePos.set(returnAV);
	}
	public void start(int time) {
		isOver = false;
		if (VT != null) {
			vtp.eIndex = 0;
			vtp.sIndex = 0;
		}
		startTime = time;
		if(animSG!=null){
			animSG.Init();
			animSG.startTime=animSG.StartOffset+time;
		}
		// Must come after animSG.Init and before initSavePos, because getPos rotates and mirrors
		// around startPoint.
		genStartPoint();
		if (mEffect != null){
			if(mEffect.isAutoRotate)initSavePos();//发射时需要计算初始方向
			mEffect.Trigger(time);
		}
	}
	void genStartPoint() {
		//子类重写该方法,设置startPoint
	}
	boolean getPos(int timeToStart) {
		boolean result = true;
		if (VT != null) {
			float progress;
			// Progress counts track cycles. Dynamic tracks scale by the current look-ahead, others
			// by a fixed 1018.
			if (VT.isDynamic) progress = timeToStart*speed_vt / AngleUI.curPreTime;
			else progress = timeToStart*speed_vt / Tools.PRETIME;
			// Clamps after the last repeat. With repeatCount=2, progress 3.4 becomes 3, then 0,
			// then 1, so the track ends exactly at its end point and reports finished. While still
			// running, 1.25 wraps to 0.25.
			if (progress >= VT.repeatCount+1) {
				progress = VT.repeatCount+1;
				if (progress > 1) {
					progress -= (int) progress;
					if (progress == 0) progress = 1;
				}
				result = false;
			}
			else if (progress > 1) progress -= (int) progress;
			vtp.progress = progress;
			VT.genVirtualSEP(vtp, returnAV);
			if (animSG != null) {
				// run with animSG
				int tempTime = timeToStart + startTime;
				// Rescales the elapsed time since animSG's start from the current look-ahead to
				// the 1018 base.
				if (mEffect == null || mEffect.isDynamic) tempTime = (tempTime - animSG.startTime) * Tools.PRETIME / AngleUI.curPreTime + animSG.startTime;
				animSG.run(tempTime);
				float tempFloat = animSG.mPosition.mX;
				// On a track, the animation position is an offset added to the track point;
				// without a track (below) it replaces the coordinate.
				if (tempFloat != 0) returnAV.mX += tempFloat;
				tempFloat = animSG.mPosition.mY;
				if (tempFloat != 0) returnAV.mY += tempFloat;
				// A frame whose high byte is 0x01 mirrors x around startPoint.mX; e.g. pivot 100
				// and x 130 gives 70.
				if ((animSG.curFrame&0xff00)==0x100) returnAV.mX=startPoint.mX+startPoint.mX-returnAV.mX;//左右翻转
				tempFloat = animSG.mRotation;
				if(tempFloat!=0){ // 判断是否旋转
					returnAV.mX-=startPoint.mX;
					returnAV.mY-=startPoint.mY;
					// Rotation is in degrees and is converted to radians, then applied around
					// startPoint by shifting there and back.
					returnAV.rotate(tempFloat * Tools.PI / 180);
					returnAV.mX+=startPoint.mX;
					returnAV.mY+=startPoint.mY;
				}
			}
		}
		else{
			// With no track the position starts at the origin, and a zero animation component
			// leaves it at 0.
			returnAV.set(0, 0);
			if(animSG!=null){
				// run with animSG
				int tempTime = timeToStart + startTime;
				if (mEffect == null || mEffect.isDynamic) tempTime = (tempTime - animSG.startTime) * Tools.PRETIME / AngleUI.curPreTime + animSG.startTime;
				animSG.run(tempTime);
				float tempFloat = animSG.mPosition.mX;
				if (tempFloat != 0) returnAV.mX=tempFloat;
				tempFloat = animSG.mPosition.mY;
				if (tempFloat != 0) returnAV.mY=tempFloat;
				tempFloat = animSG.mRotation;
				if(tempFloat!=0){ // 判断是否旋转
					returnAV.mX-=startPoint.mX;
					returnAV.mY-=startPoint.mY;
					returnAV.rotate(tempFloat * Tools.PI / 180);
					returnAV.mX+=startPoint.mX;
					returnAV.mY+=startPoint.mY;
				}
			}
		}
		Synthesis(timeToStart);
		return result;
	}
	void Synthesis(int timeToStart){
		//子类重写该方法,对动画+轨迹动画的合成再处理
	}
}
