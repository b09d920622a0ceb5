/*
 * Stand-in for the ads SDK: told when an ad has loaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener
{
	/**
	 * Only this callback here; the SDK's listener also has onAdFailedToLoad.
	 */
	public void onAdLoaded()
	{
	}
}
