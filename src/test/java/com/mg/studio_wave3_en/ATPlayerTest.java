/*
 * Plays the menu MP3 through ATPlayer on its real decoder thread, from the assets and from a
 * temporary copy on disk. Timing uses Thread.sleep and the wall clock, not game frames. Each test
 * gets a new player. The length that setMusic returns serves as the expected play time at the end,
 * and close() stops the player after every test.
 */
package com.mg.studio_wave3_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15: the menu's MP3 played through ATPlayer and AbstractDecoder at the device's real rate. */
@RunWith(RobolectricTestRunner.class)
public class ATPlayerTest {
	ATPlayer music = new ATPlayer(new Audio(), true);
	int length;

	@Before
	public void open() {
		// setMusic's return value is used as the song length in milliseconds.
		length = music.setMusic(RuntimeEnvironment.getApplication(), "menu/menu.mp3", 1);
	}

	@After
	public void close() {
		music.close();
	}

	/** Playing: the track plays and its time moves on. */
	void assertMoving() throws InterruptedException {
		assertFalse(music.isPaused());
		int t = music.getCurPlayTime();
		Thread.sleep(200);
		assertTrue(music.getCurPlayTime() > t);
	}

	/** Paused or stopped: the track does not play and its time holds. */
	void assertHeld() throws InterruptedException {
		assertTrue(music.isPaused());
		int t = music.getCurPlayTime();
		Thread.sleep(200);
		assertEquals(t, music.getCurPlayTime());
	}

	@Test
	public void playPauseResumeClose() throws Exception {
		long start = System.currentTimeMillis();
		music.play();
		Thread.sleep(300);
		// The play time can't be ahead of the wall time since play(), because it counts what the
		// track has played.
		int t = music.getCurPlayTime();
		// the clock follows the sound, not what was written ahead of it
		assertTrue(t > 0 && t <= System.currentTimeMillis() - start);
		assertMoving();

		music.pause();
		Thread.sleep(100);
		assertHeld();
		music.play();
		Thread.sleep(100);
		assertMoving();
		music.close();
		assertHeld();
	}

	@Test
	public void lengthIsWhereThePlayEnds() throws Exception {
		music.play();
		// Sleeping 600 ms past the length lets decoding and playout end. The play time stops
		// within 60 ms of length and then holds.
		Thread.sleep(length + 600);
		int t = music.getCurPlayTime();
		assertEquals(length, t, 60);
		Thread.sleep(200);
		assertEquals(t, music.getCurPlayTime());
	}

	@Test
	public void loopGoesOnPastTheEndUntilFadeOut() throws Exception {
		music.setLoop(true);
		music.play();
		Thread.sleep(length + 600);
		// With looping on, time still moves after the end. fadeOut stops it within 600 ms.
		assertMoving();
		music.fadeOut();
		Thread.sleep(600);
		assertHeld();
	}

	@Test
	public void aFileLoopsToo() throws Exception {
		File f = File.createTempFile("menu", ".mp3");
		f.deleteOnExit();
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("menu/menu.mp3")) {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The same file read from a path gives the same length as the asset.
		assertEquals(length, music.setMusic(RuntimeEnvironment.getApplication(), f.getPath(), 0));
		music.setLoop(true);
		music.play();
		Thread.sleep(length + 600);
		assertMoving();
	}
}
