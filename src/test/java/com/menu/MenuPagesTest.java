/*
 * Drives the main menu's settings, about and help dialogs with GameDriver taps, then checks page
 * numbers, sprite frames, saved preferences and the menu's element list. Each test starts a new
 * activity on the menu with toMenu(false), so no first-launch help covers it. A dialog opens from
 * a main-menu entry and is run for some frames before it is touched. Closing sets Page back to
 * PAGE_MAIN at once, but the dialog leaves elementV only after more frames, so the tests run 300
 * ms before they check that it is gone.
 */
package com.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.angle.AngleSprite;
import com.mg.studio_wave3_en.GameDriver;
import com.mg.studio_wave3_en.Pref;
import com.mg.studio_wave3_en.R;
import com.mg.studio_wave3_en.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main menu's settings, about and help dialogs, opened and used by touch. */
@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest {
    /**
     * curPos is in the 320-wide game space, which GameDriver.touch scales to screen pixels.
     */
    private static void tap(GameDriver d, ElementOfUI e) {
        d.tap(e.curPos.mX, e.curPos.mY);
    }

    /** Opens settings from the main menu and waits for its fade-in. */
    private static UISetting openSettings(GameDriver d) {
        // The tap sets Page to 6 right away, before any frame of the fade has run.
        tap(d, d.menu().mainMenuUI[2]);
        assertEquals(6, d.menu().Page);
        // run(200) takes twelve 17 ms steps (t = 0, 17, …, 187), about 204 ms, so the fade-in has
        // ended before the caller touches an option.
        d.run(200);
        return d.menu().Dlg_setting;
    }

    /** Frame 1 lights the chosen option: zhenE[0] for On, zhenE[1] for Off. */
    private static void assertLit(UISetting s, boolean on) {
        // The two options always show opposite frames, so one call checks both of them.
        assertEquals(on ? 1 : 0, s.zhenE[0].curFrame);
        assertEquals(on ? 0 : 1, s.zhenE[1].curFrame);
    }

    @Test
    public void settingsSwitchVibrationOffAndOnThenBack() {
        GameDriver d = GameDriver.toMenu(false);
        MenuUI m = d.menu();
        UISetting s = openSettings(d);
        Vibrator v = (Vibrator) d.activity.getSystemService(Context.VIBRATOR_SERVICE);
        // A new non-first launch starts with vibration on.
        assertLit(s, true);
        // Tapping Off clears the activity's flag and the saved ZHEN_GAME preference together, and
        // the shadow vibrator records 0 ms, so nothing vibrated.
        tap(d, s.zhenE[1]);
        assertFalse(d.activity.zhenDong.isOn);
        assertFalse(Pref.loadBoolean(d.activity, Pref.ZHEN_GAME));
        assertLit(s, false);
        assertEquals(0, shadowOf(v).getMilliseconds());
        // Turning it back on runs the vibrator, which the shadow records as 31 ms.
        tap(d, s.zhenE[0]);
        assertTrue(d.activity.zhenDong.isOn);
        assertTrue(Pref.loadBoolean(d.activity, Pref.ZHEN_GAME));
        assertLit(s, true);
        assertEquals(31, shadowOf(v).getMilliseconds());
        // The first child closes the dialog.
        tap(d, s.children.get(0));
        assertEquals(MenuUI.PAGE_MAIN, m.Page);
        d.run(300);
        assertFalse(m.elementV.contains(s));
    }

    @Test
    public void vibrationChoiceSurvivesARestart() {
        GameDriver d = GameDriver.toMenu(false);
        // The order false, then true makes the second pass a change back from the saved state of
        // the first.
        for (boolean on : new boolean[] { false, true }) {
            // zhenE[0] is On and zhenE[1] is Off, so on == false taps Off.
            tap(d, openSettings(d).zhenE[on ? 0 : 1]);
            // Stops the old activity's frames; destroy would exit the VM.
            d.activity.mGLSurfaceView.onPause();
            // GameDriver.start rewrites only FIRST, so the new activity reads the vibration choice
            // that the tap saved.
            d = GameDriver.toMenu(false);
            assertEquals(on, d.activity.zhenDong.isOn);
            assertLit(openSettings(d), on);
        }
    }

    @Test
    public void aboutShowsTheAboutTextEachTimeItOpens() {
        GameDriver d = GameDriver.toMenu(false);
        MenuUI m = d.menu();
        // The expected sprite is built from the same string and font. Only its size is compared,
        // because it is a separate object.
        AngleSprite expected = Tools.createText(d.activity.mGLSurfaceView,
                d.activity.getString(R.string.aboutText), new MyFont(18, -1, false, 51), 0);
        // Two rounds, because closing empties the text list and the second round proves the text
        // is built again.
        for (int i = 0; i < 2; i++) {
            tap(d, m.mainMenuUI[4]);
            assertEquals(4, m.Page);
            assertEquals(1, m.Dlg_about.text.size());
            AngleSprite t = m.Dlg_about.text.get(0);
            assertEquals(expected.roLayout.roWidth, t.roLayout.roWidth);
            assertEquals(expected.roLayout.roHeight, t.roLayout.roHeight);
            d.run(200);
            tap(d, m.Dlg_about.children.get(0));
            assertEquals(MenuUI.PAGE_MAIN, m.Page);
            d.run(300);
            assertFalse(m.elementV.contains(m.Dlg_about));
            assertTrue(m.Dlg_about.text.isEmpty());
        }
    }

    /**
     * num[0].zhi holds the page shown. The first effect moves -320 per page, one game-space width
     * (page 3 gives -640). The previous arrow (child 1) shows only after page 1, and the next
     * arrow (child 2) only before page 5.
     */
    private static void assertHelpPage(UIHelp h, int page) {
        assertEquals(page, h.num[0].zhi);
        assertEquals(-320 * (page - 1), h.mEffect[0].mSG.mPosition.mX, 0.5f);
        assertEquals(page > 1, h.children.get(1).isVisable);
        assertEquals(page < 5, h.children.get(2).isVisable);
    }

    @Test
    public void helpTurnsFivePagesBothWaysAndIsReusedAfterBack() {
        GameDriver d = GameDriver.toMenu(false);
        MenuUI m = d.menu();
        tap(d, m.mainMenuUI[5]);
        assertEquals(MenuUI.PAGE_HELP, m.Page);
        // Help loads before it is shown, so the test waits up to 5000 ms for isLoading to clear,
        // then runs 300 ms of fade.
        d.until(() -> !m.isLoading, 5000);
        d.run(300);
        UIHelp h = m.Dlg_help;
        assertTrue(m.elementV.contains(h));
        assertHelpPage(h, 1);
        for (int p = 2; p <= 5; p++) {
            tap(d, h.children.get(2));
            // 450 ms lets each slide finish, so the position matches within 0.5.
            d.run(450);
            assertHelpPage(h, p);
        }
        for (int p = 4; p >= 1; p--) {
            tap(d, h.children.get(1));
            d.run(450);
            assertHelpPage(h, p);
        }
        tap(d, h.children.get(0));
        assertEquals(MenuUI.PAGE_MAIN, m.Page);
        d.run(300);
        assertFalse(m.elementV.contains(h));
        tap(d, m.mainMenuUI[5]);
        // The same dialog object is reused: no loading is needed, and it is back in elementV as
        // soon as the tap is made.
        assertSame(h, m.Dlg_help);
        assertFalse(m.isLoading);
        assertTrue(m.elementV.contains(h));
    }
}
