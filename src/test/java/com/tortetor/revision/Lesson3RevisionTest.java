/*
 * Robolectric tests of the Lesson 3 revision flow, driven through the real screens: revision()
 * saves a solved-question count under L3_savedprogress and walks First, the lesson index and its
 * revision button, and drill() then picks an order and a difficulty and presses start. Each test
 * checks what the drill shows against the stored RecordsL3 rows, treating the first N rows as the
 * N solved questions. Preferences carry the state between screens and tests, including the chosen
 * order and difficulty, the stored tip, the supertip count and the font size.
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
import com.tortetor.database.RecordsL3;
import com.tortetor.exam.Lesson3_exam_middle_2tip;
import com.tortetor.index.Lesson3_index;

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

/** Lesson 3 revision: the setup screen and the easy and middle drills over the solved replies. */
@RunWith(RobolectricTestRunner.class)
public class Lesson3RevisionTest {
	@Before
	public void setUp() throws Exception {
		resetParse();
	}

	/** The revision screen as a user with this many solved questions reaches it: First, 第三課, 複習. */
	Lesson3_index_revision revision(int progress) {
		// The progress is written before First is built, so every screen opened after it reads the
		// same count.
		network(false);
		prefs().edit().putInt("L3_savedprogress", progress).commit();
		// setup() takes First through create, start and resume, so its buttons are laid out and
		// clickable.
		First first = Robolectric.buildActivity(First.class).setup().get();
		first.findViewById(R.id.button_lesson3).performClick();
		Lesson3_index index = follow(first);
		index.findViewById(R.id.buttonDown).performClick();
		return follow(index);
	}

	/** A drill started from the revision screen after choosing an order and a difficulty. */
	<T extends Activity> T drill(int progress, int order, int difficulty) {
		// order and difficulty are button ids on the revision screen, such as R.id.button_random
		// and R.id.button_middle.
		Lesson3_index_revision revision = revision(progress);
		revision.findViewById(order).performClick();
		revision.findViewById(difficulty).performClick();
		revision.findViewById(R.id.button_start).performClick();
		// T is taken from the caller's variable, so a drill of another class fails with
		// ClassCastException at that assignment rather than here.
		return follow(revision);
	}

	static List<RecordsL3> rows() {
		// Rows come back in the order the store returns them, and questions() and the tests rely
		// on that matching the order the app asks them in.
		return Select.from(RecordsL3.class).list();
	}

	/** The first questions in stored order, the ones a user with that progress has solved. */
	static List<String> questions(int count) {
		List<String> out = new ArrayList<>();
		// Throws IndexOutOfBoundsException when fewer rows are stored than count.
		for (RecordsL3 row : rows().subList(0, count)) {
			out.add(row.get_question());
		}
		return out;
	}

	/** Fills the empty slots in order with the answer's characters. */
	static void fill(Activity a, String answer) {
		String shown = slots(a, answer.length());
		for (int i = 0; i < answer.length(); i++) {
			// Only empty slots are tapped, so characters already placed are skipped: for an answer
			// 我好，你呢 shown as _好，__, only 我, 你 and 呢 are tapped.
			if (shown.charAt(i) == '_') {
				tap(a, "" + answer.charAt(i));
			}
		}
	}

	@Test
	public void revisionScreenKeepsTheChoicesAndStartsTheMatchingDrill() {
		Lesson3_index_revision revision = revision(10);
		assertEquals("你練左10呢, 就複習依10呢啦~", text(revision, R.id.textview_status));
		// The layout has no view with this id.
		assertNull(revision.findViewById(R.id.button_diff));
		revision.findViewById(R.id.button_sequential).performClick();
		revision.findViewById(R.id.button_middle).performClick();
		// The choices reach the preferences on the click itself, before any drill starts.
		assertTrue(prefs().getBoolean("L3_sequential", false));
		assertEquals("middle", prefs().getString("L3_difficulty", null));

		revision.findViewById(R.id.button_back).performClick();
		// Back finishes the revision screen and reopens the index, whose button now names the
		// solved range 1 to 10.
		assertTrue(revision.isFinishing());
		Lesson3_index index = follow(revision);
		assertEquals("複習!\n第1至第10呢", text(index, R.id.buttonDown));
		index.findViewById(R.id.buttonDown).performClick();
		revision = follow(index);
		// No choice is clicked on the reopened screen, so the middle drill opens only because the
		// stored choices were kept.
		revision.findViewById(R.id.button_start).performClick();
		Lesson3_revision_2middle drill = follow(revision);
		// Sequential order asks exactly the first ten stored questions, in stored order.
		assertEquals(questions(10), Arrays.asList(drill.Questions_to_test));
		assertEquals("第1/10呢(複習)", text(drill, R.id.TextView_Qnum));
	}

	@Test
	public void withoutProgressStartOpensTheLessonThreeExam() {
		// The lesson index hides its revision button without progress, so the screen is opened directly.
		Lesson3_index_revision revision = Robolectric.buildActivity(Lesson3_index_revision.class).setup().get();
		assertEquals("你未解題點複習! 去先解題!", text(revision, R.id.textview_status));
		// Without progress there is no difficulty to choose, so the middle button is hidden.
		assertEquals(View.INVISIBLE, revision.findViewById(R.id.button_middle).getVisibility());
		revision.findViewById(R.id.button_start).performClick();
		assertEquals(Lesson3_exam_middle_2tip.class.getName(), started(revision));
	}

	@Test
	public void randomOrderShufflesOnlyTheSolvedQuestions() {
		Lesson3_revision_2middle drill = drill(40, R.id.button_random, R.id.button_middle);
		List<String> solved = questions(40);
		List<String> asked = Arrays.asList(drill.Questions_to_test);
		// With 40 questions a shuffle equal to the stored order has a chance of 1 in 40!, so this
		// check fails only by that chance.
		assertNotEquals(solved, asked);
		// Equal sets show the shuffle neither drops a solved question nor adds an unsolved one.
		assertEquals(new HashSet<>(solved), new HashSet<>(asked));
	}

	@Test
	public void easyDrillIsSolvedWithTheAnswersOwnCharactersUpToTheEndDialog() {
		Lesson3_revision_1simple drill = drill(2, R.id.button_sequential, R.id.button_easy);
		String first = rows().get(0).get_answer();
		assertEquals(rows().get(0).get_question(), text(drill, R.id.buttonQ));
		// Every character but ！, ？ and ， starts as an empty slot, so punctuation is given and
		// never placed by a tap.
		assertEquals(first.replaceAll("[^！？，]", "_"), slots(drill, first.length()));
		// The easy drill offers exactly the answer's own characters, in some order, with no
		// decoys.
		assertEquals(sorted(withoutPunctuation(first)), sorted(tiles(drill)));

		String chars = withoutPunctuation(first);
		tap(drill, chars.substring(0, 2));
		// Slot buttons have the ids 0, 1, 2 and so on; clicking slot 0 empties it and returns its
		// character to the tiles.
		drill.findViewById(0).performClick();
		assertEquals("_" + chars.charAt(1), slots(drill, 2));
		assertEquals(sorted(chars.charAt(0) + chars.substring(2)), sorted(tiles(drill)));
		// While the slots do not spell the answer the next button reads 唔岩 rather than 下題.
		assertEquals("唔岩", text(drill, R.id.buttonNext));
		// A tap fills the lowest empty slot, so the first character goes back into slot 0 and the
		// rest follow in order, rebuilding the answer.
		tap(drill, chars.charAt(0) + chars.substring(2));
		assertEquals(first, slots(drill, first.length()));
		assertEquals("下題", text(drill, R.id.buttonNext));

		drill.findViewById(R.id.buttonNext).performClick();
		String second = rows().get(1).get_answer();
		assertEquals("第2/2呢(複習)", text(drill, R.id.TextView_Qnum));
		assertEquals(sorted(withoutPunctuation(second)), sorted(tiles(drill)));
		tap(drill, withoutPunctuation(second));
		// Next on the last of the two questions ends the drill with the completion dialog instead
		// of a third question.
		drill.findViewById(R.id.buttonNext).performClick();

		assertTrue(latestDialogTexts().contains("溫習完成！"));
		latestDialog().findViewById(R.id.button_ok).performClick();
		assertEquals(Lesson3_index_revision.class.getName(), started(drill));
		assertTrue(drill.isFinishing());
	}

	@Test
	public void middleDrillMixesInDecoysFromOtherAnswers() {
		Lesson3_revision_2middle drill = drill(3, R.id.button_sequential, R.id.button_middle);
		String answer = withoutPunctuation(rows().get(0).get_answer());
		StringBuilder others = new StringBuilder();
		for (RecordsL3 row : rows().subList(1, rows().size())) {
			others.append(row.get_answer());
		}
		String tiles = tiles(drill);
		// The middle drill always offers 16 tiles: the answer's characters plus decoys.
		assertEquals(tiles, 16, tiles.length());
		String decoys = tiles;
		for (char a : answer.toCharArray()) {
			assertTrue(tiles, decoys.indexOf(a) >= 0);
			// Removing each answer character once leaves only the decoys, so a character that is
			// both in the answer and a decoy stays counted once as a decoy.
			decoys = decoys.replaceFirst("" + a, "");
		}
		for (char d : decoys.toCharArray()) {
			// Each decoy must occur in the answer of some other stored row, solved or not, and be
			// none of the listed excluded characters.
			assertTrue(decoys, others.indexOf("" + d) >= 0);
			assertFalse(decoys, "！？，呀啦真我你係".indexOf(d) >= 0);
		}
		tap(drill, answer);
		assertEquals("下題", text(drill, R.id.buttonNext));
	}

	/** Characters shown in red in the slots. */
	static String red(Activity a, int length) {
		String out = "";
		for (int i = 0; i < length; i++) {
			Button slot = a.findViewById(i);
			// Tip-revealed characters are drawn in opaque red; the loop assumes slots use ids 0 to
			// length - 1, and a missing id throws NullPointerException.
			if (slot.getCurrentTextColor() == 0xFFFF0000) {
				out += slot.getText();
			}
		}
		return out;
	}

	@Test
	public void freeTipRevealsTwoCharactersOrOneOfAShortAnswer() {
		// The exam keeps the tip it showed for its current question under this key.
		prefs().edit().putString("tip_location_L3", "6----8").commit();
		Lesson3_revision_1simple drill = drill(10, R.id.button_sequential, R.id.button_easy);
		String answer = rows().get(0).get_answer();
		drill.findViewById(R.id.button_tip).performClick();
		// The free tip can be used once per question, so its button turns disabled.
		assertFalse(drill.findViewById(R.id.button_tip).isEnabled());
		assertEquals(2, red(drill, answer.length()).length());
		// The two revealed characters leave the tiles, so the easy drill keeps answer length minus
		// two.
		assertEquals(withoutPunctuation(answer).length() - 2, tiles(drill).length());

		for (int q = 0; q < 9; q++) {
			// fill skips the tip's red characters in the first answer and fills the rest, and next
			// moves on until the tenth question shows.
			fill(drill, rows().get(q).get_answer());
			drill.findViewById(R.id.buttonNext).performClick();
		}
		// The tenth answer is shorter than five characters: one is shown, picked afresh, and the
		// exam's stored tip is neither reused nor overwritten.
		String shortAnswer = rows().get(9).get_answer();
		assertTrue(shortAnswer, shortAnswer.length() < 5);
		drill.findViewById(R.id.button_tip).performClick();
		String shown = red(drill, shortAnswer.length());
		assertEquals(1, shown.length());
		assertTrue(shortAnswer.contains(shown));
		assertEquals(shortAnswer.length() - 1, tiles(drill).length());
		// The exam's stored tip survives both tips given in the drill.
		assertEquals("6----8", prefs().getString("tip_location_L3", null));
	}

	@Test
	public void aTipOnAnAnswerOfOneRepeatedCharacterShowsItOnce() {
		// A synced answer may repeat one placeable character; the two-place tip shows one place.
		for (int difficulty : new int[] {R.id.button_easy, R.id.button_middle}) {
			Lesson3_index_revision revision = revision(2);
			RecordsL3 row = rows().get(0);
			// The row is rewritten after the revision screen opens but before start, so the drill
			// reads the five repeated characters.
			row.set_answer("好好好好好");
			row.save();
			revision.findViewById(R.id.button_sequential).performClick();
			revision.findViewById(difficulty).performClick();
			revision.findViewById(R.id.button_start).performClick();
			// emptyAfterTip is expected to give 4: one of the 5 slots is revealed, not the usual
			// two.
			assertEquals(4, emptyAfterTip(follow(revision), 5));
		}
	}

	@Test
	public void superTipSolvesTheQuestionAndWithNoneLeftOffersTheShop() {
		prefs().edit().putInt("supertip_int", 1).commit();
		Lesson3_revision_2middle drill = drill(2, R.id.button_sequential, R.id.button_middle);
		Button superTip = drill.findViewById(R.id.superTipBtn);
		assertEquals("超級貼士\n(還有1個)", superTip.getText().toString());
		superTip.performClick();
		assertTrue(latestDialogTexts().contains("確定使用超級貼士?"));
		latestDialog().findViewById(R.id.button_cancel).performClick();
		// Cancelling leaves the supertip count at 1.
		assertEquals(1, prefs().getInt("supertip_int", 0));

		superTip.performClick();
		latestDialog().findViewById(R.id.button_ok).performClick();
		String answer = rows().get(0).get_answer();
		// Confirming fills every slot with the answer, spends the only supertip and updates the
		// button's count.
		assertEquals(answer, slots(drill, answer.length()));
		assertEquals("下題", text(drill, R.id.buttonNext));
		assertEquals(0, prefs().getInt("supertip_int", -1));
		assertEquals("超級貼士\n(還有0個)", superTip.getText().toString());
		// The drill removes only the answer's characters from its 16 tiles, so the decoys stay.
		assertEquals(16 - withoutPunctuation(answer).length(), tiles(drill).length());

		drill.findViewById(R.id.buttonNext).performClick();
		// With none left, the supertip button offers the shop instead of a supertip; confirming
		// opens InAppBillingActivity and finishes the drill.
		superTip.performClick();
		assertTrue(latestDialogTexts().contains("前往商店入貨?"));
		latestDialog().findViewById(R.id.button_ok).performClick();
		assertEquals(InAppBillingActivity.class.getName(), started(drill));
		assertTrue(drill.isFinishing());
	}

	@Test
	public void fontSizeDialogResizesTheQuestionAndTilesAndKeepsTheSize() {
		Lesson3_revision_1simple drill = drill(1, R.id.button_sequential, R.id.button_easy);
		drill.findViewById(R.id.buttonSharexxx).performClick();
		Dialog dialog = latestDialog();
		// The dialog starts at the default size, 15.
		assertEquals("15", ((TextView) dialog.findViewById(R.id.ed_fontsize)).getText().toString());
		((SeekBar) dialog.findViewById(R.id.seekbar_fontsize)).setProgress(50);
		// Moving the bar to 50 resizes the question, slot 0 and the view with id 20 at once,
		// before OK is pressed.
		assertEquals(100f, ((TextView) drill.findViewById(R.id.buttonQ)).getTextSize(), 0);
		assertEquals(100f, ((Button) drill.findViewById(0)).getTextSize(), 0);
		assertEquals(100f, ((Button) drill.findViewById(20)).getTextSize(), 0);
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		// OK closes the dialog and keeps the size under saved_fontsize for later drills.
		assertEquals(100, prefs().getInt("saved_fontsize", 0));
	}

	@Test
	public void shareCopiesTheQuestionAndOpensTheChooser() {
		Lesson3_revision_2middle drill = drill(1, R.id.button_sequential, R.id.button_middle);
		String shared = share(drill);
		// The shared text holds a header line, then the current question on its own line.
		assertTrue(shared, shared.contains("第1功\n" + rows().get(0).get_question() + "\n"));
	}

	@Test
	public void speakSaysTheQuestionAndTheSolvedAnswerInCantonese() {
		// Registering the yue-HK locale makes the Cantonese voice count as installed.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("yue", "HK"));
		Lesson3_revision_1simple drill = drill(1, R.id.button_sequential, R.id.button_easy);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The init callback is fired by hand so the drill's speech setup runs.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		drill.findViewById(R.id.btn_speak_q).performClick();
		assertEquals(rows().get(0).get_question(), tts.getLastSpokenText());

		// The answer's speak button stays hidden until the answer is solved.
		assertEquals(View.INVISIBLE, drill.findViewById(R.id.speakBtn).getVisibility());
		tap(drill, withoutPunctuation(rows().get(0).get_answer()));
		drill.findViewById(R.id.speakBtn).performClick();
		assertEquals(rows().get(0).get_answer(), tts.getLastSpokenText());
	}

	@Test
	public void withoutTheCantoneseVoiceSpeakOffersTheDownload() {
		Lesson3_revision_2middle drill = drill(1, R.id.button_sequential, R.id.button_middle);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// No Cantonese locale is registered here, so a successful init ends in the download dialog
		// and a relabelled question button.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertTrue(latestDialogTexts().contains("未有廣東話語音資料"));
		assertEquals("請下載\n語音資料", text(drill, R.id.btn_speak_q));
		latestDialog().findViewById(R.id.button_cancel).performClick();

		drill.findViewById(R.id.btn_speak_q).performClick();
		assertTrue(latestDialog().isShowing());
		assertTrue(latestDialogTexts().contains("未有廣東話語音資料"));
		// A click without the voice opens the dialog again and speaks nothing.
		assertNull(tts.getLastSpokenText());

		// A failed init instead gives a toast and a dialog listing install steps.
		tts.getOnInitListener().onInit(TextToSpeech.ERROR);
		assertTrue(toastTexts().contains("請安裝語音引擎"));
		assertTrue(latestDialogTexts().contains("4. 安裝本APP所需的語音資料"));
	}

	@Test
	public void quitDialogKeepsTheDrillOrReturnsToTheRevisionScreen() {
		Lesson3_revision_2middle drill = drill(1, R.id.button_sequential, R.id.button_middle);
		drill.findViewById(R.id.button_back).performClick();
		assertTrue(latestDialogTexts().contains("退出?"));
		latestDialog().findViewById(R.id.button_cancel).performClick();
		assertFalse(latestDialog().isShowing());
		assertFalse(drill.isFinishing());

		// The back key opens the same quit dialog as the back button; OK returns to the revision
		// screen and finishes the drill.
		drill.onBackPressed();
		latestDialog().findViewById(R.id.button_ok).performClick();
		assertEquals(Lesson3_index_revision.class.getName(), started(drill));
		assertTrue(drill.isFinishing());
	}
}
