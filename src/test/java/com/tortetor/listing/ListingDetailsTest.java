/*
 * Runs the same checks on the question pages of lessons 1 and 2, one run per lesson. Each test
 * seeds the lesson's saved progress, goes from First's summary button to the lesson's listing, and
 * taps a row to open its question page. The expected question and answer come from the bundled
 * string arrays, so the checks follow the bundled data. The page counter's total equals the seeded
 * progress, so only that many questions can be reached.
 */
package com.tortetor.listing;

import static com.tortetor.cantonese.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortetor.cantonese.DB_parse_upload_user;
import com.tortetor.cantonese.First;
import com.tortetor.cantonese.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

/**
 * The question pages of lessons 1 and 2, opened from a row of their listing: paging, the answer,
 * the jump and font dialogs, speech, sharing, reporting, back, and the banner place.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ListingDetailsTest {
	/**
	 * Set once per run from lessons(); it picks the listing and details classes and the bundled
	 * array.
	 */
	final int lesson;

	public ListingDetailsTest(int lesson) {
		this.lesson = lesson;
	}

	@Parameters(name = "lesson {0}")
	public static Collection<Object[]> lessons() {
		return Arrays.asList(new Object[][] {{1}, {2}});
	}

	@Before
	public void setUp() throws Exception {
		resetParse();
	}

	Class<?> listingClass() {
		return lesson == 1 ? Lesson1_listing_index.class : Lesson2_listing_index.class;
	}

	Class<?> detailsClass() {
		return lesson == 1 ? Lesson1_listing_details.class : Lesson2_listing_details.class;
	}

	/** The bundled question (0) or answer (1) of the lesson's row. */
	String bundled(int row, int field) {
		int array = lesson == 1 ? R.array.Cantonese_List_Lesson1_vocab : R.array.Cantonese_List_Lesson2_dialog;
		// Each entry is split on "----" and element 0 is skipped, so field 0 gives the question at
		// element 1 and field 1 gives the answer at element 2.
		return RuntimeEnvironment.getApplication().getResources().getStringArray(array)[row].split("----")[field + 1];
	}

	/** First, its summary button, then the lesson's tab: the listing of the lesson. */
	Activity listing(int progress) {
		prefs().edit().putInt("L" + lesson + "_savedprogress", progress).commit();
		network(false);
		First first = Robolectric.buildActivity(First.class).setup().get();
		first.findViewById(R.id.button_summary).performClick();
		Activity listing = follow(first);
		// The summary button opens lesson 1's listing; lesson 2's listing needs its tab, button_2,
		// as a second step.
		if (lesson == 2) {
			listing.findViewById(R.id.button_2).performClick();
			listing = follow(listing);
		}
		return listing;
	}

	/** The page that a tap on a row of the listing opens. */
	Activity open(int progress, int row) {
		return tap(listing(progress), row);
	}

	static Activity tap(Activity listing, int row) {
		// Robolectric's record of shown dialogs is cleared first, so dialogs from earlier pages do
		// not count on the new page.
		ShadowDialog.reset();
		// Both lessons' listings use the lesson2_listview id.
		shadowOf((ListView) listing.findViewById(R.id.lesson2_listview)).performItemClick(row);
		return follow(listing);
	}

	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The button that shows the label (the layout gives some buttons no id). */
	static Button button(View root, String label) {
		if (root instanceof Button && label.equals(((Button) root).getText().toString())) {
			return (Button) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button found = button(((ViewGroup) root).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void press(Activity page, String label) {
		button(page.getWindow().getDecorView(), label).performClick();
	}

	String started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Returns the component's class name, or the action when the intent has no component (as
		// with the speech data install intent), or null if nothing started.
		return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
	}

	void assertShows(Activity page, int row, int of, String answer) {
		// The counter shows row + 1 over the total, and buttonDown shows either the answer or the
		// "答案" placeholder.
		assertEquals((row + 1) + "/" + of, text(page, R.id.button_Qnum));
		assertEquals(bundled(row, 0), text(page, R.id.buttonTitle));
		assertEquals(answer, text(page, R.id.buttonDown));
	}

	@Test
	public void theTappedQuestionShowsAndItsAnswerRevealsAndHides() {
		// Progress 5 with row 2 tapped gives "3/5" and a hidden answer; buttonDown toggles the
		// answer, and tapping the title hides it again.
		Activity page = open(5, 2);
		assertEquals(detailsClass(), page.getClass());
		assertShows(page, 2, 5, "答案");

		page.findViewById(R.id.buttonDown).performClick();
		assertShows(page, 2, 5, bundled(2, 1));
		page.findViewById(R.id.buttonDown).performClick();
		assertShows(page, 2, 5, "答案");

		page.findViewById(R.id.buttonDown).performClick();
		page.findViewById(R.id.buttonTitle).performClick();
		assertShows(page, 2, 5, "答案");
	}

	@Test
	public void previousAndNextWrapAroundTheUnlockedQuestions() {
		// Previous from the first row wraps to the last unlocked one (5/5); next from there wraps
		// back to 1/5. Moving always hides the answer.
		Activity page = open(5, 0);
		page.findViewById(R.id.buttonDown).performClick();
		press(page, "上一個");
		assertShows(page, 4, 5, "答案");
		page.findViewById(R.id.buttonDown).performClick();
		assertShows(page, 4, 5, bundled(4, 1));

		press(page, "下一個");
		assertShows(page, 0, 5, "答案");
		press(page, "下一個");
		assertShows(page, 1, 5, "答案");
	}

	@Test
	public void theSeekBarJumpsToAQuestionAndShowsItsAnswer() {
		Activity page = open(5, 1);
		page.findViewById(R.id.button_Qnum).performClick();
		assertTrue(dialogTexts(), dialogTexts().startsWith("Q2 "));
		SeekBar bar = latestDialog().findViewById(R.id.customSeekBar);
		// The seek bar's max equals the unlocked count, and the dialog opens on the current
		// question, Q2 for row 1.
		assertEquals(5, bar.getMax());

		// A jump shows the question with its answer revealed: progress 5 gives row 4 and progress
		// 0 gives row 0.
		bar.setProgress(5);
		assertTrue(dialogTexts(), dialogTexts().startsWith("Q5 "));
		assertShows(page, 4, 5, bundled(4, 1));
		bar.setProgress(0);
		assertShows(page, 0, 5, bundled(0, 1));

		latestDialog().findViewById(R.id.btn_ok).performClick();
		assertFalse(latestDialog().isShowing());
		// After ok, next moves on from the jumped-to row with the answer hidden.
		press(page, "下一個");
		assertShows(page, 1, 5, "答案");
	}

	@Test
	public void theFontSizeDialogResizesAndOkKeepsTheSize() {
		Activity page = open(3, 0);
		TextView title = page.findViewById(R.id.buttonTitle);
		// Same mapping as the exams: seek bar 15 is size 65, and 30 gives 80, applied at once to
		// the title and the answer.
		assertEquals(65f, title.getTextSize(), 0);
		press(page, "字體");
		assertTrue(dialogTexts(), dialogTexts().contains("15"));

		((SeekBar) latestDialog().findViewById(R.id.seekbar_fontsize)).setProgress(30);
		assertEquals(80f, title.getTextSize(), 0);
		assertEquals(80f, ((TextView) page.findViewById(R.id.buttonDown)).getTextSize(), 0);
		// Before ok, saved_fontsize is either absent or still 65.
		assertEquals(65, prefs().getInt("saved_fontsize", 65));

		latestDialog().findViewById(R.id.btn_ok).performClick();
		assertFalse(latestDialog().isShowing());
		assertEquals(80, prefs().getInt("saved_fontsize", 0));
		page.onBackPressed();
		// Back returns to the listing, and a newly opened page starts at the saved size.
		Activity again = tap(follow(page), 1);
		assertEquals(80f, ((TextView) again.findViewById(R.id.buttonTitle)).getTextSize(), 0);
	}

	@Test
	public void speakSaysTheAnswerInHongKongCantonese() {
		// The voice is registered before the page builds its engine, and onInit is fired by hand.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("yue", "HK"));
		Activity page = open(3, 1);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(new Locale("yue", "HK"), tts.getCurrentLanguage());

		page.findViewById(R.id.btn_speak).performClick();
		assertEquals(bundled(1, 1), tts.getLastSpokenText());
		// The page speaks the current answer and flushes the queue; after next it speaks the next
		// row's answer with no dialog shown.
		assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());
		press(page, "下一個");
		page.findViewById(R.id.btn_speak).performClick();
		assertEquals(bundled(2, 1), tts.getLastSpokenText());
		assertEquals("", dialogTexts());
	}

	@Test
	public void aMissingVoiceTurnsSpeakIntoADownloadPrompt() {
		Activity page = open(3, 0);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// With no Cantonese voice, a successful init shows the download prompt and relabels the
		// speak button; cancel closes it.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertTrue(dialogTexts().contains("未有廣東話語音資料"));
		assertEquals("請下載\n語音資料", text(page, R.id.btn_speak));
		latestDialog().findViewById(R.id.button_cancel).performClick();
		assertEquals("", dialogTexts());

		// A tap then speaks nothing and shows the prompt again; ok starts the install intent and
		// closes the dialog.
		page.findViewById(R.id.btn_speak).performClick();
		assertNull(tts.getLastSpokenText());
		assertTrue(dialogTexts().contains("未有廣東話語音資料"));
		latestDialog().findViewById(R.id.button_ok).performClick();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, started(page));
		assertEquals("", dialogTexts());
	}

	@Test
	public void aFailedSpeechEngineShowsTheInstallGuide() {
		Activity page = open(3, 0);
		// A failed init gives a toast and the install guide, and the speak button keeps its normal
		// label.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
		assertTrue(toastTexts().contains("請安裝語音引擎"));
		assertTrue(dialogTexts().contains("4. 安裝本APP所需的語音資料"));
		assertEquals("發音", text(page, R.id.btn_speak));
	}

	@Test
	public void shareCopiesTheQuestionAndOffersAChooser() {
		Activity page = open(5, 3);
		String copied = share(page);
		// Row 3 is shared as "第4功", with the question but not the answer.
		assertTrue(copied, copied.startsWith("廣東話秘笈!\n廣東話你識幾多! \n\n第4功\n" + bundled(3, 0) + "\n\n答案係咩?!"));
		assertFalse(copied.contains(bundled(3, 1)));
	}

	@Test
	public void reportOpensTheUploadFormWhoseBackReturnsHere() {
		Activity page = open(5, 2);
		press(page, "報料");
		// Report saves the page's simple class name under coming_source, finishes the page and
		// opens the upload form.
		assertEquals(detailsClass().getSimpleName(), prefs().getString("coming_source", null));
		assertTrue(page.isFinishing());
		DB_parse_upload_user form = follow(page);

		form.findViewById(R.id.buttonBack).performClick();
		Activity back = follow(form);
		// The form's back reads that name to return to the same details class, on the same row,
		// with the answer hidden.
		assertEquals(detailsClass(), back.getClass());
		assertShows(back, 2, 5, "答案");
	}

	@Test
	public void backReturnsToTheListingAtTheLastViewedRow() {
		Activity page = open(5, 1);
		// From row 1, two taps on next reach row 3; back saves it under current_detail_page_L<n>.
		press(page, "下一個");
		press(page, "下一個");
		press(page, "返回");
		assertEquals(3, prefs().getInt("current_detail_page_L" + lesson, -1));
		assertTrue(page.isFinishing());
		Activity listing = follow(page);
		assertEquals(listingClass(), listing.getClass());
		View row = ((ListView) listing.findViewById(R.id.lesson2_listview)).getChildAt(3);
		// The returned listing marks row 3 with the selected background.
		assertEquals(R.drawable.btn_for_listview_no_corner_selected,
				shadowOf(row.getBackground()).getCreatedFromResId());
	}

	@Test
	public void onlyUnpaidUsersGetTheBannerPlace() {
		Activity listing = listing(3);
		// The listing was built offline; turning the network on before the tap gives the page a
		// banner.
		network(true);
		Activity free = tap(listing, 0);
		assertEquals(1, ((ViewGroup) free.findViewById(R.id.adView)).getChildCount());
		assertEquals(bundled(0, 0), text(free, R.id.buttonTitle));

		// With userpaid_ad set, a page opened from the same listing has no banner container, and
		// it still shows row 0.
		prefs().edit().putBoolean("userpaid_ad", true).commit();
		Activity paid = tap(listing, 0);
		assertNull(paid.findViewById(R.id.adView));
		assertEquals(bundled(0, 0), text(paid, R.id.buttonTitle));
	}
}
