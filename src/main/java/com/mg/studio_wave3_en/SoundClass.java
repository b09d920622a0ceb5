/*
 * Wraps one Android MediaPlayer for music: setMusic builds and prepares a new player from an asset
 * or a file path, play, pause and seek act on it, and close releases it. The player field is
 * shared with a fade-out thread that lowers the volume and then calls close. For that reason
 * setMusic first joins that thread before it replaces the player. getCurPlayTime, setLoop, play
 * and play(position) use the player with no null check, so setMusic must have succeeded first.
 */
package com.mg.studio_wave3_en;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public final class SoundClass implements MPlayer
{
	@Override
	public int setMusic(Context context,String fileName,int source)//1为assets文件，否则按路径读取
	{
		// Waiting here stops a running fade from closing the new player once it exists.
		if(fadeOutThread!=null) try {fadeOutThread.join();} catch (InterruptedException e) {e.printStackTrace();}
		try {
			close();
	    	player = new MediaPlayer();
		    if(source==Tools.FROM_ASSETS)
		    {
		    	AssetFileDescriptor descriptor=context.getAssets().openFd(fileName);
		    	// The asset may sit inside the packed APK, so the descriptor's offset and length
		    	// pick out its bytes; the descriptor is closed once the data source is set.
		    	try {player.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(),descriptor.getLength());}
		    	finally {descriptor.close();}
		    }
		    else
		    {
		    	player.setDataSource(fileName);
		    }
        	// Prepare runs synchronously; any load failure goes to the catch, which returns 0 in
        	// place of a duration.
        	player.prepare();
	    } catch (Exception e) {
    		e.printStackTrace();
    		return 0;
    	}
    	player.setVolume(1, 1);
    	// Duration in milliseconds, as MediaPlayer reports it.
    	return player.getDuration();
	}
	@Override
	public void play()
	{   
    	try {
        	player.start();
        } catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	@Override
	public void pause()
	{
		if(player!=null && player.isPlaying())
    	{
			player.pause();
    	}
	}
	@Override
	public void close()
	{
		if (player!=null) 
    	{
    		if(player.isPlaying()) player.stop();
        	player.release();
        	player=null;
    	}
	}
	@Override
	public boolean isPaused()
	{
		// Returns false when no player exists, so a closed player does not count as paused.
		if(player!=null && !player.isPlaying()) return true;
		else return false;
	}

	@Override
	public int getCurPlayTime()
	{
		return player.getCurrentPosition();
	}

	@Override
	public void setLoop(boolean yes)
	{
		player.setLooping(yes);
	}

	@Override
	public void fadeOut()
	{
		fadeOutThread=new Thread()
		{
			@Override
			public void run()
			{
				// Twenty steps of 20 ms take the volume through 0.95, 0.90 … 0.0, about 400 ms in
				// all, and then the player is released.
				for(int i=19;i>=0;i--)
				{
					float temp=(i/20f);
					player.setVolume(temp,temp);
					try { Thread.sleep(20);} catch (InterruptedException e) {e.printStackTrace();}
				}
				close();
			}
		};
		fadeOutThread.start();
	}

	@Override
	public void play(int position)
	{
		player.seekTo(position);
    	try
    	{
        	player.start();
        }
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}
	
	private Thread fadeOutThread;

	public MediaPlayer player;
}
