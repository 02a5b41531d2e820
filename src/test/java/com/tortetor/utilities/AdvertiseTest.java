/*
 * Robolectric tests of ads on the Lesson 1 details screen, reached from First through the summary
 * list. setUp stores three solved questions, the ad and poster frequencies and the poster's texts
 * in preferences, which the screens read as they open. Clicks on next count the ad turns, a
 * paid-user flag stops that counting, and the network state decides whether a banner is placed.
 */
package com.tortetor.utilities;

import static com.tortetor.cantonese.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.tortetor.cantonese.First;
import com.tortetor.cantonese.R;
import com.tortetor.listing.Lesson1_listing_details;
import com.tortetor.listing.Lesson1_listing_index;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Ads through Advertise: the banner place, the own poster on its turn, nothing for paid users. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseTest {
	@Before
	public void setUp() throws Exception {
		resetParse();
		network(false);
		// With these settings the first next click shows no poster and the second shows the stored
		// poster texts.
		prefs().edit().putInt("L1_savedprogress", 3).putInt("config_freq_ad", 2).putInt("config_freq_poster", 1)
				.putString("ad_poster_header", "新遊戲").putString("ad_poster_appname", "彈波")
				.putString("ad_poster_desc", "同朋友一齊玩").putString("ad_poster_link", "http://127.0.0.1:1337/parse/health")
				.commit();
	}

	/** From First's summary button to the first question's details. */
	Lesson1_listing_details details() {
		First first = Robolectric.buildActivity(First.class).setup().get();
		first.findViewById(R.id.button_summary).performClick();
		Lesson1_listing_index index = follow(first);
		// Clicking the first list row opens the details of the first question.
		shadowOf((ListView) index.findViewById(R.id.lesson2_listview)).performItemClick(0);
		return follow(index);
	}

	@Test
	public void theOwnPosterShowsOnItsTurnWithTheStoredTexts() {
		Lesson1_listing_details details = details();
		// The handler is called directly with a null view, so it must not use its argument.
		details.button_next_click(null);
		assertFalse(dialogTexts().contains("新遊戲"));
		details.button_next_click(null);
		String poster = dialogTexts();
		assertTrue(poster, poster.contains("新遊戲") && poster.contains("彈波\n同朋友一齊玩"));
	}

	@Test
	public void aPaidUserGetsNoAdTurn() {
		prefs().edit().putBoolean("userpaid_ad", true).commit();
		Lesson1_listing_details details = details();
		details.button_next_click(null);
		details.button_next_click(null);
		assertFalse(dialogTexts().contains("新遊戲"));
		// A paid user's clicks leave the AdfrequencyInt counter untouched at 0.
		assertEquals(0, prefs().getInt("AdfrequencyInt", 0));
	}

	@Test
	public void theBannerGoesIntoTheAdPlaceWhenOnline() {
		Lesson1_listing_details offline = details();
		// Offline, the ad place stays empty; online, an AdView becomes its first child.
		assertEquals(0, ((LinearLayout) offline.findViewById(R.id.adView)).getChildCount());
		network(true);
		Lesson1_listing_details online = details();
		assertTrue(((LinearLayout) online.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
	}
}
