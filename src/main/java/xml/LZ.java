/*
 * A particle built on EffectWithVT. The constructor copies the effect style, and mrId chooses the
 * motion: -1 places it at a spawn point, -2 follows the port's track and a copy of its animation,
 * and a nonnegative index selects an LzMoveRule. That rule either picks one of its tracks or runs
 * free motion with gravity or random drift. Init(px, py, time) must follow construction to seed
 * positions and call start. step() runs each frame, applying the show-time stop and the edge
 * limits, and Synthesis adds free-motion displacement to returnAV.
 */
package xml;

import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.Tools;

public class LZ extends EffectWithVT{
	public AngleVector speed;//发射初始速度
	private AngleVector acc;//重力加速度
	private AngleVector startPos;
	private byte mrIndex;		//-1产生在分量区域内；-2复制虚拟轨迹(及动画)；其他-运动方式;
	private Port mPort;
	///////////////////////////////////////////////////////////////////////////////
	public LZ(Effect style,Port port,byte mrId){
		mPort=port;
		mrIndex=mrId;
		mEffect=(Effect) style.copySelf();
		if (mEffect.otherSG != null) {
			// The animation moves out of the effect copy, so only this particle drives it.
			animSG=mEffect.otherSG;
			mEffect.otherSG=null;
		}
		if (mrId >= 0) {
			LzMoveRule mr = port.mPS.LzMRs[mrId];
			if (mr.vts == null) {
				speed = new AngleVector();
				startPos = new AngleVector();
				// moveType 0 shares the rule's acc object. Other types get their own acc, because
				// Synthesis rewrites it per particle.
				if (mr.moveType == 0) acc = mr.acc;
				else acc = new AngleVector();
			}
		}
		else if(mrId==-2){//粒子跟随虚拟轨迹和动画
			speed_vt=port.speed_vt;
			if(port.animSG!=null){
				animSG=(SpriteGroup) port.animSG.copySelf();
				// The range fields are cleared only on this copy; the port's animSG keeps its own.
				animSG.initRotationRange=null;
				animSG.initPosRangeX=null;
				animSG.initPosRangeY=null;
			}
		}
		else startPos = new AngleVector();
	}
	void Init(float px, float py,int time) {
		if(mrIndex==-1){
			startPos.mX=px;
			startPos.mY=py;
			start(time);
		}
		else if(mrIndex==-2){
			VT = mPort.VT;
			if(VT!=null){
				if(VT.isZ)op=mPort.mPS.op;
				vtp.trackID=mPort.vtp.trackID;
				start(time);
				if(animSG!=null){
					// Set after start(), so the animSG.Init and startPoint computation inside
					// start() run first.
					animSG.mRotation=mPort.initRotation;
				}
			}
		}
		else {
			LzMoveRule mr = mPort.mPS.LzMRs[mrIndex];
			if (mr.vts != null) {
				VT = mr.vts[Tools.GetRandom(0, mr.vts.length - 1)];
				speed_vt = Tools.GetRandom(mr.minSpeed, mr.maxSpeed);
				if(VT.isZ)op=mPort.mPS.op;
				vtp.trackID=mPort.vtp.trackID;
				// When s_gl (or e_gl below) equals 10, that end of the track is pinned to the
				// spawn position.
				if (VT.s_gl == 10) {
					AngleVector tempPos=vtp.sPoint;
					tempPos.mX = px;
					tempPos.mY = py;
				}
				if (VT.e_gl == 10) {
					AngleVector tempPos=vtp.ePoint;
					tempPos.mX = px;
					tempPos.mY = py;
				}
				start(time);
			}
			else {
				if (mr.moveType == 1) {
					start(time);
					// For moveType 1, speed_vt is reused as a countdown to the next acceleration
					// change; 0 makes the first Synthesis reroll acc.
					speed_vt=0;
					AngleVector tempAV=mEffect.mSG.mPosition;
					tempAV.mX = px;
					tempAV.mY = py;
				}
				else {
					startPos.mX=px;
					startPos.mY=py;
					start(time);
				}
				// Angle 0 points along +y, since x uses sin and y uses cos; e.g. 90 degrees gives
				// speed (tempSpeed, 0).
				float tempSpeed=Tools.GetRandom(mr.minSpeed, mr.maxSpeed);
				//发射角度
				float tempAngle=Tools.GetRandom(mr.startAngle, mr.endAngle) * Tools.PI / 180;
				if(animSG==null){
					speed.mX = (float)Math.sin(tempAngle)*tempSpeed;
					speed.mY = (float)Math.cos(tempAngle)*tempSpeed;
				}
				else {
					tempAngle+=animSG.mRotation;
					speed.mX = (float)Math.sin(tempAngle)*tempSpeed;
					speed.mY = (float)Math.cos(tempAngle)*tempSpeed;
					// A mirrored animation frame flips the horizontal launch direction.
					if((animSG.curFrame&0xff00)==0x100)speed.mX=-speed.mX;
				}
				if(mEffect.isAutoRotate){
					AngleVector savePos = mEffect.savePos;
					// savePos is placed one velocity step behind the spawn point, so auto-rotation
					// starts out facing along speed.
					savePos.mX = px - speed.mX;
					savePos.mY = py - speed.mY;
				}
			}
		}
	}
	public boolean step() {
		boolean result=true;
		// -1 means no lifetime limit. With lzDisWay 3 the limit wraps by the sprite period, e.g.
		// 500 % 200 stops it 100 after start.
		if (mPort.lzShowTime!=-1&&!mEffect.isStop) {
			if (mPort.lzDisWay==3){
				if (AngleUI.curMediaTime>=startTime+mPort.lzShowTime%mEffect.mSG.T) {
					mEffect.stop();
				}
			}
      		else {
          		if (AngleUI.curMediaTime>=startTime+mPort.lzShowTime) {
          				mEffect.stop();
          		}
			}
		}
		if (evtStep()) {
			if (mrIndex >= 0) {
				LzMoveRule mr = mPort.mPS.LzMRs[mrIndex];
				// -1000 means no floor, so y is clamped only when the rule sets downEdge.
				if (mr.downEdge != -1000) {
					AngleVector effPos=mEffect.mSG.mPosition;
					if (effPos.mY>mr.downEdge) effPos.mY = mr.downEdge;
				}
			}
			int[] edge=mPort.edge;
			if (edge!=null) {
				AngleVector effPos=mEffect.mSG.mPosition;
				// edge is [minX, maxX, minY, maxY]; a position outside it ends the particle,
				// though this frame has already been positioned.
				if(effPos.mX<edge[0]||effPos.mX>edge[1]||effPos.mY<edge[2]||effPos.mY>edge[3])result=false;
			}
			return result;
		}
		else return false;
	}
	@Override
	void Synthesis(int timeToStart) {
		if(mrIndex>=0){
    		LzMoveRule mr = mPort.mPS.LzMRs[mrIndex];
    		if (VT == null) {
    				if (mr.moveType == 1){
    					// Incremental mode: velocity is integrated every frame and added to the
    					// sprite's current position, and the frame step is rescaled when the rule
    					// is dynamic.
    					int tempStep=AngleUI.step;
    					if(mr.isDynamic)tempStep=tempStep*Tools.PRETIME/AngleUI.curPreTime;
    					speed_vt--;
    					if (speed_vt<0) {
    						int cdt=mr.accCDT;
    						if(mr.isDynamic)cdt=AngleUI.curPreTime*cdt/Tools.PRETIME;
    						// The countdown is rerolled within [cdt - cdt/3, cdt], e.g. 200..300
    						// for cdt 300. Each acc component is drawn opposite the current
    						// velocity sign, so drift keeps reversing.
    						speed_vt=Tools.GetRandom(cdt-cdt/3, cdt);
    						if(speed.mX<0)acc.mX=Tools.GetRandom(0.0f, mr.acc.mX);
    						else acc.mX=Tools.GetRandom(-mr.acc.mX, 0.0f);
    						if(speed.mY<0)acc.mY=Tools.GetRandom(0.0f, mr.acc.mY);
    						else acc.mY=Tools.GetRandom(-mr.acc.mY, 0.0f);
    					}
    					speed.mX+=acc.mX;
    					speed.mY+=acc.mY;
    					AngleVector tempAV=mEffect.mSG.mPosition;
    					returnAV.mX+=speed.mX* tempStep+tempAV.mX;
    					returnAV.mY+=speed.mY* tempStep+tempAV.mY;
    				}else {
    					int tempTime=AngleUI.curMediaTime-startTime;
    					// Closed form p = start + v*t + a*t*t/2; e.g. v=0.1, a=0.001, t=100 adds
    					// 10 + 5 = 15 to startPos.
    					if(mr.isDynamic)tempTime=tempTime * Tools.PRETIME / AngleUI.curPreTime;
//模拟重力加速度
    					returnAV.mX += speed.mX * tempTime + acc.mX
								* tempTime * tempTime / 2+startPos.mX;
    					returnAV.mY += speed.mY * tempTime + acc.mY
								* tempTime * tempTime / 2+startPos.mY;
    				}
    		}
        }
        else if(mrIndex==-1){
        	// The spawn point offsets the animation-only position.
        	returnAV.mX += startPos.mX;
        	returnAV.mY += startPos.mY;
        }
	}
	@Override
	void genStartPoint() {
		// With an animation, the pivot is the track start (progress 0) or the spawn position, plus
		// the animation's current offset.
		if(animSG!=null){
			if (VT!=null){ 
				vtp.progress = 0;
				VT.genVirtualSEP(vtp,startPoint);
			}
			else startPoint.set(startPos);
			AngleVector tempPos=animSG.mPosition;
			startPoint.mX+=tempPos.mX;
			startPoint.mY+=tempPos.mY;
		}
	}
}
