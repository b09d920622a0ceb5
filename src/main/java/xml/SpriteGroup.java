/*
 * Groups child sprites and subgroups so they share one timeline and one set of start attributes.
 * Children take their start times from the group's ast, run only while the group is running, and
 * are drawn only when both the group and the child are running. Its genT can derive the group's
 * duration from its children. It reads each child's T, so the children need their T computed
 * before the group's genT runs.
 */
package xml;

import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.xml.sax.Attributes;

public class SpriteGroup extends SomeWithAnimation {
	public ArrayList<SomeWithAnimation> matterL;
	@Override
	void getDeadAnims(ArrayList<Animation>[] al){
		super.getDeadAnims(al);
		for(int i=matterL.size()-1;i>=0;i--)
			matterL.get(i).getDeadAnims(al);
	}
	public SpriteGroup(){}
	/**
	 * Reads the same start attributes as a sprite, but has no id, isSyn or edge attributes. The
	 * child list starts empty and is filled through addMatter.
	 */
	public SpriteGroup(Attributes att) {
		String tempStr=null;
		matterL=new ArrayList<SomeWithAnimation>();
		for(int i=0;i<att.getLength();i++){
			tempStr=att.getLocalName(i);
			if(tempStr.equals("repeat")){
				repeatCount=Integer.parseInt(att.getValue(i));
				
			}else if(tempStr.equals("offsetX")){			
				String[] tempSs=att.getValue(i).split(",");
				initPosRangeX=new int[tempSs.length];
				for(int k=0;k<initPosRangeX.length;k++)
					initPosRangeX[k]=Integer.parseInt(tempSs[k]);
				
			}else if(tempStr.equals("offsetY")){
				String[] tempSs=att.getValue(i).split(",");
				initPosRangeY=new int[tempSs.length];
				for(int k=0;k<initPosRangeY.length;k++)
					initPosRangeY[k]=Integer.parseInt(tempSs[k]);
				
			}else if(tempStr.equals("scaleX")){
				if(mInitScale==null)
					mInitScale=new AngleVector(1,1);
				mInitScale.mX=Float.parseFloat(att.getValue(i));
				
			}else if(tempStr.equals("scaleY")){
				if(mInitScale==null)
					mInitScale=new AngleVector(1,1);
				mInitScale.mY=Float.parseFloat(att.getValue(i));
				
			}else if(tempStr.equals("alpha")){
				mInitAlpha=Float.parseFloat(att.getValue(i));
				
			}else if(tempStr.equals("red")){
				if(mInitColor==null)
					mInitColor=new float[]{1,1,1};
				mInitColor[0]=Float.parseFloat(att.getValue(i));
				
			}else if(tempStr.equals("green")){
				if(mInitColor==null)
					mInitColor=new float[]{1,1,1};
				mInitColor[1]=Float.parseFloat(att.getValue(i));
				
			}else if(tempStr.equals("blue")){
				if(mInitColor==null)
					mInitColor=new float[]{1,1,1};
				mInitColor[2]=Float.parseFloat(att.getValue(i));
				
			}else if(tempStr.equals("rotation")){
				String[] tempSs=att.getValue(i).split(",");
				initRotationRange=new int[tempSs.length];
				for(int k=0;k<initRotationRange.length;k++)
					initRotationRange[k]=Integer.parseInt(tempSs[k]);
				
			}else if(tempStr.equals("frame")){
				mInitFrame=Integer.decode(att.getValue(i));
				
			}else if(tempStr.equals("startOffset")){
				StartOffset=Integer.parseInt(att.getValue(i));
				
			}else if(tempStr.equals("duration")){
				duration=Integer.parseInt(att.getValue(i));
				
			}
		}
	}
	@Override
	public SomeWithAnimation copySelf(){
		SpriteGroup rt=new SpriteGroup();
		
		rt.mInitScale=mInitScale;
		rt.mInitColor=mInitColor;
		rt.mInitAlpha=mInitAlpha;
		rt.mInitFrame=mInitFrame;
		if(animL!=null){
			rt.animL=new ArrayList<Animation>(animL.size());
			for(int i=0;i<animL.size();i++)
				rt.animL.add(animL.get(i).Copy());
		}
		rt.StartOffset=StartOffset;
		rt.startTime=startTime;
		rt.duration=duration;
		rt.repeatCount=repeatCount;
		SomeWithAnimation tempSA;
		// Children are deep-copied, and each copy is re-pointed at the new group. This way the
		// copied children time themselves from the copy's ast and not the original group's.
		if(matterL!=null){
			rt.matterL=new ArrayList<SomeWithAnimation>();
			for(int i=0;i<matterL.size();i++){
				tempSA=matterL.get(i).copySelf();
				rt.matterL.add(tempSA);
				tempSA.mContainer=rt;
			}
		}
		rt.T=T;rt.ast=ast;
		rt.initRotationRange=initRotationRange;
		rt.initPosRangeX=initPosRangeX;
		rt.initPosRangeY=initPosRangeY;
		return rt;
	}
	public void addMatter(SomeWithAnimation matter){
		matterL.add(matter);
	}
	@Override
	void Init(){
		super.Init();
		for(int i=matterL.size()-1;i>=0;i--){
			matterL.get(i).Init();
		}
	}
	@Override
	public void genT() {
		super.genT();
		// With no duration given, the group lasts as long as its latest-ending child, measured as
		// T plus StartOffset. Any endless child makes the group endless. For example, children
		// ending at 1000+200 and 500+900 give 1400, and with repeat 1 that makes T 2800.
		if(duration==0){
			SomeWithAnimation tempSA;
			for(int i=matterL.size()-1;i>=0;i--){
				tempSA=matterL.get(i);
				if(tempSA.T==Tools.MAXTIME){
					duration=Tools.MAXTIME;
					T=Tools.MAXTIME;
					return;
				}else{
					if(tempSA.T+tempSA.StartOffset>duration)
						duration=tempSA.T+tempSA.StartOffset;
				}
			}
		}
		if(duration==0){
			duration=Tools.MAXTIME;
			T=Tools.MAXTIME;
		}else if(repeatCount==-1){
			T=Tools.MAXTIME;
		}else{
			T=duration*(repeatCount+1);
		}
	}
	@Override
	public void run(int Time){
		// A group with no container keeps whatever startTime it already has, which lets it act as
		// the root timeline.
		if(mContainer!=null)
			startTime=mContainer.ast+StartOffset;
		int tempTime=Time-startTime;
		if(tempTime>=T+AngleUI.step){
			lifeState=LS_OVER;
		}else if(tempTime<0){
			lifeState=LS_NOSTART;
		}else{
			lifeState=LS_RUNNING;
			super.run(Time);
			int tempSize=matterL.size();
			// Each child checks its own window against the group's ast, so a child can still be
			// waiting or finished while the group is running.
			for(int i=0;i<tempSize;i++)
				matterL.get(i).run(Time);
		}
	}
	@Override
	public void draw(GL10 gl){
		// A group that is not running hides all of its children, even any whose own state is still
		// running.
		if(lifeState==LS_RUNNING){
			int tempSize=matterL.size();
			SomeWithAnimation tempSWA;
			for(int i=0;i<tempSize;i++){
				tempSWA=matterL.get(i);
				if(tempSWA.lifeState==LS_RUNNING)
					tempSWA.draw(gl);
			}
		}
	}
}
