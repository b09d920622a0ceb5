package com.mg.studio_wave3_en;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.angle.AngleUI;
import com.menu.MenuUI;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the game as a player would: starts it, runs its frames, touches the screen. */
public final class GameDriver {
    public final CYActivity activity;

    private GameDriver(CYActivity activity) {
        this.activity = activity;
    }

    /** Starts CYActivity; first says whether this is the first launch (help opens over the menu). */
    public static GameDriver start(boolean first) {
        Context c = RuntimeEnvironment.getApplication();
        // commit() writes at once, so onCreate reads the chosen flag.
        c.getSharedPreferences(Pref.PREFNAME, 0).edit().putBoolean(Pref.FIRST, first).commit();
        // setup() runs create, start and resume.
        return new GameDriver(Robolectric.buildActivity(CYActivity.class).setup().get());
    }

    /** Starts the game and runs it until the main menu (or help on a first launch) is up. */
    public static GameDriver toMenu(boolean first) {
        GameDriver d = start(first);
        d.until(() -> d.menu().isPlay && !d.menu().isLoading, 5000);
        return d;
    }

    public MenuUI menu() {
        return activity.menu;
    }

    /** Whether a game is the current screen and plays. */
    public boolean playing() {
        return activity.game != null && activity.mGLSurfaceView.mCurrentUI == activity.game
                && activity.game.isPlay;
    }

    /** Runs the frames (and the handler's messages) for about ms milliseconds. */
    public void run(int ms) {
        // Steps are 17 ms, about one 60 fps frame, and ms rounds up to a whole step: run(100) runs
        // 6 steps, 102 ms.
        for (int t = 0; t < ms; t += 17) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    /** Runs frames until the condition holds; fails after maxMs. */
    public void until(BooleanSupplier done, int maxMs) {
        // The condition is checked before each step, so one already true costs no frames. Failure
        // comes only after t passes maxMs.
        for (int t = 0; !done.getAsBoolean(); t += 17) {
            if (t > maxMs) {
                throw new AssertionError("not reached in " + maxMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    /** Waits in real time, without running frames, until the condition holds (a player's thread). */
    public static void await(BooleanSupplier done, int maxMs) {
        // The wall clock is used because other threads run in real time, not on the looper's
        // clock.
        long end = System.currentTimeMillis() + maxMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in " + maxMs + " ms");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Sends a touch at (x, y) of the 320-wide game space to the activity. */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Game x and y are scaled by VW/320 and moved by the view's origin. With VW 640, x 100
        // becomes 200 + OX.
        MotionEvent e = MotionEvent.obtain(now, now, action, x * Tools.VW / 320 + AngleUI.OX,
                y * Tools.VW / 320 + AngleUI.OY, 0);
        activity.dispatchTouchEvent(e);
        // The obtained event goes back to the pool.
        e.recycle();
    }

    /** A tap at (x, y), then frames until the click is handled. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Two frames between down and up let the press register before the release.
        run(34);
        touch(MotionEvent.ACTION_UP, x, y);
        run(100);
    }
}
