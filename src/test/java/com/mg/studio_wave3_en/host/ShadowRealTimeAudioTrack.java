/*
 * Stand-in for the audio device: a track plays its 16-bit PCM at its real sample rate. The head
 * follows real elapsed time while playing (never past what was written) and holds while paused or
 * stopped; a write waits while the track's buffer is full, as a blocking write on a device does.
 */
package com.mg.studio_wave3_en.host;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class ShadowRealTimeAudioTrack extends ShadowAudioTrack {

	@RealObject
	private AudioTrack track;
	/**
	 * Counted in frames, like played and the buffer size.
	 */
	private long written;
	private double played;
	private long mark;
	private boolean playing;

	// Moves the head by the real time since the last look
	private synchronized double head() {
		long now = System.nanoTime();
		if (playing) {
			// Moves by sample rate x elapsed seconds, capped at what was written. For example, 10
			// ms at 44100 Hz is 441 frames.
			played = Math.min(written, played + (now - mark) * track.getSampleRate() / 1e9);
		}
		// mark moves even while paused, so paused time is never counted later.
		mark = now;
		return played;
	}

	@Implementation
	protected int native_write_byte(byte[] data, int offset, int size, int format, boolean blocking) {
		// A 16-bit sample is 2 bytes per channel. For example, in stereo 4096 bytes make 1024
		// frames.
		int frames = size / (2 * track.getChannelCount());
		// Waits, checking every 2 ms, while the unplayed frames would be more than the buffer
		// holds.
		while (written + frames - head() > track.getBufferSizeInFrames()) {
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// Keeps the interrupt flag set and reports nothing written.
				return 0;
			}
		}
		// Locked because head() reads written from other threads.
		synchronized (this) {
			written += frames;
		}
		return size;
	}

	@Override
	@Implementation
	protected int getPlaybackHeadPosition() {
		return (int) head();
	}

	@Override
	@Implementation
	protected void play() {
		super.play();
		setPlaying(true);
	}

	@Implementation
	protected void native_pause() {
		setPlaying(false);
	}

	@Implementation
	protected void native_stop() {
		setPlaying(false);
	}

	private synchronized void setPlaying(boolean on) {
		// Brings the head up to now first, so time already passed counts under the old state.
		head();
		playing = on;
	}
}
