/*
 * Drives the three lesson listings in Robolectric. Each run starts from First with the network off
 * and lesson progress seeded into shared preferences before any screen is built. Helpers read a
 * row's text and background as the ListView lays them out. started() takes the next launch intent
 * off the shadow activity's queue, so each check sees only what the last tap started. The tests
 * cover how many rows show answers, which row is marked, what tapping locked and open rows does,
 * and how the tab and back buttons move between screens.
 */
package com.tortetor.listing;

import static com.tortetor.cantonese.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tortetor.cantonese.First;
import com.tortetor.cantonese.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three lesson listings reached from First's summary button: rows, locks, tabs and back. */
@RunWith(RobolectricTestRunner.class)
public class ListingIndexTest {
	@Before
	public void setUp() throws Exception {
		// Runs before every test so parse state from one test does not carry into the next.
		resetParse();
	}

	/** First with the bundled lessons loaded, then its summary button: the lesson 1 listing. */
	Lesson1_listing_index summary() {
		network(false);
		First first = Robolectric.buildActivity(First.class).setup().get();
		first.findViewById(R.id.button_summary).performClick();
		return follow(first);
	}

	static ListView list(Activity listing) {
		return listing.findViewById(R.id.lesson2_listview);
	}

	/** The row shown at a position, as the list lays it out. */
	static View row(Activity listing, int position) {
		ListView lv = list(listing);
		// A ListView holds child views only for rows on screen, so the adapter position is shifted
		// by the first visible position: position 10 with first visible 5 is child 5. A row
		// scrolled out of view has no child, and the result is null.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	static String text(Activity listing, int position) {
		// Trimming drops the whitespace around the row's text so comparisons match the bare "NN.
		// text" form.
		return texts(row(listing, position)).trim();
	}

	static boolean highlighted(Activity listing, int position) {
		// A row counts as marked only when its background was created from the selected no-corner
		// drawable; any other background counts as unmarked.
		return shadowOf(row(listing, position).getBackground())
				.getCreatedFromResId() == R.drawable.btn_for_listview_no_corner_selected;
	}

	static String started(Activity from) {
		// getNextStartedActivity removes the intent it returns, so a second call after one launch
		// gives null; null means the tap started nothing.
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void lesson1ShowsAnswersUpToTheProgressAndMarksTheLastViewedRow() {
		// Progress 11 opens positions 0 to 10, and detail page 10 marks position 10; the listing
		// then opens with position 5 first on screen, so row 10 is in view.
		prefs().edit().putInt("L1_savedprogress", 11).putInt("current_detail_page_L1", 10).commit();
		Lesson1_listing_index listing = summary();

		assertEquals(58, list(listing).getCount());
		assertEquals(5, list(listing).getFirstVisiblePosition());
		assertEquals("06. 幾多錢？", text(listing, 5));
		assertEquals("11. 我唔知", text(listing, 10));
		// Position 11 is the first row past the progress, so its answer is masked.
		assertEquals("12. ？？？？？", text(listing, 11));
		assertTrue(highlighted(listing, 10));
		assertFalse(highlighted(listing, 9));
		assertFalse(highlighted(listing, 11));
	}

	@Test
	public void lesson1LockedRowWarnsAndUnlockedRowOpensItsDetails() {
		prefs().edit().putInt("L1_savedprogress", 3).commit();
		Lesson1_listing_index listing = summary();

		// With progress 3, positions 0 to 2 are open and position 3 is the first locked row: it
		// only shows the toast and leaves the listing running.
		shadowOf(list(listing)).performItemClick(3);
		assertTrue(toastTexts().contains("你未修煉到呢度!"));
		assertNull(started(listing));
		assertFalse(listing.isFinishing());

		shadowOf(list(listing)).performItemClick(2);
		// An open row stores its position as a string under "ML", starts the details screen and
		// finishes the listing.
		assertEquals("2", prefs().getString("ML", null));
		assertEquals(Lesson1_listing_details.class.getName(), started(listing));
		assertTrue(listing.isFinishing());
	}

	@Test
	public void lesson2TabListsItsOwnProgressAndOpensItsDetails() {
		// Lesson 2 reads its own L2 keys: progress 2 opens positions 0 and 1, and detail page 1
		// marks position 1.
		prefs().edit().putInt("L1_savedprogress", 9).putInt("L2_savedprogress", 2)
				.putInt("current_detail_page_L2", 1).commit();
		Lesson1_listing_index first = summary();
		first.findViewById(R.id.button_2).performClick();
		// A tab tap finishes the current listing as well as starting the chosen one.
		assertTrue(first.isFinishing());
		Lesson2_listing_index listing = follow(first);

		assertEquals("01. 你好，好耐冇見！", text(listing, 0));
		assertEquals("02. 你食咗飯未呀？", text(listing, 1));
		assertEquals("03. ？？？？？", text(listing, 2));
		assertTrue(highlighted(listing, 1));

		shadowOf(list(listing)).performItemClick(2);
		assertTrue(toastTexts().contains("你未修煉到呢度!"));
		assertNull(started(listing));

		shadowOf(list(listing)).performItemClick(1);
		assertEquals("1", prefs().getString("ML", null));
		assertEquals(Lesson2_listing_details.class.getName(), started(listing));
		assertTrue(listing.isFinishing());
	}

	@Test
	public void lesson3TabShowsQuestionWithAnswerAndOnlyLockedRowsReact() {
		prefs().edit().putInt("L3_savedprogress", 2).commit();
		Lesson1_listing_index first = summary();
		first.findViewById(R.id.button_3).performClick();
		Lesson3_listing_index listing = follow(first);

		assertEquals("01. 「唔該晒你幫手！」你答：唔使客氣！", text(listing, 0));
		assertEquals("03. ？？？？？", text(listing, 2));
		// No detail page is seeded for lesson 3, and position 0 is the marked row.
		assertTrue(highlighted(listing, 0));

		shadowOf(list(listing)).performItemClick(1);
		assertNull(started(listing));
		assertFalse(listing.isFinishing());
		// An open lesson 3 row starts nothing, shows no toast and keeps the listing running; only
		// locked rows react.
		assertEquals("", toastTexts());

		shadowOf(list(listing)).performItemClick(2);
		assertTrue(toastTexts().contains("你未修煉到呢度!"));
		assertNull(started(listing));
	}

	@Test
	public void tabsSwitchLessonsAndBackReturnsToFirst() {
		Lesson1_listing_index one = summary();
		one.findViewById(R.id.button_2).performClick();
		Activity two = follow(one);
		one.findViewById(R.id.button_3).performClick();
		Activity three = follow(one);
		int[] tabs = {R.id.button_1, R.id.button_2, R.id.button_3};
		Activity[] listings = {one, two, three};

		for (int on = 0; on < 3; on++) {
			for (int tab = 0; tab < 3; tab++) {
				listings[on].findViewById(tabs[tab]).performClick();
				// The tab of the listing already shown starts nothing, and every other tab starts
				// that listing's class. Each started() call consumes only the intent from the tap
				// just made.
				assertEquals(on == tab ? null : listings[tab].getClass().getName(), started(listings[on]));
			}
			listings[on].findViewById(R.id.button_back).performClick();
			// Back from any listing starts First and finishes that listing.
			assertEquals(First.class.getName(), started(listings[on]));
			assertTrue(listings[on].isFinishing());
		}
	}
}
