/*
 * Drives the question-report form through Robolectric against the local Parse server. Each test
 * opens First offline, presses a button to start the form, and gets the started screen with
 * TestSupport.follow. Submitted reports are read back from the classes canton_L1 to canton_L3 with
 * find, so setUp restarts Parse and purges those classes first. The form's lesson spinner chooses
 * which class gets the row, and the form keeps the reporter's name and a per-install key in the
 * app's preferences. The records screen, opened from the form, queries the same classes one lesson
 * at a time.
 */
package com.tortetor.cantonese;

import static com.tortetor.cantonese.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tortetor.listing.Lesson1_listing_details;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A question report sent to the server from the form, and the reporter's own records. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
	/**
	 * Runs before every test so that rows and Parse state left by an earlier test are never
	 * counted. The three purges need the local server to be up, or rest throws.
	 */
	@Before
	public void setUp() throws Exception {
		resetParse();
		clear("canton_L1");
		clear("canton_L2");
		clear("canton_L3");
	}

	/** The report form, opened from First's "new" button; First loads the bundled lessons offline. */
	DB_parse_upload_user form() {
		network(false);
		First first = Robolectric.buildActivity(First.class).setup().get();
		first.findViewById(R.id.button_new).performClick();
		// follow builds the form from the intent that First queued, so the click must come first
		// or follow fails with no screen started.
		return follow(first);
	}

	/**
	 * The spinner position picks the lesson: position 0 is refused by submit as no lesson, and
	 * position 2 lands in canton_L2 in the tests below. Idling the main looper lets the selection
	 * callbacks run before any later click.
	 */
	static void fill(DB_parse_upload_user form, String name, String q, String a, String source, int lesson) {
		((EditText) form.findViewById(R.id.edittext_user)).setText(name);
		((EditText) form.findViewById(R.id.edittext_q)).setText(q);
		((EditText) form.findViewById(R.id.edittext_a)).setText(a);
		((EditText) form.findViewById(R.id.edittext_w)).setText(source);
		((Spinner) form.findViewById(R.id.spinner_category)).setSelection(lesson);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Peeks rather than takes the next started intent, so a later follow on the same screen still
	 * finds it. Null means the screen started nothing.
	 */
	static String started(Activity from) {
		Intent next = shadowOf(from).peekNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void submitSavesAPendingRowUnderTheKeyAndRemembersTheName() throws Exception {
		// Opening the form alone has already stored the install key in preferences, before any
		// submit.
		DB_parse_upload_user form = form();
		String key = prefs().getString("stored_user_key", null);
		// The key must be two runs of five to ten digits joined by a hyphen. The key itself is the
		// failure message.
		assertTrue(key, key.matches("\\d{5,10}-\\d{5,10}"));
		assertEquals("ID: " + key, ((TextView) form.findViewById(R.id.tv_user_key)).getText().toString());

		fill(form, "小明", "點講?", "咁講", "街市", 2);
		form.findViewById(R.id.button_submit).performClick();
		// The save runs in the background, so the test waits for the toast instead of checking
		// right after the click.
		await(() -> toastTexts().contains("多謝你的報料!"));
		assertEquals(First.class.getName(), started(form));
		JSONObject row = find("canton_L2", null).getJSONObject(0);
		assertEquals("pending", row.getString("status"));
		assertEquals("小明", row.getString("user"));
		assertEquals(key, row.getString("user_id"));
		assertEquals("點講?", row.getString("question"));
		assertEquals("咁講", row.getString("answer"));
		assertEquals("街市", row.getString("source"));
		// The test expects the pending row to carry Qref 1, and no row in the other two lesson
		// classes.
		assertEquals(1, row.getInt("Qref"));
		assertEquals(0, find("canton_L1", null).length() + find("canton_L3", null).length());

		// Going back to First and opening the form again checks that the name was remembered and
		// that the same key is shown, not a new one.
		First first = follow(form);
		first.findViewById(R.id.button_new).performClick();
		DB_parse_upload_user again = follow(first);
		assertEquals("小明", ((EditText) again.findViewById(R.id.edittext_user)).getText().toString());
		assertEquals("ID: " + key, ((TextView) again.findViewById(R.id.tv_user_key)).getText().toString());
	}

	@Test
	public void aReportTheServerDidNotTakeKeepsTheFormFilledIn() throws Exception {
		DB_parse_upload_user form = form();
		// From here the form's Parse calls go to a closed port, so the submit fails after quick
		// retries.
		serverDown(form);
		fill(form, "小明", "點講?", "咁講", "街市", 2);
		form.findViewById(R.id.button_submit).performClick();
		await(() -> toastTexts().contains("錯誤, 請稍後再試"));
		// A failed save starts no screen, keeps the form open with its text, and stores no name.
		assertNull(started(form));
		assertFalse(form.isFinishing());
		assertEquals("咁講", ((EditText) form.findViewById(R.id.edittext_a)).getText().toString());
		assertNull(prefs().getString("saved_username", null));
	}

	@Test
	public void anEmptyFieldOrNoLessonIsRefusedAndClearEmptiesTheForm() throws Exception {
		DB_parse_upload_user form = form();
		// An empty answer with a lesson chosen must give the fill-in-everything message.
		fill(form, "小明", "點講?", "", "街市", 1);
		form.findViewById(R.id.button_submit).performClick();
		assertTrue(toastTexts().contains("請把所有資料填上!"));

		// All fields filled but the spinner left at 0 must give the choose-a-lesson message, start
		// nothing and store no name.
		fill(form, "小明", "點講?", "咁講", "街市", 0);
		form.findViewById(R.id.button_submit).performClick();
		assertTrue(toastTexts().contains("請選擇Lesson"));
		assertNull(started(form));
		assertNull(prefs().getString("saved_username", null));

		fill(form, "小明", "點講?", "咁講", "街市", 3);
		// Clear is checked through every visible text under the frame, so no field may keep its
		// old value, and the spinner must go back to 0.
		form.findViewById(R.id.Button_clear).performClick();
		ShadowLooper.idleMainLooper();
		String screen = texts(form.findViewById(R.id.frame));
		assertFalse(screen, screen.contains("小明") || screen.contains("點講?") || screen.contains("咁講") || screen.contains("街市"));
		assertEquals(0, ((Spinner) form.findViewById(R.id.spinner_category)).getSelectedItemPosition());
		// A submit after clear is refused as empty, and none of the three classes has a row from
		// any step of this test.
		form.findViewById(R.id.button_submit).performClick();
		assertTrue(toastTexts().contains("請把所有資料填上!"));
		assertEquals(0, find("canton_L1", null).length() + find("canton_L2", null).length() + find("canton_L3", null).length());
	}

	@Test
	public void theReportButtonOfTheListingDetailsComesBackThere() {
		prefs().edit().putInt("L1_savedprogress", 3).commit();
		network(false);
		First first = Robolectric.buildActivity(First.class).setup().get();
		first.findViewById(R.id.button_summary).performClick();
		Activity index = follow(first);
		ListView list = index.findViewById(R.id.lesson2_listview);
		// Clicks the second row (position 1, id 1) with no view; the details screen it starts is
		// followed next.
		list.performItemClick(null, 1, 1);
		Activity details = follow(index);
		assertTrue(details instanceof Lesson1_listing_details);
		// The report button is found by its label anywhere in the window, not by id.
		withText(details.getWindow().getDecorView(), "報料").performClick();
		DB_parse_upload_user form = follow(details);

		// Back from a form that was opened from the details screen starts the details screen again
		// and finishes the form.
		form.findViewById(R.id.buttonBack).performClick();
		assertEquals(Lesson1_listing_details.class.getName(), started(form));
		assertTrue(form.isFinishing());
	}

	@Test
	public void recordsListTheReportersRowsNewestQrefFirst() throws Exception {
		// Four L1 rows: three by the saved name (accepted Qref 5, pending Qref 1, accepted Qref 9)
		// and one by another user, plus one rejected L3 row by the same name.
		create("canton_L1", "{\"user\":\"小明\",\"status\":\"accepted\",\"Qref\":5,\"question\":\"五\",\"answer\":\"a\",\"source\":\"s\"}");
		create("canton_L1", "{\"user\":\"小明\",\"status\":\"pending\",\"Qref\":1,\"question\":\"待\",\"answer\":\"a\",\"source\":\"s\"}");
		create("canton_L1", "{\"user\":\"小明\",\"status\":\"accepted\",\"Qref\":9,\"question\":\"九\",\"answer\":\"a\",\"source\":\"s\"}");
		create("canton_L1", "{\"user\":\"別人\",\"status\":\"accepted\",\"Qref\":7,\"question\":\"七\",\"answer\":\"a\",\"source\":\"s\"}");
		create("canton_L3", "{\"user\":\"小明\",\"status\":\"rejected\",\"Qref\":1,\"question\":\"三課\",\"answer\":\"a\",\"source\":\"s\"}");
		// The name is stored before the form opens, since the records screen lists only that
		// name's rows.
		prefs().edit().putString("saved_username", "小明").commit();

		DB_parse_upload_user form = form();
		form.findViewById(R.id.upload_record).performClick();
		DB_parse_dl_user records = follow(form);
		TextView title = records.findViewById(R.id.user_title);
		// The title carries the row count: 3 counts only the saved user's L1 rows and leaves out
		// the other user's Qref 7.
		await(() -> title.getText().toString().equals("報料記錄 (3筆)"));
		// Accepted rows come first with the highest Qref on top (9, then 5); the pending row
		// follows with NA in place of its Qref.
		assertEquals("九\n五\n待\n", column(records, R.id.t_q));
		assertEquals("9\n5\nNA\n", column(records, R.id.tv_qref));
		assertEquals("accepted\naccepted\npending\n", column(records, R.id.t_status));

		records.findViewById(R.id.button_L3).performClick();
		await(() -> title.getText().toString().equals("報料記錄 (1筆)"));
		assertEquals("三課\n", column(records, R.id.t_q));
		records.findViewById(R.id.button_L2).performClick();
		await(() -> title.getText().toString().equals("報料記錄 (0筆)"));

		// A level the server does not answer for shows no rows of the level before.
		records.findViewById(R.id.button_L1).performClick();
		await(() -> title.getText().toString().equals("報料記錄 (3筆)"));
		// Once L1's three rows are shown the server goes down, and pressing L3 must empty the list
		// to 0 and toast the error rather than keep L1's rows.
		serverDown(records);
		records.findViewById(R.id.button_L3).performClick();
		await(() -> title.getText().toString().equals("報料記錄 (0筆)"));
		assertTrue(toastTexts().contains("錯誤, 請稍後再試"));

		// Back from the records screen starts the form again.
		records.onBackPressed();
		assertEquals(DB_parse_upload_user.class.getName(), started(records));
	}

	/** One text view's text in every row of the screen's list, one per line. */
	static String column(Activity screen, int id) {
		// Reads the list whose id is listview. Each getView call with no recycled view builds a
		// fresh row, so the text is that of adapter row i.
		ListView list = screen.findViewById(R.id.listview);
		ListAdapter adapter = list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.append(((TextView) adapter.getView(i, null, list).findViewById(id)).getText()).append('\n');
		}
		return out.toString();
	}

	/**
	 * Depth-first search for the first TextView, buttons included, whose whole text equals the
	 * given text. Returns null when nothing matches. Unlike TestSupport.texts it also visits views
	 * that are not visible.
	 */
	static View withText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
