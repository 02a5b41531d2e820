/*
 * Drives the three lesson exam screens end to end under Robolectric: each test builds First
 * offline, taps a lesson button, continues from the lesson index, and then works the exam only
 * through its buttons, dialogs and shared preferences. The helpers read the answer row from slot
 * buttons whose ids equal their positions (0 up to the answer length), and the offered characters
 * from buttons with ids 20 to 35. Tests pass state to a new exam by seeding keys such as
 * L1_savedprogress, coins_int, supertip_int, tip_location_Ln and saved_fontsize before the exam is
 * built. They also read those keys back to check what a tap saved. quitAndContinue rebuilds the
 * exam, which separates what is kept in preferences from what lived only in the old screen.
 */
package com.tortetor.exam;

import static com.tortetor.cantonese.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.orm.query.Select;
import com.tortetor.cantonese.First;
import com.tortetor.cantonese.InAppBillingActivity;
import com.tortetor.cantonese.R;
import com.tortetor.database.RecordsL2;
import com.tortetor.database.RecordsL3;
import com.tortetor.index.Lesson1_index;
import com.tortetor.index.Lesson3_index;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/** The lesson exams, reached from First's lesson buttons and the lesson index screens. */
@RunWith(RobolectricTestRunner.class)
public class LessonExamTest {
	/**
	 * Indexed by lesson number minus one, in the same order as FIXED and the per-lesson counts
	 * used below.
	 */
	static final int[] LESSON_BUTTONS = {R.id.button_lesson1, R.id.button_lesson2, R.id.button_lesson3};
	/** Characters each lesson shows fixed in the answer row. */
	static final String[] FIXED = {"！？，", "！？，你我真係", "！？，你我真係"};

	@Before
	public void setUp() throws Exception {
		// Runs before every test, ahead of any activity being built, so each test starts from the
		// same shared state.
		resetParse();
	}

	/** Starts the app offline (bundled lessons), opens lesson n's index and continues its exam. */
	static Activity exam(int lesson) {
		network(false);
		First first = Robolectric.buildActivity(First.class).setup().get();
		// Lessons are numbered from 1, so lesson 1 maps to index 0; a lesson outside 1 to 3 throws
		// ArrayIndexOutOfBoundsException.
		first.findViewById(LESSON_BUTTONS[lesson - 1]).performClick();
		Activity index = follow(first);
		// buttonUp is the index's continue button, labelled with the next question (see the index
		// tests), so this opens the exam at the saved progress.
		index.findViewById(R.id.buttonUp).performClick();
		return follow(index);
	}

	/** Reopens the exam from the lesson index the quit dialog leads to. */
	static Activity quitAndContinue(Activity exam) {
		// Back does not leave at once; it opens the quit dialog, and only its ok button finishes
		// the exam and leads to the index.
		exam.findViewById(R.id.button_back).performClick();
		latestDialog().findViewById(R.id.button_ok).performClick();
		Activity index = follow(exam);
		// Continuing again builds a fresh exam, so anything it shows afterwards came from
		// preferences, not from the old screen.
		index.findViewById(R.id.buttonUp).performClick();
		return follow(index);
	}

	/**
	 * The three exam classes are handled one by one because each declares its own correct_answer
	 * field; any activity that is neither lesson 1 nor lesson 2 is cast to the lesson 3 class, so
	 * a wrong type fails with ClassCastException.
	 */
	static String answer(Activity exam) {
		if (exam instanceof Lesson1_exam_middle) {
			return ((Lesson1_exam_middle) exam).correct_answer;
		}
		if (exam instanceof Lesson2_exam_middle) {
			return ((Lesson2_exam_middle) exam).correct_answer;
		}
		return ((Lesson3_exam_middle_2tip) exam).correct_answer;
	}

	static Button slot(Activity exam, int i) {
		return exam.findViewById(i);
	}

	/** The answer row as seen: empty slots (transparent placeholder) as "_". */
	static String row(Activity exam) {
		StringBuilder out = new StringBuilder();
		// One slot per answer character, so an untouched two-character answer with no fixed
		// characters reads "__".
		for (int i = 0; i < answer(exam).length(); i++) {
			Button b = slot(exam, i);
			// An empty slot still holds placeholder text drawn in transparent, so the colour, not
			// the text, tells empty from filled.
			out.append(b.getCurrentTextColor() == Color.TRANSPARENT ? "_" : b.getText());
		}
		return out.toString();
	}

	/** The choice characters still offered. */
	static String choices(Activity exam) {
		StringBuilder out = new StringBuilder();
		// Ids 20 to 35 inclusive are sixteen choice buttons; used ones are hidden, so the string
		// shrinks as characters are placed (16 - 2 = 14 after the super tip).
		for (int id = 20; id <= 35; id++) {
			Button b = exam.findViewById(id);
			if (b.getVisibility() == View.VISIBLE) {
				out.append(b.getText());
			}
		}
		return out.toString();
	}

	static Button choice(Activity exam, String ch) {
		for (int id = 20; id <= 35; id++) {
			Button b = exam.findViewById(id);
			// The first visible, enabled button with that text wins, so when a character appears
			// on several buttons the lowest id is taken first.
			if (b.getVisibility() == View.VISIBLE && b.isEnabled() && b.getText().toString().equals(ch)) {
				return b;
			}
		}
		// Failing with the remaining choices in the message shows which character was missing from
		// what was offered.
		throw new AssertionError("no choice " + ch + " in " + choices(exam));
	}

	/** Taps, in order, every answer character the player has to place. */
	static void answerIt(Activity exam, String fixed) {
		String answer = answer(exam);
		for (int i = 0; i < answer.length(); i++) {
			String ch = answer.substring(i, i + 1);
			// Fixed characters and slots already filled, for example by a tip, are skipped,
			// because their characters are no longer offered and choice would throw. For "你係邊度人呀？"
			// in lesson 2, 你, 係 and ？ are skipped and 邊度人呀 are tapped in that order.
			if (!fixed.contains(ch) && slot(exam, i).getCurrentTextColor() == Color.TRANSPARENT) {
				choice(exam, ch).performClick();
			}
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Answer positions the free tip revealed (red, locked). */
	static String revealed(Activity exam) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < answer(exam).length(); i++) {
			// Tip-revealed slots are both red and disabled. The result lists their positions, each
			// followed by a space (for example "7 8 "), so tests can compare it whole or split it.
			if (slot(exam, i).getCurrentTextColor() == Color.RED && !slot(exam, i).isEnabled()) {
				out.append(i).append(' ');
			}
		}
		return out.toString();
	}

	@Test
	public void answeringByTappingSolvesTheQuestion() {
		Activity exam = exam(1);
		// A fresh lesson 1 starts at question 1 of 58 with both answer slots empty.
		assertEquals("什麼", text(exam, R.id.buttonQ));
		assertEquals("第1/58呢", text(exam, R.id.TextView_Qnum));
		assertEquals("乜嘢", answer(exam));
		assertEquals("__", row(exam));
		Button next = exam.findViewById(R.id.buttonNext);
		// Until the row is right, the next button keeps this label, stays disabled, and the speak
		// button stays hidden.
		assertEquals("唔岩", next.getText().toString());
		assertFalse(next.isEnabled());
		assertEquals(View.INVISIBLE, exam.findViewById(R.id.speakBtn).getVisibility());

		// Removing both answer characters from the offered set and taking the first one left gives
		// a character that is surely wrong.
		String wrong = choices(exam).replace("乜", "").replace("嘢", "").substring(0, 1);
		Button wrongChoice = choice(exam, wrong);
		// A tapped choice fills the first empty slot and is hidden; tapping that filled slot
		// empties it and shows the same choice again.
		wrongChoice.performClick();
		assertEquals(wrong + "_", row(exam));
		assertEquals(View.INVISIBLE, wrongChoice.getVisibility());
		slot(exam, 0).performClick();
		assertEquals("__", row(exam));
		assertEquals(View.VISIBLE, wrongChoice.getVisibility());
		assertEquals(wrong, wrongChoice.getText().toString());

		choice(exam, "乜").performClick();
		// One correct character of two is not enough to enable next.
		assertFalse(next.isEnabled());
		choice(exam, "嘢").performClick();
		assertEquals("乜嘢", row(exam));
		assertEquals("下題", next.getText().toString());
		assertTrue(next.isEnabled());
		assertEquals("分享", text(exam, R.id.buttonShare));
		assertEquals(View.VISIBLE, exam.findViewById(R.id.speakBtn).getVisibility());
		assertTrue(exam.findViewById(R.id.speakBtn).isEnabled());
		// Solving saves progress 1 and, from no coins, pays 2 coins; the coin button shows the new
		// total at once.
		assertEquals(1, prefs().getInt("L1_savedprogress", 0));
		assertEquals(2, prefs().getInt("coins_int", 0));
		assertEquals("金幣: 2", text(exam, R.id.coin_Button));
	}

	/**
	 * Each case row holds the lesson, its progress key, the seeded progress, the expected answer,
	 * the row before any tap, and the coins that lesson pays.
	 */
	@Test
	public void eachLessonFixesItsOwnCharactersAndPaysItsOwnCoins() {
		// L1 fixes only punctuation; L2 and L3 also fix 你我真係.
		Object[][] cases = {{1, "L1_savedprogress", 2, "佢係邊個？", "____？", 2},
				{2, "L2_savedprogress", 20, "你係邊度人呀？", "你係____？", 5},
				{3, "L3_savedprogress", 10, "我係澳門人", "我係___", 3}};
		for (Object[] c : cases) {
			int lesson = (Integer) c[0];
			// Coins start at 10 so the payment can be checked as a difference, for example 10 + 5
			// = 15 for lesson 2.
			prefs().edit().putInt((String) c[1], (Integer) c[2]).putInt("coins_int", 10).commit();
			Activity exam = exam(lesson);
			assertEquals(c[3], answer(exam));
			assertEquals(c[4], row(exam));
			// 係 is offered as a choice only in lesson 1, because lessons 2 and 3 place it fixed.
			assertEquals(lesson == 1, choices(exam).contains("係"));
			// Slot 1 holds a fixed 係 in lessons 2 and 3 and is empty in lesson 1; tapping it
			// changes nothing in either case.
			slot(exam, 1).performClick();
			assertEquals(c[4], row(exam));

			answerIt(exam, FIXED[lesson - 1]);
			assertEquals(c[3], row(exam));
			assertTrue(exam.findViewById(R.id.buttonNext).isEnabled());
			// A solved question raises the saved progress by exactly one, for example 20 to 21 for
			// lesson 2.
			assertEquals((Integer) c[2] + 1, prefs().getInt((String) c[1], 0));
			assertEquals(10 + (Integer) c[5], prefs().getInt("coins_int", 0));
		}
	}

	/**
	 * The fourth column is how many places the tip must reveal; the lesson 3 cases differ only by
	 * answer length (5 characters against 4).
	 */
	@Test
	public void freeTipRevealsOneOrTwoCharactersByLesson() {
		// lesson, saved progress, answer, revealed count: L1 one, L2 two, L3 one below 5 characters else two
		Object[][] cases = {{1, "L1_savedprogress", 1, "喺邊度？", 1}, {2, "L2_savedprogress", 0, "你好，好耐冇見！", 2},
				{3, "L3_savedprogress", 0, "唔使客氣！", 2}, {3, "L3_savedprogress", 9, "識少少啫", 1}};
		for (Object[] c : cases) {
			int lesson = (Integer) c[0];
			prefs().edit().putInt((String) c[1], (Integer) c[2]).commit();
			Activity exam = exam(lesson);
			String answer = (String) c[3];
			assertEquals(answer, answer(exam));
			String before = choices(exam);
			exam.findViewById(R.id.button_tip).performClick();
			// The free tip can be used once per question; afterwards its button stays disabled.
			assertFalse(exam.findViewById(R.id.button_tip).isEnabled());
			String[] shown = revealed(exam).trim().split(" ");
			assertEquals(answer, c[4], shown.length);
			String left = choices(exam);
			// Each revealed character is taken out of the choices, so the number offered drops by
			// the number revealed.
			assertEquals(before.length() - shown.length, left.length());
			for (String at : shown) {
				int i = Integer.parseInt(at);
				assertEquals(answer.substring(i, i + 1), slot(exam, i).getText().toString());
				// A tip never lands on a fixed character, since those are already shown.
				assertFalse(FIXED[lesson - 1].contains(answer.substring(i, i + 1)));
			}
			// The revealed positions are also saved under tip_location_L<n>, joined by "----"; the
			// test drops any "X" entry and requires the rest to equal the shown positions, in any
			// order.
			java.util.Set<String> stored = new java.util.TreeSet<>(java.util.Arrays.asList(
					prefs().getString("tip_location_L" + lesson, "").split("----")));
			stored.remove("X");
			assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList(shown)), stored);

			// A tip leaves the rest of the answer to be placed as usual, and solving still enables
			// next.
			answerIt(exam, FIXED[lesson - 1]);
			assertEquals(answer, row(exam));
			assertTrue(exam.findViewById(R.id.buttonNext).isEnabled());
		}
	}

	@Test
	public void theTipKeepsItsPlaceOnItsQuestionOnly() {
		// The tip's places survive quitting, but they are not shown again until the tip is
		// pressed; pressing it then reveals the same positions.
		Activity exam = exam(2);
		exam.findViewById(R.id.button_tip).performClick();
		String shown = revealed(exam);
		exam = quitAndContinue(exam);
		assertEquals("", revealed(exam));
		exam.findViewById(R.id.button_tip).performClick();
		assertEquals(shown, revealed(exam));

		// Lesson 3: a one-character tip on a short answer, solved, then quit; the next, longer
		// question's tip draws its own two places.
		prefs().edit().putInt("L3_savedprogress", 9).commit();
		exam = exam(3);
		exam.findViewById(R.id.button_tip).performClick();
		answerIt(exam, FIXED[2]);
		exam = quitAndContinue(exam);
		assertEquals("我係澳門人", answer(exam));
		exam.findViewById(R.id.button_tip).performClick();
		// The next answer "我係澳門人" has fixed characters at 0 and 1, so both new places must come
		// from 2, 3 and 4.
		assertTrue(revealed(exam), revealed(exam).matches("[234] [234] "));

		// Lesson 2: the solved question's tip sat past the end of the next, shorter answer.
		prefs().edit().putInt("L2_savedprogress", 26).putString("tip_location_L2", "7----8").commit();
		exam = exam(2);
		exam.findViewById(R.id.button_tip).performClick();
		assertEquals("7 8 ", revealed(exam));
		answerIt(exam, FIXED[1]);
		exam = quitAndContinue(exam);
		assertEquals("唔該，埋單！", answer(exam));
		exam.findViewById(R.id.button_tip).performClick();
		// "唔該，埋單！" is six characters long, so positions 7 and 8 do not fit; with ， at 2 and ！ at 5
		// fixed, the new pair must come from 0, 1, 3 and 4.
		assertTrue(revealed(exam), revealed(exam).matches("[0134] [0134] "));
	}

	@Test
	public void superTipFillsTheAnswerAndSpendsOne() {
		// Two super tips are seeded so the count can be seen falling to 1.
		prefs().edit().putInt("supertip_int", 2).commit();
		Activity exam = exam(1);
		Button superTip = exam.findViewById(R.id.superTipBtn);
		assertEquals("超級貼士\n(還有2個)", superTip.getText().toString());
		superTip.performClick();
		assertTrue(dialogTexts().contains("確定使用超級貼士?"));
		// Cancelling the confirmation leaves both the row and the stored count unchanged.
		latestDialog().findViewById(R.id.button_cancel).performClick();
		assertEquals("__", row(exam));
		assertEquals(2, prefs().getInt("supertip_int", 0));

		superTip.performClick();
		latestDialog().findViewById(R.id.button_ok).performClick();
		// Confirming fills the whole answer, spends one tip, disables the button for this
		// question, and saves progress and coins exactly as a solve by tapping does.
		assertEquals("乜嘢", row(exam));
		assertEquals(14, choices(exam).length());
		assertEquals(1, prefs().getInt("supertip_int", 0));
		assertEquals("超級貼士\n(還有1個)", superTip.getText().toString());
		assertFalse(superTip.isEnabled());
		assertTrue(exam.findViewById(R.id.buttonNext).isEnabled());
		assertEquals(1, prefs().getInt("L1_savedprogress", 0));
		assertEquals(2, prefs().getInt("coins_int", 0));
	}

	@Test
	public void withNoSuperTipsLeftTheShopOpens() {
		// With no supertip_int seeded, the super tip button offers the shop instead; ok finishes
		// the exam and starts InAppBillingActivity without touching the row.
		Activity exam = exam(1);
		exam.findViewById(R.id.superTipBtn).performClick();
		assertTrue(dialogTexts().contains("無哂超級貼士..."));
		assertTrue(dialogTexts().contains("前往商店入貨?"));
		latestDialog().findViewById(R.id.button_ok).performClick();
		assertTrue(exam.isFinishing());
		Activity shop = follow(exam);
		assertTrue(shop instanceof InAppBillingActivity);
		assertEquals("__", row(exam));
	}

	@Test
	public void coinButtonTradesFiftyCoinsForASuperTip() {
		// With 70 coins and 1 super tip, one trade costs 50 coins and gives one tip: 70 - 50 = 20
		// coins, 1 + 1 = 2 tips.
		prefs().edit().putInt("coins_int", 70).putInt("supertip_int", 1).commit();
		Activity exam = exam(1);
		exam.findViewById(R.id.coin_Button).performClick();
		Dialog coins = latestDialog();
		assertEquals("金幣: 70", ((TextView) coins.findViewById(R.id.coin_num)).getText().toString());
		coins.findViewById(R.id.button_ok).performClick();
		assertEquals(20, prefs().getInt("coins_int", 0));
		assertEquals(2, prefs().getInt("supertip_int", 0));
		assertEquals("金幣: 20", text(exam, R.id.coin_Button));
		// The coin dialog stays open after a trade and shows the new counts; the exam's coin and
		// super tip buttons update too.
		assertEquals("超級貼士: 2", ((TextView) coins.findViewById(R.id.supertip_num)).getText().toString());
		assertEquals("超級貼士\n(還有2個)", text(exam, R.id.superTipBtn));

		// A second trade with 20 coins, fewer than 50, only shows a toast and leaves both counts
		// as they were.
		coins.findViewById(R.id.button_ok).performClick();
		assertTrue(toastTexts().contains("沒有足夠金幣!"));
		assertEquals(20, prefs().getInt("coins_int", 0));
		assertEquals(2, prefs().getInt("supertip_int", 0));
	}

	@Test
	public void fontSizeChangesLiveAndIsSavedOnOk() {
		Activity exam = exam(1);
		TextView question = exam.findViewById(R.id.buttonQ);
		// The default size is 65 with the seek bar at 15; setting it to 30 gives 80, which fits
		// size = progress + 50.
		assertEquals(65f, question.getTextSize(), 0.1);
		exam.findViewById(R.id.buttonSharexxx).performClick();
		Dialog dialog = latestDialog();
		SeekBar bar = dialog.findViewById(R.id.seekbar_fontsize);
		assertEquals(15, bar.getProgress());
		bar.setProgress(30);
		assertEquals("30", ((TextView) dialog.findViewById(R.id.ed_fontsize)).getText().toString());
		// The new size reaches the question, the answer slots (slot 0) and the choices (id 35)
		// while the dialog is still open, but nothing is saved yet.
		assertEquals(80f, question.getTextSize(), 0.1);
		assertEquals(80f, slot(exam, 0).getTextSize(), 0.1);
		assertEquals(80f, ((Button) exam.findViewById(35)).getTextSize(), 0.1);
		assertFalse(prefs().contains("saved_fontsize"));

		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		// Only ok writes saved_fontsize, and a rebuilt exam then starts at 80.
		assertEquals(80, prefs().getInt("saved_fontsize", 0));
		exam = quitAndContinue(exam);
		assertEquals(80f, ((TextView) exam.findViewById(R.id.buttonQ)).getTextSize(), 0.1);
	}

	@Test
	public void shareCopiesTheQuestionAndOpensTheChooser() {
		Activity exam = exam(1);
		// The copied text carries a header, the lesson number, the question and a prompt, but not
		// the answer.
		String copied = share(exam);
		assertTrue(copied, copied.startsWith("廣東話秘笈!\n廣東話你識幾多! \n\n第1功\n什麼\n\n答案係咩?!"));
	}

	@Test
	public void speakReadsTheQuestionAndTheAnswerInCantonese() {
		// The Cantonese voice is registered before the exam builds its speech engine, and onInit
		// is fired by hand so the language is set at a known point.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("yue", "HK"));
		Activity exam = exam(1);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(new Locale("yue", "HK"), tts.getCurrentLanguage());
		exam.findViewById(R.id.btn_speak_q).performClick();
		// The question's speak button reads the question; after solving, speakBtn reads the
		// answer.
		assertEquals("什麼", tts.getLastSpokenText());
		answerIt(exam, FIXED[0]);
		exam.findViewById(R.id.speakBtn).performClick();
		assertEquals("乜嘢", tts.getLastSpokenText());
		assertFalse(dialogTexts().contains("未有廣東話語音資料"));
	}

	@Test
	public void aMissingVoiceOrEngineShowsTheInstallDialogs() {
		// No Cantonese voice is registered here, so a successful init shows the download prompt
		// and relabels the speak button.
		Activity exam = exam(1);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertTrue(dialogTexts().contains("未有廣東話語音資料"));
		assertEquals("請下載\n語音資料", text(exam, R.id.btn_speak_q));
		latestDialog().findViewById(R.id.button_cancel).performClick();

		// A later tap speaks nothing and shows the prompt again; its ok starts the install intent
		// for speech data.
		exam.findViewById(R.id.btn_speak_q).performClick();
		assertNull(tts.getLastSpokenText());
		latestDialog().findViewById(R.id.button_ok).performClick();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(exam).getNextStartedActivity().getAction());

		// A failed engine init gives a toast and the engine install guide instead.
		tts.getOnInitListener().onInit(TextToSpeech.ERROR);
		assertTrue(toastTexts().contains("請安裝語音引擎"));
		assertTrue(dialogTexts().contains("安裝廣東話語音"));
	}

	@Test
	public void nextGoesOnAndTheLastQuestionEndsTheLesson() {
		Activity exam = exam(1);
		// The tip is used before moving on so the test can see that next clears it.
		exam.findViewById(R.id.button_tip).performClick();
		answerIt(exam, FIXED[0]);
		exam.findViewById(R.id.buttonNext).performClick();
		assertEquals("第2/58呢", text(exam, R.id.TextView_Qnum));
		assertEquals("在哪裡？", text(exam, R.id.buttonQ));
		assertEquals("___？", row(exam));
		assertEquals("唔岩", text(exam, R.id.buttonNext));
		assertFalse(exam.findViewById(R.id.buttonNext).isEnabled());
		assertEquals(View.INVISIBLE, exam.findViewById(R.id.speakBtn).getVisibility());
		// Next loads question 2 with the tip button enabled again and the saved tip location reset
		// to "NIL".
		assertTrue(exam.findViewById(R.id.button_tip).isEnabled());
		assertEquals("NIL", prefs().getString("tip_location_L1", null));

		// Progress 57 puts lesson 1 on its last question, 58 of 58.
		prefs().edit().putInt("L1_savedprogress", 57).commit();
		exam = exam(1);
		assertEquals("第58/58呢", text(exam, R.id.TextView_Qnum));
		answerIt(exam, FIXED[0]);
		exam.findViewById(R.id.buttonNext).performClick();
		Dialog end = latestDialog();
		assertTrue(texts(end.getWindow().getDecorView()).contains(exam.getString(R.string.exam_ending_dialog_content)));
		// The ending dialog hides its cancel button, so ok is the only way on; it leads to the
		// index in its finished state, with continue disabled.
		assertEquals(View.INVISIBLE, end.findViewById(R.id.button_cancel).getVisibility());
		end.findViewById(R.id.button_ok).performClick();
		Lesson1_index index = follow(exam);
		Button up = index.findViewById(R.id.buttonUp);
		assertEquals(index.getString(R.string.exam_ending_dialog_content), up.getText().toString());
		assertFalse(up.isEnabled());
	}

	@Test
	public void aLessonSolvedToItsEndReopensAtItsLastQuestion() {
		// The system makes the screen anew after the last answer, as on turning the device.
		int[] counts = {58, 52, 53};
		for (int lesson = 1; lesson <= 3; lesson++) {
			String key = "L" + lesson + "_savedprogress";
			// Seeding progress at count minus one means a single answer finishes the lesson,
			// leaving the saved progress equal to the count.
			prefs().edit().putInt(key, counts[lesson - 1] - 1).commit();
			Activity exam = exam(lesson);
			answerIt(exam, FIXED[lesson - 1]);
			assertEquals(counts[lesson - 1], prefs().getInt(key, 0));
			// Rebuilding from the same intent must show the last question, count of count, and not
			// a question past the end.
			Activity again = Robolectric.buildActivity(exam.getClass(), exam.getIntent()).setup().get();
			assertEquals("第" + counts[lesson - 1] + "/" + counts[lesson - 1] + "呢", text(again, R.id.TextView_Qnum));
		}
	}

	/**
	 * The first stored row is edited after First has loaded the lessons and before the lesson
	 * button is tapped, so the exam reads the edited answer; five identical characters with a
	 * two-place tip must leave four slots empty.
	 */
	@Test
	public void aTipOnAnAnswerOfOneRepeatedCharacterShowsItOnce() {
		// A synced answer may repeat one placeable character; the two-place tip shows one place.
		for (int lesson = 2; lesson <= 3; lesson++) {
			network(false);
			First first = Robolectric.buildActivity(First.class).setup().get();
			if (lesson == 2) {
				RecordsL2 row = Select.from(RecordsL2.class).list().get(0);
				row.set_answer("好好好好好");
				row.save();
			} else {
				RecordsL3 row = Select.from(RecordsL3.class).list().get(0);
				row.set_answer("好好好好好");
				row.save();
			}
			first.findViewById(LESSON_BUTTONS[lesson - 1]).performClick();
			Activity index = follow(first);
			index.findViewById(R.id.buttonUp).performClick();
			Activity exam = follow(index);
			exam.findViewById(R.id.button_tip).performClick();
			assertEquals(4, row(exam).replaceAll("[^_]", "").length());
		}
	}

	@Test
	public void backAsksBeforeQuittingAndKeepsProgress() {
		// Progress 2 puts lesson 3 on question 3; solving it saves progress 3 before back is
		// pressed.
		prefs().edit().putInt("L3_savedprogress", 2).commit();
		Activity exam = exam(3);
		answerIt(exam, FIXED[2]);
		exam.findViewById(R.id.button_back).performClick();
		Dialog quit = latestDialog();
		String shown = texts(quit.getWindow().getDecorView());
		assertTrue(shown, shown.contains("退出?") && shown.contains("已經儲存好你的進度~"));
		// Cancel closes the quit dialog and keeps the exam open.
		quit.findViewById(R.id.button_cancel).performClick();
		assertFalse(quit.isShowing());
		assertFalse(exam.isFinishing());

		exam.findViewById(R.id.button_back).performClick();
		latestDialog().findViewById(R.id.button_ok).performClick();
		assertTrue(exam.isFinishing());
		Lesson3_index index = follow(exam);
		// The index then offers question 4 of 53 and revision of questions 1 to 3, which shows the
		// solve was kept.
		assertEquals("解題!\n第4呢 (共53呢)", text(index, R.id.buttonUp));
		assertEquals("複習!\n第1至第3呢", text(index, R.id.buttonDown));
	}

	@Test
	public void onlyNonPaidUsersGetTheBannerPlace() {
		// First is built offline so the bundled lessons load; the network is turned on before the
		// lesson opens so the exam places a banner.
		network(false);
		First first = Robolectric.buildActivity(First.class).setup().get();
		network(true);
		first.findViewById(R.id.button_lesson2).performClick();
		Activity index = follow(first);
		index.findViewById(R.id.buttonUp).performClick();
		Activity exam = follow(index);
		LinearLayout banner = exam.findViewById(R.id.adView);
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);

		// Setting userpaid_ad and rebuilding removes the banner container entirely, while lesson
		// 2's progress stays at question 1.
		prefs().edit().putBoolean("userpaid_ad", true).commit();
		exam = quitAndContinue(exam);
		assertNull(exam.findViewById(R.id.adView));
		assertEquals("第1/52呢", text(exam, R.id.TextView_Qnum));
	}

	@Test
	public void theBannerLeavesTheQuestionOnTheScreen() {
		network(false);
		First first = Robolectric.buildActivity(First.class).setup().get();
		network(true);
		first.findViewById(R.id.button_lesson1).performClick();
		Activity index = follow(first);
		index.findViewById(R.id.buttonUp).performClick();
		Activity exam = follow(index);
		// Idling the main looper lets layout run, so the heights below are real measurements.
		shadowOf(Looper.getMainLooper()).idle();
		float density = exam.getResources().getDisplayMetrics().density;
		assertTrue(exam.findViewById(R.id.ScrollView01).getHeight() > 0);
		// The banner is at most 50 dp, converted to pixels by the screen density, and the
		// question's scroll view still gets some height.
		assertTrue(exam.findViewById(R.id.adView).getHeight() <= Math.round(50 * density));
	}
}
