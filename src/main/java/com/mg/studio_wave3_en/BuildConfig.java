package com.mg.studio_wave3_en;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
