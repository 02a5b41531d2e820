/*
 * Robolectric checks of the developer area: the pass stored under config_pass, typed as the name
 * on the report form, leads to the summary instead of posting a report. From there the tests walk
 * the review list and editor of each of the three lesson classes, seeding rows over REST and
 * reading them back to see what the editor saved. Lessons are numbered 1 to 3, and LISTS, EDITORS
 * and LIST_BUTTONS hold lesson k's screen or button at index k - 1. Tests reach each screen from
 * the one before, so every step relies on the previous screen having started the next.
 */
package com.tortetor.cantonese;

import static com.tortetor.cantonese.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tortetor.index.Lesson1_index;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The developer area behind the pass, its review lists, editors, batch form and Lesson 1 tools. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperTest {
	static final Class<?>[] LISTS = {DB_parse_dl_developer_L1.class, DB_parse_dl_developer_L2.class, DB_parse_dl_developer_L3.class};
	static final Class<?>[] EDITORS = {DB_parse_upload_developer_L1.class, DB_parse_upload_developer_L2.class, DB_parse_upload_developer_L3.class};
	static final int[] LIST_BUTTONS = {R.id.button_L1, R.id.button_L2, R.id.button_L3};

	@Before
	public void setUp() throws Exception {
		// Starts each test from empty canton_L1 to canton_L3 classes, so counts such as "Pending
		// x1" see only this test's rows.
		resetParse();
		clear("canton_L1");
		clear("canton_L2");
		clear("canton_L3");
		// The pass First kept from the server config on an earlier sync (the server's config is shared).
		prefs().edit().putString("config_pass", "秘密").commit();
	}

	/** First, started offline so it loads the bundled lessons without syncing. */
	First first() {
		network(false);
		return Robolectric.buildActivity(First.class).setup().get();
	}

	/** The report form from First's "new" button, filled in and submitted. */
	DB_parse_upload_user submitReport(First first, String name, String q, int lesson) {
		// The spinner position picks the target class: here position 1 lands in canton_L1 and
		// position 3 in canton_L3. An empty question also empties the answer and source, which is
		// how summary() reaches the developer area with only the pass filled in.
		first.findViewById(R.id.button_new).performClick();
		DB_parse_upload_user form = follow(first);
		((EditText) form.findViewById(R.id.edittext_user)).setText(name);
		((EditText) form.findViewById(R.id.edittext_q)).setText(q);
		((EditText) form.findViewById(R.id.edittext_a)).setText(q.isEmpty() ? "" : "答");
		((EditText) form.findViewById(R.id.edittext_w)).setText(q.isEmpty() ? "" : "來源");
		((Spinner) form.findViewById(R.id.spinner_category)).setSelection(lesson);
		// Runs pending main-thread work, such as the spinner's selection callback, before the
		// click reads the form.
		ShadowLooper.idleMainLooper();
		form.findViewById(R.id.button_submit).performClick();
		return form;
	}

	/** The developer summary, reached by typing the pass as the name. */
	DB_parse_dl_developer_summary summary() {
		return follow(submitReport(first(), "秘密", "", 0));
	}

	static String started(Activity from) {
		// peek leaves the intent queued, so checking where a screen went does not consume it
		// before the next step picks it up; null means nothing was started.
		Intent next = shadowOf(from).peekNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void serverHas(Callable<Boolean> condition) {
		await(() -> {
			try {
				// Checked exceptions from REST reads become AssertionErrors, so server queries fit
				// in a plain lambda.
				return condition.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** The row view the list shows at a position. */
	static View rowView(Activity list, int position) {
		ListView view = list.findViewById(R.id.listview);
		// Builds the row straight from the adapter with no recycled view, so it does not depend on
		// the ListView having laid out its children.
		return view.getAdapter().getView(position, null, view);
	}

	static String rowTexts(Activity list) {
		ListView view = list.findViewById(R.id.listview);
		StringBuilder out = new StringBuilder();
		// One line per adapter row, each the t_q text followed by a newline; an empty adapter
		// gives an empty string.
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			out.append(((TextView) rowView(list, i).findViewById(R.id.t_q)).getText()).append('\n');
		}
		return out.toString();
	}

	@Test
	public void thePassAsNameOpensTheDeveloperAreaAndAnyOtherNamePosts() throws Exception {
		// The name must equal the pass exactly: "秘密" opens the summary and finishes the form.
		DB_parse_upload_user form = submitReport(first(), "秘密", "", 0);
		assertEquals(DB_parse_dl_developer_summary.class.getName(), started(form));
		assertTrue(form.isFinishing());

		// "秘密x" is not the pass, so it is posted as an ordinary report to canton_L1 and the form
		// goes back to First.
		DB_parse_upload_user posted = submitReport(first(), "秘密x", "問題", 1);
		await(() -> toastTexts().contains("多謝你的報料!"));
		assertEquals(First.class.getName(), started(posted));
		serverHas(() -> find("canton_L1", null).length() == 1);
		assertEquals("秘密x", find("canton_L1", null).getJSONObject(0).getString("user"));
	}

	@Test
	public void summaryShowsTheConfigAndItsToggleShowsLessonOnesTools() {
		// With frequencies 7 and 3 the summary's config button reads "ad_freq=7,3" above the pass.
		prefs().edit().putInt("config_freq_ad", 7).putInt("config_freq_poster", 3).commit();
		First first = first();
		first.findViewById(R.id.button_lesson1).performClick();
		Lesson1_index lesson = follow(first);
		// Lesson 1's reset and developer buttons stay invisible while show_counter is false.
		assertEquals(View.INVISIBLE, lesson.findViewById(R.id.button_reset).getVisibility());
		assertEquals(View.INVISIBLE, lesson.findViewById(R.id.Button_developer).getVisibility());

		lesson.onBackPressed();
		// Back from Lesson 1 leads to First, whose report form then opens the summary.
		DB_parse_dl_developer_summary summary = follow(submitReport(follow(lesson), "秘密", "", 0));
		assertEquals("ad_freq=7,3\npass=秘密", text(summary, R.id.button_ad_freq));
		assertEquals("Show Counter\nfalse", text(summary, R.id.button_show_counter));
		// Each press flips show_counter: false, then true, false and true after three presses, so
		// Lesson 1 later shows its tools.
		summary.findViewById(R.id.button_show_counter).performClick();
		assertTrue(prefs().getBoolean("show_counter", false));
		assertEquals("Show Counter\ntrue", text(summary, R.id.button_show_counter));
		summary.findViewById(R.id.button_show_counter).performClick();
		assertFalse(prefs().getBoolean("show_counter", true));
		summary.findViewById(R.id.button_show_counter).performClick();
		assertTrue(prefs().getBoolean("show_counter", false));

		summary.onBackPressed();
		first = follow(summary);
		first.findViewById(R.id.button_lesson1).performClick();
		lesson = follow(first);
		assertEquals(View.VISIBLE, lesson.findViewById(R.id.button_reset).getVisibility());
		assertEquals(View.VISIBLE, lesson.findViewById(R.id.Button_developer).getVisibility());
	}

	@Test
	public void summaryButtonsOpenTheReviewListsAndTheBatchForm() {
		DB_parse_dl_developer_summary summary = summary();
		int[] buttons = {R.id.button_L1, R.id.button_L2, R.id.button_L3, R.id.btn_batch};
		Class<?>[] screens = {LISTS[0], LISTS[1], LISTS[2], DB_parse_upload_batch_developer.class};
		for (int i = 0; i < buttons.length; i++) {
			// Every summary button finishes the summary, so each later case needs a freshly built
			// one.
			if (i > 0) {
				summary = Robolectric.buildActivity(DB_parse_dl_developer_summary.class).setup().get();
			}
			summary.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), started(summary));
			assertTrue(summary.isFinishing());
		}
		summary = Robolectric.buildActivity(DB_parse_dl_developer_summary.class).setup().get();
		// Back from the summary goes to First.
		summary.onBackPressed();
		assertEquals(First.class.getName(), started(summary));
	}

	@Test
	public void reviewListsShowEachStatusWithItsCount() throws Exception {
		for (int k = 1; k <= 3; k++) {
			// Each lesson gets one pending, two accepted (Qref 30 and 31) and one rejected row;
			// lesson 2 also gets a second pending row created later.
			create("canton_L" + k, row("pending", 1, "L" + k + "先報", "a", null));
			create("canton_L" + k, row("accepted", 30, "L" + k + "收三十", "a", null));
			create("canton_L" + k, row("accepted", 31, "L" + k + "收三十一", "a", null));
			create("canton_L" + k, row("rejected", 1, "L" + k + "拒絕", "a", null));
		}
		create("canton_L2", row("pending", 1, "L2後報", "a", null));

		DB_parse_dl_developer_summary summary = summary();
		for (int k = 1; k <= 3; k++) {
			summary.findViewById(LIST_BUTTONS[k - 1]).performClick();
			Activity list = follow(summary);
			assertEquals("L" + k + " index", text(list, R.id.user_title));
			// Only lesson 2 has two pending rows; pending rows keep creation order and show "NA"
			// in their Qref cell.
			String pending = k == 2 ? "Pending x2" : "Pending x1";
			await(() -> text(list, R.id.button_pending).equals(pending));
			assertEquals(k == 2 ? "L2先報\nL2後報\n" : "L" + k + "先報\n", rowTexts(list));
			assertEquals("NA", ((TextView) rowView(list, 0).findViewById(R.id.tv_qref)).getText().toString());

			list.findViewById(R.id.button_accepted).performClick();
			// The active status button carries the count while the others drop it, and accepted
			// rows come highest Qref first: 31, then 30.
			await(() -> text(list, R.id.button_accepted).equals("Accepted x2"));
			assertEquals("Pending", text(list, R.id.button_pending));
			assertEquals("L" + k + "收三十一\nL" + k + "收三十\n", rowTexts(list));

			list.findViewById(R.id.button_rejected).performClick();
			await(() -> text(list, R.id.button_rejected).equals("Rejected x1"));
			assertEquals("L" + k + "拒絕\n", rowTexts(list));

			list.onBackPressed();
			summary = follow(list);
		}
	}

	@Test
	public void aStatusTheServerDoesNotAnswerShowsNoRowsOfAnotherOne() throws Exception {
		DB_parse_dl_developer_summary summary = summary();
		for (int k = 1; k <= 3; k++) {
			// The accepted row exists, but the server is down when the list opens, so pending
			// shows x0 and the error toast appears.
			create("canton_L" + k, row("accepted", 5, "L" + k + "收", "a", null));
			serverDown(null);
			summary.findViewById(LIST_BUTTONS[k - 1]).performClick();
			Activity list = follow(summary);
			await(() -> text(list, R.id.button_pending).equals("Pending x0"));
			assertTrue(toastTexts().contains("錯誤, 請稍後再試"));

			resetParse();
			// The client is initialised again after resetParse before the accepted query, which
			// then finds the one accepted row.
			com.tortetor.utilities.Utilities.initParse(list);
			list.findViewById(R.id.button_accepted).performClick();
			await(() -> text(list, R.id.button_accepted).equals("Accepted x1"));
			serverDown(list);
			list.findViewById(R.id.button_rejected).performClick();
			// With the server down again, the rejected query shows x0 and the list is emptied
			// rather than keeping the accepted row from before.
			await(() -> text(list, R.id.button_rejected).equals("Rejected x0"));
			assertEquals("", rowTexts(list));

			// Undoes the outage before the next lesson seeds its row and opens its list.
			resetParse();
			list.onBackPressed();
			summary = follow(list);
		}
	}

	/** Opens the review list of lesson k from the summary and the editor of its first pending row. */
	Activity editor(DB_parse_dl_developer_summary summary, int k) {
		summary.findViewById(LIST_BUTTONS[k - 1]).performClick();
		Activity list = follow(summary);
		// Waits for the single pending row before clicking its id cell, so the caller must have
		// created exactly one pending row in lesson k.
		await(() -> text(list, R.id.button_pending).equals("Pending x1"));
		rowView(list, 0).findViewById(R.id.t_id).performClick();
		Activity editor = follow(list);
		assertEquals(EDITORS[k - 1], editor.getClass());
		return editor;
	}

	/** Submits the editor with a status, through its confirm dialog. */
	static void post(Activity editor, int status) {
		((Spinner) editor.findViewById(R.id.spinner_status)).setSelection(status);
		// Spinner position 1 saves as accepted and 2 as rejected here; the looper is idled so the
		// selection is registered before submit.
		ShadowLooper.idleMainLooper();
		editor.findViewById(R.id.button_submit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("Confirm HANDLE THIS WAY???"));
		confirm.findViewById(R.id.button_ok).performClick();
	}

	@Test
	public void aRowOpensItsEditorWhichAcceptsItWithTheNextFreeQref() throws Exception {
		for (int k = 1; k <= 3; k++) {
			// Lesson k's highest existing Qref is 40 + k, so the editor should propose 41 + k: 42
			// for lesson 1.
			create("canton_L" + k, row("accepted", 40 + k, "舊題", "舊答", null));
		}
		DB_parse_dl_developer_summary summary = summary();
		for (int k = 1; k <= 3; k++) {
			String id = create("canton_L" + k, row("pending", 1, "L" + k + "新題", "錯答", null));
			Activity editor = editor(summary, k);
			// The editor's title is the objectId that create returned for the pending row.
			assertEquals(id, text(editor, R.id.title));
			assertEquals("L" + k + "新題", text(editor, R.id.edittext_q));
			assertEquals("測試者", text(editor, R.id.edittext_user));
			assertEquals("test", text(editor, R.id.edittext_w));
			String next = "" + (41 + k);
			await(() -> text(editor, R.id.edittext_qref).equals(next));
			assertTrue(toastTexts().contains("Online DB 最Qref值: " + (40 + k)));

			((EditText) editor.findViewById(R.id.edittext_a)).setText("L" + k + "對答");
			// Accepting saves the proposed Qref and the edited answer, then starts lesson k's list
			// again.
			post(editor, 1);
			String list = LISTS[k - 1].getName(), lesson = "canton_L" + k;
			await(() -> list.equals(started(editor)));
			serverHas(() -> rest("GET", "classes/" + lesson + "/" + id, null).getString("status").equals("accepted"));
			JSONObject saved = rest("GET", "classes/" + lesson + "/" + id, null);
			assertEquals(41 + k, saved.getInt("Qref"));
			assertEquals("L" + k + "對答", saved.getString("answer"));
			assertEquals("test", saved.getString("user_id"));

			Activity back = follow(editor);
			back.onBackPressed();
			summary = follow(back);
		}
	}

	@Test
	public void anyOtherStatusIsSavedWithQrefOneAndDeleteRemovesTheRow() throws Exception {
		// Highest Qref 12 makes the editor propose 13, yet a rejected save stores Qref 1.
		create("canton_L1", row("accepted", 12, "舊題", "舊答", null));
		String id = create("canton_L1", row("pending", 1, "要拒絕", "答", null));
		DB_parse_dl_developer_summary summary = summary();
		Activity editor = editor(summary, 1);
		await(() -> text(editor, R.id.edittext_qref).equals("13"));
		post(editor, 2);
		await(() -> DB_parse_dl_developer_L1.class.getName().equals(started(editor)));
		serverHas(() -> rest("GET", "classes/canton_L1/" + id, null).getString("status").equals("rejected"));
		JSONObject saved = rest("GET", "classes/canton_L1/" + id, null);
		assertEquals(1, saved.getInt("Qref"));

		Activity list = follow(editor);
		list.onBackPressed();
		create("canton_L1", row("pending", 1, "要刪", "答", null));
		Activity second = editor(follow(list), 1);
		// Delete removes only this row: the accepted and rejected rows remain, two in all.
		second.findViewById(R.id.button_delete).performClick();
		await(() -> DB_parse_dl_developer_L1.class.getName().equals(started(second)));
		assertTrue(toastTexts().contains("record deleted!"));
		serverHas(() -> find("canton_L1", "{\"question\":\"要刪\"}").length() == 0);
		assertEquals(2, find("canton_L1", null).length());
	}

	@Test
	public void anEmptyQrefPostsAnyStatusButAcceptedAndARefusedSaveKeepsTheEditor() throws Exception {
		// Class-level permissions template whose %s is the update rule: {} refuses every update
		// and {"*":true} allows them again.
		String clp = "{\"classLevelPermissions\":{\"find\":{\"*\":true},\"get\":{\"*\":true},\"count\":{\"*\":true},"
				+ "\"create\":{\"*\":true},\"update\":%s,\"delete\":{\"*\":true},\"addField\":{}}}";
		DB_parse_dl_developer_summary summary = summary();
		for (int k = 1; k <= 3; k++) {
			String lesson = "canton_L" + k, list = LISTS[k - 1].getName();
			create(lesson, row("accepted", 5, "舊題", "舊答", null));
			// A row kept with an empty user id, as the editors expect some to be.
			String id = create(lesson, new JSONObject(row("pending", 1, "空Q#", "答", null)).put("user_id", "").toString());
			Activity editor = editor(summary, k);
			await(() -> text(editor, R.id.edittext_qref).equals("6"));
			((EditText) editor.findViewById(R.id.edittext_qref)).setText("");
			// An empty Qref blocks an accepted save with a toast and no navigation, but a rejected
			// save goes through with Qref 1 and the empty user id replaced by "00000-00000".
			post(editor, 1);
			assertTrue(toastTexts().contains("Q# must be a number"));
			assertNull(started(editor));
			post(editor, 2);
			await(() -> list.equals(started(editor)));
			serverHas(() -> rest("GET", "classes/" + lesson + "/" + id, null).getString("status").equals("rejected"));
			assertEquals(1, rest("GET", "classes/" + lesson + "/" + id, null).getInt("Qref"));
			assertEquals("00000-00000", rest("GET", "classes/" + lesson + "/" + id, null).getString("user_id"));

			Activity back = follow(editor);
			back.onBackPressed();
			create(lesson, row("pending", 1, "改不到", "答", null));
			Activity refused = editor(follow(back), k);
			await(() -> text(refused, R.id.edittext_qref).equals("6"));
			// Refusing updates makes the save fail: the editor shows "error" and stays open, and
			// the finally block restores updates so later lessons and tests can save.
			rest("PUT", "schemas/" + lesson, String.format(clp, "{}"));
			try {
				post(refused, 1);
				await(() -> toastTexts().contains("error"));
				assertNull(started(refused));
			} finally {
				rest("PUT", "schemas/" + lesson, String.format(clp, "{\"*\":true}"));
			}
			// Back twice: from the editor to its list, then from the list to the summary for the
			// next lesson.
			refused.onBackPressed();
			Activity again = follow(refused);
			again.onBackPressed();
			summary = follow(again);
		}
	}

	@Test
	public void theEditorSearchesTheLocalLessonForDuplicates() throws Exception {
		// This row only lets the editor open; the duplicate search runs over the bundled lesson 1
		// entries, not the server.
		create("canton_L1", row("pending", 1, "點解？", "點解？", null));
		Activity editor = editor(summary(), 1);
		editor.findViewById(R.id.btn_check).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		EditText query = search.findViewById(R.id.search_editText);
		Button next = search.findViewById(R.id.search_NextButton);

		// btn_q copies the editor's question into the search box.
		search.findViewById(R.id.btn_q).performClick();
		assertEquals("點解？", query.getText().toString());
		search.findViewById(R.id.search_Button).performClick();
		// One match, at entry 4; the next button hides when the shown match is the last one.
		assertEquals("搜尋結果: 1 之1", text(search, R.id.search_button_quantity));
		assertEquals("位置: 第4條", text(search, R.id.search_button_location));
		assertEquals("為什麼？", text(search, R.id.search_buttonUp));
		assertEquals(View.INVISIBLE, next.getVisibility());

		query.setText("邊");
		search.findViewById(R.id.search_Button).performClick();
		// Three matches: the first is entry 2, and two presses of next reach the third, entry 9.
		assertEquals("搜尋結果: 3 之1", text(search, R.id.search_button_quantity));
		assertEquals("位置: 第2條", text(search, R.id.search_button_location));
		next.performClick();
		next.performClick();
		assertEquals("搜尋結果: 3 之3", text(search, R.id.search_button_quantity));
		assertEquals("位置: 第9條", text(search, R.id.search_button_location));
		assertEquals("嗰邊", text(search, R.id.search_buttonDown));
		assertEquals(View.INVISIBLE, next.getVisibility());

		query.setText("XYZ");
		search.findViewById(R.id.search_Button).performClick();
		assertEquals("搜尋結果: 0", text(search, R.id.search_button_quantity));
		// A query of only spaces is refused as blank.
		query.setText("  ");
		search.findViewById(R.id.search_Button).performClick();
		assertTrue(toastTexts().contains("搜尋不可為空白!"));
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void theBatchFormStaysOpenAfterEachSubmit() throws Exception {
		DB_parse_dl_developer_summary summary = summary();
		// Submits twice with only the question changed; the form keeps its other fields and stays
		// open, and both rows land pending in canton_L3 from spinner position 3.
		summary.findViewById(R.id.btn_batch).performClick();
		DB_parse_upload_batch_developer batch = follow(summary);
		((EditText) batch.findViewById(R.id.edittext_user)).setText("編者");
		((EditText) batch.findViewById(R.id.edittext_q)).setText("第一題");
		((EditText) batch.findViewById(R.id.edittext_a)).setText("答");
		((EditText) batch.findViewById(R.id.edittext_w)).setText("書");
		((Spinner) batch.findViewById(R.id.spinner_category)).setSelection(3);
		ShadowLooper.idleMainLooper();
		batch.findViewById(R.id.button_submit).performClick();
		await(() -> toastTexts().contains("多謝你的報料!"));
		((EditText) batch.findViewById(R.id.edittext_q)).setText("第二題");
		batch.findViewById(R.id.button_submit).performClick();

		assertFalse(batch.isFinishing());
		assertNull(started(batch));
		assertEquals("答", text(batch, R.id.edittext_a));
		serverHas(() -> find("canton_L3", "{\"status\":\"pending\",\"user\":\"編者\"}").length() == 2);

		// A submit the server does not take is not thanked for.
		serverDown(batch);
		batch.findViewById(R.id.button_submit).performClick();
		await(() -> toastTexts().contains("錯誤, 請稍後再試"));
	}

	@Test
	public void lessonOnesToolsResetProgressAndSetProgressCoinsAndSuperTips() {
		// Coins and super tips before this version, which First backs up on its first start.
		prefs().edit().putInt("coins_int", 40).putInt("supertip_int", 3).putInt("L1_savedprogress", 5)
				.putBoolean("show_counter", true).commit();
		// L1_savedprogress 5 shows as entry 6 of 58, so the stored value is one less than the
		// entry displayed.
		First first = first();
		first.findViewById(R.id.button_lesson1).performClick();
		Lesson1_index lesson = follow(first);
		assertEquals("解題!\n第6呢 (共58呢)", text(lesson, R.id.buttonUp));

		lesson.findViewById(R.id.Button_developer).performClick();
		Dialog tools = ShadowDialog.getLatestDialog();
		String shown = texts(tools.getWindow().getDecorView());
		assertTrue(shown, shown.contains("backup coins: 40") && shown.contains("backup supertips: 3"));
		// The tools dialog shows progress one-based, so entering 3 stores 2.
		assertEquals("6", text(tools, R.id.Title_L1));
		assertEquals("40", text(tools, R.id.Title_V4));
		assertEquals("3", text(tools, R.id.Title_V2));
		((EditText) tools.findViewById(R.id.Title_L1)).setText("3");
		((EditText) tools.findViewById(R.id.Title_V2)).setText("9");
		((EditText) tools.findViewById(R.id.Title_V4)).setText("120");
		tools.findViewById(R.id.button_ok).performClick();
		assertEquals(2, prefs().getInt("L1_savedprogress", -1));
		assertEquals(9, prefs().getInt("supertip_int", -1));
		assertEquals(120, prefs().getInt("coins_int", -1));
		lesson = follow(lesson);
		assertEquals("解題!\n第3呢 (共58呢)", text(lesson, R.id.buttonUp));

		prefs().edit().putInt("L1_savedscore", 7).commit();
		// Reset zeroes both progress and score, which brings the screen back to entry 1, where
		// buttonDown is hidden.
		lesson.findViewById(R.id.button_reset).performClick();
		Dialog reset = ShadowDialog.getLatestDialog();
		assertTrue(texts(reset.getWindow().getDecorView()).contains("重設進度~?"));
		reset.findViewById(R.id.button_ok).performClick();
		assertEquals(0, prefs().getInt("L1_savedprogress", -1));
		assertEquals(0, prefs().getInt("L1_savedscore", -1));
		lesson = follow(lesson);
		assertEquals("解題!\n第1呢 (共58呢)", text(lesson, R.id.buttonUp));
		assertEquals(View.INVISIBLE, lesson.findViewById(R.id.buttonDown).getVisibility());
	}
}
