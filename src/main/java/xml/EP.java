package xml;

import javax.microedition.khronos.opengles.GL10;

//数据模型的模拟特效基类 所有的特效对象都继承自此类
public abstract class EP{
	/**
	 * -1 means no start time from the time list has been reached yet.
	 */
	public byte timeIndex=-1;//该特效运行时间索引
	public boolean isStop;//特效是否执行停止动画
	byte posType;
	int[] posData;

	public abstract EP copySelf();//特效对象复制方法
	public abstract boolean run(int time);//特效运行方法
	public abstract void draw(GL10 gl);//特效绘制方法
	public abstract void stop();//特效停止 执行"死亡"动画
	abstract void Init();//特效初始化方法
}
