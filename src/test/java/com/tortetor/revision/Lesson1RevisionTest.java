/*
 * Exercises lesson 1 revision in Robolectric, entering the way a user does. Progress goes into
 * L1_savedprogress, then First, the lesson index and its revision button lead to the setup screen,
 * where the order and difficulty buttons choose which drill start opens. Expected values come from
 * the RecordsL1 rows read with Sugar ORM's Select; their stored order is the order a sequential
 * drill asks them in. Tests cover question order, tile sets and decoys, filling and emptying
 * slots, the free tip, the counted super tip and its shop, font size, sharing, text-to-speech and
 * the quit dialog.
 */
package com.tortetor.revision;

import static com.tortetor.cantonese.TestSupport.*;
import static com.tortetor.revision.DrillSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.orm.query.Select;
import com.tortetor.cantonese.First;
import com.tortetor.cantonese.InAppBillingActivity;
import com.tortetor.cantonese.R;
import com.tortetor.database.RecordsL1;
import com.tortetor.exam.Lesson1_exam_middle;
import com.tortetor.index.Lesson1_index;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/** Lesson 1 revision: the setup screen and the easy, middle and hard drills over the solved questions. */
@RunWith(RobolectricTestRunner.class)
public class Lesson1RevisionTest {
	@Before
	public void setUp() throws Exception {
		// Clears shared state before each test so earlier runs cannot change what a screen shows.
		resetParse();
	}

	/** The revision screen as a user with this many solved questions reaches it: First, 第一課, 複習. */
	Lesson1_index_revision2 revision(int progress) {
		network(false);
		// Progress is stored before First is built so the lesson index can offer its revision
		// button.
		prefs().edit().putInt("L1_savedprogress", progress).commit();
		First first = Robolectric.buildActivity(First.class).setup().get();
		first.findViewById(R.id.button_lesson1).performClick();
		Lesson1_index index = follow(first);
		index.findViewById(R.id.buttonDown).performClick();
		return follow(index);
	}

	/** A drill started from the revision screen after choosing an order and a difficulty. */
	<T extends Activity> T drill(int progress, int order, int difficulty) {
		Lesson1_index_revision2 revision = revision(progress);
		// Each choice is saved to preferences as it is tapped, so the start tap reads the order
		// and difficulty chosen here.
		revision.findViewById(order).performClick();
		revision.findViewById(difficulty).performClick();
		revision.findViewById(R.id.button_start).performClick();
		return follow(revision);
	}

	/** Leaves a drill through its quit dialog and starts another difficulty from the revision screen. */
	<T extends Activity> T switchTo(Activity drill, int difficulty) {
		// The back key opens the quit dialog, and its OK returns to the revision screen. The order
		// chosen earlier stays stored there, so only the difficulty changes.
		drill.onBackPressed();
		latestDialog().findViewById(R.id.button_ok).performClick();
		Lesson1_index_revision2 revision = follow(drill);
		revision.findViewById(difficulty).performClick();
		revision.findViewById(R.id.button_start).performClick();
		return follow(revision);
	}

	static List<RecordsL1> rows() {
		// Reads every RecordsL1 row in stored order on each call, so a row edited and saved
		// mid-test is seen.
		return Select.from(RecordsL1.class).list();
	}

	/** The first questions in stored order, the ones a user with that progress has solved. */
	static List<String> questions(int count) {
		List<String> out = new ArrayList<>();
		// subList throws IndexOutOfBoundsException when count exceeds the number of rows.
		for (RecordsL1 row : rows().subList(0, count)) {
			out.add(row.get_question());
		}
		return out;
	}

	@Test
	public void revisionScreenKeepsTheChoicesAndStartsTheMatchingDrill() {
		Lesson1_index_revision2 revision = revision(10);
		// The status line echoes the progress, 10 here.
		assertEquals("你練左10呢, 就複習依10呢啦~", text(revision, R.id.textview_status));
		revision.findViewById(R.id.button_sequential).performClick();
		revision.findViewById(R.id.button_diff).performClick();
		// Choices go to L1-prefixed keys as soon as they are tapped, before any drill starts.
		assertTrue(prefs().getBoolean("L1_sequential", false));
		assertEquals("diff", prefs().getString("L1_difficulty", null));

		revision.findViewById(R.id.button_back).performClick();
		assertTrue(revision.isFinishing());
		Lesson1_index index = follow(revision);
		// The lesson index's revision button names the range 1 to 10 from the same progress.
		assertEquals("複習!\n第1至第10呢", text(index, R.id.buttonDown));
		index.findViewById(R.id.buttonDown).performClick();
		revision = follow(index);
		// Start without new taps reuses the stored choices, sequential and hard, so the hard drill
		// asks the first 10 rows in stored order.
		revision.findViewById(R.id.button_start).performClick();
		assertTrue(revision.isFinishing());
		Lesson1_revision_3complicated drill = follow(revision);
		assertEquals(questions(10), Arrays.asList(drill.Questions_to_test));
	}

	@Test
	public void withoutProgressStartOpensTheLessonOneExam() {
		// The lesson index hides its revision button without progress, so the screen is opened directly.
		Lesson1_index_revision2 revision = Robolectric.buildActivity(Lesson1_index_revision2.class).setup().get();
		assertEquals("你未解題點複習! 去先解題!", text(revision, R.id.textview_status));
		assertEquals("練功!", text(revision, R.id.button_start));
		// With no progress the difficulty buttons are hidden and start opens the exam instead.
		assertEquals(View.INVISIBLE, revision.findViewById(R.id.button_easy).getVisibility());
		revision.findViewById(R.id.button_start).performClick();
		assertEquals(Lesson1_exam_middle.class.getName(), started(revision));
	}

	@Test
	public void randomOrderShufflesOnlyTheSolvedQuestions() {
		Lesson1_revision_1simple drill = drill(40, R.id.button_random, R.id.button_easy);
		List<String> solved = questions(40);
		List<String> asked = Arrays.asList(drill.Questions_to_test);
		// Random order must differ from stored order yet hold the same 40 questions; a shuffle of
		// 40 items that leaves them in place is vanishingly unlikely.
		assertNotEquals(solved, asked);
		assertEquals(new HashSet<>(solved), new HashSet<>(asked));
		// The counter numbers the question within the 40 being revised.
		assertEquals("第1/40呢(複習)", text(drill, R.id.TextView_Qnum));
	}

	@Test
	public void easyDrillIsSolvedWithTheAnswersOwnCharactersUpToTheEndDialog() {
		Lesson1_revision_1simple drill = drill(2, R.id.button_sequential, R.id.button_easy);
		String first = rows().get(0).get_answer();
		assertEquals(rows().get(0).get_question(), text(drill, R.id.buttonQ));
		assertEquals("第1/2呢(複習)", text(drill, R.id.TextView_Qnum));
		// The easy drill deals exactly the answer's own characters as tiles, in some order.
		assertEquals(sorted(first), sorted(tiles(drill)));

		// Tapping the two-character answer backwards fills both slots wrongly, so the next button
		// shows the wrong mark and stays disabled.
		tap(drill, new StringBuilder(first).reverse().toString());
		assertEquals("唔岩", text(drill, R.id.buttonNext));
		assertFalse(drill.findViewById(R.id.buttonNext).isEnabled());
		// Tapping a filled slot empties it and returns its character as a tile, so both tiles are
		// available again.
		drill.findViewById(0).performClick();
		drill.findViewById(1).performClick();
		assertEquals("__", slots(drill, 2));
		assertEquals(sorted(first), sorted(tiles(drill)));
		// The answer's speak button stays hidden until the answer is right.
		assertEquals(View.INVISIBLE, drill.findViewById(R.id.speakBtn).getVisibility());

		tap(drill, first);
		assertEquals(first, slots(drill, first.length()));
		assertEquals("下題", text(drill, R.id.buttonNext));
		assertEquals(View.VISIBLE, drill.findViewById(R.id.speakBtn).getVisibility());

		drill.findViewById(R.id.buttonNext).performClick();
		String second = rows().get(1).get_answer();
		assertEquals(rows().get(1).get_question(), text(drill, R.id.buttonQ));
		assertEquals("第2/2呢(複習)", text(drill, R.id.TextView_Qnum));
		// Punctuation in the second answer is already in its slot and only the other positions
		// start empty, so "好？" would show "_？".
		assertEquals(second.replaceAll("[^！？，]", "_"), slots(drill, second.length()));
		assertEquals(sorted(withoutPunctuation(second)), sorted(tiles(drill)));
		tap(drill, withoutPunctuation(second));
		drill.findViewById(R.id.buttonNext).performClick();

		// Solving the last question leads to the end dialog, whose OK returns to the revision
		// screen.
		assertTrue(latestDialogTexts().contains("溫習完成！"));
		latestDialog().findViewById(R.id.button_ok).performClick();
		assertEquals(Lesson1_index_revision2.class.getName(), started(drill));
		assertTrue(drill.isFinishing());
	}

	/** The first answer's characters plus decoys drawn from the other answers, then solved with them. */
	static void assertTilesMixTheAnswerWithDecoys(Activity drill, int count) {
		// Punctuation has no tile, so it is removed before matching.
		String answer = withoutPunctuation(rows().get(0).get_answer());
		StringBuilder others = new StringBuilder();
		for (RecordsL1 row : rows().subList(1, rows().size())) {
			others.append(row.get_answer());
		}
		String tiles = tiles(drill);
		assertEquals(tiles, count, tiles.length());
		// Each answer character is struck from a copy of the tiles once, so a repeated character
		// needs as many tiles, and what remains are the decoys: 16 tiles less a two-character
		// answer leaves 14.
		String decoys = tiles;
		for (char a : answer.toCharArray()) {
			assertTrue(tiles, decoys.indexOf(a) >= 0);
			decoys = decoys.replaceFirst("" + a, "");
		}
		for (char d : decoys.toCharArray()) {
			assertTrue(decoys, others.indexOf("" + d) >= 0);
			// Every decoy must occur in some other row's answer and must not be punctuation or one
			// of the listed common characters.
			assertFalse(decoys, "！？，呀啦真我你係".indexOf(d) >= 0);
		}
		tap(drill, answer);
		assertEquals("下題", text(drill, R.id.buttonNext));
	}

	@Test
	public void middleAndHardDrillsMixInDecoysFromOtherAnswers() {
		Lesson1_revision_2middle middle = drill(3, R.id.button_sequential, R.id.button_middle);
		// The middle drill deals 16 tiles and the hard drill 24, the full range of tile ids that
		// tiles() reads.
		assertTilesMixTheAnswerWithDecoys(middle, 16);
		Lesson1_revision_3complicated hard = switchTo(middle, R.id.button_diff);
		assertTilesMixTheAnswerWithDecoys(hard, 24);
	}

	@Test
	public void freeTipRevealsTwoCharactersAndSolvesATwoCharacterAnswer() {
		Lesson1_revision_1simple drill = drill(2, R.id.button_sequential, R.id.button_easy);
		// The first answer has two characters: the tip shows both, leaves no tile and solves it.
		drill.findViewById(R.id.button_tip).performClick();
		assertEquals(rows().get(0).get_answer(), slots(drill, 2));
		assertEquals("", tiles(drill));
		assertEquals("下題", text(drill, R.id.buttonNext));

		drill.findViewById(R.id.buttonNext).performClick();
		String answer = rows().get(1).get_answer();
		drill.findViewById(R.id.button_tip).performClick();
		// The tip worked again on this new question, and once used on it the button is disabled.
		assertFalse(drill.findViewById(R.id.button_tip).isEnabled());
		String shown = slots(drill, answer.length());
		// After the tip, exactly one slot of the second answer is still empty.
		assertEquals(shown, 1, shown.replaceAll("[^_]", "").length());
		int hidden = shown.indexOf('_');
		for (int i = 0; i < answer.length(); i++) {
			// Revealed characters are drawn in opaque red, 0xFFFF0000 in ARGB; a '？' slot is
			// skipped because punctuation is given, not revealed.
			if (i != hidden && answer.charAt(i) != '？') {
				assertEquals(answer.charAt(i), shown.charAt(i));
				assertEquals(0xFFFF0000, ((Button) drill.findViewById(i)).getCurrentTextColor());
			}
		}
		// The single tile left is the hidden character, so tapping it solves the question.
		assertEquals("" + answer.charAt(hidden), tiles(drill));
		assertEquals("唔岩", text(drill, R.id.buttonNext));
		tap(drill, tiles(drill));
		assertEquals("下題", text(drill, R.id.buttonNext));

		// Among the hard drill's 24 tiles the fully shown two-character answer is accepted at once.
		Lesson1_revision_3complicated hard = switchTo(drill, R.id.button_diff);
		hard.findViewById(R.id.button_tip).performClick();
		assertEquals(rows().get(0).get_answer(), slots(hard, 2));
		// The hard drill deals 24 tiles, and the tip places both characters of the two-character
		// answer, leaving 22.
		assertEquals(22, tiles(hard).length());
		assertEquals("下題", text(hard, R.id.buttonNext));
	}

	@Test
	public void aTipOnAnAnswerOfOneRepeatedCharacterShowsItOnce() {
		// A synced answer may repeat one placeable character; the two-place tip shows one place.
		Lesson1_index_revision2 revision = revision(2);
		// The row is edited after the revision screen is open but before start, so the drill reads
		// the saved answer.
		RecordsL1 row = rows().get(0);
		row.set_answer("好好！");
		row.save();
		revision.findViewById(R.id.button_sequential).performClick();
		revision.findViewById(R.id.button_easy).performClick();
		revision.findViewById(R.id.button_start).performClick();
		Activity drill = follow(revision);
		// Three slots: the ！ is given, one 好 is revealed and one stays empty, in the easy and the
		// hard drill alike.
		assertEquals(1, emptyAfterTip(drill, 3));
		assertEquals(1, emptyAfterTip(switchTo(drill, R.id.button_diff), 3));
	}

	@Test
	public void superTipSolvesTheQuestionAndWithNoneLeftOffersTheShop() {
		// The super tip count lives in supertip_int; one is seeded so the first use goes ahead.
		prefs().edit().putInt("supertip_int", 1).commit();
		Lesson1_revision_2middle drill = drill(2, R.id.button_sequential, R.id.button_middle);
		Button superTip = drill.findViewById(R.id.superTipBtn);
		assertEquals("超級貼士\n(還有1個)", superTip.getText().toString());
		superTip.performClick();
		assertTrue(latestDialogTexts().contains("確定使用超級貼士?"));
		// Cancelling the confirm dialog spends nothing.
		latestDialog().findViewById(R.id.button_cancel).performClick();
		assertEquals(1, prefs().getInt("supertip_int", 0));

		superTip.performClick();
		latestDialog().findViewById(R.id.button_ok).performClick();
		String answer = rows().get(0).get_answer();
		assertEquals(answer, slots(drill, answer.length()));
		assertEquals("下題", text(drill, R.id.buttonNext));
		// OK fills the whole answer, lowers the stored count to 0, and the button label follows
		// it.
		assertEquals(0, prefs().getInt("supertip_int", -1));
		assertEquals("超級貼士\n(還有0個)", superTip.getText().toString());
		// Only the answer's own tiles are used up: the 16 dealt less the non-punctuation
		// characters placed.
		assertEquals(16 - withoutPunctuation(answer).length(), tiles(drill).length());

		drill.findViewById(R.id.buttonNext).performClick();
		// With the count at 0 the button offers the shop; OK starts InAppBillingActivity and
		// finishes the drill.
		superTip.performClick();
		Dialog shop = latestDialog();
		assertTrue(latestDialogTexts().contains("前往商店入貨?"));
		shop.findViewById(R.id.button_ok).performClick();
		assertEquals(InAppBillingActivity.class.getName(), started(drill));
		assertTrue(drill.isFinishing());
	}

	@Test
	public void fontSizeDialogResizesTheQuestionAndTilesAndKeepsTheSize() {
		Lesson1_revision_3complicated drill = drill(1, R.id.button_sequential, R.id.button_diff);
		// With no stored size the question is 65, and the dialog shows the size less 50: 65 shows
		// as 15, and seek bar 30 gives 80.
		assertEquals(65f, ((TextView) drill.findViewById(R.id.buttonQ)).getTextSize(), 0);
		drill.findViewById(R.id.buttonSharexxx).performClick();
		Dialog dialog = latestDialog();
		assertEquals("15", ((TextView) dialog.findViewById(R.id.ed_fontsize)).getText().toString());
		((SeekBar) dialog.findViewById(R.id.seekbar_fontsize)).setProgress(30);
		assertEquals("30", ((TextView) dialog.findViewById(R.id.ed_fontsize)).getText().toString());
		assertEquals(80f, ((TextView) drill.findViewById(R.id.buttonQ)).getTextSize(), 0);
		// The new size also reaches answer slot 0 and the last tile id, 43.
		assertEquals(80f, ((Button) drill.findViewById(0)).getTextSize(), 0);
		assertEquals(80f, ((Button) drill.findViewById(43)).getTextSize(), 0);
		// Moving the seek bar resizes at once but leaves saved_fontsize unset until OK stores 80.
		assertEquals(65, prefs().getInt("saved_fontsize", 65));
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(80, prefs().getInt("saved_fontsize", 0));
	}

	@Test
	public void shareCopiesTheQuestionAndOpensTheChooser() {
		Lesson1_revision_1simple drill = drill(1, R.id.button_sequential, R.id.button_easy);
		assertEquals("問人", text(drill, R.id.buttonShare));
		String shared = share(drill);
		// The shared text carries the question on the line after "第1功".
		assertTrue(shared, shared.contains("第1功\n" + rows().get(0).get_question() + "\n"));
	}

	@Test
	public void speakSaysTheQuestionAndTheSolvedAnswerInCantonese() {
		// Registers yue-HK with the TTS shadow so the drill finds the Cantonese voice; the test
		// then fires onInit itself.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("yue", "HK"));
		Lesson1_revision_1simple drill = drill(1, R.id.button_sequential, R.id.button_easy);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(new Locale("yue", "HK"), tts.getCurrentLanguage());
		drill.findViewById(R.id.btn_speak_q).performClick();
		// The question button speaks the question text.
		assertEquals(rows().get(0).get_question(), tts.getLastSpokenText());

		tap(drill, rows().get(0).get_answer());
		drill.findViewById(R.id.speakBtn).performClick();
		// Once the answer is solved, its speak button speaks the stored answer.
		assertEquals(rows().get(0).get_answer(), tts.getLastSpokenText());
	}

	@Test
	public void withoutTheCantoneseVoiceSpeakOffersTheDownload() {
		Lesson1_revision_1simple drill = drill(1, R.id.button_sequential, R.id.button_easy);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// With yue-HK not registered, a successful init still shows the missing-voice dialog and
		// turns the question button into a download prompt.
		assertTrue(latestDialogTexts().contains("未有廣東話語音資料"));
		assertEquals("請下載\n語音資料", text(drill, R.id.btn_speak_q));
		latestDialog().findViewById(R.id.button_cancel).performClick();

		drill.findViewById(R.id.btn_speak_q).performClick();
		assertTrue(latestDialog().isShowing());
		assertTrue(latestDialogTexts().contains("未有廣東話語音資料"));
		// While the voice is missing, the question button reopens that dialog and nothing is
		// spoken.
		assertNull(tts.getLastSpokenText());

		tts.getOnInitListener().onInit(TextToSpeech.ERROR);
		// A failed init shows a toast and a help dialog with installation steps.
		assertTrue(toastTexts().contains("請安裝語音引擎"));
		assertTrue(latestDialogTexts().contains("4. 安裝本APP所需的語音資料"));
	}

	@Test
	public void quitDialogKeepsTheDrillOrReturnsToTheRevisionScreen() {
		Lesson1_revision_2middle drill = drill(1, R.id.button_sequential, R.id.button_middle);
		drill.onBackPressed();
		// The back key opens the quit dialog, and cancel closes it with the drill still running.
		assertTrue(latestDialogTexts().contains("退出?"));
		latestDialog().findViewById(R.id.button_cancel).performClick();
		assertFalse(latestDialog().isShowing());
		assertFalse(drill.isFinishing());

		drill.findViewById(R.id.button_back).performClick();
		// The on-screen back button opens the same dialog, and its OK returns to the revision
		// screen and finishes the drill.
		latestDialog().findViewById(R.id.button_ok).performClick();
		assertEquals(Lesson1_index_revision2.class.getName(), started(drill));
		assertTrue(drill.isFinishing());
	}
}
