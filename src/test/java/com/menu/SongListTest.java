/*
 * Tests the local song list and a song's dialog, mostly by touches and in part by calling MenuUI's
 * list methods directly. Songs.openList brings each test to a built list. The helpers read the
 * first list page's labels, its y offset and the song ids. The drag tests send down and move
 * events a frame apart, then an up event, and run frames to follow the spring-back and the slowing
 * of a fling. The last test swaps MenuUI's SAX parser for one that cuts a tag out of song 2's XML,
 * to find which fields a song needs.
 */
package com.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.mg.studio_wave3_en.GameDriver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** Jobs 6 and 7: the local song list (Page 2) and the song dialog, through touches. */
@RunWith(RobolectricTestRunner.class)
public class SongListTest {
    /**
     * Only listPage[0] is read, because these tests use the first page alone.
     */
    private static ArrayList<LabelWithIcon> labels(MenuUI m) {
        return m.songScrollList.listPage[0].mList;
    }

    /**
     * listO.mY is the list's offset: 0 at the top, positive when pulled down past the top,
     * negative when scrolled toward the end.
     */
    private static float listY(MenuUI m) {
        return m.songScrollList.listPage[0].listO.mY;
    }

    /**
     * The ids come in display order, so an array comparison checks the sorting.
     */
    private static int[] ids(MenuUI m) {
        int[] r = new int[labels(m).size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = ((SongLabel) labels(m).get(i)).mSM.id;
        }
        return r;
    }

    /** Presses at y0 and moves by dy for each of the steps, a frame apart. */
    private static void drag(GameDriver d, float y0, float dy, int steps) {
        d.touch(MotionEvent.ACTION_DOWN, 0, y0);
        // drag(d, 150, 12, 3) moves to 162, 174 and 186, with 17 ms of frames before each move. No
        // up event is sent, so the caller decides how to release.
        for (int i = 1; i <= steps; i++) {
            d.run(17);
            d.touch(MotionEvent.ACTION_MOVE, 0, y0 + dy * i);
        }
    }

    @Test
    public void playOpensTheListByIdThatDragsSpringsBackAndGoesHome() {
        GameDriver d = GameDriver.toMenu(false);
        MenuUI m = Songs.openList(d);
        // The folders are listed as text (1, 10, 2); the list is by number.
        assertArrayEquals(new int[] { 1, 2, 10 }, ids(m));
        // Each label carries two text sprites, and its icon is a loaded one, not defaultIcon.
        assertEquals(2, labels(m).get(0).text.size());
        assertTrue(labels(m).get(0).iconSprite.roLayout != m.defaultIcon);
        drag(d, 150, 12, 3);
        d.run(17);
        // Pulled down from the top, the list follows the finger one to one: 3 × 12 = 36.
        assertEquals(36, listY(m), 0.01);
        // The release is at 186, the last move's y. After 500 ms the list has sprung back to 0.
        d.touch(MotionEvent.ACTION_UP, 0, 186);
        d.run(500);
        assertEquals(0, listY(m), 0.01);
        // A tap at (139, 20) goes home: Page is PAGE_MAIN and the list is null right away, and the
        // menu entries are back after 500 ms of frames.
        d.tap(139, 20);
        assertEquals(MenuUI.PAGE_MAIN, m.Page);
        assertNull(m.songScrollList);
        d.run(500);
        assertTrue(m.elementV.contains(m.mainMenuUI[0]));
        assertFalse(m.elementV.contains(m.localListUI[0]));
    }

    @Test
    public void aSongsDialogShowsItAndItsDifficultiesAndCloses() {
        GameDriver d = GameDriver.toMenu(false);
        MenuUI m = Songs.openList(d);
        // Index 1 in id order 1, 2, 10 is song 2.
        SongDialog s = Songs.openSong(d, 1);
        // The dialog is the last element in elementV.
        assertSame(s, m.elementV.get(m.elementV.size() - 1));
        SongMessage sm = s.mSongMessage;
        assertEquals(2, sm.id);
        assertEquals("Echo Lin 0:05", sm.projectName + " " + sm.singer + " " + sm.totalTime);
        // Three text sprites are expected for this song's dialog.
        assertEquals(3, s.text.size());
        // Song 2 has no 1.xml: its Normal button is hidden.
        assertTrue(s.btn_diff[0].isVisable && s.btn_diff[2].isVisable);
        assertFalse(s.btn_diff[1].isVisable);
        // btn_diff[3] closes the dialog. Page goes back to the list, and the dialog is gone after
        // 300 ms.
        d.tap(s.btn_diff[3].curPos.mX, s.btn_diff[3].curPos.mY);
        d.run(300);
        assertFalse(m.elementV.contains(s));
        assertEquals(MenuUI.PAGE_LOCALLIST, m.Page);
        // The next song with all three shows all three again.
        Songs.openSong(d, 0);
        // The same dialog object s shows the next song, so its buttons must be reset, not just
        // hidden once.
        assertEquals("Morning", s.mSongMessage.projectName);
        for (int i = 0; i < 3; i++) {
            assertTrue(s.btn_diff[i].isVisable);
        }
    }

    @Test
    public void aFlingSlowsAndTheListRestsWithinItsEnds() {
        GameDriver d = GameDriver.toMenu(false);
        MenuUI m = Songs.openList(d);
        // Nine labels from the shipped songs make a list taller than its view (720 > 429).
        ArrayList<LabelWithIcon> l = new ArrayList<LabelWithIcon>();
        for (int i = 0; i < 9; i++) {
            // Nine labels giving a 720-high list means 80 per label. The ids cycle through 1, 2
            // and 10.
            l.add(new SongLabel(m, m.getSongMessage(new int[] { 1, 2, 10 }[i % 3], 1, null)));
        }
        // The test replaces page 0's labels and rebuilds the list, then runs two frames before
        // dragging.
        m.songScrollList.setListPage(0, l);
        m.songScrollList.updateList(2);
        d.run(34);
        // Five moves of -20 from 250 end at 150, where the finger is released: a 100-unit upward
        // fling.
        drag(d, 250, -20, 5);
        d.touch(MotionEvent.ACTION_UP, 0, 150);
        float y = listY(m);
        // last starts at -21, just past one finger step of -20. Each frame must then move up, but
        // by less than the frame before, so the fling slows every frame.
        float last = -21;
        for (int i = 0; i < 6; i++) {
            d.run(17);
            float move = listY(m) - y;
            assertTrue(move < 0 && move > last);
            last = move;
            y = listY(m);
        }
        d.run(1500);
        // The list rests at its bottom end: the view height minus the list height, 429 - 720 =
        // -291.
        assertEquals(429 - 720, listY(m), 0.01);
        drag(d, 150, 20, 5);
        d.touch(MotionEvent.ACTION_UP, 0, 250);
        d.run(1500);
        // Dragging down by 100 from the bottom end and releasing takes the list back to rest at 0,
        // its top end.
        assertEquals(0, listY(m), 0.01);
    }

    @Test
    public void theLetterModeWithoutLettersKeepsTheList() {
        GameDriver d = GameDriver.toMenu(false);
        MenuUI m = Songs.openList(d);
        // With no letter labels in this list, the offset stays at 0 and bufferList keeps all three
        // songs.
        m.songScrollList.findToLetter(0);
        m.songScrollList.updateList(1);
        d.run(34);
        assertEquals(0, listY(m), 0.01);
        assertEquals(3, m.songScrollList.listPage[0].bufferList.size());
    }

    @Test
    public void aSongXmlWithoutARequiredFieldIsLeftOut() {
        GameDriver d = GameDriver.toMenu(false);
        MenuUI m = Songs.openList(d);
        // The real parser is kept so that each CutParser wraps it, never an earlier CutParser.
        SAXParser real = m.sax_parser;
        String[] required = { "s_pname", "s_oname", "s_path", "s_songer", "s_time" };
        String[] optional = { "s_theme", "s_type", "s_lang" };
        for (String[] tags : new String[][] { required, optional }) {
            for (String tag : tags) {
                m.sax_parser = new CutParser(real, tag);
                m.getLocalList();
                // The tag is the assertion message. tags == required compares references, so it is
                // true only for the required array. Cutting a required tag drops song 2 (ids 1,
                // 10); cutting an optional one keeps it (1, 2, 10).
                assertArrayEquals(tag, tags == required ? new int[] { 1, 10 }
                        : new int[] { 1, 2, 10 }, ids(m));
            }
        }
    }

    /** A song.xml that can't be shipped: parses song 2's with one tag cut out of it. */
    static class CutParser extends SAXParser {
        final SAXParser real;
        final String tag;

        CutParser(SAXParser real, String tag) {
            this.real = real;
            this.tag = tag;
        }

        @Override
        public void parse(InputStream is, DefaultHandler dh) throws SAXException, IOException {
            // The whole stream is read as UTF-8 text before it is changed.
            String xml = new String(is.readAllBytes(), "UTF-8");
            // Only the XML with the text Echo is changed; Echo is song 2's singer, as asserted in
            // aSongsDialogShowsItAndItsDifficultiesAndCloses.
            if (xml.contains(">Echo<")) {
                // The regex removes one element that has text and no child elements. For tag
                // s_time it removes "<s_time>…</s_time>" together with its text.
                xml = xml.replaceAll("<" + tag + ">[^<]*</" + tag + ">", "");
            }
            // The text is encoded again and parsed by the real parser with the caller's handler,
            // so the handler sees everything except the cut tag.
            real.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), dh);
        }

        @Override
        public Parser getParser() throws SAXException {
            return real.getParser();
        }

        @Override
        public XMLReader getXMLReader() throws SAXException {
            return real.getXMLReader();
        }

        @Override
        public boolean isNamespaceAware() {
            return real.isNamespaceAware();
        }

        @Override
        public boolean isValidating() {
            return real.isValidating();
        }

        /**
         * Properties are never passed on, and getProperty always returns null.
         */
        @Override
        public void setProperty(String name, Object value) {
        }

        @Override
        public Object getProperty(String name) {
            return null;
        }
    }
}
