/*
 * Stand-in for the ads SDK: a full-screen ad that fetches nothing. A request "loads" on the main
 * looper's next turn and tells the listener; show() shows a loaded ad once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd
{
	public String adUnitId;
	public int shown;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String id)
	{
		adUnitId = id;
	}

	public void setAdListener(AdListener l)
	{
		listener = l;
	}

	public void loadAd(AdRequest request)
	{
		// Always loads here, unlike the SDK, which can report failure.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				loaded = true;
				if (listener != null)
					listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		if (loaded)
		{
			loaded = false;
			shown++;
		}
	}
}
