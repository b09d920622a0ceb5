package com.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mg.studio_wave3_en.GameDriver;

/** Goes through the menu to a song as a player does: the list, a song's dialog, a game. */
public final class Songs {
    /** Taps Play on the main menu and runs until the list is built and touchable. */
    public static MenuUI openList(GameDriver d) {
        MenuUI m = d.menu();
        // mainMenuUI[0] is Play.
        d.tap(m.mainMenuUI[0].curPos.mX, m.mainMenuUI[0].curPos.mY);
        assertEquals(MenuUI.PAGE_LOCALLIST, m.Page);
        // The board's arrival shows the spinner with message 2, which asks the activity for
        // message 11 (getLocalList).
        d.until(() -> m.isLoading && m.loading.messageID == 2, 2000);
        // The list is only built from message 11's reply, so it is still null while the spinner
        // shows.
        assertNull(m.songScrollList);
        d.until(() -> m.songScrollList != null && !m.isLoading, 3000);
        // The list's entry finishes before it is touched.
        d.run(100);
        return m;
    }

    /** Opens song i of the list by a tap on its label. */
    public static SongDialog openSong(GameDriver d, int i) {
        LabelWithIcon l = d.menu().songScrollList.listPage[0].mList.get(i);
        d.tap(l.curPos.mX, l.curPos.mY);
        // Two frames let the dialog open.
        d.run(34);
        return d.menu().Dlg_Song;
    }

    /** Opens song i of the list and taps difficulty diff; runs until the game plays. */
    public static void startGame(GameDriver d, int i, int diff) {
        openList(d);
        UIButton b = openSong(d, i).btn_diff[diff];
        d.tap(b.curPos.mX, b.curPos.mY);
        // Loading a song can take several seconds.
        d.until(d::playing, 8000);
    }
}
