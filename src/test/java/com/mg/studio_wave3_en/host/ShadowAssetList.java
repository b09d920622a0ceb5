/*
 * Host setup, not game code: Robolectric lists a sub-folder of the assets with its files' paths
 * ("music" gives "2/song.xml"), where Android gives the names directly inside it ("2"). This
 * shadow keeps the first path segment of each entry, once each, sorted.
 */
package com.mg.studio_wave3_en.host;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Applies only from SDK 34.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowAssetList extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        // A null list is passed on as is.
        if (all == null) {
            return null;
        }
        // The TreeSet drops repeats and sorts. For example, "2/song.xml" and "2/bg.png" give a
        // single "2".
        TreeSet<String> names = new TreeSet<>();
        for (String s : all) {
            // An entry with no slash is kept whole.
            names.add(s.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
