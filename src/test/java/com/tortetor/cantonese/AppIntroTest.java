/*
 * Robolectric checks of the other-apps list: each one seeds the server's App_intro class over
 * REST, opens App_Intro through First's button, and reads the rows built from the reply. Rows are
 * limited to publish "yes" and sorted by app_id, pictures come from an uploaded file, and going
 * offline yields a toast and an empty list.
 */
package com.tortetor.cantonese;

import static com.tortetor.cantonese.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/** The list of the developer's other apps, from the server's App_intro class. */
@RunWith(RobolectricTestRunner.class)
public class AppIntroTest {
	/** A 1x1 PNG. */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

	@Before
	public void setUp() throws Exception {
		// Clears server state and the App_intro class so rows from another test cannot appear in
		// this one's list.
		resetParse();
		clear("App_intro");
	}

	/** Uploads the PNG with the master key and returns the stored file's name. */
	static String uploadImage() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "files/x.png").openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APP_ID");
		c.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
		c.setRequestProperty("Content-Type", "image/png");
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(PNG);
		}
		// 201 Created marks a successful upload; the reply's name field is the stored name that an
		// App_intro row's File pointer refers to.
		assertEquals(201, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("name");
		}
	}

	static void app(int id, String name, String link, String publish, String image) throws Exception {
		// org.json drops a key put with a null value, so a null image yields a row with no
		// app_image field at all.
		create("App_intro", new JSONObject().put("app_id", id).put("app_name", name)
				.put("app_description", name + "的介紹").put("app_link", link).put("publish", publish)
				.put("app_image", image == null ? null : new JSONObject().put("__type", "File").put("name", image))
				.toString());
	}

	/** The app list, from First's button; First starts offline, then the network comes up. */
	App_Intro appList(boolean network) {
		network(false);
		First first = Robolectric.buildActivity(First.class).setup().get();
		// The network state is set only after First is built, so it governs App_Intro's own fetch
		// rather than First's startup.
		network(network);
		first.findViewById(R.id.buttonIntro).performClick();
		return follow(first);
	}

	@Test
	public void publishedAppsAreListedByAppIdWithTheirImages() throws Exception {
		String image = uploadImage();
		app(2, "爆趣笑話集", "https://example.com/jokes", "yes", image);
		app(3, "未出版", "https://example.com/draft", "no", image);
		app(1, "爆趣IQ", "https://example.com/iq", "yes", image);
		app(4, "爆趣俗語", "https://example.com/slang", "yes", null); // a row with no picture yet

		App_Intro list = appList(true);
		LinearLayout rows = list.findViewById(R.id.lv_app);
		// Three rows: the publish "no" draft is dropped, and apps created in the order 2, 3, 1, 4
		// come back ordered 1, 2, 4 by app_id.
		await(() -> rows.getChildCount() == 3);
		assertEquals("爆趣IQ\n爆趣IQ的介紹\n下載\n", texts(rows.getChildAt(0)));
		assertEquals("爆趣笑話集\n爆趣笑話集的介紹\n下載\n", texts(rows.getChildAt(1)));
		assertEquals("爆趣俗語\n爆趣俗語的介紹\n下載\n", texts(rows.getChildAt(2)));
		// Only the first two rows have a picture; the third app was created without one.
		for (int i = 0; i < 2; i++) {
			ImageView picture = rows.getChildAt(i).findViewById(R.id.app_image);
			// Picasso delivers its finished images in batches 200 ms apart, so the clock has to move.
			await(() -> {
				ShadowSystemClock.advanceBy(Duration.ofMillis(50));
				return picture.getDrawable() != null;
			});
		}

		// Back starts First and finishes the list.
		list.findViewById(R.id.button_back).performClick();
		assertEquals(First.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertTrue(list.isFinishing());
	}

	@Test
	public void anAppsButtonOpensItsLink() throws Exception {
		String image = uploadImage();
		app(1, "爆趣IQ", "https://example.com/iq", "yes", image);
		app(2, "爆趣笑話集", "https://example.com/jokes", "yes", image);
		App_Intro list = appList(true);
		LinearLayout rows = list.findViewById(R.id.lv_app);
		await(() -> rows.getChildCount() == 2);

		// Row 1 is the app with app_id 2, so its button must open that app's link as a VIEW
		// intent.
		rows.getChildAt(1).findViewById(R.id.app_btn).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://example.com/jokes", open.getDataString());
	}

	@Test
	public void withoutNetworkItAsksToCheckTheConnection() throws Exception {
		app(1, "爆趣IQ", "https://example.com/iq", "yes", uploadImage());
		App_Intro list = appList(false);
		assertTrue(toastTexts().contains("請檢查網絡連線!"));
		// Offline, no rows are built at all.
		assertEquals(0, ((LinearLayout) list.findViewById(R.id.lv_app)).getChildCount());
	}
}
