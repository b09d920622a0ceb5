/*
 * Turns the system vibrator on or off with a flag. The flag is loaded and saved under the edit or
 * game preference key, picked by id. For any other id, isOn stays false and save does nothing.
 */
package com.mg.studio_wave3_en;

import android.content.Context;
import android.os.Vibrator;

public final class Zhen {
	
	public static final int EDIT=240;
	public static final int GAME=241;
	
	private int ID;
	public boolean isOn;
	Vibrator vibrator;
	
	public Zhen(Context context,int id){
		ID=id;
		vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		if(ID==EDIT){
			isOn = Pref.loadBoolean(context, Pref.ZHEN_EDIT);
		}else if(ID==GAME){
			isOn = Pref.loadBoolean(context, Pref.ZHEN_GAME);
		}
	}
	
	public void save(Context context){
		if(ID==EDIT){
			Pref.saveBoolean(context, Pref.ZHEN_EDIT, isOn);
		}else if(ID==GAME){
			Pref.saveBoolean(context, Pref.ZHEN_GAME, isOn);
		}
	}
	
	/**
	 * time goes straight to Vibrator.vibrate as milliseconds. It is ignored while off.
	 */
	public void playVibrate(int time){
		if(isOn){
			vibrator.vibrate(time);
		}
	}
	
	public void Stop(){
		if(isOn){
			vibrator.cancel();
		}
	}

}
