/*
 * Tests what the activity does on the menu. The back key opens an exit dialog, whose buttons
 * cancel or finish. The menu music pauses with onPause and plays on after onResume. The volume
 * keys step the music stream. Dialog clicks are handled through the main looper, so it is idled
 * before isFinishing and the static isActive are checked. The music checks use GameDriver.await,
 * in real time, because the player runs on its own thread, not in frames.
 */
package com.mg.studio_wave3_en;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 12 and the menu's part of 15: the exit dialog, the menu music across pause, volume keys. */
@RunWith(RobolectricTestRunner.class)
public class CYActivityTest {
    AlertDialog pressBack(GameDriver d) {
        // Down and up, as a key press reaches the activity.
        d.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The shadow's latest dialog is taken, so each press must show a new, showing dialog with
        // the exit message.
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        assertEquals(d.activity.getString(R.string.exit_1), shadowOf(dlg).getMessage());
        return dlg;
    }

    @Test
    public void backKeyAsksBeforeQuitting() {
        GameDriver d = GameDriver.toMenu(false);
        AlertDialog dlg = pressBack(d);
        assertEquals("Cancel", dlg.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work that the click posted, before the state is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(d.activity.isFinishing());
        assertTrue(CYActivity.isActive);

        dlg = pressBack(d);
        assertEquals("OK", dlg.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(d.activity.isFinishing());
        assertFalse(CYActivity.isActive);
    }

    @Test
    public void menuMusicPausesWithTheAppAndPlaysOnAfter() {
        GameDriver d = GameDriver.toMenu(false);
        d.run(200);
        assertFalse(d.activity.Music.isPaused());
        int at = d.activity.Music.getCurPlayTime();
        d.activity.onPause();
        // The pause happens on the player's thread, so the test waits for it in real time, up to
        // 1000 ms.
        GameDriver.await(d.activity.Music::isPaused, 1000);
        d.activity.onResume();
        GameDriver.await(() -> !d.activity.Music.isPaused(), 1000);
        d.run(300);
        // After resume, the play time passes its value from before the pause.
        assertTrue(d.activity.Music.getCurPlayTime() > at);
    }

    @Test
    public void volumeKeysSetTheMusicVolume() {
        GameDriver d = GameDriver.toMenu(false);
        AudioManager am = d.activity.mAudioManager;
        // From 5, up gives 6 and down twice gives 4, one step per key. A return of true means the
        // activity handled the key.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(d.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(d.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
        d.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
