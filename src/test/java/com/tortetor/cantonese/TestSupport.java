/*
 * Helpers shared by the Robolectric tests: they drive the main looper until background work lands,
 * start the screen another screen queued, and read the texts of views, dialogs and toasts. They
 * also call a local Parse server over REST with the master key. resetParse must run before a test
 * builds First, because Parse keeps process-wide state. serverDown points later calls at a closed
 * port. The REST helpers seed, read and purge the classes the app queries, so tests set up server
 * data before launching screens.
 */
package com.tortetor.cantonese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Test helpers: waiting for background work, following started screens, the local Parse server. */
public final class TestSupport {
	/**
	 * Can be overridden by the parse.server system property. resetParse writes this value back
	 * into the property after serverDown has changed it.
	 */
	static final String SERVER = System.getProperty("parse.server", "http://127.0.0.1:1337/parse/");
	static final String MASTER_KEY = "local-master-key";

	private TestSupport() {
	}

	/** Runs the main looper until the condition holds, while Parse and AsyncTask work runs. */
	public static void await(BooleanSupplier condition) {
		// 30-second deadline. Each pass idles the looper, checks the condition and sleeps 20 ms,
		// so background threads can post their results in between.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the screen that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		// getNextStartedActivity removes the intent, so one start can be followed only once. An
		// intent with no component fails here.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			throw new AssertionError("no screen started by " + from);
		}
		try {
			Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
			// The started intent is handed to the built activity so its extras reach the new
			// screen; setup takes it through create, start and resume.
			return Robolectric.buildActivity(type, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The texts of every dialog still showing. */
	public static String dialogTexts() {
		StringBuilder out = new StringBuilder();
		// The isShowing check skips dialogs that were dismissed after being shown.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				out.append(texts(dialog.getWindow().getDecorView()));
			}
		}
		return out.toString();
	}

	/** The texts of the latest toast, or "" when none was shown. */
	public static String toastTexts() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? "" : texts(toast.getView());
	}

	/**
	 * Presses the screen's share button and returns the text copied to the clipboard, after
	 * checking that the chooser sends the same text and the copy toast shows.
	 */
	public static String share(Activity screen) {
		screen.findViewById(R.id.buttonShare).performClick();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		String copied = clipboard.getText().toString();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		// The next started activity must be a chooser that wraps an ACTION_SEND carrying the same
		// text as the clipboard.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(copied, send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(toastTexts().contains("已經複製至剪貼簿"));
		return copied;
	}

	/** The app's preferences. */
	public static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; this is the same file that SyncTest reads through a First
		// instance.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyApp", 0);
	}

	/** Sets the device's network on or off, as Advertise.isNetworkAvailable sees it. */
	public static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline. The connected Wi-Fi info reads as online.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** All texts shown under a view, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// An invisible or gone view is skipped together with its whole subtree, and an empty
		// TextView adds no line.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Parse is initialised once per process; each test's app starts it again, on the local server. */
	public static void resetParse() throws Exception {
		// Clears Parse's static eventuallyQueue and calls its private destroy by reflection, so
		// the app's next initialisation starts over.
		java.lang.reflect.Field queue = com.parse.Parse.class.getDeclaredField("eventuallyQueue");
		queue.setAccessible(true);
		queue.set(null, null);
		java.lang.reflect.Method destroy = com.parse.Parse.class.getDeclaredMethod("destroy");
		destroy.setAccessible(true);
		destroy.invoke(null);
		// Puts the server address back to SERVER, which serverDown may have pointed at the closed
		// port.
		System.setProperty("parse.server", SERVER);
		// Parse requests get a one-second first retry delay.
		retryDelay(1000L);
	}

	private static void retryDelay(long millis) throws Exception {
		// ParseRequest is loaded by name and its setter made accessible, since it is not public
		// API.
		java.lang.reflect.Method delay = Class.forName("com.parse.ParseRequest")
				.getDeclaredMethod("setDefaultInitialRetryDelay", long.class);
		delay.setAccessible(true);
		delay.invoke(null, millis);
	}

	/** From now on the screen's Parse calls go to a closed port and fail after quick retries. */
	public static void serverDown(Activity screen) throws Exception {
		resetParse();
		// Sets the address before initParse, so the re-initialised Parse uses the closed port.
		// With a null screen, only the property and the delay change.
		System.setProperty("parse.server", "http://127.0.0.1:9/parse/");
		retryDelay(1L);
		if (screen != null) {
			com.tortetor.utilities.Utilities.initParse(screen);
		}
	}

	/** A REST call to the local Parse server with the master key. */
	public static JSONObject rest(String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APP_ID");
		c.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			try (OutputStream os = c.getOutputStream()) {
				os.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		int code = c.getResponseCode();
		// Codes of 400 and up read the error stream and throw with the body, so a failed seed or
		// read stops the test.
		try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			if (code >= 400) {
				throw new AssertionError(method + " " + path + ": " + code + " " + text);
			}
			// Callers that need an object must not use a batch path, because a batch gives null
			// here.
			return text.startsWith("[") ? null : new JSONObject(text); // a batch answers with an array
		}
	}

	public static JSONArray find(String className, String where) throws Exception {
		// The where clause is JSON, URL-encoded. limit=1000 means at most 1000 rows come back.
		String query = where == null ? "" : "&where=" + java.net.URLEncoder.encode(where, "UTF-8");
		return rest("GET", "classes/" + className + "?limit=1000" + query, null).getJSONArray("results");
	}

	public static void clear(String className) throws Exception {
		// The purge endpoint deletes every object of the class.
		rest("DELETE", "purge/" + className, null);
	}

	public static String create(String className, String json) throws Exception {
		return rest("POST", "classes/" + className, json).getString("objectId");
	}

	/** One lesson row: status, Qref, question, answer, override ("yes" or null). */
	public static String row(String status, int qref, String question, String answer, String override) {
		// A HashMap is used so that override appears only when given, and Qref is stored as a
		// number.
		return new JSONObject(new java.util.HashMap<String, Object>() {
			{
				put("status", status);
				put("Qref", qref);
				put("question", question);
				put("answer", answer);
				put("user", "測試者");
				put("user_id", "test");
				put("source", "test");
				if (override != null) {
					put("override", override);
				}
			}
		}).toString();
	}

	/** Sets server config params (a JSON object); a value {"__op":"Delete"} removes one. */
	public static void config(String params) throws Exception {
		// The parameters are wrapped in a params object and sent with PUT to the config endpoint.
		rest("PUT", "config", "{\"params\":" + params + "}");
	}
}
