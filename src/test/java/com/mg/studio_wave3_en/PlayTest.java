package com.mg.studio_wave3_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.angle.AngleUI;
import com.menu.MenuUI;
import com.menu.SongDialog;
import com.menu.Songs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8, 9 (taps), 11 and 14: a song played from its dialog to the score page. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /** Runs frames until the game's clock reaches t. */
    static void at(GameDriver d, int t) {
        d.until(() -> AngleUI.curMediaTime >= t, 6000);
    }

    /** Touches the end of track k. */
    static void touch(GameDriver d, int action, int k) {
        gameUI g = d.activity.game;
        d.touch(action, g.curTEPoint[k].mX, g.curTEPoint[k].mY);
    }

    /** The game's note made from nd, once it is on the tracks. */
    static Note1 note(GameDriver d, NoteData nd) {
        for (Note1 n : d.activity.game.aliveNoteL) {
            // A note is matched on its time and its track.
            if (n.MediaTime == nd.MediaTime && n.trackID == nd.trackID) {
                return n;
            }
        }
        // Null until the note has been put on the tracks.
        return null;
    }

    /**
     * Presses nd's track at its time and checks the points (factor x 100 x the timing level) and
     * the click effect (a hold's, or a tap's by level).
     */
    static Note1 hit(GameDriver d, NoteData nd) {
        gameUI g = d.activity.game;
        at(d, nd.MediaTime);
        Note1 n = note(d, nd);
        int before = g.mScore.zhi;
        touch(d, MotionEvent.ACTION_DOWN, nd.trackID);
        // One frame for the press to be handled.
        d.run(17);
        // level falls linearly from 1 at the note's time to 0 at 210 ms either side. For example,
        // 21 ms late gives 0.9.
        float level = 1 - Math.abs((float) (nd.MediaTime - AngleUI.curMediaTime) / (float) (-210));
        // The (int) cast truncates, so a level of 0.905 gives 90 points times the factor.
        assertEquals(before + g.stageBar.factor * (int) (100 * level), g.mScore.zhi);
        assertEquals(1, n.state);
        // A hold (other == 1) shows click effect 0. A tap shows effect 1, 2 or 3 as level passes
        // 0.33 and 0.66.
        int e = nd.other == 1 ? 0 : level < 0.33f ? 1 : level < 0.66f ? 2 : 3;
        assertTrue(g.aliveClickEL.contains(g.mClickEffect[nd.trackID][e]));
        return n;
    }

    /** Taps note i of the chart. */
    static void tap(GameDriver d, int i) {
        NoteData nd = d.activity.noteDataV.get(i);
        hit(d, nd);
        touch(d, MotionEvent.ACTION_UP, nd.trackID);
    }

    @Test
    public void tapsAndMissesToTheScorePageThenBack() {
        GameDriver d = GameDriver.toMenu(false);
        Songs.startGame(d, 0, 0);
        gameUI g = d.activity.game;
        // The first song's easy chart: taps on tracks 0, 1, 2, then a hold and a slide let pass
        for (int i = 0; i < 3; i++) {
            tap(d, i);
        }
        int score = g.mScore.zhi;
        d.until(() -> !g.textL.isEmpty(), 1500);
        // The hold, the first miss, shows its text and costs 50 at factor 1.
        assertEquals(score - 50, g.mScore.zhi);
        d.until(() -> d.activity.game == null, 4000);
        MenuUI m = d.menu();
        assertEquals(MenuUI.PAGE_SCORE, m.Page);
        // Three hits; misses: the hold, the slide's start and its end
        assertEquals(0.5f, m.Accuracy, 0);
        assertEquals(3, m.maxCombo);
        // Three misses of 50 each make 150 off.
        assertEquals(score - 150, m.Score);
        // The song's best is kept under slot 1.
        assertEquals(m.Score, Pref.loadHighScore(d.activity, 1));

        d.until(() -> m.isPlay && !m.isLoading, 2000);
        d.run(300);
        // (117, 22) on the score page leads back to the song list.
        d.tap(117, 22);
        assertEquals(MenuUI.PAGE_LOCALLIST, m.Page);
    }

    @Test
    public void hitsAndAMissScoredTheFactorDoublingAt31() {
        GameDriver d = GameDriver.toMenu(false);
        Songs.openList(d);
        SongDialog s = Songs.openSong(d, 0);
        d.tap(s.children.get(0).curPos.mX, s.children.get(0).curPos.mY);
        d.until(() -> d.activity.game != null, 3000);
        // Before it plays, the game gets 32 taps 110 ms apart over the three tracks
        ArrayList<NoteData> taps = new ArrayList<NoteData>();
        for (int i = 0; i < 32; i++) {
            NoteData n = new NoteData();
            // Tracks cycle 0, 1, 2; times run from 800 ms to 800 + 110 x 31 = 4210 ms.
            n.trackID = (byte) (i % 3);
            n.MediaTime = 800 + 110 * i;
            taps.add(n);
        }
        gameUI g = d.activity.game;
        // The chart is replaced before the music starts playing.
        g.createNotes(taps);
        d.until(d::playing, 3000);
        for (int i = 0; i < 31; i++) {
            hit(d, taps.get(i));
            touch(d, MotionEvent.ACTION_UP, i % 3);
            // The factor is 1 for the first 30 hits and becomes 2 on the 31st (i == 30).
            assertEquals(i < 30 ? 1 : 2, g.stageBar.factor);
        }
        // The last one passes: a Miss at its track, 50 x factor off, the factor back to 1
        int score = g.mScore.zhi;
        d.until(() -> !g.textL.isEmpty(), 1000);
        // A miss at factor 2 costs 100.
        assertEquals(score - 100, g.mScore.zhi);
        assertEquals(1, g.stageBar.factor);
        // The Miss text sits at the end of track 31 % 3 = 1.
        assertEquals(g.curTEPoint[31 % 3].mX, g.textL.get(0).curPos.mX, 0);
    }

    @Test
    public void anOldBestIsKeptAndRetryPlaysAgain() {
        // A stored best that is higher than anything these charts can score.
        Pref.saveHighScore(RuntimeEnvironment.getApplication(), 1, 99999);
        GameDriver d = GameDriver.toMenu(false);
        Songs.startGame(d, 0, 0);
        gameUI g = d.activity.game;
        d.until(() -> d.activity.game == null, 6000);
        // All missed: the score stays at 0
        MenuUI m = d.menu();
        assertEquals(0, m.Score);
        assertEquals(99999, Pref.loadHighScore(d.activity, 1));

        d.until(() -> m.isPlay && !m.isLoading, 2000);
        d.run(300);
        // (-115, 22) on the score page is Retry.
        d.tap(-115, 22);
        d.until(d::playing, 4000);
        // Retry builds a new gameUI, unlike Restart, which reuses the old one.
        assertNotSame(g, d.activity.game);
        assertEquals(0, d.activity.game.mScore.zhi);
    }

    /** A theme folder with these files of song 1's theme. */
    static File theme(String... names) throws IOException {
        File dir = Files.createTempDirectory("theme").toFile();
        for (String n : names) {
            // Copied from the app's assets, so the folder holds only the named files.
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("music/1/" + n)) {
                Files.copy(in, new File(dir, n).toPath());
            }
        }
        return dir;
    }

    @Test
    public void aSongWhoseThemeCantBeReadEndsWithMessage22() throws IOException {
        // No theme folder; then, by Retry, theme files without info.xml, and without the
        // click.xml that info.xml lists.
        File[] themes = { null, theme("spriteList.xml"),
                theme("spriteList.xml", "info.xml", "bg.xml", "start.xml", "tl.xml", "note.xml") };
        GameDriver d = GameDriver.toMenu(false);
        Songs.openList(d);
        SongDialog s = Songs.openSong(d, 0);
        // The first start reads its theme from music/0 with the song's own themeDataFrom.
        s.mSongMessage.themeDataPath = "music/0";
        d.tap(s.children.get(0).curPos.mX, s.children.get(0).curPos.mY);
        for (int i = 0; i < themes.length; i++) {
            if (themes[i] != null) {
                // Each later start points the song at one of the temp folders before Retry.
                s.mSongMessage.themeDataFrom = 2;
                s.mSongMessage.themeDataPath = themes[i].getPath();
                d.until(() -> d.menu().isPlay && !d.menu().isLoading, 2000);
                d.run(300);
                d.tap(-115, 22);
            }
            d.until(() -> d.activity.game != null, 3000);
            d.until(() -> d.activity.game == null, 3000);
            // One more toast for each failed start, after which the menu is back on the score
            // page.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("没有定制主题数据？？？？", ShadowToast.getTextOfLatestToast());
            assertSame(d.menu(), d.activity.mGLSurfaceView.mCurrentUI);
            assertEquals(MenuUI.PAGE_SCORE, d.menu().Page);
        }
    }
}
