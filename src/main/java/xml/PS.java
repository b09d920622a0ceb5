/*
 * Builds a timed effect from XML attributes that drives a set of ports, then triggers, steps,
 * stops and draws them. The constructor parses index lists first, then setPorts and setLzMR use
 * those lists to gather the shared VT arrays and move rules. Each Trigger shuffles these among the
 * matched slots. Trigger also picks which ports join the alive list, and it needs setPorts to have
 * allocated that list. run moves a cursor through the time table, re-triggers when the cursor
 * changes row, steps the alive ports, drops finished ones and calls stop once the lifetime T has
 * passed.
 */
package xml;

import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.Note;
import com.mg.studio_wave3_en.Note1;
import com.mg.studio_wave3_en.Tools;

import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

import org.xml.sax.Attributes;

public class PS extends EP{
	
	public Port[] mPorts;
	int[] op;
	AngleVector mPosition = new AngleVector();
	Effect[] LzStyle;
	LzMoveRule[] LzMRs;
	/**
	 * Parsed from the "lzDeadData" attribute; it is only passed on to copies here.
	 */
	int[] liveRange;
	private int[] match_port;
	private int[] match_mr;
	/**
	 * Each row gives a start time in column 0 and a lifetime in column 1, where a lifetime of 0
	 * becomes Tools.MAXTIME; run expects rows sorted by start time.
	 */
	public int[][] time;
	/**
	 * One row of port indices per time row; a null row means only mPorts[0] is triggered for that
	 * segment.
	 */
	private int[][] tPorts;
	
	int T;
	int startTime;
	
	private int curPortIndex;
	private ArrayList<Port> alivePorts;
	private ArrayList<Port> addPorts;
	
	/**
	 * Holds the VTs arrays of the ports named in match_port, so each Trigger can shuffle them and
	 * hand them back to those same slots.
	 */
	private ArrayList<VirtualTrack[]> matchL_vt;
	private ArrayList<LzMoveRule> matchL_mr;
	
	public void createLz(){
		for(int i=0;i<mPorts.length;i++){
			mPorts[i].createLz();
		}
	}
	/**
	 * With no table given but a time table present, every row is null, so every segment triggers
	 * port 0.
	 */
	void setTPorts(int[][] p){
		if(p==null && time!=null){
			tPorts = new int[time.length][];
			return;
		}
		tPorts = p;
	}
	void setPorts(ArrayList<Port> portL){
		mPorts = new Port[portL.size()];
		for(int i=0;i<mPorts.length;i++){
			mPorts[i] = portL.get(i);
		}
		alivePorts = new ArrayList<Port>(mPorts.length);
		addPorts = new ArrayList<Port>(mPorts.length);
		
		if(match_port!=null){
			matchL_vt = new ArrayList<VirtualTrack[]>(match_port.length);
			for(int i=0;i<match_port.length;i++){
				matchL_vt.add(mPorts[match_port[i]].VTs);
			}
		}
	}
	/**
	 * An empty list returns early, leaving LzMRs as it was.
	 */
	void setLzMR(ArrayList<LzMoveRule> list){
		if(list.size()==0)
			return;
		LzMRs = new LzMoveRule[list.size()];
		for(int i=0;i<LzMRs.length;i++){
			LzMRs[i] = list.get(i);
		}
		
		if(match_mr!=null){
			matchL_mr = new ArrayList<LzMoveRule>(match_mr.length);
			for(int i=0;i<match_mr.length;i++){
				matchL_mr.add(LzMRs[match_mr[i]]);
			}
		}
	}
	public PS(){}
	@Override
	public EP copySelf(){
		PS copy = new PS();
		copy.T = T;
		copy.posType = posType;
		copy.posData = posData;
		copy.liveRange = liveRange;
		if(match_port!=null){
			copy.match_port = match_port;
			copy.matchL_vt = matchL_vt;
		}
		if(match_mr!=null){
			copy.match_mr = match_mr;
			copy.matchL_mr = matchL_mr;
		}
		copy.op = op;
		if(mPorts!=null){
			copy.mPorts = new Port[mPorts.length];
			for(int i=0;i<mPorts.length;i++){
				copy.mPorts[i] = new Port(mPorts[i],copy);
			}
			copy.alivePorts = new ArrayList<Port>(mPorts.length);
			copy.addPorts = new ArrayList<Port>(mPorts.length);
		}
		copy.LzStyle = LzStyle;
		copy.LzMRs = LzMRs;
		copy.createLz();
		return copy;
	}
	/**
	 * List attributes are comma-separated integers, so a non-numeric entry throws
	 * NumberFormatException. posData falls back to {0,0} when the attribute is absent.
	 */
	public PS(Attributes att){
		for(int i=0;i<att.getLength();i++){
			String tempStr = att.getLocalName(i);
			if(tempStr.equals("op")){
				String[] tempSs = att.getValue(i).split(",");
				op = new int[tempSs.length];
				for(int k=0;k<op.length;k++){
					op[k] = Integer.parseInt(tempSs[k]);
				}
			}
			else if(tempStr.equals("lzDeadData")){
				String[] tempSs = att.getValue(i).split(",");
				liveRange = new int[tempSs.length];
				for(int k=0;k<liveRange.length;k++){
					liveRange[k] = Integer.parseInt(tempSs[k]);
				}
			}
			else if(tempStr.equals("matchPorts")){
				String[] tempSs = att.getValue(i).split(",");
				match_port = new int[tempSs.length];
				for(int k=0;k<match_port.length;k++){
					match_port[k] = Integer.parseInt(tempSs[k]);
				}
			}
			else if(tempStr.equals("matchMRs")){
				String[] tempSs = att.getValue(i).split(",");
				match_mr = new int[tempSs.length];
				for(int k=0;k<match_mr.length;k++){
					match_mr[k] = Integer.parseInt(tempSs[k]);
				}
			}
			else if(tempStr.equals("posType")){
				posType = Byte.parseByte(att.getValue(i));
			}
			else if(tempStr.equals("posData")){
				String[] tempSs = att.getValue(i).split(",");
				posData = new int[tempSs.length];
				for(int k=0;k<tempSs.length;k++){
					posData[k] = Integer.parseInt(tempSs[k]);
				}
			}
		}
		if(posData==null){
			posData = new int[2];
		}
	}
	public void genT(){
		// a lifetime of 0 means practically unlimited
		if(T==0)
		{
			T = Tools.MAXTIME;
		}
	}
	/**
	 * Example: with match_port {1,3}, the shuffle may swap the two lists, so port 1 takes port 3's
	 * VTs and port 3 takes port 1's.
	 */
	public void Trigger(int time,int[] ports){
		Init();
		startTime = time;
		if(match_port!=null){
			Collections.shuffle(matchL_vt,Tools.ran1);
			for(int i=match_port.length-1;i>=0;i--){
				mPorts[match_port[i]].VTs = matchL_vt.get(i);
			}
		}
		if(match_mr!=null){
			Collections.shuffle(matchL_mr,Tools.ran1);
			for(int i=match_mr.length-1;i>=0;i--){
				LzMRs[match_mr[i]] = matchL_mr.get(i);
			}
		}
		addPorts.clear();
		if(ports==null){
			curPortIndex = 0;
			Port tempP = mPorts[curPortIndex];
			addPorts.add(tempP);
			// The contains check keeps a port from being listed, and so stepped, twice when it is
			// re-triggered while still alive.
			if(!alivePorts.contains(tempP))
			{
				alivePorts.add(tempP);
			}
		}
		else{
			for(int i=0;i<ports.length;i++){
				Port tempP = mPorts[ports[i]];
				addPorts.add(tempP);
				if(!alivePorts.contains(tempP))
				{
					alivePorts.add(tempP);
				}
			}
		}
	}
	@Override
	public boolean run(int Time){
		if(time!=null){
			int saveIndex = timeIndex;
			while(timeIndex+1<time.length && Time > time[timeIndex+1][0]){
				timeIndex++;
			}
			while(timeIndex>=0 && Time < time[timeIndex][0]){
				timeIndex--;
			}
			if(timeIndex<0)
				return false;
			if(timeIndex!=saveIndex){
				T = time[timeIndex][1];
				if(T==0){
					T = Tools.MAXTIME;
				}
				int[] tempPortIDs = tPorts[timeIndex];
				Trigger(time[timeIndex][0],tempPortIDs);
				if(tempPortIDs==null){
					mPorts[curPortIndex].init();
				}
				else{
					for(int i=0;i<tempPortIDs.length;i++){
						mPorts[tempPortIDs[i]].init();
					}
				}
			}
		}
		int tempTime = Time-startTime;
		if(tempTime < 0){
			return false;
		}
		for(int i=alivePorts.size()-1;i>=0;i--){
			Port tempPort = alivePorts.get(i);
			// A port in state 3 is no longer stepped; it stays in the list until its aliveL is
			// null or empty.
			if(tempPort.state==3){
				ArrayList<LZ> tempL = tempPort.aliveL;
				if(tempL==null || tempL.size()==0)
				{
					alivePorts.remove(i);
				}
			}
			else{
				tempPort.step();
			}
		}
		if(alivePorts.size()==0)
			return false;
		
		// isStop makes stop run once per trigger, because Init resets it.
		if(!isStop && tempTime >= T + AngleUI.step)
			stop();
		for(int i=alivePorts.size()-1;i>=0;i--){
			Port tempPort = alivePorts.get(i);
			if(tempPort.aliveL!=null){
				tempPort.lzStep();
			}
		}
		return true;
	}

	@Override
	public void draw(GL10 gl){
		int tempSize = alivePorts.size();
		for(int i=0;i<tempSize;i++){
			alivePorts.get(i).draw(gl);
		}
	}
	/**
	 * Marks every port as state 3 and moves its live LZ objects into deadL, so nothing is stepped
	 * or drawn afterwards.
	 */
	public void clearLz(){
		alivePorts.clear();
		for(int i=0;i<mPorts.length;i++){
			Port tempPort = mPorts[i];
			tempPort.state = 3;
			if(tempPort.aliveL!=null){
				for(int k=tempPort.aliveL.size()-1;k>=0;k--){
					tempPort.deadL.add(tempPort.aliveL.remove(k));
				}
			}
		}
	}
	@Override
	void Init() {
		isStop = false;
		// posType 0 uses a fixed point. posType 1 picks a random point in the box given by
		// posData, e.g. {10,20,30,40} takes x from GetRandom(10,40) and y from GetRandom(20,60).
		// Any other posType leaves the position unchanged.
		if(posType==0){
			mPosition.mX = posData[0];
			mPosition.mY = posData[1];
		}
		else if(posType==1){
			mPosition.mX = Tools.GetRandom(posData[0], posData[0]+posData[2]);
			mPosition.mY = Tools.GetRandom(posData[1], posData[1]+posData[3]);
		}
	}
	public void portsInit(){
		for(int i=addPorts.size()-1;i>=0;i--){
			addPorts.get(i).init();
		}	
	}
	/**
	 * Only the ports added by the latest Trigger take the note's track and word index.
	 */
	public void linkNote(Note note){
		byte trackID = note.trackID;
		for(int i=addPorts.size()-1;i>=0;i--){
			Port tempP = addPorts.get(i);
			tempP.vtp.trackID = trackID;
			if(tempP.isWord)
				tempP.wordIndex = note.clickEffID;
			tempP.init();
		}
	}
	public void linkNote(Note1 note,AngleVector pos,int time){
		float linkAngle = note.linkAngle;
		byte trackID = note.trackID;
		for(int i=addPorts.size()-1;i>=0;i--){
			Port tempP = addPorts.get(i);
			tempP.vtp.trackID = trackID;
			if(tempP.isWord)
				tempP.wordIndex = note.clickEffID;
			tempP.init(pos);
			if(tempP.isWL){
				tempP.mEffect.mSG.mRotation = linkAngle;
			}
			// Shifts each port's start by the given time, after init(pos) has reset it.
			tempP.startTime += time;
		}
	}
	@Override
	public void stop(){
		isStop = true;
		for(int i=alivePorts.size()-1;i>=0;i--){
			alivePorts.get(i).stop();
		}
	}
}
