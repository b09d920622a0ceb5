package com.mg.studio_wave3_en;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;

import com.angle.AngleUI;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game under Robolectric and runs its frames in real time for start.seconds (10),
 * printing the screen each time it changes and each dialog the game opens (its title, message
 * and buttons) when it appears. start.first=true starts it as a first launch.
 * Run it with: mvn -q test -Dtest=StartGame [-Dstart.seconds=20] [-Dstart.first=true]
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    /**
     * Indexed by MenuUI.Page. The empty entries are page numbers that have no name here.
     */
    static final String[] PAGES = {"game hand-off", "main menu", "song list", "", "about", "help",
            "settings", "", "score", "logo"};

    @Test
    public void run() throws InterruptedException {
        GameDriver d = GameDriver.start(Boolean.getBoolean("start.first"));
        // start.seconds is in seconds, with 10 as the default.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 10);
        String shown = null;
        int dialogs = 0;
        while (System.currentTimeMillis() < end) {
            long t = System.currentTimeMillis();
            // Advances the main looper's clock by one 17 ms frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            AngleUI ui = d.activity.mGLSurfaceView.mCurrentUI;
            // "game" only while the game is the current UI; a null menu() counts as closed.
            String now = ui == d.activity.game && ui != null ? "game"
                    : d.menu() == null ? "closed" : PAGES[d.menu().Page];
            // Printed only when the screen changes.
            if (!now.equals(shown)) {
                System.out.println("screen: " + now);
                shown = now;
            }
            // dialogs counts those already printed, so each new dialog is printed once and in
            // order.
            for (; dialogs < ShadowDialog.getShownDialogs().size(); dialogs++) {
                print((AlertDialog) ShadowDialog.getShownDialogs().get(dialogs));
            }
            // Sleeps for what is left of the 17 ms frame so frames keep real time. The sleep is 0
            // when a frame ran longer.
            Thread.sleep(Math.max(0, 17 - (System.currentTimeMillis() - t)));
        }
    }

    /** Prints an AlertDialog's title, message (where it has one) and visible buttons. */
    static void print(AlertDialog alert) {
        ShadowAlertDialog shadow = shadowOf(alert);
        System.out.println("dialog: " + shadow.getTitle());
        if (!TextUtils.isEmpty(shadow.getMessage())) {
            System.out.println("  message: " + shadow.getMessage());
        }
        StringBuilder buttons = new StringBuilder();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL,
                AlertDialog.BUTTON_NEGATIVE}) {
            Button b = alert.getButton(which);
            // Missing or hidden buttons are left out; the others are joined with commas.
            if (b != null && b.getVisibility() == Button.VISIBLE) {
                buttons.append(buttons.length() == 0 ? "" : ", ").append(b.getText());
            }
        }
        System.out.println("  buttons: " + buttons);
    }
}
