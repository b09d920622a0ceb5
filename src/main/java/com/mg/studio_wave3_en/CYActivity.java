/*
 * Hosts the game. onCreate measures the screen into Tools and AngleUI, picks a music player from
 * the CPU core count and clock, builds the menu UI and exit dialog, sends a start request when a
 * network is up, and places a banner ad at the bottom. Callers post codes to mHD, which loads a
 * song's notes, swaps between menu and game and shows or reloads ads. Server notices are turned
 * into prompts by net_handler. loadNote and releaseSong fill and empty the note, speed and acc
 * data a game session uses.
 */
package com.mg.studio_wave3_en;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import client.MyMessage;

import com.angle.AngleActivity;
import com.angle.AngleUI;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.menu.MenuUI;
import com.menu.SongMessage;
import com.menu.UILoading;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import xml.Sax_Note;
import xml.Sprite;

public class CYActivity extends AngleActivity {
    /**
     * Cleared when the exit dialog is confirmed or the activity is destroyed; while it is false,
     * net_handler drops replies and onPause pauses nothing.
     */
    public static boolean isActive;

    private AdView adView;
    private InterstitialAd interstitialAd;
    RelativeLayout.LayoutParams lp;
    ViewGroup main;
    /**
     * Core count from getNumCores(); CPU_MAXHZ is cpu0's top clock in MHz and is read only when at
     * most one core is found, so it stays 0 on multi-core devices.
     */
    private int CPU_COUNT;
    private int CPU_MAXHZ;
    public MenuUI menu;
    public gameUI game;

    public final String assetsMusicPath = "music";
    public MPlayer Music;
    public int versionCode;

    ArrayList<NoteData> noteDataV;
    public Zhen zhenDong;
    /**
     * Created with the activity, so it is bound to the main thread's looper; it dispatches on
     * msg.what and ignores codes it does not list.
     */
    public Handler mHD = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(CYActivity.this, "Sdcard was not found!", Toast.LENGTH_LONG)
                        .show();
            } else if (msg.what == 1) {
                // Code 1 starts a game: the notes of the song picked in the song dialog are loaded
                // before the game UI exists, a gameUI is built only if none is held, and the
                // banner is taken off for play.
                loadNote(menu.Dlg_Song.mSongMessage);
                if (game == null) {
                    game = new gameUI(CYActivity.this, menu);
                }
                menu.stopLoading(500, UILoading.MID_GAMESTART);
                main.removeView(adView);
            } else if (msg.what == 2) {
                if (menu != null) {
                    menu.Load(MenuUI.PAGE_LOCALLIST);
                    setUI(menu);
                }
                // Dropping the reference makes the next code 1 build a fresh gameUI.
                game = null;// release
                // Code 1 removed the banner earlier; addView throws for a view that already has a
                // parent, so codes 2 and 40 rely on that removal.
                main.addView(adView, lp);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else if (msg.what == 3) {
                setUI(game);
            } else if (msg.what == 10) {
                release();
            } else if (msg.what == 11) {
                if (menu != null) {
                    menu.getLocalList();
                }
            } else if (msg.what == 20) {// show InterstitialAd
                if (menu != null) {
                    menu.Load(MenuUI.PAGE_SCORE);
                    setUI(menu);
                }
                game = null;
                // If the interstitial is not ready a load is started, and the listener set in
                // onCreate shows it on load while the score page is still up.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            } else if (msg.what == 21) {
                Toast.makeText(CYActivity.this, "打包完成！！！！", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 22) {
                Toast.makeText(CYActivity.this, "没有定制主题数据？？？？", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 40) {//load ad
                main.addView(adView, lp);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    };
    AlertDialog exitDlg;
    /**
     * Link from the last server notice; cleared once its prompt is answered.
     */
    String updateUrl;
    public Handler net_handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!isActive) {
                return;
            }
            // Only code 11 is handled, and only while no game is running; without a Notice nothing
            // is shown.
            if (msg.what == 11 && game == null) {// notice / update prompt from server
                JSONObject tempjs = (JSONObject) msg.obj;
                String[] tempStrs = new String[]{"Notice", "Url"};
                String notice = null;
                try {
                    if (!tempjs.isNull(tempStrs[0])) {
                        notice = tempjs.getString(tempStrs[0]);
                    }
                    if (!tempjs.isNull(tempStrs[1])) {
                        updateUrl = tempjs.getString(tempStrs[1]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (notice != null) {
                    if (updateUrl != null) {
                        // The prompt is skipped when this link equals the one saved by an earlier
                        // View tap, so a link is offered until the user opens it once; Cancel
                        // saves nothing, so the same link comes back with the next notice.
                        if (!updateUrl.equals(Pref.loadString(CYActivity.this, Pref.URL))) {
                            String[] tempS = new String[]{"View", "Cancel", "Prompt"};
                            AlertDialog messDlg;
                            messDlg = new AlertDialog.Builder(CYActivity.this)
                                    .setIcon(R.drawable.icon_d)
                                    .setTitle(tempS[2])
                                    .setMessage(notice)
                                    .setPositiveButton(tempS[0], new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                                            Pref.saveString(CYActivity.this, Pref.URL, updateUrl);
                                            updateUrl = null;
                                        }

                                    })
                                    .setNegativeButton(tempS[1],
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    updateUrl = null;
                                                }
                                            }).create();
                            messDlg.show();
                        }
                    } else {
                        // Without a link the notice itself becomes the dialog title, with a single
                        // OK button that only closes it.
                        String[] tempS = new String[]{"OK"};
                        AlertDialog messDlg;
                        messDlg = new AlertDialog.Builder(CYActivity.this)
                                .setIcon(R.drawable.icon_d)
                                .setTitle(notice)

                                .setPositiveButton(tempS[0], new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create();
                        messDlg.show();
                    }
                }
            }
        }
    };
    public AudioManager mAudioManager;
    /**
     * speed and acc are filled by loadNote and cleared by releaseSong; acc is static, so one table
     * is shared by every instance.
     */
    static float acc[][];
    float speedOri;
    int[][] speed;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a single-core device the clock decides the player; the kHz text from the system file
        // is divided by 1000, so 1200000 becomes 1200 MHz.
        CPU_COUNT = getNumCores();
        if (CPU_COUNT <= 1) {
            String cpuMaxHz = getMaxCpuFreq();
            if (cpuMaxHz.length() > 0) {
                CPU_MAXHZ = Integer.parseInt(cpuMaxHz) / 1000;
            }
        }
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        isActive = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int SH = dm.heightPixels;
        Tools.VW = dm.widthPixels;
        // The virtual height keeps the VPW:VPH proportions at the real width, OY centres that area
        // vertically, and SCREENBI is the width over 320, e.g. 720 / 320 = 2.25 on a
        // 720-pixel-wide screen.
        Tools.VH = Tools.VW * Tools.VPH / Tools.VPW;
        AngleUI.OX = Tools.VW / 2;
        AngleUI.OY = (SH - Tools.VH) / 2;
        Tools.SCREENBI = Tools.VW / 320f;

        // Multi-core devices get the decoder player in multi-CPU mode, single-core ones above 1000
        // MHz get it in single-CPU mode, and slower ones get SoundClass; loadNote repeats this
        // test to choose its offset.
        if (CPU_COUNT > 1) {
            Music = new ATPlayer(new Audio(), true);
        } else if (CPU_MAXHZ > 1000) {
            Music = new ATPlayer(new Audio(), false);
        } else {
            Music = new SoundClass();
        }
        zhenDong = new Zhen(CYActivity.this, Zhen.GAME);
        setContentView(R.layout.main);
        main = (ViewGroup) findViewById(R.id.main);
        // Index 0 puts the GL surface first, so views added later, such as the banner, draw above
        // it.
        main.addView(mGLSurfaceView, 0);
        menu = new MenuUI(this);
        setUI(menu);
        mGLSurfaceView.onWindowFocusChanged(true);
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // The start request with command 1, the language and the version code is sent only when a
        // network is up.
        if (isNetworkAvailable()) {
            JSONObject JsonStart = new JSONObject();
            try {
                JsonStart.put("CMD", 1);
                JsonStart.put("Language", Tools.LANGUAGEID);
                JsonStart.put("VERSIONCODE", versionCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new MyMessage(this, JsonStart).start();
        }
        // exitText gives the confirm and cancel labels in that order; confirming clears isActive
        // before finish so net_handler ignores late replies.
        String[] tempS = getResources().getStringArray(R.array.exitText);
        exitDlg = new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon_d)
                .setTitle(R.string.prompt)

                .setMessage(R.string.exit_1)
                .setPositiveButton(tempS[0], new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        isActive = false;
                        finish();
                    }
                })
                .setNegativeButton(tempS[1], new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).create();

        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored to the bottom edge; lp is kept so codes 2 and 40 can re-add the banner in the
        // same place.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        main.addView(adView, lp);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd
                .setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        // Shows the interstitial as soon as it loads, but only while the menu is on the score page
        // and not loading, so a load started by code 20 does not appear over other pages.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (menu != null && menu.Page == MenuUI.PAGE_SCORE && !menu.isLoading) {
                    interstitialAd.show();
                }
            }
        });

    }

    /**
     * A running game is paused and flagged as having lost the screen; on the menu only the music
     * pauses. Nothing is paused once isActive is false, as after confirming exit.
     */
    public void onPause() {
        if (isActive) {
            if (game != null) {
                game.isLostScreen = true;
                game.Pause();
            } else {
                Music.pause();
            }
        }
        super.onPause();
    }

    /**
     * Music resumes only on the menu; a paused game is left paused.
     */
    public void onResume() {
        mGLSurfaceView.onWindowFocusChanged(true);
        if (game == null) {
            if (Music.isPaused()) {
                Music.play();
            }
        }
        super.onResume();
    }

    public void onDestroy() {
        isActive = false;
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // System.exit ends the process after teardown, so static state such as acc and isActive
        // starts fresh on the next launch.
        System.exit(0);
    }

    /**
     * Volume keys pause a running game, then change the music stream volume with the system slider
     * shown; back pauses it and asks to exit. Every handled key returns true so the system does
     * not act on it too.
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (game != null) {
                    game.isLostScreen = true;
                    game.Pause();
                }
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                result = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (game != null) {
                    game.isLostScreen = true;
                    game.Pause();
                }
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                result = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                if (isActive) {
                    if (game != null) {
                        game.isLostScreen = true;
                        game.Pause();
                    }
                    exitDlg.show();
                }
                result = true;
                break;
            // The menu key is consumed and ignored.
            case KeyEvent.KEYCODE_MENU:
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, msg);
                break;
        }
        return result;
    }

    /**
     * Run on handler code 10: drops the menu and game, stops the music through releaseSong and
     * clears the shared sprite array.
     */
    public void release() {
        if (menu != null) {
            menu.release();
            menu = null;
        }
        if (game != null) {
            game = null;
        }
        releaseSong();
        if (Sprite.mSpriteSynArray != null) {
            Sprite.mSpriteSynArray = null;
        }
    }

    /**
     * True only when there is an active network that also reports itself available.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the chosen difficulty's note chart with a Sax_Note given an offset, then adds the
     * same offset to the speed and acc tables; the offset follows the player test in onCreate, 80
     * for SoundClass and 10 for the decoder player.
     */
    public void loadNote(SongMessage sm) {
        SAXParser parser = null;
        try {
            parser = SAXParserFactory.newInstance().newSAXParser();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        } catch (SAXException e1) {
            e1.printStackTrace();
        }
        int decoderOffset = 10;
        int mediaOffset = 80;
        Sax_Note Handler;
        if (CPU_COUNT <= 1 && CPU_MAXHZ <= 1000) {
            Handler = new Sax_Note(mediaOffset);
        } else {
            Handler = new Sax_Note(decoderOffset);
        }
        // Only asset songs are parsed, from music/<id>/<difficulty>.xml.
        if (sm.musicFrom == Tools.FROM_ASSETS) {
            try {
                InputStream stream = getAssets().open(
                        assetsMusicPath + "/" + sm.id + "/" + sm.selectedDiff
                                + ".xml");
                parser.parse(stream, Handler);
                stream.close();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        speed = (int[][]) Handler.getData("speed");
        acc = (float[][]) Handler.getData("acc");
        // Column 2 of each speed row and column 3 of each acc row get the offset, e.g. 5000
        // becomes 5080 with SoundClass or 5010 with the decoder player.
        if (CPU_COUNT <= 1 && CPU_MAXHZ <= 1000) {
            for (int i = 0; i < speed.length; i++) {
                speed[i][2] += mediaOffset;
            }
            for (int i = 0; i < acc.length; i++) {
                acc[i][3] += mediaOffset;
            }
        } else {
            for (int i = 0; i < speed.length; i++) {
                speed[i][2] += decoderOffset;
            }
            for (int i = 0; i < acc.length; i++) {
                acc[i][3] += decoderOffset;
            }
        }
        // The first speed row is set back to 0 after the shift, so it starts at zero whatever the
        // offset; this needs at least one speed row.
        speed[0][2] = 0;
        // 140 / 22 is about 6.36.
        speedOri = 140f / 22;
        noteDataV = Handler.getNoteDataV();
    }

    /**
     * The note list is cleared in place rather than replaced, so any holder of the same list sees
     * it empty; closing the player ends the current song.
     */
    private void releaseSong() {
        speed = null;
        acc = null;
        if (noteDataV != null) {
            noteDataV.clear();
        }
        if (Music != null) {
            Music.close();
        }
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, or 1 if failed to get result
     */
    private int getNumCores() {
        // If the directory can't be listed, listFiles returns null, reading its length throws, and
        // the catch yields 1.
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            //Default to return 1 core
            return 1;
        }
    }

    /**
     * Reads the maximum frequency of cpu0 (in kHz) by running cat on the cpufreq entry.
     *
     * @return The trimmed output, or an empty string if it could not be read
     */
    private String getMaxCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        InputStream in = null;
        Process process = null;
        try {
            String[] args = {"/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);
            process = cmd.start();
            in = process.getInputStream();
            // Output is gathered in 24-byte reads; trim() then strips the newline and any zero
            // bytes past the read data, since it removes every character up to the space.
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result.trim();
    }

    /**
     * Accepts the per-core entries of "/sys/devices/system/cpu".
     */
    private class CpuFilter implements FileFilter {
        /**
         * matches() must cover the whole name, so entries such as cpufreq or cpuidle are left out,
         * and so is cpu10 or higher.
         */
        @Override
        public boolean accept(File pathname) {
            //Check if filename is "cpu", followed by a single digit number
            return Pattern.matches("cpu[0-9]", pathname.getName());
        }

    }
}
