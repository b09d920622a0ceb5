package xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.angle.AngleAbstractSprite;
import com.angle.AngleSprite;
import com.angle.AngleSpriteLayout;
import com.angle.AngleUI;
import com.angle.AngleVector;
import com.menu.SongMessage;
import com.mg.studio_wave3_en.DrawNode;
import com.mg.studio_wave3_en.GameDriver;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Issue 3: info.xml and the multi-effect files, read by the menu's and the game's parseXML; issue
 * 20: what the parsers in xml/ make of plain data.
 */
@RunWith(RobolectricTestRunner.class)
public class SaxInfoTest {
	/** A field the loading filled, found on the object's class or a super class. */
	static Object get(Object o, String name) throws Exception {
		// Walks up from the object's own class. NoSuchFieldException is rethrown only once Object
		// has been searched.
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c == Object.class)
					throw e;
			}
		}
	}

	/** The draw list's node types in order, with the HD id after a type 5. */
	static String types(List<DrawNode> l) {
		String s = "";
		for (DrawNode n : l)
			s += n.type == 5 ? "5:" + n.ID + " " : n.type + " ";
		return s.trim();
	}

	@Test
	public void menuLoadsFilesInOrderWithTheirParseWays() throws Exception {
		GameDriver d = GameDriver.toMenu(false);
		// bg.xml is timed (run each frame); hd0..hd2 are untimed and pooled by their hdID.
		List<DrawNode> l = (List<DrawNode>) get(d.menu(), "mDrawElementV");
		// Type 1 is the timed bg.xml; the three type 5 nodes are hd0..hd2 with HD ids 0 to 2.
		assertEquals("1 5:0 5:1 5:2", types(l));
		ArrayList<Effect>[] dead = (ArrayList<Effect>[]) get(d.menu(), "deadHD");
		ArrayList<Effect>[] alive = (ArrayList<Effect>[]) get(d.menu(), "aliveHD");
		// One effect in each pool, whether TriggerHD has fired it yet or not.
		for (int i = 0; i < 3; i++)
			assertEquals(1, dead[i].size() + alive[i].size());
		// Only pools 0 to 2 are made; slot 3 stays null.
		assertNull(dead[3]);
	}

	@Test
	public void gameLoadsThemeFilesIntoTheirSlotsAndShapes() throws Exception {
		GameDriver d = GameDriver.toMenu(false);
		SongMessage sm = d.menu().getSongMessage(1, 1, null);
		d.menu().Dlg_Song.mSongMessage = sm;
		// The menu's message when the loading screen is up: the chart, then the game and its theme.
		d.activity.mHD.sendEmptyMessage(1);
		d.run(17);
		Object g = d.activity.game;
		// bg.xml timed, start.xml HD 0, tl.xml (no node), note.xml the notes, click.xml the clicks.
		assertEquals("1 5:0 3 4", types((List<DrawNode>) get(g, "mDrawElementL")));
		Object[] tl = (Object[]) get(g, "mTL"), tb = (Object[]) get(g, "mTB");
		assertNotNull(tl[0]);
		// Only slot 0 is filled for the track line and the touch bar.
		assertNull(tl[1]);
		assertNotNull(tb[0]);
		assertNull(tb[1]);
		// One shared set fans out to the three tracks: {normal, accent}, tails {released, held}.
		Effect[][] noteE = (Effect[][]) get(tb[0], "noteE");
		assertEquals(3, noteE.length);
		assertNotSame(noteE[0][0], noteE[0][1]);
		Effect[][][] tailE = (Effect[][][]) get(tb[0], "tailE"), linkE = (Effect[][][]) get(tb[0], "linkE");
		assertEquals(2, tailE[2][1].length);
		assertEquals(2, linkE[2][1].length);
		Effect[][] click = (Effect[][]) get(g, "mClickEffect");
		// Click effect 0 can stop, while effect 4 cannot.
		assertTrue(click[2][0].canStop());
		assertFalse(click[2][4].canStop());
		VirtualTrack[] vt = (VirtualTrack[]) get(g, "VT");
		// Tracks 0 and 2 share the same VirtualTrack.
		assertSame(vt[0], vt[2]);
		AngleVector end = ((AngleVector[]) get(g, "curTEPoint"))[2];
		// Track 2's end point comes out at (107, 430).
		assertEquals(107, end.mX, 0);
		assertEquals(430, end.mY, 0);
	}

	static <H extends DefaultHandler> H parse(H h, String xml) throws Exception {
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), h);
		return h;
	}

	@Test
	public void arraysKeepAllTheTextOfTheirOwnElement() throws Exception {
		Sax_Array a = parse(new Sax_Array(), "<song><s_pname>Rock &amp; Roll</s_pname>\n"
				+ "<s_oname></s_oname>\n<int-array name=\"e\"></int-array></song>");
		// The &amp; entity can arrive as separate text pieces, so all the text inside the element
		// has to be joined.
		assertEquals("Rock & Roll", a.getData("s_pname"));
		assertEquals("", a.getData("s_oname"));
		// An empty element gives "", while an empty int-array gives null.
		assertNull(a.getData("e"));
	}

	@Test
	public void spriteListSkipsABitmapItCannotFind() throws Exception {
		GameDriver d = GameDriver.start(false);
		SongMessage sm = new SongMessage((byte) 0);
		sm.themePicPath = "menu";
		sm.themePicFrom = 1;
		String xml = "<SpriteList><Sprite id=\"0\" bitmapname=\"none.png\" bitmapdata=\"8,8,0,0,8,8,1,1,4,4\"/>"
				+ "<Sprite id=\"1\" bitmapname=\"dot.png\" bitmapdata=\"8,8,0,0,8,8,1,1,4,4\"/></SpriteList>";
		// A song's list whose music is not in the assets, and the menu's own list.
		for (Sax_SpriteList h : new Sax_SpriteList[] { new Sax_SpriteList(d.activity, sm),
				new Sax_SpriteList(d.activity, "menu", (byte) 1) }) {
			AngleAbstractSprite[] s = parse(h, xml).getSprites();
			// A bitmap that cannot be found leaves its slot null, and the rest of the list still
			// loads.
			assertNull(s[0]);
			assertNotNull(s[1]);
		}
	}

	@Test
	public void effectSpritesKeepTheirScaleEdgesAndEndlessAnims() throws Exception {
		Sprite.mSpriteSynArray = null;
		AngleAbstractSprite[] sprites = { new AngleSprite(new AngleSpriteLayout(null, null, 8, 8)) };
		Effect e = (Effect) parse(new Sax_Effect(sprites), "<Effect><SG scaleY=\"2\"><Sprite id=\"0\" scaleX=\"3\""
				+ " offsetX=\"-20\" leftEdge=\"-10\"><Anim type=\"alpha\" repeat=\"-1\"/></Sprite></SG></Effect>")
				.getEffect(null);
		Effect copy = (Effect) e.copySelf();
		// Init runs on the copy, which must carry the parsed scale and anims.
		copy.mSG.Init();
		Sprite s = (Sprite) copy.mSG.matterL.get(0);
		AngleVector scale = s.getScale();
		assertEquals(3, scale.mX, 0);
		// scaleX comes from the Sprite and scaleY from its SG.
		assertEquals(2, scale.mY, 0);
		// Drawn left of its edge, the sprite comes round on the right (320 + 10).
		s.draw(null);
		// offsetX -20 is left of leftEdge -10, so it wraps by 330: -20 + 330 = 310.
		assertEquals(310, s.mPosition.mX, 0);
		Animation a = s.animL.get(0);
		a.start();
		a.step();
		// repeat -1 keeps the anim alive after a step.
		assertTrue(a.isAlive());
	}

	@Test
	public void portWithoutDurationOrSpacingEmitsLateInASong() throws Exception {
		AngleAbstractSprite[] sprites = { new AngleSprite(new AngleSpriteLayout(null, null, 8, 8)) };
		PS ps = parse(new Sax_Lz(sprites), "<LZ><e-array><Effect><SG><Sprite id=\"0\"/></SG></Effect></e-array>"
				+ "<Port ecount=\"1,1\"><int-array name=\"styleD\"><item>0,2,-1</item></int-array></Port></LZ>").getPS();
		Port p = ps.mPorts[0];
		// Eighteen minutes into the song.
		AngleUI.curMediaTime = 1080000;
		p.init();
		AngleUI.curMediaTime += 17;
		// The frame runs on a thread of its own, so that one that never ends fails the test.
		Thread t = new Thread(p::step);
		// A daemon thread, so a step that never returns cannot keep the JVM running.
		t.setDaemon(true);
		t.start();
		t.join(5000);
		assertFalse(t.isAlive());
		assertEquals(2, p.state);
		// With no duration or spacing given, one step emits both effects and reaches state 2.
		assertEquals(2, p.aliveL.size());
	}
}
