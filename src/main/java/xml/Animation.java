package xml;

import com.angle.AngleUI;
import com.mg.studio_wave3_en.Tools;

import org.xml.sax.Attributes;

// 动画基类 定义了一些动画基本变量和行为
public class Animation {
	public static final String TYPE_FRAME="frame";
	public static final String TYPE_ALHPA="alpha";
	public static final String TYPE_SCALE="scale";
	public static final String TYPE_ROTATE="rotate";
	public static final String TYPE_MOVE="move";
	public static final String TYPE_COLOR="color";
	public static final byte ACCTYPE_YUNSU=0;//动画加速度类型 匀速
	public static final byte ACCTYPE_JIASU=1; // 加速
	public static final byte ACCTYPE_JIANSU=2; //减速
	public static final byte MOVETYPE_DANCHENG=0; //动画变化类型为单程变化
	public static final byte MOVETYPE_WANGFAN=1; //动画变化类型为往返变化
	byte triggerID = -1; //动画触发器ID
	public String type; // 动画类型(缩放 透明 旋转 帧 移动等)
	public int duration;// 变化时间
	public int repeatCount; //重复次数
	int startTime;// 动画开始播放时间相对于父对象动画的时间
	public int goneTime; //动画已播放时间
	public int progress;//动画进度
	public int T;// 动画总时长
	public int StartOffset;//开始播放时间的偏移量
	public byte accType;//动画加速度类型
	public byte moveType;//动画变化类型
	byte triggerType; //触发器类型
	byte way;//部分Animation含有way属性
	//动画复制方法 返回的对象全部类型都为基类
	public Animation Copy(){
		return null;
	}
	public Animation() {
	}	
	public Animation(Attributes attributes) {
		for(int i=0;i<attributes.getLength();i++)
		{
			String tempStr = attributes.getLocalName(i);
			if(tempStr.equals("way"))
			{
				// Byte.parseByte throws NumberFormatException on text that is not a number in byte
				// range.
				way = Byte.parseByte(attributes.getValue(i));
			}
			else if(tempStr.equals("tID"))
			{
				triggerID = Byte.parseByte(attributes.getValue(i));
			}
			else if(tempStr.equals("duration"))
			{
				duration = Integer.parseInt(attributes.getValue(i));
			}
			else if(tempStr.equals("repeat"))
			{
				repeatCount = Integer.parseInt(attributes.getValue(i));
			}
			else if (tempStr.equals("startOffset")) 
			{
				StartOffset = Integer.parseInt(attributes.getValue(i));
			}
			else if (tempStr.equals("accType")) 
			{
				accType = Byte.parseByte(attributes.getValue(i));
			}
			else if (tempStr.equals("moveType")) 
			{
				moveType = Byte.parseByte(attributes.getValue(i));
			}		
		}		
	}
	public boolean isAlive (int Time) {//判断动画是否有效
		if(startTime<=Time)
		{
			if((Time-startTime)<T) //判断播放时间是否结束
			{
				if(duration==0)//修改进度  判断动画执行是否结束
				{
					progress = 0;
				}else{
					// Progress wraps every duration, so each repeat restarts from 0; duration 0 is
					// handled above to avoid a division by zero.
					progress = (Time-startTime) % duration;
				}
				return true;
			}else if((Time-startTime)-T<AngleUI.step)
			{
				progress=duration;
				return true;
			}
		}
		return false;
	}
	public void genT() {
		if(repeatCount==-1)//重复次数为-1按无穷大
		{
			// A repeatCount of -1 means endless, stored as a very large T so time comparisons
			// never reach it.
			T = Tools.MAXTIME;
		}else{
			// Total time covers the first play plus every repeat, e.g. duration 500 and repeat 2
			// give T = 1500.
			T = duration*(repeatCount+1); //计算总运动时间
		}		
	}
	public void step() {
		goneTime+=AngleUI.step;//修改已播放时间
	}
	public boolean isAlive() {//判断是否播放结束
		boolean cb = false;
		// T of 0 means genT was never called or duration is 0, so the animation counts as not
		// alive. An endless one (repeat -1) can still have duration 0; its progress stays 0.
		if(T!=0){
			if(goneTime<StartOffset+T)
			{
				// Before the offset the animation holds its first frame and still counts as alive.
				if(goneTime<StartOffset){
					progress=0;
					cb = true;
				}
				else{					
					progress = duration==0 ? 0 : (goneTime-StartOffset)%duration;
					cb = true;
				}
			}else if(goneTime-(StartOffset+T)<AngleUI.step)//如果动画播放结束修正结束进度
			{
				progress=duration;
				cb=true;
			}
		}
		return cb;
	}

	public void start() {//动画开始播放时恢复动画已播放时间的初始值
		goneTime=0;
	}
}
