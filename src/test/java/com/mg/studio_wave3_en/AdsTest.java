package com.mg.studio_wave3_en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.menu.MenuUI;
import com.menu.Songs;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the banner leaves for a game and comes back after it; the interstitial after a game. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static AdView banner(GameDriver d) {
        return (AdView) get(d, "adView");
    }

    static InterstitialAd interstitial(GameDriver d) {
        return (InterstitialAd) get(d, "interstitialAd");
    }

    private static Object get(GameDriver d, String name) {
        try {
            // The ad fields are private to CYActivity, hence reflection.
            Field f = CYActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(d.activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs until the song is over and the score page is up. */
    static MenuUI toScorePage(GameDriver d) {
        // The score page shows only after the game is gone.
        d.until(() -> d.activity.game == null && d.menu().Page == MenuUI.PAGE_SCORE, 9000);
        return d.menu();
    }

    @Test
    public void bannerLeavesForTheGameAndTheInterstitialLoadsAndShowsAfter() {
        GameDriver d = GameDriver.toMenu(false);
        AdView ad = banner(d);
        assertSame(d.activity.main, ad.getParent());
        // The count is taken before the game, so only later requests are compared.
        int requests = ad.requests;
        Songs.startGame(d, 0, 0);
        // The banner is taken out of the layout while the game plays.
        assertNull(ad.getParent());
        InterstitialAd ia = interstitial(d);
        assertFalse(ia.isLoaded());

        MenuUI m = toScorePage(d);
        // Requested at the game's end; shown once loaded while the score page is up
        assertEquals(1, ia.shown);
        assertNull(ad.getParent());
        // No new banner request is made while the score page is up.
        assertEquals(requests, ad.requests);

        // Back on the score page (message 40): the list, the banner with a new request
        d.until(() -> m.isPlay && !m.isLoading, 2000);
        d.run(500);
        // (117, 22) is where the score page goes back to the list.
        d.tap(117, 22);
        assertEquals(MenuUI.PAGE_LOCALLIST, m.Page);
        assertSame(d.activity.main, ad.getParent());
        // The banner returns with exactly one new request.
        assertEquals(requests + 1, ad.requests);
    }

    @Test
    public void anInterstitialLoadedDuringTheGameShowsWhenItEnds() {
        GameDriver d = GameDriver.toMenu(false);
        Songs.startGame(d, 0, 0);
        InterstitialAd ia = interstitial(d);
        ia.loadAd(new AdRequest.Builder().build());
        d.run(100);
        // A loaded interstitial is not shown during play.
        assertEquals(0, ia.shown);
        toScorePage(d);
        assertEquals(1, ia.shown);
        d.run(500);
        // It is shown once, and showing uses up the loaded ad.
        assertEquals(1, ia.shown);
        assertFalse(ia.isLoaded());
    }
}
