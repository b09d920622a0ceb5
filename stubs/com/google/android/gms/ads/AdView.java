/*
 * Stand-in for the ads SDK: a banner view that fetches nothing; it counts the requests it was
 * given and stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
	public AdSize adSize;
	public String adUnitId;
	public int requests;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdSize(AdSize size)
	{
		adSize = size;
	}

	public void setAdUnitId(String id)
	{
		adUnitId = id;
	}

	public void loadAd(AdRequest request)
	{
		requests++;
	}

	public void destroy()
	{
	}
}
