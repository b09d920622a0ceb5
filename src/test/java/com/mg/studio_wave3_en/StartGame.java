package com.mg.studio_wave3_en;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.angle.AngleUI;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric and runs its frames in real time for start.seconds (10),
 * printing the screen each time it changes. start.first=true starts it as a first launch.
 * Run it with: mvn -q test -Dtest=StartGame [-Dstart.seconds=20] [-Dstart.first=true]
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    static final String[] PAGES = {"game hand-off", "main menu", "song list", "", "about", "help",
            "settings", "", "score", "logo"};

    @Test
    public void run() throws InterruptedException {
        GameDriver d = GameDriver.start(Boolean.getBoolean("start.first"));
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 10);
        String shown = null;
        while (System.currentTimeMillis() < end) {
            long t = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            AngleUI ui = d.activity.mGLSurfaceView.mCurrentUI;
            String now = ui == d.activity.game && ui != null ? "game"
                    : d.menu() == null ? "closed" : PAGES[d.menu().Page];
            if (!now.equals(shown)) {
                System.out.println("screen: " + now);
                shown = now;
            }
            Thread.sleep(Math.max(0, 17 - (System.currentTimeMillis() - t)));
        }
    }
}
