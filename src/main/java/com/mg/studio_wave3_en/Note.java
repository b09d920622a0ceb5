/*
 * Runtime state of one note, copied from a parsed NoteData and tied to a gameCanvas. The
 * constructor maps the link indices onto the leave fields and, for hold notes, finds the
 * CYActivity.acc segment holding MediaTime. Both position methods share one scratch vector;
 * TouchLater starts particle systems on a tap and upInPress stops the held ones on release.
 */
package com.mg.studio_wave3_en;

import com.angle.AngleVector;

import xml.EP;
import xml.Effect;
import xml.EffectWithVT;
import xml.PS;
import xml.VTParam;

public class Note {// 音符类
	public static int tailDisTime;// 上一个尾巴粒子和下一个粒子的视觉时间距离
	
	
	public byte trackID;// 音符所在的轨道ID
	byte type;// 音符的类型0点击 1长按
	byte effID;// 特效ID
	byte endEffID;
	int psID_note;//粒子系统编号
	int psID_note_extra;
	int psID_tail;
	int psID_tail_extra;
	int psID_link;
	int psID_link_extra;
	public int clickEffID;// 音符的点击特效ID
	byte tlID;// 音符的点击音效ID，0为无点击音效，1为点击音效，2为长按音效
	byte other;// 其他参数，可用于点击音效在点击时的播放
	int MediaTime;// 音符出现的近平面事件
	int endMediaTime;
	int ToEndDis;// 当前音符与尾巴的视觉时间差
	float TailSpacing_tb;
	int startMediaTime;// 点击效果开始的时间
	gameCanvas mUI;// 父UI
	Note1 SyncLink;
	Note1 headLink;
	Note1 endLink;
	int linkIndex;//1-6的不同summury的Note，0为无link
	int linkP1Index;
	float linkStepTime;
	
	//link特效
	Effect[] linkTBE;
	AngleVector[] linkPoint;
	float[] linkTimes;
	public int slideTotalTime;//滑动的总时间,如果为0为点击
	
	//尾巴特效
	Effect[] tailTBE;
	
	//<notes>中的其他值
	byte state;
	int savePreTime;//为end过段所用，如果>=3,是一般情况
	int leavePreTime=-1;//含义随着leaveType变化
	int leaveTime=-1;//含义随着leaveType变化
	int leaveType=-1;//1,2,3,为开断，断后接等待，断后接等待百分比
	int zhenLength;//要记录音符的点特效需维持的帧数
	int endZhenLength;
	int curIndexOfAcc;//指示这个Note是属于哪个acc段
	EffectWithVT noteTB;//尾巴
	Effect clickEffect;//点击特效
	EP hdSWA;
	AngleVector p1;//长按的第一个点
	AngleVector p2;//长按的第二个点
	boolean isAccNote;//是否在12acc期间出现,应该在isInAcc2=true时，开销更小
	boolean isYouTLID;//是否有点击音效
	AngleVector mPosition;// 音符的位置
	AngleVector savePos;
	PS ps_tail;//如果是尾巴，特效的尾巴粒子指针
	PS ps_tail_extra;
	int[] portIDs_note;//多个粒子系统也用到同个粒子系统的端口时用
	int[] portIDs_note_extra;
	int[] portIDs_tail;
	int[] portIDs_tail_extra;
	int[] portIDs_link;
	int[] portIDs_link_extra;
	int[] hdPorts;
	int ToHappenDis;//与UI完全展示状态的时间差
	AngleVector leaveE;//tap后所在的位置
	AngleVector leaveS;//参照系
	int L3TailStart;//被动效3,4截断时将L3TailStart
	int L2TailStart;
	int L1TailStart;
	float mAlpha=1;//一般状态的透明度，自由点为0
	public Note(gameCanvas ui, NoteData noteData) {
		mUI = ui;
		
		tlID = noteData.tlID;
		if (tlID != 0)
			isYouTLID = true;
		
		zhenLength = noteData.zhenLength;
		endZhenLength = noteData.endZhenLength;
		
		trackID = noteData.trackID;
		MediaTime=noteData.MediaTime;
		endMediaTime=noteData.endMediaTime;
		other = noteData.other;
		//type
		type=noteData.type;
		effID = noteData.effID;
		hdPorts=noteData.hdPorts;
		
		//endEffID
		endEffID = noteData.endEffID;
		
		//clickEffID
		clickEffID = noteData.clickEffID;
		
		//leavePreTime
		leavePreTime=noteData.headIndex;
		//leaveTime
		leaveTime = noteData.endIndex;
		//leaveType
		leaveType = noteData.synIndex;
		
		
		mPosition=new AngleVector();
		savePos=new AngleVector();
		ToHappenDis=MediaTime;
		leaveE=new AngleVector();
		leaveS=new AngleVector();
		L3TailStart=10000;
		L2TailStart=10000;
		L1TailStart=10000;
		tempVector=new AngleVector();
		if (type==1) {
			setAccIndex();
		}
	}
	/**
	 * Picks i with acc[i][3] <= MediaTime < acc[i+1][3], otherwise the last row; e.g. column
	 * values 0, 1000, 5000 and MediaTime 3000 give 1, while 6000 or -5 give 2. An empty acc leaves
	 * 0.
	 */
	private void setAccIndex()
	{
		for (int i=0;i<CYActivity.acc.length;i++) {
			if (i==CYActivity.acc.length-1) {
				curIndexOfAcc=i;
				break;
			}
			if (MediaTime>=CYActivity.acc[i][3]&&MediaTime<CYActivity.acc[i+1][3]) {
				curIndexOfAcc=i;
				break;
			}
		}
	}
	public boolean isHappen() {
		// The lower bound is exclusive and the upper bound inclusive.
		if (ToHappenDis > mUI.DownLimited && ToHappenDis <=mUI.UpLimited)// 已经在游戏空间中发生
			return true;
		else
			return false;
	}
	
	/**
	 * proc is 0 at leaveTime, giving leaveS, and 1 a full leavePreTime earlier, giving leaveE;
	 * e.g. leaveTime 1000, leavePreTime 200 and curTime 900 give 0.5, the midpoint.
	 */
	AngleVector getPos_L1(int curTime) {
		float proc=(float)(leaveTime-curTime)/(float)leavePreTime;
		tempVector.mX=leaveS.mX-(leaveS.mX-leaveE.mX)*proc;
		tempVector.mY=leaveS.mY-(leaveS.mY-leaveE.mY)*proc;
		return tempVector;
	}
	
	/**
	 * Shared scratch result of getPos_L1 and getPos_normal; each call overwrites what the previous
	 * one returned.
	 */
	AngleVector tempVector;
	/**
	 * Sets progress on the tail's shared VTParam and has its VT write the point; noteTB must be
	 * set before this is called.
	 */
	public AngleVector getPos_normal(float progress)
	{
		VTParam tempVTP=noteTB.vtp;
		tempVTP.progress=progress;
		noteTB.VT.genVirtualSEP(tempVTP,tempVector);
		return tempVector;
	}

	float getS(float y) {
		// 1 when there is no OP, else the vertical distance to OP over nearY, at least 0.1;
		// getS_TL drops that floor.
		return mUI.OP == null ? 1 : Math.max(0.1f,Math.abs(y - mUI.OP.mY)/ mUI.nearY);
	}
	
	float getS_TL(float y) {
		return mUI.OP == null ? 1 : Math.abs(y - mUI.OP.mY)/ mUI.nearY;
	}

	public void upInPress() {// Note在松键
		// Each running effect is stopped and its field cleared, so a second release only sets the
		// state again.
		state=2;
		if (ps_tail!=null) {
			ps_tail.stop();
			ps_tail=null;
		}
		if (ps_tail_extra!=null) {
			ps_tail_extra.stop();
			ps_tail_extra=null;
		}
		if (hdSWA!=null) {
			hdSWA.stop();
			hdSWA=null;
		}
		if (clickEffect!=null) {
			clickEffect.stop();
			clickEffect=null;
		}
	}
	
	void TouchLater() {// 当Note发生tap时，由activity调用，初始化一些内容
		// A tap with other 0 starts the note systems without keeping them; otherwise the tail
		// systems are kept so upInPress can stop them. An ID of 0 or below means no system.
		if (other == 0) {//短tap
			//先从主的ps_note函数弄起
			if (psID_note>0) {
				PS tempPS=mUI.TriggerHD_ps(psID_note, portIDs_note);
				tempPS.linkNote(this);
			}
			if (psID_note_extra>0) {
				PS tempPS=mUI.TriggerHD_ps(psID_note_extra, portIDs_note_extra);
				tempPS.linkNote(this);
			}
		} else {
			if (psID_tail>0) {
				ps_tail=mUI.TriggerHD_ps(psID_tail, portIDs_tail);
				ps_tail.linkNote(this);
			}
			if (psID_tail_extra>0) {
				ps_tail_extra=mUI.TriggerHD_ps(psID_tail_extra, portIDs_tail_extra);
				ps_tail_extra.linkNote(this);
			}
		}
	}
}
