/*
 * Drives one effect built from a sprite group. It parses placement, timing and rotation settings
 * from XML, and it restarts the group through Trigger at each listed start time. It runs the group
 * against song time, optionally rescaled by the current playback speed, and draws it while
 * running. The animations the group returns from getDeadAnims are kept in lists indexed by the id
 * triggerAnim takes, and stop() plays list 0. stop and triggerAnim re-anchor those lists to the
 * current time, while Init, reached through Trigger, resets them and undoes stop's shortening of
 * the group's total time.
 */
package xml;

import com.angle.AngleUI;
import com.angle.AngleVector;
import com.mg.studio_wave3_en.Tools;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.xml.sax.Attributes;

//数据模型的模拟特效类 继承于EP
public class Effect extends EP{
	/**
	 * Snapshot of mSG.T taken in genDeadAnimA, which Init restores after a stop has shortened it.
	 */
	private int T_back;//特效总时间缓冲
	private ArrayList<Animation>[] deadAnimA;//“死亡”动画集合
	private int stopT;//特效停止时间
	public boolean isDynamic=true;//是否与歌曲时间快慢同步
	public SpriteGroup mSG;//特效对象主体
	public SpriteGroup otherSG;//特效附带组对象主体
	public AngleVector savePos;//用于特效朝向计算的暂存变量
	public boolean isAutoRotate;//特效是否自动旋转
	byte autoFlip;//特效图片翻转类型 0默认 1左右 2上下
	public int[] time;
	int[] startOffset;//数据文件配置的开始运动时间偏差
	public Effect(){
	}
	//含有XML解析器参数的公共构造方法，用于在xml文件中创建特效对象
	public Effect(Attributes attributes) {
		for(int i=0;i<attributes.getLength();i++)
		{
			String tempStr = attributes.getLocalName(i);//获取节点配置属性名
			if(tempStr.equals("isAR"))
			{
				isAutoRotate = Boolean.parseBoolean(attributes.getValue(i));
			}			
			else if (tempStr.equals("autoFlip")) 
			{
				autoFlip = Byte.parseByte(attributes.getValue(i));
			}	
			else if (tempStr.equals("posType")) 
			{
				posType = Byte.parseByte(attributes.getValue(i));				
			}
			else if (tempStr.equals("posData"))
			{
				String[] tempS = attributes.getValue(i).split(",");
				posData = new int[tempS.length];
				for(int k=0;k<tempS.length;k++){
					posData[k]=Integer.parseInt(tempS[k]);
				}
			}	
			else if (tempStr.equals("startTime")) //特效开始运行时间
			{
				String[] tempS = attributes.getValue(i).split(",");
				time = new int[tempS.length];
				for(int k=0;k<tempS.length;k++)
					time[k]=Integer.parseInt(tempS[k]);
				
			}else if(tempStr.equals("SO")){
				String[] tempSs= attributes.getValue(i).split(",");
				startOffset = new int[tempSs.length];
				for (int k=0;k<startOffset.length;k++){
					startOffset[k] = Integer.parseInt(tempSs[k]);
				}
			}
		}		
		if(isAutoRotate)
		{
			savePos = new AngleVector();
		}
		// An effect with a startTime list defaults to fixed timing, and one without to song-speed
		// timing; an isDyn attribute overrides either.
		if(time==null)
			isDynamic=true;
		else isDynamic = false;
		String tempStr = attributes.getValue("isDyn");
		if(tempStr != null)
		{
			isDynamic = Boolean.parseBoolean(tempStr);
		}		
	}		
	/**
	 * Trims the ten-slot array to just past its highest non-null entry, so a group reporting only
	 * list 2 yields length 3 with nulls at 0 and 1. stopT becomes the latest T plus StartOffset in
	 * list 0, the time the slowest death animation needs.
	 */
	void genDeadAnimA() {
		ArrayList<Animation>[] tempArray = new ArrayList[10];
		mSG.getDeadAnims(tempArray);
		int i=9;
		for(;i>=0;i--)
		{
			if(tempArray[i] != null)
			{
				deadAnimA = new ArrayList[i+1];
				break;
			}
		}
		if(deadAnimA == null)
		{
			return;
		}
		for(i=0;i<deadAnimA.length;i++)
		{
			deadAnimA[i] = tempArray[i];
		}
		if(deadAnimA[0] == null)
		{
			return;
		}
		//计算特效结束时间
		T_back = mSG.T;
		for(i=deadAnimA[0].size()-1;i>=0;i--)
		{
			Animation tempA = deadAnimA[0].get(i);
			int tempT = tempA.T+tempA.StartOffset;
			if(stopT<tempT)
			{
				stopT = tempT;
			}
		}
	}	

	@Override
	public void stop() {
		isStop = true;
		if(deadAnimA == null || deadAnimA[0] == null){
			return ;
		}
		if(mSG.lifeState==SomeWithAnimation.LS_OVER)//如果已经死亡则直接退出
		{
			return;
		}
		int newTime;
		if(isDynamic)//如果播放时间与歌曲时间同步计算出修正后的歌词时间
		{
			// Elapsed time since mSG.startTime is scaled by PRETIME/curPreTime; if curPreTime is
			// twice PRETIME, media time 3000 with start 1000 gives 2000.
			newTime = (AngleUI.curMediaTime-mSG.startTime)*Tools.PRETIME/AngleUI.curPreTime+mSG.startTime;
		}else {
			newTime = AngleUI.curMediaTime;
		}
		for(int i = deadAnimA[0].size()-1;i>=0;i--)//同步所有动画元素的动画执行段时长
		{
			Animation tempA = deadAnimA[0].get(i);
			tempA.triggerType=1;
			tempA.startTime = tempA.StartOffset+newTime;
		}
		// Caps the group's total time at the end of the slowest death animation: start 1000,
		// newTime 3000 and stopT 500 give 2500, applied only when shorter than mSG.T.
		newTime = newTime-mSG.startTime+stopT;//修正特效总时间为同步后的结束播放时间
		if(mSG.T>newTime)
		mSG.T = newTime;		
	}

	public void triggerAnim(int id) {	
		// id has to be below deadAnimA.length; unlike stop, this re-anchors list id without
		// touching mSG.T.
		if(deadAnimA == null ||deadAnimA[id]==null) {
			return ;
		}
		if(mSG.lifeState==SomeWithAnimation.LS_OVER) return;
			int newTime;
			if(isDynamic)//如果播放时间与歌曲时间同步计算出修正后的歌词时间
			{
				newTime = (AngleUI.curMediaTime-mSG.startTime)*Tools.PRETIME/AngleUI.curPreTime+mSG.startTime;
			}else
				newTime = AngleUI.curMediaTime;
			for(int i = deadAnimA[id].size()-1;i>=0;i--) //同步所有动画元素的动画执行段时长
			{
				Animation tempA = deadAnimA[id].get(i);
				tempA.triggerType=1;
				tempA.startTime = tempA.StartOffset+newTime; 
			}
		
	}
	@Override
	public EP copySelf() {
		Effect copy = new Effect();
		copy.mSG = (SpriteGroup) mSG.copySelf();
		if(otherSG != null)
			copy.otherSG = (SpriteGroup) otherSG.copySelf();
		copy.isDynamic = isDynamic;
		if(isAutoRotate) {
			copy.isAutoRotate = true;
			copy.savePos = new AngleVector();
		}
		copy.autoFlip = autoFlip;
		copy.posType = posType;
		// posData and startOffset arrays are shared with the source, not duplicated; genDeadAnimA
		// runs on the copy so its lists hold the copied group's animations.
		copy.posData = posData;
		if(deadAnimA != null)
		{
			copy.genDeadAnimA();
		}
		copy.startOffset = startOffset;
		return copy;
	}

	@Override
	 void Init() {
		mSG.Init();
		if(deadAnimA != null)
		{
			int i;
			// List 0 is returned to triggerType 2 and mSG.T restored from T_back only after a
			// stop; lists from index 1 up are reset on every Init.
			if(isStop)
			{
				if(deadAnimA[0] != null)//将所有动画元素设置为动画段执行方式
				{
					for(i=deadAnimA[0].size()-1;i>=0;i--)
					{
						deadAnimA[0].get(i).triggerType = 2;
					}
					mSG.T = T_back;//恢复总时间
				}				
			}
			for(i=1;i<deadAnimA.length;i++)
			{
				if(deadAnimA[i] != null)
				{
					for(int k=deadAnimA[i].size()-1;k>=0;k--)
					{
						deadAnimA[i].get(k).triggerType = 2;
					}
				}
			}
		}
		//设置停止标志为否
		isStop = false;
		//设置初始位置 
		if(posData == null) 
			return;
		AngleVector sgPos = mSG.mPosition;
		if(posType == 0)
		{
			sgPos.mX = posData[0];
			sgPos.mY = posData[1];
		}else if (posType == 1) 
		{
			sgPos.mX = Tools.GetRandom(posData[0], posData[0]+posData[2]);
			sgPos.mY = Tools.GetRandom(posData[1], posData[1]+posData[3]);
		}else if (posType == 2) 
		{
			// Picks an even index so posData is read as x,y pairs; index 2 means the point at
			// posData[2], posData[3].
			int tempIndex = Tools.GetRandom(0, posData.length/2-1)*2;
			sgPos.mX = posData[tempIndex];
			sgPos.mY = posData[tempIndex+1];
		}
		if(isAutoRotate)
			savePos.set(sgPos);
		
	}

	public void Trigger(int time) {
		// One SO value adds a fixed delay to the trigger time, and two add a random delay between
		// them.
		if(startOffset!=null){
		if(startOffset.length == 1)
		mSG.startTime = startOffset[0] + time;
		else
			mSG.startTime = Tools.GetRandom(startOffset[0], startOffset[1]) + time;
		}else{
			mSG.startTime = time;
		}
		Init();		
	}	
	@Override
	public boolean run(int Time) {
		if(time!=null)
		{
			int saveIndex = timeIndex;
			// Moves timeIndex forward to the last start time below Time and back while Time
			// precedes it, so seeking in either direction works. With time {1000, 5000}, Time 6000
			// selects 5000 and restarts there, and Time 500 returns false.
			while(timeIndex+1<time.length && Time>time[timeIndex+1])
			{
				timeIndex++;
			}
			while(timeIndex>=0 && Time<time[timeIndex])
			{
				timeIndex--;
			}
			if(timeIndex < 0)
			{
				return false;
			}
			if(timeIndex != saveIndex)
			{
				Trigger(time[timeIndex]);
			}
		}		
		int Time2;
		if(isDynamic)//如果播放时间与歌曲时间同步计算出修正后的歌词时间
			Time2= (Time - mSG.startTime) * Tools.PRETIME / AngleUI.curPreTime + mSG.startTime;
		else
			Time2 = Time;
		mSG.run(Time2);
		if(mSG.lifeState==SomeWithAnimation.LS_OVER)
		{
			return false;
		}
		return true;
	}
	@Override
	public void draw(GL10 gl) {
		if(mSG.lifeState == SomeWithAnimation.LS_RUNNING)
		{
			if(isAutoRotate)//计算粒子朝向角度
			{
				AngleVector sgPos = mSG.mPosition;
				//位置有变化
				float atanP1 = sgPos.mY-savePos.mY;
				float atanP2 = savePos.mX-sgPos.mX;
				if(atanP1!=0 || atanP2!=0)
				{
					mSG.mRotation = (float) Math.toDegrees(Math.atan2(atanP2, atanP1));
				}	
				if(autoFlip == 1)
				{
					if(atanP2<0)
					{
						mSG.curFrame = mSG.curFrame&0xff00ff; //当前贴图左右翻转
					}else if (atanP2>0) {
						mSG.curFrame = mSG.curFrame&0xff01ff; //当前贴图恢复翻转
					}
				}else if(autoFlip == 2){
					if(atanP1<0)
					{
						mSG.curFrame = mSG.curFrame&0xff00ff; //当前贴图上下翻转
					}else if (atanP1>0) {
						mSG.curFrame = mSG.curFrame&0xff10ff; //当前贴图恢复翻转
					}
				}
				//暂存位置
				savePos.mX = sgPos.mX;
				savePos.mY = sgPos.mY;
			}
			mSG.draw(gl);
		}
	}
	public boolean canStop() { //判断特效是否能够执行停止动画逻辑
		return deadAnimA == null?false:deadAnimA[0]==null?false:true;
	}
}
