package xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.mg.studio_wave3_en.CYActivity;
import com.mg.studio_wave3_en.DrawNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 3: info.xml and the multi-effect files, read by the menu's and the game's parseXML. */
@RunWith(RobolectricTestRunner.class)
public class SaxInfoTest {
	/** A field the loading filled, found on the object's class or a super class. */
	static Object get(Object o, String name) throws Exception {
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
		CYActivity a = Robolectric.buildActivity(CYActivity.class).setup().get();
		// bg.xml is timed (drawn each frame); hd0..hd2 are untimed and pooled by their hdID.
		List<DrawNode> l = (List<DrawNode>) get(a.menu, "mDrawElementV");
		assertEquals("1 5:0 5:1 5:2", types(l));
		assertNotNull(((Effect) l.get(0).obj).time);
		ArrayList<Effect>[] dead = (ArrayList<Effect>[]) get(a.menu, "deadHD");
		for (int i = 0; i < 3; i++)
			assertNull(dead[i].get(0).time);
		assertNull(dead[3]);
	}
}
