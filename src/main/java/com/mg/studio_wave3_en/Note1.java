/*
 * Implements a note that can be chained to other notes by link lines and can carry a hold tail,
 * driven each frame by a game canvas that supplies track points, screen edges and timing.
 * setHeadEnd must run once after every note exists: it resolves link indices into references,
 * chooses the accent variant and then selects sprite effects and particle IDs. Step advances
 * timing, position, fading and removal, and returns a status code. genP1P2 then refreshes the link
 * endpoints that draw and drawLink read. Taps, slides and broken chains call Leave, and leaveType
 * then picks how Step and draw move and paint the note.
 */
package com.mg.studio_wave3_en;

import com.angle.AngleUI;
import com.angle.AngleVector;

import javax.microedition.khronos.opengles.GL10;

import xml.Effect;
import xml.EffectWithVT;
import xml.PS;
import xml.SpriteGroup;
import xml.VTParam;

/**
 * 音符类
 */
public class Note1 extends Note{
	//与直线的夹角(角度)
	public float linkAngle;
	//heading of an auto-rotating note (degrees)
	float mAngle;
	
	/**
	 * Linking and effect selection are not done here; setHeadEnd must be called once every note of
	 * the chart has been built.
	 */
	public Note1(gameCanvas ui,NoteData nd){
		super(ui, nd);
	}
	
	//连接头尾设置
	public void setHeadEnd(Note1[] allNote){
		//连接头音符
		if(leavePreTime==-1){
			headLink=null;
		}else{
			headLink=allNote[leavePreTime];
		}
		
		//连接尾音符
		if(leaveTime==-1){
			endLink=null;
		}else{
			endLink=allNote[leaveTime];
			
			p1=new AngleVector();
			p2=new AngleVector();
		}
		
		//同步音符
		if(leaveType==-1){
			SyncLink=null;
		}else{
			SyncLink=allNote[leaveType];
		}
		
		//是否为加速音符		
		if(type==0){
			isAccNote=false;
		}else if(type==1){
			isAccNote=true;
		}else if(type==2){	//同步线处理
			if(SyncLink!=null){
				isAccNote=SyncLink.isAccNote;
			}else{
				isAccNote=headLink.isAccNote;
			}
		}
		
		// With a zero y argument, atan2 gives 90 when the end track lies to the right, -90 when it
		// lies to the left and 0 when both track end points share an x.
		if(endLink!=null){
			genToEndDis();
			linkAngle = (float)Math.toDegrees(Math.atan2((mUI.curTEPoint[endLink.trackID].mX-mUI.curTEPoint[trackID].mX),0));
		}
		
		//音符显示设置
		noteTB=new EffectWithVT();		//自定义类型的
		// setTBID reads isAccNote and endLink, so it has to follow the two blocks above.
		setTBID(tlID);
		
		//生成VirtualTrack、virtualSEP
		noteTB.VT=mUI.VT[trackID];
		VTParam tempVTP = noteTB.vtp;
		//VirtualTrack				
		tempVTP.trackID=trackID;
		// For auto-rotating sprites, savePos starts slightly before the path origin, so the first
		// heading draw computes is already meaningful.
		if(noteTB.mEffect.isAutoRotate){
			//VirtualSEP
			tempVTP.progress=-0.01f;
			//利用VirtualTrack生成VirtualSEP
			noteTB.VT.genVirtualSEP(tempVTP, savePos);
		}
		
		setTLID(tlID);
		
		leaveType=0;
		leaveTime=0;
		leavePreTime=0;
	}
	
	/**
	 * Splits the link into equal time steps. Example: with linkSpacing {4,12}, k is 0.008, and
	 * ToEndDis 500 gives 4+4=8 steps. Between adjacent tracks this becomes 8/2+1=5, so
	 * linkStepTime is 100 and linkTimes is {100,200,300,400,500}.
	 */
	private void genToEndDis(){
		//计算音符离尾UIStatic的距离ToEndDis
		if(other==1){
			ToEndDis=endLink.MediaTime-endMediaTime;
		}else{
			ToEndDis=endLink.MediaTime-MediaTime;
		}
		
		//控制板中的起始点到终点的时间间隔(共1000ms)
		int a=0;
		int[] linkSpacing;
		if(isAccNote){
			// Only control-board entry 0 sets the density, whatever tlID the note uses.
			linkSpacing=mUI.mTB[a].linkSpaceing_acc;
		}else{
			linkSpacing=mUI.mTB[a].linkSpaceing;
		}
		int b=linkSpacing[0];
		float k=(float)(linkSpacing[1]-b)/1000.0F;
				
		//连接线分格数
		int tempI=(int)(ToEndDis*k)+b;
		int trackDis=Math.abs(trackID-endLink.trackID);
		if(trackDis==1){
			tempI=tempI/2+1;
		}
		
		//每步与下一步分格后的时间间隔
		linkStepTime=(float)ToEndDis/(tempI);
		
		//生成线信息时间内容及Point
		linkTimes=new float[tempI];
		linkPoint=new AngleVector[tempI];
		for (int i = 0; i < linkTimes.length; i++) {
			linkTimes[i]=linkStepTime*(i+1);
			linkPoint[i]=new AngleVector();
		}
		// linkIndex walks down from the last point as link particles are spent. linkP1Index starts
		// one past the end, meaning no point has been placed on the sliding segment yet.
		linkIndex=linkTimes.length-1;
		linkP1Index=linkTimes.length;
	}
	
	/**
	 * Screen distance covered by one link step. It is the gap between the two track end points
	 * scaled by linkStepTime/ToEndDis, so five steps give a fifth of that gap each.
	 */
	public float getLengthOfStep(){
		return linkStepTime*mUI.curTEPoint[trackID].dis(
				mUI.curTEPoint[endLink.trackID])/ToEndDis;
	}
	
	/**
	 * 设置
	 */
	public void setTBID(byte id){
		// Falls back to entry 0 when the requested control board is missing. Second index 1
		// selects the accent effects and 0 the plain ones; tail and link effects are picked only
		// when the note has a tail or an end link.
		@SuppressWarnings("static-access")
		TBData tempTB=mUI.mTB[id];
		if(tempTB==null){
			tempTB=mUI.mTB[0];
		}
		
		//标准层、类型（1中、2强）、准度
		if(isAccNote){	//拍子音符
			noteTB.mEffect=tempTB.noteE[trackID][1];
			TailSpacing_tb=tempTB.tailSpacing_acc;
			if(other==1){
				tailTBE=tempTB.tailE[trackID][1];
			}
			if(endLink!=null){
				linkTBE=tempTB.linkE[trackID][1];
			}
		}else{	//非拍子音符
			noteTB.mEffect=tempTB.noteE[trackID][0];
			TailSpacing_tb=tempTB.tailSpacing;
			if(other==1){
				tailTBE=tempTB.tailE[trackID][0];
			}
			if(endLink!=null){
				linkTBE=tempTB.linkE[trackID][0];
			}
		}
	}
	
	/**
	 * 设置Note中的所有粒子系统变量(控制板设置及额外设置使用)
	 */
	public void setTLID(byte id){
		// Effect-only notes keep no particle setup, and tlID is left unchanged for them.
		if(type==3){
			return;
		}
		tlID=id;
		@SuppressWarnings("static-access")
		TLData tempTL=mUI.mTL[id];
		//粒子设置 标准层、类型(1中、2强)、音轨
		//可能是两层(头、尾),所以也可能出现，head音符下的noteTB中有二个粒子，end音符下的noteTB中有二个粒子
		if(isAccNote){	//拍子音符
			// The particle tables are indexed [accent][track], the reverse of the [track][accent]
			// order used by the TBData effect arrays.
			psID_note=tempTL.psID_note[1][trackID];
			portIDs_note=tempTL.ports_note[1][trackID];
			if(tempTL.psID_note_extra!=null){
				psID_note_extra=tempTL.psID_note_extra[1][trackID];
				portIDs_note_extra=tempTL.ports_note_extra[1][trackID];
			}
		}else{	//非拍子音符
			psID_note=tempTL.psID_note[0][trackID];
			portIDs_note=tempTL.ports_note[0][trackID];
			if(tempTL.psID_note_extra!=null){
				psID_note_extra=tempTL.psID_note_extra[0][trackID];
				portIDs_note_extra=tempTL.ports_note_extra[0][trackID];
			}
		}
		if(other==1){	//尾音符
			if(isAccNote){
				psID_tail=tempTL.psID_tail[1][trackID];
				portIDs_tail=tempTL.ports_tail[1][trackID];

				if(tempTL.psID_tail_extra!=null){
					psID_tail_extra=tempTL.psID_tail_extra[1][trackID];
					portIDs_tail_extra=tempTL.ports_tail_extra[1][trackID];
				}
			}else{
				psID_tail=tempTL.psID_tail[0][trackID];
				portIDs_tail=tempTL.ports_tail[0][trackID];

				if(tempTL.psID_tail_extra!=null){
					psID_tail_extra=tempTL.psID_tail_extra[0][trackID];
					portIDs_tail_extra=tempTL.ports_tail_extra[0][trackID];
				}
			}
		}
		if(endLink!=null){	//线对象(只使用头音符上的连接线)
			if(isAccNote){
				psID_link=tempTL.psID_link[1][trackID];
				portIDs_link=tempTL.ports_link[1][trackID];
				
				if(tempTL.psID_link_extra!=null){
					psID_link_extra=tempTL.psID_link_extra[1][trackID];
					portIDs_link_extra=tempTL.ports_link_extra[1][trackID];
				}
			}else{
				psID_link=tempTL.psID_link[0][trackID];
				portIDs_link=tempTL.ports_link[0][trackID];
				
				if(tempTL.psID_link_extra!=null){
					psID_link_extra=tempTL.psID_link_extra[0][trackID];
					portIDs_link_extra=tempTL.ports_link_extra[0][trackID];
				}
			}
		}
	}
	
	/**
	 * Nothing is drawn for effect-only notes or while the note is still farther away than the
	 * preload window.
	 */
	public void draw(GL10 gl){
		int curPreTime = AngleUI.curPreTime;
		if(type==3||ToHappenDis>curPreTime){
			return;
		}
		
		if(other==0){
			if(leaveType==3){
				return;
			}
			//SpriteGroup情况
			Effect tempE = noteTB.mEffect;
			SpriteGroup tempSG = tempE.mSG;
			//time调整
			int tempStartTime = MediaTime-curPreTime;
			// Triggering with the time the note entered the window keeps the sprite animation in
			// phase with the note's approach.
			tempE.Trigger(tempStartTime);
			// Heading comes from the movement since the last frame. If the note has not moved, the
			// previous mAngle is kept, because atan2(0,0) would snap it to 0.
			if(tempE.isAutoRotate){
				float atanP1,atanP2;
				atanP1 = (mPosition.mY - savePos.mY);
				atanP2 = (savePos.mX - mPosition.mX);
				if(atanP1==0.0f&&atanP2==0.0f){
					tempSG.mRotation = mAngle;
				}else{
					mAngle=(float) Math.toDegrees(Math.atan2(atanP2, atanP1));
					tempSG.mRotation = mAngle;
				}
				savePos.set(mPosition);
			}
			tempSG.mPosition.set(mPosition);
			//保存透明度
			tempSG.mAlpha = mAlpha;
			tempSG.mScale.mY = tempSG.mScale.mX = getS(mPosition.mY);
			tempE.run(AngleUI.curMediaTime);
			tempSG.draw(gl);
		}else if(other==1){
			Effect tempE;
			// state 1, set by Clicked, selects the pressed tail effect.
			if(state==1){
				tempE = tailTBE[1];
			}else{
				tempE = tailTBE[0];
			}
			SpriteGroup tempSG = tempE.mSG;
			boolean isAR = tempE.isAutoRotate;
			tempSG.mInitAlpha = mAlpha;
			// Time offset of the tail's far end, measured in the same units as ToHappenDis.
			int tailDis = ToHappenDis + (endMediaTime-MediaTime);
			
			//最前一个时间是通过MediaTime来计算的，时间值变为负数，再排序
			//可能刚好有一个后面的尾音符的某一个尾也同时接近于这个尾音符的MediaTime了，所以可能出现负数
			int tempI,tempSpacing = (int) (TailSpacing_tb*tailDisTime);
			int tempPreTime;
			AngleVector forePoint;
			float angle;
			// The tail first follows the L1 path and is clamped to leaveTime. The shared loop
			// further down then draws any remainder on the normal path from the same tempI.
			if(leaveType==1){
				tempPreTime=savePreTime;	//leaveTime离开时获得的
				// 10000 marks that no start has been recorded. The start is captured on the first
				// frame the head is outside ScreenEdge, which is ordered top, bottom, left, right.
				// From then on it is anchored with a modulo so the sprite phase does not jump.
				if(L1TailStart==10000){
					if(mPosition.mX>mUI.ScreenEdge[3]||mPosition.mX<mUI.ScreenEdge[2]
					||mPosition.mY>mUI.ScreenEdge[1]||mPosition.mY<mUI.ScreenEdge[0]){
						L1TailStart=ToHappenDis;
					}
					tempI = ToHappenDis + (int)(tempSpacing*getS(getPos_L1(ToHappenDis).mY));
				}else{
					tempI = L1TailStart + ToHappenDis%tempSpacing;
				}
				if(tailDis>leaveTime){
					tailDis=leaveTime;
				}
				forePoint=getPos_L1(tempI);
				
				int tempStartTime = MediaTime-tempPreTime;
				while(tempI<tailDis){
					tempE.Trigger(tempStartTime);
					tempSG.mPosition.set(forePoint);
					tempSG.mScale.mY=tempSG.mScale.mX=getS(tempSG.mPosition.mY);
					tempI = (int)(tempI + tempSpacing * tempSG.mScale.mY);
					if(tempI>=tailDis&&tailDis>=leaveTime){
						// Once the step crosses the end of the L1 stretch, the next point comes
						// from the normal path, so the rotation faces the continuing tail.
						forePoint=getPos_normal((float)(tempPreTime-tempI)/tempPreTime);
					}else{
						forePoint=getPos_L1(tempI);
					}
					if(isAR){
						angle=(float)Math.toDegrees(Math.atan2(forePoint.mX-tempSG.mPosition.mX,
								-forePoint.mY+tempSG.mPosition.mY));
						tempSG.mRotation=angle;
					}
					tempE.run(AngleUI.curMediaTime+tempPreTime-tempI);
					tempSG.draw(gl);
				}
			}else if(leaveType==2){
				tempPreTime=curPreTime;
				if(L2TailStart==10000){
					if(mPosition.mX>mUI.ScreenEdge[3]||mPosition.mX<mUI.ScreenEdge[2]
					||mPosition.mY>mUI.ScreenEdge[1]||mPosition.mY<mUI.ScreenEdge[0]){
						L2TailStart=ToHappenDis;
					}
					// Until the head leaves the screen, the first tail sprite sits one scaled
					// spacing behind the head.
					tempI = ToHappenDis + (int)(
							tempSpacing*getS(getPos_normal((float)(tempPreTime-ToHappenDis)/tempPreTime).mY));
				}else{
					tempI = L2TailStart + ToHappenDis%tempSpacing;
				}
				//开始点
				forePoint=getPos_normal((float)(tempPreTime-tempI)/tempPreTime);
			}else if(leaveType==3){
				//绘画普通尾音符
				tempPreTime=curPreTime;
				// Java's % keeps the sign of the dividend, so negative offsets are shifted up.
				// Example: ToHappenDis -130 with spacing 50 gives -30+50=20.
				if(ToHappenDis<0){
					tempI = tempSpacing + ToHappenDis%tempSpacing;
				}else{
					tempI = ToHappenDis%tempSpacing;
				}
				//开始点
				forePoint=getPos_normal((float)(tempPreTime-tempI)/tempPreTime);
			}else{
				//绘画普通尾音符
				tempPreTime=curPreTime;
				// Linked notes pinned at the hit point keep a steady modulo phase. Other notes
				// start one spacing behind their head.
				if(ToHappenDis<0&&(mUI.dType==1||endLink!=null||headLink!=null)){
					tempI = ToHappenDis%tempSpacing + tempSpacing;
				}else{
					tempI = ToHappenDis + (int)(tempSpacing*getS(
							getPos_normal((float)(tempPreTime-ToHappenDis)/tempPreTime).mY));
				}
				//开始点
				forePoint=getPos_normal((float)(tempPreTime-tempI)/tempPreTime);
			}
			
			//绘画普通尾音符
			tailDis = ToHappenDis + (endMediaTime-MediaTime);
			
			if(tailDis>curPreTime){
				tailDis=curPreTime;
			}
			
			int tempStartTime = MediaTime-tempPreTime;
			// Each step is scaled by getS at the current sprite, so spacing in time follows the
			// on-screen scale and sprites stay evenly spaced visually.
			while(tempI<tailDis){
				tempE.Trigger(tempStartTime);
				tempSG.mPosition.set(forePoint);
				tempSG.mScale.mY=tempSG.mScale.mX=getS(tempSG.mPosition.mY);
				tempI = (int)(tempI + tempSpacing * tempSG.mScale.mY);
				forePoint=getPos_normal((float)(tempPreTime-tempI)/tempPreTime);
				if(isAR){
					angle=(float)Math.toDegrees(Math.atan2(forePoint.mX-tempSG.mPosition.mX,
							-forePoint.mY+tempSG.mPosition.mY));
					tempSG.mRotation=angle;
				}
				tempE.run(AngleUI.curMediaTime+tempPreTime-tempI);
				tempSG.draw(gl);
			}
			//尾巴末端按剩余距离淡出
			if((mUI.isDLTail||endLink==null&&mUI.OP!=null)&&(leaveType!=3||tailDis>=0)){
				float alphaFactor = 1-((tempI-tailDis)/(tempSpacing*tempSG.mScale.mY));
				//透明度要根据下一取的点来算
				tempE.Trigger(tempStartTime);
				if(leaveType==1&&tailDis<leaveTime){
					tempI = tailDis;
					forePoint=getPos_L1(tempI);
					tempSG.mPosition.set(forePoint);
					tempSG.mScale.mY=tempSG.mScale.mX=getS(tempSG.mPosition.mY);
					if(isAR){
						// For rotation, the direction is taken toward the point one step further
						// along the path.
						tempI = (int)(tempI + tempSpacing * tempSG.mScale.mY);
						forePoint=getPos_L1(tempI);
						angle=(float)Math.toDegrees(Math.atan2(forePoint.mX-tempSG.mPosition.mX,
								-forePoint.mY+tempSG.mPosition.mY));
						tempSG.mRotation=angle;
					}
				}else{
					tempI = tailDis;
					forePoint=getPos_normal((float)(tempPreTime-tempI)/tempPreTime);
					tempSG.mPosition.set(forePoint);
					tempSG.mScale.mY=tempSG.mScale.mX=getS(tempSG.mPosition.mY);
					if(isAR){
						tempI = (int)(tempI + tempSpacing * tempSG.mScale.mY);
						forePoint=getPos_normal((float)(tempPreTime-tempI)/tempPreTime);
						angle=(float)Math.toDegrees(Math.atan2(forePoint.mX-tempSG.mPosition.mX,
								-forePoint.mY+tempSG.mPosition.mY));
						tempSG.mRotation=angle;
					}
				}
				tempSG.mAlpha = mAlpha*alphaFactor;
				tempE.run(AngleUI.curMediaTime+tempPreTime-tempI);
				tempSG.draw(gl);
			}
			
			//尾巴的上面为正常点
			if(leaveType!=3&&(leaveType!=2||L2TailStart==10000)){
				tempE = noteTB.mEffect;
				tempSG = tempE.mSG;
				//time调整
				tempE.Trigger(tempStartTime);
				if(tempE.isAutoRotate){
					float atanP1,atanP2;
					atanP1 = (mPosition.mY - savePos.mY);
					atanP2 = (savePos.mX - mPosition.mX);
					if(atanP1==0.0f&&atanP2==0.0f){
						tempSG.mRotation = mAngle;
					}else{
						mAngle=(float) Math.toDegrees(Math.atan2(atanP2, atanP1));
						tempSG.mRotation = mAngle;
					}
					savePos.set(mPosition);
				}
				tempSG.mPosition.set(mPosition);
				//保存透明度
				tempSG.mAlpha = mAlpha;
				tempSG.mScale.mY = tempSG.mScale.mX = getS(mPosition.mY);
				tempE.run(AngleUI.curMediaTime);
				tempSG.draw(gl);
			}
		}
	}
	
	public void drawLink(GL10 gl){
		// Only notes with an end link draw a link, and only once the link effect has been chosen
		// in setTBID.
		if(endLink==null||type==3){
			return;
		}
		if(linkTBE==null){
			return;
		}

		int curPreTime = AngleUI.curPreTime;
		if(ToHappenDis>curPreTime){
			return;
		}
		
		Effect tempE;
		if(state==1){
			tempE = linkTBE[1];
		}else{
			tempE = linkTBE[0];
		}
		SpriteGroup tempSG = tempE.mSG;
		boolean isAR = tempE.isAutoRotate;
		
		float angle = 0.0f;

		int tempTime;
		if(other==0){
			tempTime = MediaTime-curPreTime;
		}else{
			tempTime = endMediaTime-curPreTime;
		}
		
		// A zero slideTotalTime means the head has not reached its hit time. The link is then the
		// straight segment from p2 to p1, and the last entry of linkTimes equals ToEndDis, so it
		// lands on p1.
		if(slideTotalTime==0){
			if(isAR){
				angle=(float)Math.toDegrees(Math.atan2((p2.mX-p1.mX),(-p2.mY+p1.mY)));
			}
			for (int i = linkTimes.length-1; i >= 0; i--) {
				//每个分格的开始时间错开60
				int tempStartTime=tempTime-i*60;
				tempE.Trigger(tempStartTime);
				
				tempSG.mPosition.mX=p2.mX-linkTimes[i]*(p2.mX-p1.mX)/ToEndDis;
				tempSG.mPosition.mY=p2.mY-linkTimes[i]*(p2.mY-p1.mY)/ToEndDis;
				if(isAR){
					tempSG.mRotation = angle;
				}
				tempSG.mScale.mY = tempSG.mScale.mX = getS(tempSG.mPosition.mY);
				tempE.run(AngleUI.curMediaTime);
				tempSG.draw(gl);
			}
		}else{
			// Remaining link time scaled by how much of the slide is left. Example: ToEndDis 500,
			// endLink.ToHappenDis 300 and slideTotalTime 600 give 250. Integer division truncates
			// the result.
			int tempFnt = ToEndDis*endLink.ToHappenDis/slideTotalTime;
			if(isAR){
				angle=(float)Math.toDegrees(Math.atan2(mUI.curTEPoint[endLink.trackID].mX-mUI.curTEPoint[trackID].mX
						,0));	//因为是横向滑动的所有时0
			}
			int i;
			// Points at or beyond tempFnt are drawn on the horizontal line between the two track
			// end points. Their positions are stored in linkPoint so addLinkLzS and addLinkLzAll
			// can fire particles there.
			for (i = linkIndex; i >= 0&&linkTimes[i]>=tempFnt; i--) {
				int tempStartTime=tempTime-i*60;
				tempE.Trigger(tempStartTime);
				
				linkPoint[i].mX=tempSG.mPosition.mX=linkTimes[i]
					*(mUI.curTEPoint[trackID].mX-mUI.curTEPoint[endLink.trackID].mX)/ToEndDis
					+mUI.curTEPoint[endLink.trackID].mX;
				linkPoint[i].mY=tempSG.mPosition.mY=mUI.curTEPoint[trackID].mY;
				if(isAR){
					tempSG.mRotation = angle;
				}
				tempSG.mScale.mY = tempSG.mScale.mX = getS(tempSG.mPosition.mY);
				tempE.run(AngleUI.curMediaTime);
				tempSG.draw(gl);
			}
			
			// linkP1Index is the lowest index on the horizontal segment. addLinkLzS never goes
			// below it.
			linkP1Index=i+1;
			
			//剩余部分沿p1到p2绘画
			if(isAR){
				angle=(float)Math.toDegrees(Math.atan2((p2.mX-p1.mX),(-p2.mY+p1.mY)));
			}
			for (; i >= 0; i--) {
				int tempStartTime=tempTime-i*60;
				tempE.Trigger(tempStartTime);
				
				// Remaining points are spread along p2 to p1 over tempFnt instead of ToEndDis, so
				// a point with linkTimes equal to tempFnt lands on p1.
				tempSG.mPosition.mX=p2.mX-linkTimes[i]*(p2.mX-p1.mX)/tempFnt;
				tempSG.mPosition.mY=p2.mY-linkTimes[i]*(p2.mY-p1.mY)/tempFnt;
				if(isAR){
					tempSG.mRotation = angle;
				}
				tempSG.mScale.mY = tempSG.mScale.mX = getS(tempSG.mPosition.mY);
				tempE.run(AngleUI.curMediaTime);
				tempSG.draw(gl);
			}
		}
	}
	
	public void addLinkLz(AngleVector ts,int time){
		// A particle ID of 0 or less means no link particles are configured.
		if(psID_link>0){
			//动态取ParticalSystem
			PS tempPS = mUI.TriggerHD_ps(psID_link, portIDs_link);
			//开始链接音符跟随健滑动
			tempPS.linkNote(this, ts, time);
		}
	}
	
	/**
	 * 为剩余的所有连接点触发粒子
	 * @param barTail 不为null时同时加入该长条
	 */
	public void addLinkLzAll(Tail barTail){
		// Spends every remaining link point from linkIndex down to 0, leaving linkIndex at -1. A
		// point whose mX is still 0 is first computed on the horizontal track line, using the same
		// formula as drawLink.
		int tempFnt;
		if(barTail!=null){
			tempFnt = ToEndDis*endLink.ToHappenDis/slideTotalTime;
			while(true){
				if(linkIndex<0){
					break;
				}
				
				if(linkPoint[linkIndex].mX==0){
					linkPoint[linkIndex].mX=linkTimes[linkIndex]
					           *(mUI.curTEPoint[trackID].mX-mUI.curTEPoint[endLink.trackID].mX)/ToEndDis
					           +mUI.curTEPoint[endLink.trackID].mX;
					linkPoint[linkIndex].mY=mUI.curTEPoint[trackID].mY;
				}
				// The time passed to the particle system is how far this point lies behind the
				// current slide position.
				addLinkLz(linkPoint[linkIndex], tempFnt-(int)(linkTimes[linkIndex]));
				barTail.addLz(1, linkPoint[linkIndex]);
				linkIndex--;
			}
		}else{
			tempFnt = ToEndDis*endLink.ToHappenDis/slideTotalTime;
			while(true){
				if(linkIndex<0){
					break;
				}
				
				if(linkPoint[linkIndex].mX==0){
					linkPoint[linkIndex].mX=linkTimes[linkIndex]
					           *(mUI.curTEPoint[trackID].mX-mUI.curTEPoint[endLink.trackID].mX)/ToEndDis
					           +mUI.curTEPoint[endLink.trackID].mX;
					linkPoint[linkIndex].mY=mUI.curTEPoint[trackID].mY;
				}
				addLinkLz(linkPoint[linkIndex], tempFnt-(int)(linkTimes[linkIndex]));
				linkIndex--;
			}
		}
	}
	
	/**
	 * Spends only the points the slide position px has already passed, and stops at linkP1Index.
	 * Higher indexes lie nearer the start track, so the comparison direction depends on whether
	 * the end track is to the right or left.
	 */
	public void addLinkLzS(float px,Tail barTail){
		int tempFnt;
		if(barTail!=null){
			tempFnt = ToEndDis*endLink.ToHappenDis/slideTotalTime;
			if(mUI.curTEPoint[trackID].mX<mUI.curTEPoint[endLink.trackID].mX){
				while(true){
					//只处理已越过px的点
					if(linkIndex<linkP1Index||linkPoint[linkIndex].mX>=px){
						break;
					}
					addLinkLz(linkPoint[linkIndex], tempFnt-(int)(linkTimes[linkIndex]));
					barTail.addLz(1, linkPoint[linkIndex]);
					linkIndex--;
				}
			}else{
				while(true){
					//只处理已越过px的点
					if(linkIndex<linkP1Index||linkPoint[linkIndex].mX<=px){
						break;
					}
					addLinkLz(linkPoint[linkIndex], tempFnt-(int)(linkTimes[linkIndex]));
					barTail.addLz(1, linkPoint[linkIndex]);
					linkIndex--;
				}
			}
		}else{
			tempFnt = ToEndDis*endLink.ToHappenDis/slideTotalTime;
			if(mUI.curTEPoint[trackID].mX<mUI.curTEPoint[endLink.trackID].mX){
				while(true){
					//只处理已越过px的点
					if(linkIndex<linkP1Index||linkPoint[linkIndex].mX>=px){
						break;
					}
					addLinkLz(linkPoint[linkIndex], tempFnt-(int)(linkTimes[linkIndex]));
					linkIndex--;
				}
			}else{
				while(true){
					//只处理已越过px的点
					if(linkIndex<linkP1Index||linkPoint[linkIndex].mX<=px){
						break;
					}
					addLinkLz(linkPoint[linkIndex], tempFnt-(int)(linkTimes[linkIndex]));
					linkIndex--;
				}
			}
		}
	}
	
	//按下时的调用
	public void Clicked_Slide(){
		// Only this note is marked pressed; the chain is left untouched.
		state=1;
		Leave(3);
	}
	
	public void Clicked(){
		// clickLevel measures timing accuracy: 1 on the beat, and 0.5 when ToHappenDis is half of
		// DownLimited. Every note down the endLink chain is also marked pressed, so their tails
		// and links use pressed effects.
		Led.clickLevel=1-Math.abs((float)ToHappenDis/(float)mUI.DownLimited);
		state=1;
		Note tempN=this;
		while(true){
			if(tempN.endLink!=null){
				tempN=tempN.endLink;
				tempN.state=1;
			}else{
				break;
			}
		}
		
		Leave(3);
	}
	
	//leaveType=1：异常离去,事件为-210但在屏幕内（0.几的相对时间）
		//线消失为头消失的同时离去，2、尾消失为头消失第二次经过屏幕的同时离去
	//leaveType=2：正常离去,事件为-210且在屏幕外（1相对时间）
		//线消失为头消失的同时离去，2、尾消失为头消失第二次经过屏幕的同时离去
	//leaveType=3：异常离去，线被切断,事件或在单击（效果时间）
		//1、线消失为头消失的同时离去，2、尾消失为头消失的同时离去
	void Leave(int tp){
		// Type 1 leave: the note was missed and drifts off along a sideways path. Alpha is raised
		// to at least 0.4 so the departure stays visible.
		if(tp==1){
			state=2;
			mUI.comboClear();
			if(mAlpha<0.4f){
				mAlpha=0.4f;
			}
			
			leaveS.mX=mPosition.mX;
			leaveS.mY=mPosition.mY;

			// A late note is re-based to the current time, so the leave path starts from an offset
			// of 0.
			if(ToHappenDis<0){
				ToHappenDis=0;
				MediaTime=AngleUI.curMediaTime;
			}
			leaveTime=ToHappenDis;
			savePreTime=AngleUI.curPreTime;	////位置生成的时间差
			// The leave path spans at least 150. When less time remains, the note is moved to its
			// position 150 before the hit, only to measure that distance.
			if(ToHappenDis<150){
				leavePreTime=150;
				int tempPreTime=AngleUI.curPreTime;
				mPosition.set(getPos_normal((float)(tempPreTime-150)/tempPreTime));
			}else{
				leavePreTime=ToHappenDis;
			}
			
			// The end of the leave path lies horizontally away from the head's track, at the
			// measured distance. The position is then restored to the start point.
			if(headLink.trackID<trackID){
				leaveE.mX=leaveS.mX+mPosition.dis(mUI.curTEPoint[trackID]);
			}else{
				leaveE.mX=leaveS.mX-mPosition.dis(mUI.curTEPoint[trackID]);
			}
			leaveE.mY=leaveS.mY;

			mPosition.mX=leaveS.mX;
			mPosition.mY=leaveS.mY;
		}else if(tp==2){
			mAlpha=1;
			// Head or linked notes are re-based, so their ToHappenDis restarts at 0 when they
			// leave.
			if(mUI.dType==1||endLink!=null||headLink!=null){
				//音符为头音符，隐藏开始，其它音符是没有进入屏幕之前，ToHappenDis<0时MediaTime事需要重新调整的。
				MediaTime=AngleUI.curMediaTime;
				ToHappenDis=0;
			}
		}else if(tp==3){
			mAlpha=1;
		}
		// Set last, because Step and draw branch on leaveType from the next frame on.
		leaveType=tp;
	}
	
	//获取执行时间
	public int getToHappenDis(int time){
		int tempI=0;
		if(type==0||type==3){
			tempI=MediaTime-time;
		}else if(type==1){
			int preTime;
			//调整后重新调整时需要执行
			if(time==AngleUI.curMediaTime){
				preTime=AngleUI.curPreTime;
			}else{
				preTime=mUI.getPreTime(time);
			}
			int acc;
			// Accent notes run linearly until acc before the hit. Then the remaining time falls at
			// rate acc[2] until accTime before the hit, and after that quadratically to 0.
			// Example: preTime 1000 with row {0.5,0.4,2} gives acc 500, accTime 300 and ghostTTS
			// 100. The value falls from 500 to 100 over 200, then curves to 0 at MediaTime, so
			// both joins are continuous.
			acc=(int) (CYActivity.acc[curIndexOfAcc][0]*preTime);
			if(time<MediaTime-acc||time>MediaTime){
				tempI=MediaTime-time;
			}else{
				int accTime=(int)(acc*(1-CYActivity.acc[curIndexOfAcc][1]));
				if(time<MediaTime-accTime){
					tempI=(int) (acc-((time-(MediaTime-acc))*CYActivity.acc[curIndexOfAcc][2]));
				}else{
					int ghostTTS=(int)(acc*(1-CYActivity.acc[curIndexOfAcc][1]*CYActivity.acc[curIndexOfAcc][2]));
					float ghostA=ghostTTS*2.0f/(accTime*accTime);
					int accDis=accTime-MediaTime+time;
					tempI=ghostTTS-(int)(accDis*ghostA*accDis/2.0f);
				}
			}
		}else if(type==2){
			// A type-2 note keeps a fixed time offset from its head, or from its sync partner.
			// Once that leader has reached its hit, the note permanently becomes a plain type 0.
			if(headLink!=null){	//队头有线的类型用2
				int newToHappenDis;
				if(headLink.ToHappenDis<=0){
					//ghost队头type的刚刚进入屏幕监测所需，异形也是这样
					type=0;
					newToHappenDis=MediaTime-time;
				}else{
					newToHappenDis=headLink.ToHappenDis+MediaTime-headLink.MediaTime;
				}
				tempI=newToHappenDis;
			}else{
				int newToHappenDis;
				if(SyncLink.ToHappenDis<=0){
					type=0;
					newToHappenDis=MediaTime-time;
				}else{
					newToHappenDis=SyncLink.ToHappenDis+MediaTime-SyncLink.MediaTime;
				}
				tempI=newToHappenDis;
			}
		}
		return tempI;
	}
	
	//结束线
	public void LinkOver(){
		// When the end note uses the same hold effect, the running effect is handed over instead
		// of restarted.
		if(hdSWA!=null){
			if(endLink.effID==effID){	//一般线穿越队头，动画效果一致时
				endLink.hdSWA=hdSWA;
				hdSWA=null;
			}else{
				hdSWA.stop();
				hdSWA=null;
			}
		}
		
		endLink.headLink=null;
		endLink=null;
	}
	
	//断线
	public void LinkBreak(){
		if(hdSWA!=null){
			hdSWA.stop();
			hdSWA=null;
		}
		
		Note1 tempN=this;
		while(true){
			if(tempN.endLink!=null){	//其中有可能出现转动被时间短暂离开而导致未触 发其它事件
				if(tempN.endLink.MediaTime-AngleUI.curMediaTime>AngleUI.curPreTime){
					//若有需要跟踪的连接尾被暂离，但后面还有线连接，若是这里不进行线的断开，会导致后面的连接的断开，
					//无法通过断开线的现象来查看连接。
					tempN.endLink.MediaTime=-1;
				}else{
					tempN.endLink.Leave(1);
				}
				tempN.endLink.headLink=null;
				Note1 nextN=tempN.endLink;
				tempN.endLink=null;
				tempN=nextN;
			}else{
				break;
			}
		}
	}
	
	public void genP1P2(){
		int curPreTime = AngleUI.curPreTime;
		int tempI;
		// When the tail end has not yet reached the window, the link is drawn from the track start
		// only if the end note is already visible. Otherwise both points are zeroed.
		if(other==1&&ToHappenDis+(endMediaTime-MediaTime)>curPreTime){	//尾音符刚刚进入屏幕会是两种状态，不显示或正在出现
			if(endLink.MediaTime-AngleUI.curMediaTime<=curPreTime&&endLink.ToHappenDis<=curPreTime){
				p1.mX=mUI.curTSPoint[trackID].mX;
				p1.mY=mUI.curTSPoint[trackID].mY;
				p2.mX=endLink.mPosition.mX;
				p2.mY=endLink.mPosition.mY;
			}else{
				p1.mY=p2.mY=0;
				p1.mX=p2.mX=0;
			}
		}else{
			if(endLink.MediaTime-AngleUI.curMediaTime>curPreTime){
				//1.尾音符未出现时
				p2.mX=mUI.curTSPoint[endLink.trackID].mX;
				p2.mY=mUI.curTSPoint[endLink.trackID].mY;
				// The end note's remaining time is refreshed here because p1 and drawLink read it.
				endLink.ToHappenDis = endLink.getToHappenDis(AngleUI.curMediaTime);
			}else if(endLink.ToHappenDis>curPreTime){	//比屏幕预加载时间(可用时间)更大的话，才能绘画点
				p2.mX=mUI.curTSPoint[endLink.trackID].mX;
				p2.mY=mUI.curTSPoint[endLink.trackID].mY;
			}else{	//P1P2都是实时的
				p2.mX=endLink.mPosition.mX;
				p2.mY=endLink.mPosition.mY;
			}
			
			if(other==1){
				tempI=ToHappenDis+(endMediaTime-MediaTime);
			}else{
				tempI=ToHappenDis;
			}
			// Before the hit, p1 follows this note or its tail end. A tapped head is placed on the
			// path rather than at its pinned position.
			if(tempI>0){
				if(other==1){
					p1.set(getPos_normal((float)(curPreTime-tempI)/curPreTime));
				}else{
					//选择类型取得
					if(leaveType==3){
						p1.set(getPos_normal((float)(curPreTime-tempI)/curPreTime));
					}else{
						p1.mX=mPosition.mX;
						p1.mY=mPosition.mY;
					}
				}
			}else{
				// Set once, from the end note's remaining time at the moment this note or its tail
				// reached the hit. It is later the denominator for the sliding p1.
				if(slideTotalTime==0){
					if(other==1){
						slideTotalTime=endLink.getToHappenDis(endMediaTime);
					}else{
						slideTotalTime=endLink.getToHappenDis(MediaTime);
					}
				}
				// After the end note's own hit, the link collapses to a point at the end track.
				if(endLink.ToHappenDis<0){
					p1.mX=p2.mX=mUI.curTEPoint[endLink.trackID].mX;
					p1.mY=p2.mY=mUI.curTEPoint[endLink.trackID].mY;
				}else{
					//生成P1点
					p1.mX=endLink.ToHappenDis*(mUI.curTEPoint[trackID].mX-mUI.curTEPoint[endLink.trackID].mX)
							/slideTotalTime+mUI.curTEPoint[endLink.trackID].mX;
					p1.mY=endLink.ToHappenDis*(mUI.curTEPoint[trackID].mY-mUI.curTEPoint[endLink.trackID].mY)
							/slideTotalTime+mUI.curTEPoint[endLink.trackID].mY;
				}
			}
		}
	}
	
	/**
	 * True once the note has no end link left.
	 */
	private boolean isNoteAndLinkAndTailOver(){
		if(endLink==null){
			return true;
		}
		return false;
	}
	
	//-1为移除，0为正常，-2为游戏失败，4为断线
	public int Step(){
		int result=0;
		
		int curPreTime=AngleUI.curPreTime;
		if(leaveType>0){	//异形离去
			if(leaveType==1){
				// Alpha falls by 1/30 per step, so the miss animation lasts at most 30 steps.
				// Meanwhile the note moves three times faster along the L1 leave path.
				mAlpha -= 0.033333335f;
				if(mAlpha<=0){
					return -1;
				}
				ToHappenDis -= AngleUI.step*3;
				mPosition.set(getPos_L1(ToHappenDis));
				
				if(other==1){
					//尾巴情况,仅判断是那个尾巴销户，及最后一个尾巴何时进入屏幕
					int tempTail=ToHappenDis+(endMediaTime-MediaTime);
					if(tempTail<leaveTime){
						AngleVector tempTM = getPos_L1(tempTail);
						if(tempTM.mY>mUI.ScreenEdge[1]||tempTM.mY<mUI.ScreenEdge[0]){
							return -1;
						}else if(tempTM.mX<mUI.ScreenEdge[2]||tempTM.mX>mUI.ScreenEdge[3]){
							return -1;
						}
					}
				}else{
					if(mPosition.mY>mUI.ScreenEdge[1]||mPosition.mY<mUI.ScreenEdge[0]){
						return -1;
					}else if(mPosition.mX<mUI.ScreenEdge[2]||mPosition.mX>mUI.ScreenEdge[3]){
						return -1;
					}
				}
			}else if(leaveType==2){
				ToHappenDis -= AngleUI.step*3;
				mPosition.set(getPos_normal((float)(curPreTime-ToHappenDis)/curPreTime));
				
				//尾巴情况,仅判断是那个尾巴销户，及最后一个尾巴何时进入屏幕
				if(other==1){
					int tempTail=ToHappenDis+(endMediaTime-MediaTime);
					if(tempTail<0){
						AngleVector tempTM = mPosition;
						if(tempTM.mY>mUI.ScreenEdge[1]||tempTM.mY<mUI.ScreenEdge[0]){
							return -1;
						}else if(tempTM.mX<mUI.ScreenEdge[2]||tempTM.mX>mUI.ScreenEdge[3]){
							return -1;
						}
					}
				}else{
					if(mPosition.mY>mUI.ScreenEdge[1]||mPosition.mY<mUI.ScreenEdge[0]){
						return -1;
					}else if(mPosition.mX<mUI.ScreenEdge[2]||mPosition.mX>mUI.ScreenEdge[3]){
						return -1;
					}
				}
			}else if(leaveType==3){
				if(other==1){	//长条
					if(state==1){	//点击及滑动模式下的奖励
						// Once the hold reaches its end time, the end effect starts, the vibration
						// plays and the tail particles stop. endEffID and endZhenLength are
						// cleared so each fires only once.
						if(endMediaTime-AngleUI.curMediaTime<=0){
							if(endEffID!=-1){
								if(hdSWA!=null){
									// A running hold effect is stopped only when the end effect
									// differs. If they are the same, it keeps running.
									if(endEffID!=effID){
										hdSWA.stop();
										hdSWA=null;
									}
								}else{
									if(endEffID>0){
										if(mUI.HD_type[endEffID]==2){
											PS tempPS = mUI.TriggerHD_ps(endEffID,null);
											tempPS.portsInit();
											hdSWA=tempPS;
										}else{
											Effect tempE = mUI.TriggerHD_ek(endEffID);
											if(tempE!=null){
												if(tempE.canStop()){
													hdSWA=tempE;
												}
											}
										}
										effID=endEffID;
									}
								}
								endEffID=-1;
							}
							//震动
							if(endZhenLength!=0){
								mUI.mActivity.zhenDong.playVibrate(endZhenLength);
								endZhenLength=0;
							}
							if(ps_tail!=null){
								ps_tail.stop();
								ps_tail=null;
							}
							if(ps_tail_extra!=null){
								ps_tail_extra.stop();
								ps_tail_extra=null;
							}
							if(clickEffect!=null){
								clickEffect.stop();
								clickEffect=null;
							}
							ToHappenDis -= AngleUI.step*3;
						}else{
							// While the hold continues, the score grows every step.
							ToHappenDis=getToHappenDis(AngleUI.curMediaTime);
							mUI.mScore.addNum(mUI.stageBar.factor);
						}
					}else if(state==2){	//未按下的消失模式
						ToHappenDis -= AngleUI.step*3;
						// An unpressed tail fades by 1/18 per step.
						mAlpha -= 0.055555556f;
						if(mAlpha<=0){
							return -1;
						}
					}
					
					// The tail is removed once its end has passed and no link remains.
					if(isNoteAndLinkAndTailOver()){
						int tempTail=ToHappenDis+(endMediaTime-MediaTime);
						if(tempTail<0){
							return -1;
						}
					}
				}else{
					ToHappenDis=getToHappenDis(AngleUI.curMediaTime);
					if(isNoteAndLinkAndTailOver()){
						return -1;
					}
				}
			}
		}else{
			if(type==3){
				// Effect-only notes fire their effect once at MediaTime. Plain ones are removed
				// right away, while tail ones keep the stoppable effect until endMediaTime and are
				// removed then.
				if(AngleUI.curMediaTime>=MediaTime){
					if(effID!=0){
						if(mUI.HD_type[effID]==2){
							PS tempPS = mUI.TriggerHD_ps(effID,hdPorts);
							tempPS.portsInit();
							if(other==1){
								hdSWA=tempPS;
							}
						}else{
							Effect tempE = mUI.TriggerHD_ek(effID);
							if(tempE!=null){
								if(tempE.canStop()){
									hdSWA=tempE;
								}
							}
						}
						if(other==0){
							return -1;
						}else{
							effID=0;
						}
					}
				}
				if(other==1){
					if(AngleUI.curMediaTime>=endMediaTime){
						if(endEffID!=0){
							if(mUI.HD_type[endEffID]==2){
								PS tempPS = mUI.TriggerHD_ps(endEffID,null);
								tempPS.portsInit();
							}else{
								mUI.TriggerHD_ek(endEffID);
							}
						}
						if(hdSWA!=null){
							hdSWA.stop();
							hdSWA=null;
						}
						return -1;
					}
				}
			}else{
				ToHappenDis=getToHappenDis(AngleUI.curMediaTime);
				// After the hit, linked notes are pinned at the path end, getPos_normal(1). Other
				// notes keep moving along the path.
				if(ToHappenDis<=0&&
						(mUI.dType==1||endLink!=null||headLink!=null)){
					mPosition.set(getPos_normal(1));
				}else{
					//通过相对尺寸拿到绝对坐标
					mPosition.set(getPos_normal((float)(curPreTime-ToHappenDis)/curPreTime));
				}
				//断链
				if(headLink==null&&ToHappenDis<=mUI.DownLimited){
					if(mUI.mType==0){
						LinkBreak();
						return -2; 	//整个游戏失败
					}else if(mUI.mType==1){
						Leave(2);	//参与score计算
						LinkBreak();
						result=4;
					}
				}
				if(ToHappenDis<0){
					if((ToHappenDis>=mUI.DownLimited)&&mUI.t0AnimType!=0){
						if(mUI.t0AnimType==1&&endLink==null){	//淡出
							if(mUI.mType==0){
								mAlpha=1-(float)ToHappenDis/(float)mUI.DownLimited;
							}else if(mUI.mType==1){
								// In mode 1, alpha dips and returns as the ratio runs from 0 to 1.
								// At 0.5 alpha is 0.5, at 0.8 both formulas give 0.2, and at 1 it
								// is back to 1.
								mAlpha=(float)ToHappenDis/(float)mUI.DownLimited;
								if(mAlpha<0.8){
									mAlpha=1-mAlpha;
								}else{
									mAlpha=mAlpha*4-3;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}
}
