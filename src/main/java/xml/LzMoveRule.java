/*
 * Describes how a particle moves, parsed from XML attributes matched by local name; unrecognised
 * names are ignored. vtID gives comma-separated indices into pVts, the candidate tracks; without
 * it, LZ uses free motion chosen by moveType.
 */
package xml;

import com.angle.AngleVector;

import org.xml.sax.Attributes;

public class LzMoveRule {
	VirtualTrack[] vts;
	byte moveType;	//模式;0:重力模式;
	public float minSpeed, maxSpeed;
	int startAngle, endAngle;
	/**
	 * -1000 marks that no floor was given.
	 */
	int downEdge=-1000;
	/**
	 * When true, LZ rescales elapsed time and countdowns by the current look-ahead.
	 */
	boolean isDynamic=true;//是否跟随全局帧率
	public AngleVector acc=new AngleVector();
	/**
	 * The base countdown for moveType 1's random acceleration changes.
	 */
	int accCDT;//重力加速度改变的时间间隔;
	public LzMoveRule(Attributes att,VirtualTrack[] pVts){
		for(int i=0;i<att.getLength();i++){
			String tempStr=att.getLocalName(i);
			// Boolean.parseBoolean treats anything but "true" (ignoring case) as false.
			if(tempStr.equals("moveType"))moveType=Byte.parseByte(att.getValue(i));
			else if(tempStr.equals("accCDT"))accCDT=Integer.parseInt(att.getValue(i));
			else if(tempStr.equals("minSpeed"))minSpeed=Float.parseFloat(att.getValue(i));
			else if(tempStr.equals("maxSpeed"))maxSpeed=Float.parseFloat(att.getValue(i));
			else if(tempStr.equals("accX"))acc.mX=Float.parseFloat(att.getValue(i));
			else if(tempStr.equals("accY"))acc.mY=Float.parseFloat(att.getValue(i));
			else if(tempStr.equals("startAngle"))startAngle=Integer.parseInt(att.getValue(i));
			else if(tempStr.equals("endAngle"))endAngle=Integer.parseInt(att.getValue(i));
			else if(tempStr.equals("downEdge"))downEdge=Integer.parseInt(att.getValue(i));
			else if(tempStr.equals("isDyn"))isDynamic=Boolean.parseBoolean(att.getValue(i));
			else if(tempStr.equals("vtID")){
				String[] tempSs=att.getValue(i).split(",");
				vts=new VirtualTrack[tempSs.length];
				for(int k=0;k<vts.length;k++)vts[k]=pVts[Integer.parseInt(tempSs[k])];
			}
		}
	}
}
