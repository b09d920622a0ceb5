package com.mg.studio_wave3_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.angle.AngleUI;
import com.menu.Songs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 9's hold notes and slides, in the first song's easy chart: a hold on track 0 (note 3) and a
 * slide from track 1 (note 4) to track 2 (note 5).
 */
@RunWith(RobolectricTestRunner.class)
public class HoldSlideTest {
    static gameUI play(GameDriver d) {
        Songs.startGame(d, 0, 0);
        return d.activity.game;
    }

    static NoteData chart(GameDriver d, int i) {
        return d.activity.noteDataV.get(i);
    }

    /** The touch bar of the latest press. */
    static TouchBar bar(gameUI g) {
        // The last live bar is the one the latest press made, so this is only right when called
        // straight after a press.
        return g.SBarAliveV.get(g.SBarAliveV.size() - 1);
    }

    @Test
    public void aHoldKeptToItsEndAndASlideFollowedToItsEnd() {
        GameDriver d = GameDriver.toMenu(false);
        gameUI g = play(d);
        // Notes 0 to 2 are taps, and they are played first so that the hold is the next note to
        // come.
        for (int i = 0; i < 3; i++) {
            PlayTest.tap(d, i);
        }
        NoteData hd = chart(d, 3);
        Note1 h = PlayTest.hit(d, hd);
        TouchBar b = bar(g);
        assertNotNull(h.clickEffect);
        // Each frame it is held adds the factor, up to its end
        while (AngleUI.curMediaTime < hd.endMediaTime) {
            int score = g.mScore.zhi;
            d.run(17);
            // The frame that crosses endMediaTime may add less than the factor, so it is not
            // checked.
            if (AngleUI.curMediaTime < hd.endMediaTime) {
                assertEquals(score + g.stageBar.factor, g.mScore.zhi);
            }
        }
        // One frame past the end releases the hold: its glow and bar go, and the later ACTION_UP
        // adds no points.
        d.run(17);
        assertNull(h.clickEffect);
        assertFalse(g.SBarAliveV.contains(b));
        int score = g.mScore.zhi;
        PlayTest.touch(d, MotionEvent.ACTION_UP, 0);
        d.run(34);
        assertEquals(score, g.mScore.zhi);

        // The slide: the finger follows the link from track 1 to track 2, the bar between them
        Note1 a = PlayTest.hit(d, chart(d, 4));
        Note1 e = a.endLink;
        assertNotNull(e);
        assertSame(PlayTest.note(d, chart(d, 5)), e);
        b = bar(g);
        float end = g.curTEPoint[2].mX;
        // Ends once the link is consumed, or 210 ms after the end note's time, the width of the
        // timing window used in PlayTest.hit.
        while (a.endLink != null && AngleUI.curMediaTime < e.MediaTime + 210) {
            // The finger stays 20 px right of the start note, so it keeps ahead of it toward track
            // 2.
            float x = a.p1.mX + 20;
            d.touch(MotionEvent.ACTION_MOVE, x, g.curTEPoint[1].mY);
            score = g.mScore.zhi;
            d.run(17);
            if (a.endLink != null) {
                // The bar sits halfway between the start note and the finger, with the finger
                // capped at track 2's end x. For example, p1.mX 60 and x 80 gives 70.
                assertEquals(a.p1.mX + (Math.min(x, end) - a.p1.mX) / 2, b.mSpriteX, 0.01);
            }
        }
        // On arrival: full points, the end note played, the bar on track 2 and its click effect
        assertNull(a.endLink);
        assertTrue(e.isHappen());
        assertEquals(score + 100 * g.stageBar.factor, g.mScore.zhi);
        assertEquals(1, e.state);
        assertEquals(end, b.mSpriteX, 0);
        assertTrue(g.aliveClickEL.contains(g.mClickEffect[2][4]));
        PlayTest.touch(d, MotionEvent.ACTION_UP, 2);
        d.until(() -> d.activity.game == null, 2000);
        assertEquals(1f, d.menu().Accuracy, 0);
        // All six notes were played: three taps, the hold, and the slide's start and end.
        assertEquals(6, d.menu().maxCombo);
    }

    @Test
    public void aHoldLetGoEarlyAndASlideLetGoOnTheWay() {
        GameDriver d = GameDriver.toMenu(false);
        gameUI g = play(d);
        NoteData hd = chart(d, 3);
        Note1 h = PlayTest.hit(d, hd);
        // The hold is released 200 ms in, well before its end.
        PlayTest.at(d, hd.MediaTime + 200);
        PlayTest.touch(d, MotionEvent.ACTION_UP, 0);
        d.run(17);
        // Its tail stops: no glow, no more points, no miss; it fades away before its end
        assertNull(h.clickEffect);
        assertEquals(2, h.state);
        int score = g.mScore.zhi;
        d.until(() -> !g.aliveNoteL.contains(h), 500);
        assertTrue(AngleUI.curMediaTime < hd.endMediaTime);
        assertEquals(score, g.mScore.zhi);

        NoteData ed = chart(d, 5);
        Note1 a = PlayTest.hit(d, chart(d, 4));
        Note1 e = a.endLink;
        TouchBar b = bar(g);
        // Released 150 ms into the slide, before it reaches track 2.
        PlayTest.at(d, a.MediaTime + 150);
        score = g.mScore.zhi;
        PlayTest.touch(d, MotionEvent.ACTION_UP, 1);
        d.run(17);
        // The link breaks: the end note leaves, the combo (2) ends and 50 x factor is taken off
        assertNull(a.endLink);
        assertEquals(1, e.leaveType);
        assertEquals(3, b.Action);
        assertEquals(2, d.menu().maxCombo);
        // The factor is still 1 here, so 50 x factor is 50.
        assertEquals(score - 50, g.mScore.zhi);
        // The end note can no longer be played
        PlayTest.at(d, ed.MediaTime);
        score = g.mScore.zhi;
        PlayTest.touch(d, MotionEvent.ACTION_DOWN, 2);
        d.run(17);
        assertEquals(score, g.mScore.zhi);
    }
}
