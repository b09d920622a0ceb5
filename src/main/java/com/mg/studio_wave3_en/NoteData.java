/*
 * Raw values of one note, parsed from an XML element's SAX attributes; Note copies them when it is
 * built.
 */
package com.mg.studio_wave3_en;

import org.xml.sax.Attributes;

public final class NoteData {
	public byte trackID;// 音符所在的轨道ID
	public byte type;// 音符的类型0点击 1长按
	public byte effID;// 特效ID
	public int clickEffID;// 音符的点击特效ID
	public byte tlID;// 音符的点击音效ID，0为无点击音效，1为点击音效，2为长按音效
	public byte other;// 其他参数，可用于点击音效在点击时的播放
	public int MediaTime;// 音符出现的近平面事件
	public int endMediaTime;
	public int[] hdPorts;
	public byte endEffID;
	public int zhenLength;//要记录音符的点特效需维持的帧数
	public int endZhenLength;
	/**
	 * These three stay -1 without their attribute; Note copies them into leavePreTime, leaveTime
	 * and leaveType.
	 */
	public int headIndex=-1;//leavePreTime
	public int endIndex=-1;//link时的最后一个点
	public int synIndex=-1;//0为不整合,1为整合点1,2,3,为开断，断后接等待，断后接等待百分比
	public NoteData()
	{
		
	}
	/**
	 * Attributes match by local name: unknown ones are ignored, a repeat overwrites the earlier
	 * value, and an unparseable or out-of-range value throws NumberFormatException.
	 */
	public NoteData(Attributes atts,int offSet)
	{
		for (int i = 0; i < atts.getLength(); i++) {
			String tempS = atts.getLocalName(i);
			if (tempS.equals("tlID")) {
				tlID = Byte.parseByte(atts.getValue(i));
			}
			else if (tempS.equals("tID")) {
				trackID = Byte.parseByte(atts.getValue(i));
			}
			else if (tempS.equals("mt")) {
				// Times are shifted by offSet: mt 1200 with offSet 300 gives 1500.
				MediaTime =Integer.parseInt(atts.getValue(i))+offSet;
			}
			else if (tempS.equals("emt")) {
				endMediaTime =Integer.parseInt(atts.getValue(i))+offSet;
			}
			
			else if (tempS.equals("other")) {
				other = Byte.parseByte(atts.getValue(i));
			}
			else if (tempS.equals("type")) {
				type = Byte.parseByte(atts.getValue(i));
			}
			else if (tempS.equals("effID")) {
				effID = Byte.parseByte(atts.getValue(i));
			}
			else if (tempS.equals("hdPorts")) {
				// A comma list such as "3,7" becomes {3, 7}.
				String[] ss=atts.getValue(i).split(",");
				hdPorts=new int[ss.length];
				for (int h = 0; h < hdPorts.length; h++) {
					hdPorts[h]=Integer.parseInt(ss[h]);
				}
			}
			else if (tempS.equals("eeffID")) {
				endEffID = Byte.parseByte(atts.getValue(i));
			}
			else if (tempS.equals("cEffID")) {
				// Stored one lower, so 1 becomes 0; without the attribute it stays 0.
				clickEffID = Integer.parseInt(atts.getValue(i)) - 1;
			}
			else if (tempS.equals("zhen")) {
				zhenLength = Integer.parseInt(atts.getValue(i));
			}
			else if (tempS.equals("eZhen")) {
				endZhenLength = Integer.parseInt(atts.getValue(i));
			}
			else if (tempS.equals("hLink")) {
				headIndex = Integer.parseInt(atts.getValue(i));
			}
			else if (tempS.equals("eLink")) {
				endIndex = Integer.parseInt(atts.getValue(i));
			}
			else if (tempS.equals("sLink")) {
				synIndex = Integer.parseInt(atts.getValue(i));
			}
		}
	}
}
