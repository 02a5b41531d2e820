/*
 * Tests First's first-run load of the bundled lesson arrays into the Sugar tables, and the sync
 * that follows against the local Parse server. setUp counts each bundled array and seeds canton_L1
 * to canton_L3 with one accepted row each, whose Qref equals that count. Each test adds rows or
 * server config, launches First and waits until the update button is enabled again. It then checks
 * table counts, dialog texts, toasts and preferences.
 */
package com.tortetor.cantonese;

import static com.tortetor.cantonese.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.tortetor.database.RecordsL1;
import com.tortetor.database.RecordsL2;
import com.tortetor.database.RecordsL3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** First's first-run load of the bundled lessons and the sync chain against the local Parse server. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	int n1, n2, n3;

	@Before
	public void setUp() throws Exception {
		// Parse is reset before anything else so that First, built later in the test, starts Parse
		// on the local server.
		resetParse();
		android.content.res.Resources res = org.robolectric.RuntimeEnvironment.getApplication().getResources();
		n1 = res.getStringArray(R.array.Cantonese_List_Lesson1_vocab).length;
		n2 = res.getStringArray(R.array.Cantonese_List_Lesson2_dialog).length;
		n3 = res.getStringArray(R.array.Cantonese_List_Lesson3_pair).length;
		// Each seeded row's Qref is its array's length; for example, an L1 array of n1 entries
		// gives a row with Qref n1, and rows above that are what the sync tests add.
		int[] newest = {n1, n2, n3};
		for (int i = 0; i < 3; i++) {
			clear("canton_L" + (i + 1));
			create("canton_L" + (i + 1), row("accepted", newest[i], "q", "a", null));
		}
	}

	@After
	public void tearDown() throws Exception {
		// Removes the version parameter a test may set, so a high value cannot block the lessons
		// in later tests.
		config("{\"config_google_play_version\":{\"__op\":\"Delete\"}}");
	}

	First launch() {
		First first = Robolectric.buildActivity(First.class).setup().get();
		// The update button is enabled again when the load and sync chain has ended, so counts are
		// read only after that.
		await(() -> first.button_db_update.isEnabled());
		return first;
	}

	SharedPreferences prefs(First first) {
		return first.getSharedPreferences("MyApp", 0);
	}

	@Test
	public void firstLaunchFillsTheTablesFromTheArrays() {
		First first = launch();
		assertEquals(n1, SugarRecord.count(RecordsL1.class));
		assertEquals(n2, SugarRecord.count(RecordsL2.class));
		assertEquals(n3, SugarRecord.count(RecordsL3.class));
		assertTrue(dialogTexts().contains("你的L1資料庫已是最新版本!"));
		assertTrue(prefs(first).getBoolean("converted_to_db", false));
	}

	@Test
	public void syncAddsAcceptedRowsAndAppliesOverrides() throws Exception {
		create("canton_L1", row("accepted", n1 + 1, "新問題一", "新答案一", null));
		create("canton_L1", row("accepted", n1 + 2, "新問題二", "新答案二", null));
		// A pending row must not land, and an accepted row with override yes and Qref 2 must
		// replace stored data. Only the two accepted rows above n1 count as added.
		create("canton_L1", row("pending", 1, "待審", "待審答案", null));
		create("canton_L1", row("accepted", 2, "改過的問題", "改過的答案", "yes"));
		create("canton_L3", row("accepted", n3 + 1, "第三課新題", "新答案", null));

		launch();

		assertEquals(n1 + 2, SugarRecord.count(RecordsL1.class));
		assertEquals(n3 + 1, SugarRecord.count(RecordsL3.class));
		// The test expects the second stored L1 row, the one for Qref 2, to carry the overridden
		// answer.
		assertEquals("改過的答案", Select.from(RecordsL1.class).list().get(1).get_answer());
		assertEquals(0, Select.from(RecordsL1.class).where(Condition.prop("answer").eq("待審答案")).count());
		String summary = dialogTexts();
		assertTrue(summary, summary.contains("L1資料庫更新完成! 增加2題"));
		assertTrue(summary, summary.contains("你的L2資料庫已是最新版本!"));
		assertTrue(summary, summary.contains("L3資料庫更新完成! 增加1題"));
	}

	@Test
	public void moreThanAThousandNewRowsAllLand() throws Exception {
		// Seeds 1205 rows in batches of 100 (13 batches, the last holding 5), with Qref from n2+1
		// to n2+1205, so more than a thousand new rows must all reach the table.
		for (int start = 1; start <= 1205; start += 100) {
			StringBuilder requests = new StringBuilder();
			for (int q = start; q < start + 100 && q <= 1205; q++) {
				requests.append(requests.length() == 0 ? "" : ",").append("{\"method\":\"POST\",\"path\":\"/parse/classes/canton_L2\",\"body\":")
						.append(row("accepted", n2 + q, "問題" + q, "答案" + q, null)).append("}");
			}
			rest("POST", "batch", "{\"requests\":[" + requests + "]}");
		}
		launch();
		assertEquals(n2 + 1205, SugarRecord.count(RecordsL2.class));
		assertTrue(dialogTexts().contains("L2資料庫更新完成! 增加1205題"));
	}

	@Test
	public void serverConfigIsKeptAndANewerVersionBlocksTheLessons() throws Exception {
		// Version 99 is taken as newer, and config_pass must be copied into the preferences as
		// given.
		config("{\"config_google_play_version\":99,\"config_pass\":\"秘密\"}");
		First first = launch();
		assertEquals(99, prefs(first).getInt("config_google_play_version", 0));
		assertEquals("秘密", prefs(first).getString("config_pass", null));

		first.findViewById(R.id.button_lesson1).performClick();
		// A blocked lesson button starts no screen and shows the major-update dialog instead.
		assertNull(shadowOf(first).getNextStartedActivity());
		assertTrue(dialogTexts().contains("程式重大更新"));
	}

	@Test
	public void anEmptyClassEndsTheChainWithTheErrorToast() throws Exception {
		// With canton_L2 empty the chain stops with the error toast. The update button is still
		// enabled again, and the conversion flag stays false.
		clear("canton_L2");
		First first = launch();
		assertTrue(toastTexts().contains("錯誤, 請稍後再試"));
		assertTrue(first.button_db_update.isEnabled());
		assertFalse(prefs(first).getBoolean("converted_to_db", false));
	}

	@Test
	public void noNetworkShowsTheMessageDialogAndRetryLoadsAgain() {
		// With the network off before First is built, the launch shows the message dialog and
		// converts nothing. After the network comes back, retry loads the L1 table from the array.
		network(false);
		First first = Robolectric.buildActivity(First.class).setup().get();
		assertTrue(dialogTexts().contains("未能成功更新資料庫"));
		assertFalse(prefs(first).getBoolean("converted_to_db", false));

		network(true);
		first.messageDialog.findViewById(R.id.btn_retry).performClick();
		await(() -> first.button_db_update.isEnabled() && prefs(first).getBoolean("converted_to_db", false));
		assertEquals(n1, SugarRecord.count(RecordsL1.class));
	}
}
