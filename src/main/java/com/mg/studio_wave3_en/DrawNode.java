package com.mg.studio_wave3_en;

/**
 * Draw-list entry: type says whether obj or ID carries the payload.
 */
public final class DrawNode {
	public static final byte T_EFFECT=1;
	public static final byte T_LZ=2;
	public static final byte T_QIU=3;
	public static final byte T_CLICKEFFECT=4;
	public static final byte T_HD=5;
	// 普通的ID
	public int ID;//ID-1为特效的ID,ps的ID
	public Object obj;// Effect, PS, or the note or click effect list
	public byte type;

	// 初始化构造函数
	public DrawNode(byte type, Object obj) {
		this.type = type;
		this.obj = obj;
	}
	/**
	 * Sets only type and ID; obj stays null, so readers must branch on type before using obj.
	 */
	public DrawNode(byte type, int ID) {
		this.type = type;
		this.ID = ID;
	}
}
