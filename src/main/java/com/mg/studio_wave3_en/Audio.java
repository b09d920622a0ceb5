/*
 * Wraps one streaming AudioTrack for 16-bit PCM output. open() checks the format, releases any
 * earlier track and builds a new one, and getCurPlayTime() turns the playback head into
 * milliseconds; close() and getCurPlayTime() expect a successful open() first.
 */
package com.mg.studio_wave3_en;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class Audio {

	private float sampleRate;
	public AudioTrack mAudioTrack;

	public boolean open(int sampleRate, int channels, int maxInputSize) {
		if (sampleRate == 0 || !(channels == 1 || channels == 2)) {
			return false;
		}
		// Any buffer size up to 4608 bytes is raised to 36864, eight times that.
		if (maxInputSize <= 4608) { // 1152x2x2
			maxInputSize = 36864;
		}
		int outChannel = (channels == 1 ? AudioFormat.CHANNEL_OUT_MONO
				: AudioFormat.CHANNEL_OUT_STEREO);
		if (mAudioTrack != null) {
			close();
		}
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				outChannel, AudioFormat.ENCODING_PCM_16BIT, maxInputSize,
				AudioTrack.MODE_STREAM);
		mAudioTrack.setStereoVolume(1.0f, 1.0f);
		// Kept in samples per millisecond, so at 44100 Hz a head position of 441000 frames gives
		// 441000 / 44.1 = 10000 ms.
		this.sampleRate = sampleRate / 1000f;
		return true;
	}

	public void drain() {
	}

	public void close() {
		mAudioTrack.stop();
		mAudioTrack.release();
		mAudioTrack = null;
	}

	public int getCurPlayTime() {
		return (int) (mAudioTrack.getPlaybackHeadPosition() / sampleRate);
	}
}
