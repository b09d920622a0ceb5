package decoder;

import android.media.AudioTrack;

import com.mg.studio_wave3_en.Audio;

import java.io.InputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * MP3 decoder (JLayer) that plays 16-bit PCM through the AudioTrack of an Audio. The stream is
 * read only through fillBuffer().
 */
public abstract class AbstractDecoder {

	protected Audio audio;
	protected volatile boolean isPause;
	private Bitstream bitstream;
	private Decoder decoder;
	private Header header;

	/**
	 * isMulCPU is taken as the callers give it; decoding runs the same on any device.
	 */
	public AbstractDecoder(Audio audio, boolean isMulCPU) {
		this.audio = audio;
	}

	/**
	 * Reads the first frame's header and opens the Audio with its sample rate and channels.
	 */
	public void openDecoder() {
		bitstream = new Bitstream(new InputStream() {
			@Override
			public int read() {
				// The mask returns 0..255, so a 0xFF byte is not read as -1, the end of the
				// stream.
				byte[] b = new byte[1];
				return fillBuffer(b, 0, 1) == 1 ? b[0] & 0xff : -1;
			}

			@Override
			public int read(byte[] b, int off, int len) {
				return fillBuffer(b, off, len);
			}
		});
		decoder = new Decoder();
		try {
			header = bitstream.readFrame();
		} catch (JavaLayerException e) {
			e.printStackTrace();
		}
		// Every mode but SINGLE_CHANNEL, including joint stereo and dual channel, decodes to two
		// channels.
		int channels = header.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
		// One Layer III frame holds 1152 samples per channel at 2 bytes each, so stereo takes
		// 1152*2*2 = 4608 bytes.
		audio.open(header.frequency(), channels, 1152 * 2 * channels);
	}

	/**
	 * @return the bit rate in kbit/s, which is bits per millisecond
	 */
	public int getBitRate() {
		// For example, 128000 bit/s gives 128.
		return header.bitrate() / 1000;
	}

	/**
	 * Decodes frame by frame into the track until the stream ends and the track has played it
	 * out, or cooperate() asks to stop; then calls done(). While isPause is set the track is
	 * paused until playAudio().
	 */
	public void run() {
		AudioTrack track = audio.mAudioTrack;
		byte[] pcm = new byte[0];
		long written = 0; // samples of all channels
		track.play();
		try {
			while (!cooperate()) {
				if (isPause) {
					track.pause();
					synchronized (this) {
						// isPause is checked again after each wake-up, so only playAudio()
						// resumes. A stop on request leaves the wait once something calls
						// notifyAll().
						while (isPause && !cooperate()) {
							wait();
						}
					}
					track.play();
					continue;
				}
				// A null header means readFrame() found the end of the stream. The loop then waits
				// in 10 ms steps until the track has played everything written.
				if (header == null) {
					// The head position counts frames per channel, while written counts every
					// channel's samples. So stereo at position 1000 has played 2000 samples.
					if ((long) track.getPlaybackHeadPosition() * track.getChannelCount() >= written) {
						break;
					}
					Thread.sleep(10);
					continue;
				}
				SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, bitstream);
				short[] samples = out.getBuffer();
				int len = out.getBufferLength();
				// The buffer only grows and is reused by later frames.
				if (pcm.length < len * 2) {
					pcm = new byte[len * 2];
				}
				// 16-bit little-endian, as ENCODING_PCM_16BIT takes it
				for (int i = 0; i < len; i++) {
					pcm[i * 2] = (byte) samples[i];
					pcm[i * 2 + 1] = (byte) (samples[i] >> 8);
				}
				track.write(pcm, 0, len * 2);
				written += len;
				// The frame must be closed before the next one is read.
				bitstream.closeFrame();
				header = bitstream.readFrame();
			}
		} catch (InterruptedException e) {
		} catch (JavaLayerException e) {
			e.printStackTrace();
		}
		// A stop on request ends the sound at once, and a pause with it
		if (cooperate()) {
			track.stop();
			isPause = false;
		}
		done();
	}

	public synchronized void playAudio() {
		isPause = false;
		notifyAll();
	}

	public boolean isPlaying() {
		return audio.mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
	}

	/**
	 * Its result is returned as InputStream.read's, so it must be -1 at the end of the stream.
	 */
	protected abstract int fillBuffer(byte[] buff, int offset, int length);

	protected abstract void done();

	/**
	 * True asks run() to stop, and run() then stops the track.
	 */
	protected abstract boolean cooperate();
}
