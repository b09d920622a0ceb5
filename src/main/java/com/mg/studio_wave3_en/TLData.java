/*
 * Reads particle-effect ids and per-effect particle counts for notes, tails and links from a
 * parsed document. When a base table is missing, it is replaced with a 2x3 default: zero-filled
 * for the id tables and with null rows for the count tables. An extra id table stays null when it
 * is absent. An extra count table missing from the data gets a default only when its matching
 * extra id table exists, and is otherwise left null.
 */
package com.mg.studio_wave3_en;

import xml.Sax_MultiEffect;

public final class TLData
{
	public TLData(Sax_MultiEffect sc)
	{
		psID_note=(int[][])sc.getData("psid_note");
		if(psID_note==null) psID_note=new int[2][3];
		psID_note_extra=(int[][])sc.getData("psid_note_extra");
		psID_tail=(int[][])sc.getData("psid_tail");
		if(psID_tail==null) psID_tail=new int[2][3];
		psID_tail_extra=(int[][])sc.getData("psid_tail_extra");
		psID_link=(int[][])sc.getData("psid_link");
		if(psID_link==null) psID_link=new int[2][3];
		psID_link_extra=(int[][])sc.getData("psid_link_extra");
		
		ports_note=(int[][][])sc.getData("ports_note");
		if(ports_note==null) ports_note=new int[2][3][];//2x3
		ports_note_extra=(int[][][])sc.getData("ports_note_extra");
		// Only the 2x3 outer shape is created here; the inner rows stay null.
		if(psID_note_extra!=null && ports_note_extra==null) ports_note_extra=new int[2][3][];//2x3
		ports_tail=(int[][][])sc.getData("ports_tail");
		if(ports_tail==null) ports_tail=new int[2][3][];//2x3
		ports_tail_extra=(int[][][])sc.getData("ports_tail_extra");
		if(psID_tail_extra!=null && ports_tail_extra==null) ports_tail_extra=new int[2][3][];//2x3
		ports_link=(int[][][])sc.getData("ports_link");
		if(ports_link==null) ports_link=new int[2][3][];//2x3
		ports_link_extra=(int[][][])sc.getData("ports_link_extra");
		if(psID_link_extra!=null && ports_link_extra==null) ports_link_extra=new int[2][3][];//2x3
	}
	int[][] psID_note;//音符图标粒子效果id
	int[][] psID_note_extra;//音符图标装饰效果id
	int[][] psID_tail;//音符滑动粒子效果id
	int[][] psID_tail_extra;//音符滑动装饰效果id
	int[][] psID_link;//音符链接粒子效果id
	int[][] psID_link_extra;//音符链接装饰效果id
	int[][][] ports_note;//音符图标粒子效果的粒子数
	int[][][] ports_note_extra;//音符图标装饰效果附加粒子数
	int[][][] ports_tail;//音符滑动粒子效果的粒子数
	int[][][] ports_tail_extra;//音符滑动装饰效果附加粒子数
	int[][][] ports_link;//音符链接粒子效果的粒子数
	int[][][] ports_link_extra;//音符链接装饰效果附加粒子数
}
