/*
 * Builds the note, tail and link effect tables and the spacing values from a parsed effect
 * document, widening whatever the document gives to three entries each. If the document has a
 * single entry, it is copied to all three slots; otherwise the first three are taken in order.
 * Tail and link entries are pairs, and an entry holding one effect fills both halves of its pair.
 * Missing spacing data falls back to defaults, and each accelerated value defaults to its normal
 * one.
 */
package com.mg.studio_wave3_en;

import xml.Effect;
import xml.Sax_MultiEffect;

public final class TBData
{
	public TBData(Sax_MultiEffect sc)
	{
		Effect[][] tempES=(Effect[][])sc.getEffect("note");
		noteE=new Effect[3][];
		// With one set given, all three note slots share the same array.
		if(tempES.length==1)
		{
			for(int i=0;i<noteE.length;i++) noteE[i]=tempES[0];
		}else
		{
			for(int i=0;i<noteE.length;i++) noteE[i]=tempES[i];
		}
		Effect[][][] tempE_ss=(Effect[][][])sc.getEffect("tail");
		tailE=new Effect[3][2][];
		// Example: a tail list with one entry holding one effect gives tailE[i][0] and tailE[i][1]
		// that same array for all three i.
		if(tempE_ss.length==1)
		{
			if(tempE_ss[0].length==1)
			{
				for(int i=0;i<tailE.length;i++) 
				{
					tailE[i][0]=tempE_ss[0][0];
					tailE[i][1]=tempE_ss[0][0];
				}
				
			}else
			{
				for(int i=0;i<tailE.length;i++) 
				{
					tailE[i][0]=tempE_ss[0][0];
					tailE[i][1]=tempE_ss[0][1];
				}
			}
		}else
		{
			for(int i=0;i<tailE.length;i++)
			{
				if(tempE_ss[i].length==1)
				{
					tailE[i][0]=tempE_ss[i][0];
					tailE[i][1]=tempE_ss[i][0];
				}else
				{
					tailE[i][0]=tempE_ss[i][0];
					tailE[i][1]=tempE_ss[i][1];
				}
			}
		}
		tempE_ss=(Effect[][][])sc.getEffect("link");
		linkE=new Effect[3][2][];
		if(tempE_ss.length==1)
		{
			if(tempE_ss[0].length==1)
			{
				for(int i=0;i<linkE.length;i++) 
				{
					linkE[i][0]=tempE_ss[0][0];
					linkE[i][1]=tempE_ss[0][0];
				}
				
			}else
			{
				for(int i=0;i<linkE.length;i++) 
				{
					linkE[i][0]=tempE_ss[0][0];
					linkE[i][1]=tempE_ss[0][1];
				}
			}
		}else
		{
			for(int i=0;i<linkE.length;i++)
			{
				if(tempE_ss[i].length==1)
				{
					linkE[i][0]=tempE_ss[i][0];
					linkE[i][1]=tempE_ss[i][0];
				}else
				{
					linkE[i][0]=tempE_ss[i][0];
					linkE[i][1]=tempE_ss[i][1];
				}
			}
		}
		String tempStr=(String)sc.getData("s_ts");
		// If s_ts is absent, spacing is 1; s_ts_ then defaults to whatever value tailSpacing got.
		if(tempStr==null) tailSpacing=1;else tailSpacing=Float.parseFloat(tempStr);
		tempStr=(String)sc.getData("s_ts_");
		if(tempStr==null) tailSpacing_acc=tailSpacing;else tailSpacing_acc=Float.parseFloat(tempStr);
		linkSpaceing=(int[])sc.getData("ls");
		if(linkSpaceing==null) linkSpaceing=new int[]{16,30};
		linkSpaceing_acc=(int[])sc.getData("ls_");
		// This shares the same array object and does not copy it.
		if(linkSpaceing_acc==null) linkSpaceing_acc=linkSpaceing;
	}
	Effect[][] noteE;//音符图标特效
	Effect[][][] tailE;//音符滑动特效
	Effect[][][] linkE;//音符链接特效
	float tailSpacing;//长音符水晶间隔
	float tailSpacing_acc;//长音符水晶间隔（加速时的间隔）
	int[] linkSpaceing;//水晶从上一个点之后的间隔，第1个数是停顿间隔，第2个是一般的间距
	int[] linkSpaceing_acc;//加速时水晶间隔
}
