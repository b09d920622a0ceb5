/*
 * Runs a local NoticeServer with a notice and an optional update link, points the app at it
 * through the notice.server system property, then starts CYActivity and checks the dialog its
 * reply brings. Each test calls serve before start, because the @After step stops that server and
 * puts the earlier property value back.
 */
package com.mg.studio_wave3_en;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import client.MyMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.NoticeServer;

/** Job 13: the notice and update prompt that the server's answer brings at start. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	static final String URL = "http://127.0.0.1/update";
	NoticeServer server;
	/**
	 * Read when JUnit makes the instance for a test, so before serve changes the property.
	 */
	String before = System.getProperty("notice.server");
	Application app = RuntimeEnvironment.getApplication();

	@After
	public void stopServer() {
		server.stop();
		System.setProperty("notice.server", before);
	}

	void serve(String notice, String url) throws Exception {
		server = new NoticeServer(0, notice, url);
		// The address uses the port the server reports, not the 0 passed in.
		System.setProperty("notice.server", "127.0.0.1:" + server.getPort());
	}

	/** Starts CYActivity, waits for its request to the server and delivers the reply. */
	AlertDialog start() throws Exception {
		Robolectric.buildActivity(CYActivity.class).setup();
		// The request runs on a MyMessage thread, and each such thread gets up to 10 s to finish.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof MyMessage) {
				t.join(10000);
			}
		}
		// Runs pending main-thread work so the reply's dialog exists before the latest one is
		// read.
		shadowOf(getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void noticeAloneShowsDialogWithOk() throws Exception {
		serve("Server is down tonight", null);
		AlertDialog dlg = start();
		assertTrue(dlg.isShowing());
		assertEquals("Server is down tonight", shadowOf(dlg).getTitle());
		assertEquals("OK", dlg.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	@Test
	public void viewOpensLinkAndRemembersIt() throws Exception {
		serve("A new version is out", URL);
		AlertDialog dlg = start();
		assertEquals("Prompt", shadowOf(dlg).getTitle());
		assertEquals("A new version is out", shadowOf(dlg).getMessage());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(URL, intent.getDataString());
		assertEquals(URL, Pref.loadString(app, "url"));
		// With the link remembered, a second start opens no new dialog, so the latest is still
		// this one.
		assertSame(dlg, start());
	}

	@Test
	public void cancelPromptsAgainOnNextStart() throws Exception {
		serve("A new version is out", URL);
		AlertDialog dlg = start();
		dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(Pref.loadString(app, "url"));
		AlertDialog again = start();
		// Cancel stored no link, so the next start builds a fresh prompt.
		assertNotSame(dlg, again);
		assertEquals("Prompt", shadowOf(again).getTitle());
	}

	@Test
	public void noActiveNetworkSendsNothing() throws Exception {
		serve("Server is down tonight", null);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// Without a network no request is made, so no dialog ever appears.
		assertNull(start());
	}
}
