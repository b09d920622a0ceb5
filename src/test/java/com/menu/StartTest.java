/*
 * Checks the two ways the game starts. A later launch fades the logo page into the main menu with
 * music playing. A first launch opens help over the main menu and clears the saved first-launch
 * flag.
 */
package com.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mg.studio_wave3_en.GameDriver;
import com.mg.studio_wave3_en.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void laterLaunchFadesTheLogoIntoTheMainMenuWithMusic() {
        GameDriver d = GameDriver.start(false);
        MenuUI m = d.menu();
        assertEquals(MenuUI.PAGE_LOGO, m.Page);
        assertTrue(m.elementV.contains(m.logo));
        // isPlay turns true only once the logo has faded. By then Page is PAGE_MAIN and the logo
        // has left elementV.
        d.until(() -> m.isPlay, 5000);
        assertEquals(MenuUI.PAGE_MAIN, m.Page);
        assertFalse(m.elementV.contains(m.logo));
        for (UIFloat entry : m.mainMenuUI) {
            assertTrue(m.elementV.contains(entry));
        }
        d.run(300);
        assertFalse(d.activity.Music.isPaused());
    }

    @Test
    public void firstLaunchOpensHelpOverTheMainMenu() {
        GameDriver d = GameDriver.toMenu(true);
        MenuUI m = d.menu();
        assertEquals(MenuUI.PAGE_HELP, m.Page);
        assertNotNull(m.Dlg_help);
        assertTrue(m.elementV.contains(m.Dlg_help));
        for (UIFloat entry : m.mainMenuUI) {
            assertTrue(m.elementV.contains(entry));
        }
        // FIRST is cleared, so the next launch will skip help.
        assertFalse(Pref.loadBoolean(d.activity, Pref.FIRST));
    }
}
