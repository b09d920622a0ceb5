package com.mg.studio_wave3_en;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.angle.AngleUI;
import com.menu.MenuUI;
import com.menu.Songs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 10 and the back key in a game: pausing a game three ways; Continue, Restart and Back. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {
    /** Starts the first song's easy chart and plays half a second of it. */
    static GameDriver playing() {
        GameDriver d = GameDriver.toMenu(false);
        Songs.startGame(d, 0, 0);
        d.run(500);
        return d;
    }
    /** The game is paused: the music stops and the pause dialog shows. */
    static void assertPaused(GameDriver d, gameUI g) {
        assertFalse(g.isPlay);
        // The music pauses on a thread of its own, so this waits for it instead of checking at
        // once.
        GameDriver.await(d.activity.Music::isPaused, 1000);
        // Frames are run so the dialog can come in; then Dlg_Pause.action must be 1.
        d.run(200);
        assertEquals(1, g.Dlg_Pause.action);
    }

    /** Taps pause dialog button i (Continue, Restart, Back). */
    static void dialogButton(GameDriver d, int i) {
        // The three buttons are offset from y 256: Continue at 196, Restart at 266 and Back at
        // 336.
        d.tap(0, 256 + new int[]{-60, 10, 80}[i]);
    }

    @Test
    public void pauseButtonThenContinueGoesOnFromThePausedMoment() throws InterruptedException {
        GameDriver d = playing();
        gameUI g = d.activity.game;
        d.tap(150, 10);
        assertPaused(d, g);
        int at = AngleUI.curMediaTime;
        int heard = d.activity.Music.getCurPlayTime();
        // After 500 ms of frames the clock must have run at least 400 ms before the pause.
        assertTrue(at >= 400);
        // A second of real time passes while paused, and the clock must not count it.
        Thread.sleep(1000);
        dialogButton(d, 0);
        assertFalse(g.isPlay);
        // Continue first runs a countdown (mCD.action 3) with the music still paused.
        d.until(() -> g.mCD.action == 3, 1000);
        assertTrue(d.activity.Music.isPaused());
        d.until(d::playing, 4000);
        // The clock and the music go on from where they stopped, not from 0 nor by the pause
        d.run(34);
        // Within 200 ms of the paused moment. A clock that counted the second of pause would fail
        // this.
        assertTrue(AngleUI.curMediaTime >= at && AngleUI.curMediaTime < at + 200);
        d.run(700);
        assertFalse(d.activity.Music.isPaused());
        int now = AngleUI.curMediaTime;
        assertTrue(now > at + 500 && now < at + 1200);
        // The music moved as far as the clock did, within 200 ms, so the two stay in step.
        assertTrue(Math.abs(d.activity.Music.getCurPlayTime() - heard - (now - at)) < 200);
    }

    @Test
    public void volumeKeyPausesThenRestartStartsOver() {
        GameDriver d = GameDriver.toMenu(false);
        Songs.startGame(d, 0, 0);
        gameUI g = d.activity.game;
        // Hits the first note (track 0 at 1000 ms)
        d.until(() -> AngleUI.curMediaTime >= 1000, 2000);
        d.tap(g.curTEPoint[0].mX, g.curTEPoint[0].mY);
        assertTrue(g.mScore.zhi > 0);
        // Waiting past note index 3 means a restart has something to undo.
        d.until(() -> g.curNoteIndex >= 3, 2000);
        // The volume key is consumed (true) and pauses the game.
        assertTrue(d.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
        assertPaused(d, g);
        dialogButton(d, 1);
        d.until(d::playing, 2000);
        // Restart reuses the same gameUI but resets its score, clock, note index and texts.
        assertSame(g, d.activity.game);
        assertEquals(0, g.mScore.zhi);
        assertTrue(AngleUI.curMediaTime < 300);
        assertTrue(g.curNoteIndex <= 1);
        assertTrue(g.textL.isEmpty());
        // The music starts over too
        GameDriver.await(() -> !d.activity.Music.isPaused(), 1000);
        assertTrue(d.activity.Music.getCurPlayTime() < 500);
    }

    @Test
    public void leavingTheAppPausesThenBackReachesTheSongList() {
        GameDriver d = playing();
        gameUI g = d.activity.game;
        // onPause then onResume stands for leaving the app and coming back.
        d.activity.onPause();
        d.activity.onResume();
        assertPaused(d, g);
        // Leaving again during the countdown stops it and brings the dialog back
        dialogButton(d, 0);
        // 500 ms into the countdown that Continue started.
        d.run(500);
        assertEquals(3, g.mCD.action);
        d.activity.onPause();
        d.activity.onResume();
        // Leaving during the countdown sets mCD.action to 5 and brings back the dialog. Play stays
        // stopped even 4 s later.
        assertEquals(5, g.mCD.action);
        assertEquals(1, g.Dlg_Pause.action);
        d.run(4000);
        assertFalse(g.isPlay);
        assertTrue(d.activity.Music.isPaused());

        // Back: the song list with its music, the banner with a new request (message 2)
        int requests = AdsTest.banner(d).requests;
        dialogButton(d, 2);
        d.until(() -> d.activity.game == null, 2000);
        MenuUI m = d.menu();
        assertSame(m, d.activity.mGLSurfaceView.mCurrentUI);
        assertSame(d.activity.main, AdsTest.banner(d).getParent());
        assertEquals(requests + 1, AdsTest.banner(d).requests);
        d.until(() -> m.isPlay && !m.isLoading, 3000);
        assertEquals(MenuUI.PAGE_LOCALLIST, m.Page);
        GameDriver.await(() -> !d.activity.Music.isPaused(), 1000);
    }

    @Test
    public void backKeyPausesTheGameAndAsksToQuit() {
        GameDriver d = playing();
        gameUI g = d.activity.game;
        // The activity's back handler shows a quit dialog and pauses the game.
        d.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        assertPaused(d, g);
        // Declining to quit keeps the activity and leaves the game paused with its dialog.
        dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(d.activity.isFinishing());
        d.run(500);
        assertFalse(g.isPlay);
        assertEquals(1, g.Dlg_Pause.action);
    }
}
