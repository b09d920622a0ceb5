/*
 * Audio playback contract: load a track with setMusic, then play, seek, pause, fade out, loop and
 * close it.
 */
package com.mg.studio_wave3_en;

import android.content.Context;

/*
 *MediaPlayer封装接口
 * */
public interface MPlayer {
	int setMusic(Context context,String path,int mode);
	void setLoop(boolean loop);
	void pause();
	void play();
	void play(int posTime);//目标播放时间 
	void close();
	boolean isPaused();
	void fadeOut();//淡出语音
	int getCurPlayTime();
}
