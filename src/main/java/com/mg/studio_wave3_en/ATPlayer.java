package com.mg.studio_wave3_en;

import android.content.Context;
import android.media.AudioTrack;

import decoder.AbstractDecoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Player that feeds an asset or file stream into AbstractDecoder and plays the result through an
 * AudioTrack.
 */
public final class ATPlayer extends AbstractDecoder implements MPlayer {

	private InputStream audioStream;
	private Thread decodeThread;
	private Thread fadeOutThread;
	private volatile boolean isLoop;
	private volatile boolean isStop;
	private boolean isNew;

	public ATPlayer(Audio audio, boolean isMulCPU) {
		super(audio, isMulCPU);
	}

	/**
	 * @param type 1: asset, otherwise a file path
	 * @return the estimated duration, or 0 if the source could not be opened
	 */
	public int setMusic(Context context, String path, int type) {
		// Waits for a running fade-out to finish before opening the next source, so its delayed
		// close() cannot stop the new track.
		if (fadeOutThread != null) {
			try {
				fadeOutThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		close();
		isNew = true;
		int length;
		try {
			if (type == Tools.FROM_ASSETS) {
				audioStream = context.getAssets().open(path);
			} else {
				audioStream = new FileInputStream(path);
			}
			// available() serves as the file size here. getBitRate() is in kbit/s, so a file of
			// 4,000,000 bytes at 128 kbit/s gives 4,000,000*8/128 = 250,000 ms.
			length = audioStream.available();

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		openDecoder();
		// The long multiply keeps size*8 from overflowing int on files larger than 256 MB.
		return (int) ((length * 8L) / getBitRate());
	}

	public void setLoop(boolean enabled) {
		isLoop = enabled;
	}

	public void play(int posTime) {

	}

	/**
	 * A newly set source starts a fresh decode thread. Otherwise playback resumes on the existing
	 * one.
	 */
	public void play() {
		if (isNew) {
			isNew = false;
			decodeThread = new Thread() {
				@Override
				public void run() {
					ATPlayer.this.run();
					// Each loop pass rewinds the stream and reopens the decoder. done() keeps the
					// stream open while isLoop is set, so it can be reused. A file is rewound
					// through its channel, since it can't be reset.
					while (isLoop) {
						try {
							if (audioStream instanceof FileInputStream)
								((FileInputStream) audioStream).getChannel().position(0);
							else
								audioStream.reset();
						} catch (IOException e) {
							e.printStackTrace();
						}
						openDecoder();
						ATPlayer.this.run();
					}
				}
			};
			decodeThread.start();
		} else {
			playAudio();
		}
	}

	public void pause() {
		isPause = true;
	}

	/**
	 * Clearing isLoop first lets the decode thread leave its loop after the current run() returns.
	 */
	public void close() {
		isLoop = false;
		if (decodeThread != null && decodeThread.getState() != Thread.State.TERMINATED) {
			isStop = true;
			// A thread that is not playing may be blocked, so it is interrupted; join() then waits
			// until it has fully ended.
			if (!isPlaying()) {
				decodeThread.interrupt();
			}
			try {
				decodeThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void fadeOut() {
		fadeOutThread = new Thread() {
			@Override
			public void run() {
				// Lowers the volume in 20 steps of 20 ms each, from 0.95 down to 0, which takes
				// about 400 ms before close().
				for (int i = 19; i >= 0; i--) {
					float volume = i / 20f;
					audio.mAudioTrack.setStereoVolume(volume, volume);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				close();
			}
		};
		fadeOutThread.start();
	}

	@Override
	protected int fillBuffer(byte[] buff, int offset, int length) {
		int readLen = -1;
		try {
			// Read errors are reported as -1, the same value as end of stream.
			readLen = audioStream.read(buff, offset, length);
		} catch (Exception e) {
		}
		return readLen;
	}

	@Override
	protected void done() {
		// While looping, the stream stays open so reset() can rewind it.
		if (audioStream != null && !isLoop) {
			try {
				audioStream.close();
			} catch (IOException e) {
			}
			audioStream = null;
		}
		isStop = false;
	}

	@Override
	protected boolean cooperate() {
		// Returning true asks the decoder loop to stop; done() clears the flag afterwards.
		return isStop;
	}

	public int getCurPlayTime() {
		return audio.getCurPlayTime();
	}

	public boolean isPaused() {
		return audio.mAudioTrack == null || audio.mAudioTrack.getPlayState()
				!= AudioTrack.PLAYSTATE_PLAYING;
	}
}
