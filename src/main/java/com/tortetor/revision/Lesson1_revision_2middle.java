/*
 * Runs a revision quiz over the first L1_savedprogress lesson-1 records: the learner rebuilds each
 * answer by tapping its characters from 16 scrambled letter buttons into a row of slot buttons.
 * onCreate loads every RecordsL1 row, pairs question with answer, optionally shuffles the pairs
 * and calls generate_next_Q. That method builds decoy letters from other records' answers, then
 * lays out the slot row (set_top_words) and the letter pool (set_down_words). Slots and pool
 * letters are created at run time with ids 0..answer length-1 and 20..35, and every handler finds
 * them again by those ids; a slot's tag holds the id of the pool button that filled it. Every tap,
 * tip or super tip ends in check_ans, which locks the board and enables Next once the slots spell
 * the answer; speech, ads, font size and exit dialogs sit around that loop.
 */
package com.tortetor.revision;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.orm.query.Select;
import com.tortetor.cantonese.InAppBillingActivity;
import com.tortetor.cantonese.R;
import com.tortetor.database.RecordsL1;
import com.tortetor.utilities.Advertise;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Activity that is also its own TextToSpeech init listener; the fields below carry the current
 * question between the builder methods and the tap handlers.
 */
public class Lesson1_revision_2middle extends Activity implements OnInitListener {

	/**
	 * btn_up and btn_down are scratch references reassigned by many methods on each lookup, so
	 * their value after a call does not identify any particular button.
	 */
	Button ButtonBack, button_tip, btn_up, buttonShare, buttonNext, btn_down, Button_Qnum, superTipBtn, btn_speak_q, speakBtn;
	private TextToSpeech m_tts;

	LinearLayout button_up_Row1, button_up_Row2, button_down_Row1, button_down_Row2, button_down_Row3;

	TextView TextView_Qnum, SeekbarQTextView, buttonQ, buttonSharexxx;
	/**
	 * correct_answer and current_Q hold the question now shown; fake_string_spare,
	 * fake_string_temp and fake_string are successive stages of decoy building in generate_next_Q,
	 * the last being the 16 letters on the pool buttons.
	 */
	String pressed_string, correct_answer, fake_string_spare, fake_string_temp, fake_string, current_Q;

	boolean userpaid_ad = false;
	Boolean sequential;

	ScrollView ScrollView01;

	/**
	 * pun1 to pun4 hold the positions of the first four punctuation marks in the answer, with 100
	 * meaning no mark, which stays distinct from real positions while answers are under 100
	 * characters. elim1 is the slot revealed by the tip, and supertip is a cached copy of the
	 * stored super-tip count.
	 */
	int Q_Counter = 0, SeekbarQNumI, pun1, pun2, pun3, pun4, ran, ran_id, ran_char, ran2, correct_answer_length, fake_answer_length, savedprogress, unlockID, elim1, SeekbarfontsizeI, supertip;

	SharedPreferences settings;

	Button coin_Button;

	/**
	 * Every RecordsL1 row in the order Select returns them; the revision set is its first
	 * savedprogress entries, while decoys are drawn from across the list.
	 */
	List<RecordsL1> dl_collection = new ArrayList<RecordsL1>();
	/**
	 * RESOURCES_A_all mirrors dl_collection's answers by index; the other three arrays are sized
	 * savedprogress and hold the revision set, first as joined question----answer strings, then
	 * split into parallel question and answer arrays.
	 */
	String[] RESOURCES_A_all = null;
	String[] Questions_to_test = null;
	String[] Answers_correct_to_test = null;
	String[] RESOURCES_unsplitted_test;

	private AudioManager audio;
	Typeface tf;

	/**
	 * Pixel size for the question and every slot and pool button; onCreate replaces this default
	 * with the stored saved_fontsize, which itself defaults to 65.
	 */
	private int fontsize = 50;

	/**
	 * Set true only in onInit once Cantonese voice data is available; both speak buttons check it
	 * before calling speak.
	 */
	boolean is_TT_initialized = false;
	boolean is_TTS_error_received = false;

	Dialog dialog_fontsize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The ad flag, question order, progress, font size and super-tip count all live in the
		// MyApp preferences file; mode 0 is private mode.
		settings = getSharedPreferences("MyApp", 0);

		userpaid_ad = settings.getBoolean("userpaid_ad", false);
		sequential = settings.getBoolean("L1_sequential", false);
		// savedprogress is how many lesson-1 records the learner has reached; it sets both the
		// size of the revision set and the denominator of the counter label.
		savedprogress = settings.getInt("L1_savedprogress", 0);
		fontsize = settings.getInt("saved_fontsize", 65);

		// The lookups below run for either layout, so both layouts must contain every id they use.
		if (userpaid_ad == false) {
			setContentView(R.layout.lesson1_simple);

			Advertise.loadBannerAd(this);
		} else {
			setContentView(R.layout.lesson1_simple_paid);
		}

		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		btn_speak_q = (Button) findViewById(R.id.btn_speak_q);
		speakBtn = (Button) findViewById(R.id.speakBtn);

		// Initialisation is asynchronous: onInit runs later and sets is_TT_initialized, so a speak
		// tap before then shows the download dialog instead of speaking.
		m_tts = new TextToSpeech(this, this);

		ScrollView01 = (ScrollView) findViewById(R.id.ScrollView01);
		buttonSharexxx = (TextView) findViewById(R.id.buttonSharexxx);
		button_up_Row1 = (LinearLayout) findViewById(R.id.button_up_Row1);
		button_up_Row2 = (LinearLayout) findViewById(R.id.button_up_Row2);
		button_down_Row1 = (LinearLayout) findViewById(R.id.button_down_Row1);
		button_down_Row2 = (LinearLayout) findViewById(R.id.button_down_Row2);
		button_down_Row3 = (LinearLayout) findViewById(R.id.button_down_Row3);
		coin_Button = (Button) findViewById(R.id.coin_Button);
		ButtonBack = (Button) findViewById(R.id.button_back);
		buttonShare = (Button) findViewById(R.id.buttonShare);
		button_tip = (Button) findViewById(R.id.button_tip);
		buttonNext = (Button) findViewById(R.id.buttonNext);
		superTipBtn = (Button) findViewById(R.id.superTipBtn);
		buttonQ = (TextView) findViewById(R.id.buttonQ);
		TextView_Qnum = (TextView) findViewById(R.id.TextView_Qnum);

		// Add OnClickListener
		buttonShare.setOnClickListener(shareButtonUpListener);
		superTipBtn.setOnClickListener(superTipButtonUpListener);

		buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

		// The counter shows a one-based position over savedprogress, e.g. 第1/20呢(複習) for the first
		// of 20 questions.
		TextView_Qnum.setText("第" + (Q_Counter + 1) + "/" + savedprogress + "呢(複習)");

		coin_Button.setVisibility(View.INVISIBLE);

		// Sugar ORM query that loads the whole RecordsL1 table into memory.
		dl_collection = Select.from(RecordsL1.class).list();

		RESOURCES_A_all = new String[dl_collection.size()];
		// Reading records 0..savedprogress-1 requires the stored progress to be at most the record
		// count.
		RESOURCES_unsplitted_test = new String[savedprogress];

		int a;
		// Question and answer are joined into one string so a single shuffle keeps each pair
		// together; the split below needs neither text to contain ----, since only temp[0] and
		// temp[1] are kept.
		for (a = 0; a < savedprogress; a++) {
			RESOURCES_unsplitted_test[a] = dl_collection.get(a).get_question() + "----" + dl_collection.get(a).get_answer();
		}

		for (a = 0; a < dl_collection.size(); a++) {
			RESOURCES_A_all[a] = dl_collection.get(a).get_answer();
		}
		// With L1_sequential off, the set is shuffled in place, so each visit orders the questions
		// differently.
		if (sequential == false) {
			shuffleArray(RESOURCES_unsplitted_test);
		}

		Questions_to_test = new String[savedprogress];
		Answers_correct_to_test = new String[savedprogress];

		// endtest is a Boolean object that button_next_click unboxes, so it has to be set before
		// any click.
		endtest = false;

		for (int j = 0; j < savedprogress; j++) {
			String[] temp = RESOURCES_unsplitted_test[j].split("----");
			Questions_to_test[j] = temp[0];
			Answers_correct_to_test[j] = temp[1];
		}

		// Q_Counter is 0 here, so the first question shown is index 0; this needs savedprogress of
		// at least 1.
		generate_next_Q(Q_Counter);

		// Reads the text off buttonQ at tap time, so it always speaks the question currently
		// shown.
		btn_speak_q.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (!is_TT_initialized) {
					Utilities.show_dl_lang_material_dialog(Lesson1_revision_2middle.this);
				} else {
					Utilities.check_volume(Lesson1_revision_2middle.this);
					String toSpeak = buttonQ.getText().toString();

					m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}

			}
		});

		// Speaks correct_answer; this button stays hidden and disabled until check_ans finds the
		// answer complete.
		speakBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (!is_TT_initialized) {
					Utilities.show_dl_lang_material_dialog(Lesson1_revision_2middle.this);
				} else {
					Utilities.check_volume(Lesson1_revision_2middle.this);
					String toSpeak = correct_answer;

					m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}

			}
		});

	}

	/**
	 * Resets the controls for question index and builds its two rows; set_top_words and
	 * set_down_words only append buttons, so callers after onCreate clear the five row layouts
	 * first.
	 */
	public void generate_next_Q(int index) {
		
		showNewAd();

		superTipBtn.setEnabled(true);

		// The count is reread from preferences each question because supertip() decrements the
		// stored value.
		supertip = settings.getInt("supertip_int", 0);

		superTipBtn.setText("超級貼士\n(還有" + supertip + "個)");

		// Set paraments
		pun4 = 100;
		// All four punctuation positions go back to the 100 sentinel before set_top_words records
		// this answer's marks; set_top_words only fills a position still at 100, so stale
		// positions from the previous answer would otherwise stay.
		pun3 = 100;
		pun2 = 100;
		pun1 = 100;

		// Next stays disabled, red and labelled 唔岩 until check_ans sees the slots spell the
		// answer.
		buttonNext.setEnabled(false);
		buttonNext.setText("唔岩");
		buttonNext.setBackgroundResource(R.drawable.bright_red_btn);

		button_tip.setEnabled(true);
		buttonShare.setText("問人");
		buttonShare.setBackgroundResource(R.drawable.orange_btn);

		// Set label buttonQ
		buttonQ.setText(Questions_to_test[index]);

		// Set label TextView_Qnum
		TextView_Qnum.setText("第" + (index + 1) + "/" + savedprogress + "呢(複習)");

		speakBtn.setVisibility(View.INVISIBLE);
		speakBtn.setEnabled(false);

		current_Q = Questions_to_test[index];

		correct_answer = Answers_correct_to_test[index];

		correct_answer_length = correct_answer.length();

		// Each question starts scrolled to the top.
		ScrollView01.scrollTo(0, 0);

		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		// Control sizes derive from a sixth of the screen width: at 1080 px w06 is 180, so tip,
		// share, speak and next buttons are 171 px wide (95 %) and 114 px high (two thirds), and
		// the super-tip button 342 px wide.
		int w06 = Constants.SCREEN_W / 6;

		findViewById(R.id.superTipBtn).getLayoutParams().width = w06 * 2 * 95 / 100;
		findViewById(R.id.button_tip).getLayoutParams().width = (w06 * 95 / 100);
		findViewById(R.id.buttonShare).getLayoutParams().width = (w06 * 95 / 100);
		findViewById(R.id.speakBtn).getLayoutParams().width = (w06 * 95 / 100);
		findViewById(R.id.buttonNext).getLayoutParams().width = (w06 * 95 / 100);

		findViewById(R.id.superTipBtn).getLayoutParams().height = (w06 * 95 / 100) * 2 / 3;
		findViewById(R.id.button_tip).getLayoutParams().height = (w06 * 95 / 100) * 2 / 3;
		findViewById(R.id.buttonShare).getLayoutParams().height = (w06 * 95 / 100) * 2 / 3;
		findViewById(R.id.speakBtn).getLayoutParams().height = (w06 * 95 / 100) * 2 / 3;
		findViewById(R.id.buttonNext).getLayoutParams().height = (w06 * 95 / 100) * 2 / 3;

		// Put fake words in fake_string_spare (including duplicates)

		int number_spare = dl_collection.size() - 5;

		// Candidate decoy records are indices 0 through size-5, dropping the last four rows, minus
		// any whose answer text equals the current answer; with 50 records number_spare is 45,
		// giving indices 0..45.
		ArrayList<Integer> spare_answer_id = new ArrayList<Integer>();
		spare_answer_id.clear();
		for (int u = 0; u <= number_spare; u++) {
			if (!RESOURCES_A_all[u].equals(correct_answer)) { // not the answer's own record, in any order
				spare_answer_id.add(u);
			}
		}

		Collections.shuffle(spare_answer_id);

		String spareAnswerString = "";

		// The answers of the first 36 shuffled candidates are concatenated, so at least 36 records
		// must survive the filter above for get(t) to stay inside the list.
		for (int t = 0; t <= 35; t++) {
			ran_id = spare_answer_id.get(t);
			spareAnswerString += RESOURCES_A_all[ran_id];
		}

		int spareAnswerlength = spareAnswerString.length();

		ArrayList<Integer> spareAnswerChar_id = new ArrayList<Integer>();
		spareAnswerChar_id.clear();
		// Positions 0..length-5 are collected, leaving out the last four characters of the pool; a
		// 100-character pool gives 96 positions.
		for (int h = 0; h <= (spareAnswerlength - 5); h++) {
			spareAnswerChar_id.add(h);
		}

		Collections.shuffle(spareAnswerChar_id);

		fake_string_spare = "";

		// 81 distinct random positions are drawn, so the pool needs at least 85 characters.
		// Characters on the exclusion list are skipped, not replaced, so fake_string_spare can
		// hold fewer than 81 letters and repeats any letter that occurs more than once in the
		// pool.
		for (int n = 0; n <= 80; n++) {
			ran_char = spareAnswerChar_id.get(n);

			String spareChar = spareAnswerString.substring(ran_char, ran_char + 1);

			// Characters matching this list never become decoys; the three full-width marks in it
			// are also the only punctuation the slot row treats specially, so the pool never
			// contains them.
			if (!spareChar.equals("！") && !spareChar.equals("？") && !spareChar.equals("，") && !spareChar.equals("呀") && !spareChar.equals("啦") && !spareChar.equals("咁") && !spareChar.equals("真") && !spareChar.equals("我") && !spareChar.equals("你") && !spareChar.equals("\uecd2") && !spareChar.equals("係") && !spareChar.equals("好")) {
				try {
					fake_string_spare += spareAnswerString.substring(ran_char, ran_char + 1);
				} catch (Exception e) {
					Utilities.custom_toast(Lesson1_revision_2middle.this, "系統錯誤 - 退下!", "gone", "short", "center");
				}
			}
		}

		fake_string_temp = "";

		// Filter out all puntuations in correct_answer.substring() to fake_string_temp

		for (int u = 0; u <= correct_answer_length - 1; u++) {
			String puntuation = correct_answer.substring(u, u + 1);

			if (!puntuation.equals("！") && !puntuation.equals("？") && !puntuation.equals("，")) {
				fake_string_temp += correct_answer.substring(u, u + 1);
			}
		}

		// Fill-up fake_string_temp with fake_string_spare to equal to 16 words

		int fake_string_temp_length = fake_string_temp.length();

		// Decoys top the answer's letters up to 16, one per pool button: for 你好嗎？ three letters
		// remain, so the first 13 spare characters are appended. With 16 or more letters the count
		// is zero or negative and nothing is added.
		int fill_up_quantity = 16 - fake_string_temp_length;

		// Spare letters are taken from the front, so fake_string_spare needs at least
		// fill_up_quantity characters.
		for (int f = 0; f <= fill_up_quantity - 1; f++) {
			fake_string_temp += fake_string_spare.substring(f, f + 1);
		}

		// Scramble fake_string_temp;

		fake_string = "";

		// A shuffled permutation of 0..15 reorders exactly 16 characters; with a longer answer
		// only its first 16 letters reach the pool.
		ArrayList<Integer> number2 = new ArrayList<Integer>();

		number2.clear();
		for (int u = 0; u <= 15; u++) {
			number2.add(u);
		}
		Collections.shuffle(number2);

		for (int w = 0; w <= 15; w++) {
			ran2 = number2.get(w);
			fake_string += fake_string_temp.substring(ran2, ran2 + 1);
		}

		// 16 after the loop above; onResume and the font dialog use it to walk pool ids 20..35.
		fake_answer_length = fake_string.length();

		// set_top_words also fills pun1 to pun4, which button_tip_click reads.
		set_top_words();

		set_down_words();

	}

	/**
	 * Creates one slot button per answer character with id equal to its position, so
	 * findViewById(p) later returns slot p. Empty slots show the placeholder 斌 in transparent
	 * text, giving a blank slot a character's width; button_up_action, button_down_action and
	 * check_ans all treat that text as empty.
	 */
	public void set_top_words() {

		for (int p = 0; p < correct_answer_length; p++) {
			LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(1, 1, 1, 1);

			btn_up = new Button(this);

			btn_up.setId(p);
			final int id_ = btn_up.getId();

			btn_up.setText("斌");
			btn_up.setTextColor(Color.TRANSPARENT);
			btn_up.setEnabled(true);

			// Mark pun

			String puntuation = correct_answer.substring(p, p + 1);

			// Punctuation slots show their mark in black from the start and are never empty, so
			// pool letters fill only the other positions; the first four such positions are
			// recorded for the tip.
			if (puntuation.equals("！") || puntuation.equals("？") || puntuation.equals("，")) {
				btn_up.setText(correct_answer.substring(p, p + 1));
				btn_up.setTextColor(Color.BLACK);

				if (pun1 == 100) {
					pun1 = p;
				} else if (pun2 == 100) {
					pun2 = p;

				} else if (pun3 == 100) {
					pun3 = p;

				} else if (pun4 == 100) {
					pun4 = p;
				}
			}

			btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
			btn_up.setBackgroundResource(R.drawable.white_btn_little_corner);

			// Positions 0..7 form the first row and the rest the second, so a 10-character answer
			// puts 8 slots in row 1 and 2 in row 2.
			if (p <= 7) {
				button_up_Row1.addView(btn_up, params);
			} else {
				button_up_Row2.addView(btn_up, params);
			}

			btn_up.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					button_up_action(id_);
				}
			});

		}

	}

	/**
	 * Creates the 16 pool buttons with ids 20..35, button q showing fake_string character q-20.
	 * The offset of 20 keeps these ids apart from slot ids 0..length-1 as long as answers stay
	 * within 20 characters.
	 */
	public void set_down_words() {

		for (int q = 20; q < 36; q++) {
			LayoutParams params2 = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.setMargins(1, 1, 1, 1);

			btn_down = new Button(this);
			btn_down.setId(q);

			final int idd_ = btn_down.getId();

			btn_down.setText("" + fake_string.substring(q - 20, q - 20 + 1));

			btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
			btn_down.setBackgroundResource(R.drawable.white_btn_little_corner);

			// Ids 20..27 fill the first row and 28..35 the second, eight letters each.
			if (q <= 27) {
				button_down_Row1.addView(btn_down, params2);
			}

			if (q > 27 && q <= 35) {
				button_down_Row2.addView(btn_down, params2);
			} else if (q > 35) {
				button_down_Row3.addView(btn_down, params2);
			}

			btn_down.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					button_down_action(idd_);
				}
			});

		}

	}

	/**
	 * Tapping a filled slot returns its letter: the slot goes back to the placeholder, and the
	 * pool button whose id button_down_action stored in the slot's tag gets the text and becomes
	 * visible again. Taps on empty or punctuation slots change nothing; tip-revealed and solved
	 * slots are disabled and never reach here.
	 */
	public void button_up_action(int id_) {

		btn_up = (Button) findViewById(id_);

		String btn_up_string = btn_up.getText().toString();

		if (!btn_up.getText().toString().equals("斌") && !btn_up_string.equals("！") && !btn_up_string.toString().equals("？") && !btn_up_string.toString().equals("，")) {
			pressed_string = btn_up.getText().toString();

			btn_up.setText("斌");
			btn_up.setTextColor(Color.TRANSPARENT);

			// The tag is the Integer pool id written by button_down_action when it filled this
			// slot.
			int tagid = Integer.parseInt(btn_up.getTag().toString());

			btn_down = (Button) findViewById(tagid);

			btn_down.setText(pressed_string);

			btn_down.setVisibility(View.VISIBLE);

		}

		check_ans();

	}

	/**
	 * Moves a pool letter into the first empty slot, scanning from position 0, with filledup
	 * making sure only one slot is taken. The slot's tag records this pool id for
	 * button_up_action. If no slot is empty, the pool button stays visible and nothing moves.
	 */
	public void button_down_action(int idd_) {

		btn_down = (Button) findViewById(idd_);

		pressed_string = (btn_down).getText().toString();

		Boolean filledup = false;

		int f;
		for (f = 0; f < correct_answer_length; f++) {

			btn_up = (Button) findViewById(f);

			if (btn_up.getText().toString().equals("斌") && btn_up.getText().toString() != "！" && btn_up.getText().toString() != "？" && btn_up.getText().toString() != "，" && filledup == false) {
				btn_up.setText("" + pressed_string);
				btn_up.setTextColor(Color.BLACK);

				btn_up.setTag(idd_);

				filledup = true;
			}
		}

		if (filledup == true) {
			btn_down.setVisibility(View.INVISIBLE);

		}

		check_ans();

	}

	/**
	 * Solves the question outright: the rows are rebuilt, which discards the user's placements,
	 * every slot gets its correct character and is disabled, and one pool button per answer
	 * character is hidden. The filled slots keep the transparent colour from set_top_words, so the
	 * caller's check_ans, which turns matched slots green, is what makes the answer visible. The
	 * stored supertip_int count then drops by one.
	 */
	public void supertip() {
		superTipBtn.setEnabled(false);

		button_up_Row1.removeAllViews();
		button_up_Row2.removeAllViews();
		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();
		button_down_Row3.removeAllViews();

		set_top_words();

		set_down_words();

		// Fill in all correct words

		for (int g = 0; g < correct_answer_length; g++) {

			btn_up = (Button) findViewById(g);

			String correct_answer_temp = correct_answer.substring(g, g + 1);

			btn_up.setText("" + correct_answer_temp);

			btn_up.setEnabled(false);

		}
		// savedlocation[i] holds 20+i once pool button 20+i is hidden, so a repeated answer
		// character claims a different button: for 好好 with 好 on buttons 22 and 30, the first pass
		// hides 22 and the second skips it and hides 30. Punctuation characters match no pool
		// button.
		int slot = 16;
		int[] savedlocation = new int[slot];

		int g;
		for (g = 0; g < slot; g++) {
			savedlocation[g] = 0;
		}

		// Hide one matching bottom button per answer character
		for (g = 0; g < correct_answer_length; g++) {
			String correct_answer_temp = correct_answer.substring(g, g + 1);

			Boolean loopall = true;

			for (int q = 20; q <= 35; q++) {
				btn_down = (Button) findViewById(q);

				if (btn_down.getText().toString().equals(correct_answer_temp) && loopall == true) {
					if (savedlocation[q - 20] != q) {
						btn_down.setVisibility(View.INVISIBLE);
						savedlocation[q - 20] = q;

						loopall = false;

					}
				}

			}

		}

		// The count is reread before decrementing so the stored value is the base; commit writes
		// synchronously.
		supertip = settings.getInt("supertip_int", 0);
		supertip -= 1;
		Editor e = settings.edit();
		e.putInt("supertip_int", supertip);
		e.commit();

		superTipBtn.setText("超級貼士\n(還有" + supertip + "個)");

	}

	/**
	 * Reveals one random letter in red and hides one pool button with that letter. The rows are
	 * rebuilt first, so letters already placed go back to the pool and the tip starts from an
	 * empty board. The button is disabled after one use; generate_next_Q enables it again for the
	 * next question.
	 */
	public void button_tip_click(View view) {

		button_tip.setEnabled(false);

		button_up_Row1.removeAllViews();
		button_up_Row2.removeAllViews();
		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();
		button_down_Row3.removeAllViews();

		set_top_words();

		set_down_words();

		String tip1 = "", elimstring1 = "";

		Boolean loop1 = true;

		// Reveal one random non-punctuation word

		int min = 0;
		int max = correct_answer_length - 1;

		Random r = new Random();
		// This first draw is always replaced: elimstring1 starts empty, so the while loop runs at
		// least once and redraws until the position is not one of pun1..pun4. For 你好！ (pun1 = 2),
		// draws of 2 are retried and 0 or 1 is kept.
		elim1 = r.nextInt(max - min + 1) + min;

		while (elim1 == pun1 || elim1 == pun2 || elim1 == pun3 || elim1 == pun4 || elimstring1.equals("")) {
			elim1 = r.nextInt(max - min + 1) + min;
			elimstring1 = correct_answer.substring(elim1, elim1 + 1);

		}
		int g;
		// The revealed slot is disabled, so button_up_action never empties it, and since its text
		// is no longer 斌, button_down_action skips it.
		for (g = 0; g < correct_answer_length; g++) {

			btn_up = (Button) findViewById(g);

			String correct_answer_temp = correct_answer.substring(g, g + 1);

			if (g == elim1) {
				btn_up.setText("" + correct_answer_temp);
				btn_up.setTextColor(Color.RED);

				btn_up.setEnabled(false);

				if (tip1 == "") {
					tip1 = correct_answer_temp;
				}

			}
		}

		// loop1 limits hiding to the first pool button with the tip letter; if the pool holds that
		// letter twice, the other copy stays.
		for (int q = 20; q <= 35; q++) {
			btn_down = (Button) findViewById(q);

			if (btn_down.getText().toString().equals(tip1)) {
				if (loop1 == true) {
					btn_down.setVisibility(View.INVISIBLE);
					loop1 = false;

				}
			}

		}

	}

	/**
	 * Concatenates slot texts in position order and compares with the answer. Every slot holds
	 * exactly one character and an empty one holds 斌, so only the full concatenation can match and
	 * any empty slot blocks it. On a match the board locks: pool and slot buttons, tip and super
	 * tip are disabled, slots turn green, Next and share turn green, and the answer's speak button
	 * appears.
	 */
	public void check_ans() {
		int f;
		String temp = "";
		for (f = 0; f < correct_answer_length; f++) {

			btn_up = (Button) findViewById(f);

			temp += btn_up.getText().toString();

			if (temp.equals(correct_answer)) {

				// Change text

				buttonNext.setText("下題");
				buttonNext.setBackgroundResource(R.drawable.green_btn);

				buttonShare.setText("分享");
				buttonShare.setBackgroundResource(R.drawable.green_btn);

				buttonNext.setEnabled(true);

				// Disable all controls
				int q;
				for (q = 20; q <= 35; q++) {
					btn_down = (Button) findViewById(q);
					btn_down.setEnabled(false);
				}
				int g;
				for (g = 0; g < correct_answer_length; g++) {
					btn_up = (Button) findViewById(g);
					btn_up.setEnabled(false);

					btn_up.setTextColor(getResources().getColor(R.color.green));

					button_tip.setEnabled(false);
					superTipBtn.setEnabled(false);

				}

				speakBtn.setVisibility(View.VISIBLE);
				speakBtn.setBackgroundResource(R.drawable.green_btn);
				speakBtn.setEnabled(true);

			}
		}

	}

	/**
	 * Next is enabled only after a solved question. On the last index, savedprogress-1, endtest
	 * latches true and the ending dialog shows instead of a new question; otherwise the rows are
	 * cleared before generate_next_Q appends new buttons.
	 */
	public void button_next_click(View view) {
		if (Q_Counter == savedprogress - 1) {
			endtest = true;
		}
		if (endtest == false) {
			Q_Counter += 1;

			button_up_Row1.removeAllViews();
			button_up_Row2.removeAllViews();
			button_down_Row1.removeAllViews();
			button_down_Row2.removeAllViews();
			button_down_Row3.removeAllViews();

			generate_next_Q(Q_Counter);

		} else {
			ending_revision_dialog();
		}
	}

	/**
	 * Runs after onCreate and on every return, so correct_answer_length and fake_answer_length are
	 * already set and the slot and pool buttons exist. On a 1080 px screen the base text is 54 px,
	 * the back button 108 px square, the counter 72 px and the speak and super-tip labels 43 px.
	 */
	protected void onResume() {
		super.onResume();

		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;

		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;

		LinearLayout frame = (LinearLayout) findViewById(R.id.frame);

		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);

		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);

		int h10 = Constants.SCREEN_W / 10;
		int h15 = (Constants.SCREEN_W / 15);
		int h25 = (Constants.SCREEN_W / 25);

		Utilities.setViewSize(this, R.id.button_back, h10, h10);
		buttonSharexxx.setTextSize(TypedValue.COMPLEX_UNIT_PX, h10);

		TextView_Qnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, h15);

		btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
		superTipBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);

		buttonSharexxx.setTextColor(Color.WHITE);

		// After the frame-wide text size, the question, slots and pool are set to the user's
		// fontsize.
		buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

		for (int i = 0; i < correct_answer_length; i++) {

			btn_up = (Button) findViewById(i);
			btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

		}

		for (int k = 0; k < fake_answer_length; k++) {

			btn_down = (Button) findViewById(k + 20);
			btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

		}

	}

	/**
	 * In-place Fisher–Yates shuffle: from the end, each position i swaps with a random index in
	 * 0..i, so every order is equally likely. Arrays of length 0 or 1 are left unchanged.
	 */
	static void shuffleArray(String[] ar) {
		Random rnd = new Random();
		for (int i = ar.length - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			// Simple swap
			String a = ar[index];
			ar[index] = ar[i];
			ar[i] = a;
		}
	}

	/**
	 * Opens a slider dialog that resizes question, slot and pool text live. The slider runs 0..50
	 * and maps to fontsize = progress + 50, so sizes range 50..100 px and the default 65 shows as
	 * 15. Only OK writes saved_fontsize; closing the dialog another way keeps the new size for
	 * this screen without saving it.
	 */
	public void button_fontsize_click(View view) {

		dialog_fontsize = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog_fontsize.getWindow().getAttributes().dimAmount = 0.5f;
		dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog_fontsize.getWindow().setGravity(Gravity.CENTER);
		dialog_fontsize.setContentView(R.layout.fontsize_seekbar);

		dialog_fontsize.setCancelable(true);

		dialog_fontsize.show();

		RelativeLayout frame = (RelativeLayout) dialog_fontsize.findViewById(R.id.frame);
		final TextView ed_fontsize = (TextView) dialog_fontsize.findViewById(R.id.ed_fontsize);
		TextView tv_fontsize_l = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_l);
		TextView tv_fontsize_r = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_r);

		final SeekBar seekbar_fontsize = (SeekBar) dialog_fontsize.findViewById(R.id.seekbar_fontsize);

		Button btn_ok = (Button) dialog_fontsize.findViewById(R.id.btn_ok);

		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;

		Constants.TEXTSIZE_25 = Constants.SCREEN_W / 25;

		Utilities.setFont(frame, tf);

		Utilities.setFontSize(frame, Constants.TEXTSIZE_25);

		tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);
		tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);

		// The dialog frame is 95 % of screen width and 30 % of its height; on 1080×1920 that is
		// 1026×576 px.
		int w = Constants.SCREEN_W * 95 / 100;
		int h = Constants.SCREEN_H * 30 / 100;

		dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width = w;
		dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height = h;

		dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width = w / 3;

		// SET MAX FONTSIZES
		seekbar_fontsize.setMax(50);

		// SET PROGRESS
		seekbar_fontsize.setProgress(fontsize - 50);

		// SET TEXTVIEWS
		ed_fontsize.setText("" + (fontsize - 50));

		// ON SEEKBAR_FONTSIZE (SCROLLBAR) CHANGES VALUES
		seekbar_fontsize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar customSeekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar customSeekBar) {
			}

			// The listener is attached after the initial setProgress, so only later changes land
			// here; each recomputes fontsize and reapplies it to the question and to every slot
			// and pool button.
			@Override
			public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser) {

				SeekbarfontsizeI = customSeekBar.getProgress();

				fontsize = SeekbarfontsizeI + 50;

				ed_fontsize.setText("" + (fontsize - 50));

				buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

				for (int i = 0; i < correct_answer_length; i++) {

					btn_up = (Button) findViewById(i);

					// Change text size
					btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

				}

				for (int k = 0; k < fake_answer_length; k++) {

					btn_down = (Button) findViewById(k + 20);

					// Change text size
					btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
				}

			}
		});

		btn_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Editor e = settings.edit();
				e.putInt("saved_fontsize", fontsize);
				e.commit();
				dialog_fontsize.dismiss();
			}

		});
	}

	/**
	 * With super tips left, a confirmation dialog runs supertip() and then check_ans(), the latter
	 * colouring and locking the solved board. With none left, a second dialog offers the shop:
	 * going there starts InAppBillingActivity and finishes this screen, and since Q_Counter lives
	 * only in this activity, the position in the revision is lost.
	 */
	public OnClickListener superTipButtonUpListener = new OnClickListener() {
		@SuppressWarnings("deprecation")
		public void onClick(View v) {

			supertip = settings.getInt("supertip_int", 0);

			if (supertip > 0) {

				final Dialog dialog = new Dialog(Lesson1_revision_2middle.this, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.getWindow().getAttributes().dimAmount = 0.5f;
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.setContentView(R.layout.alert_dialog_quit);

				dialog.setCancelable(true);

				dialog.show();

				TextView thankyou = (TextView) dialog.findViewById(R.id.thankyou);
				TextView Title_V1 = (TextView) dialog.findViewById(R.id.Title_V1);
				Button button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
				Button button_ok = (Button) dialog.findViewById(R.id.button_ok);

				thankyou.setText("超級貼士...");
				Title_V1.setText("確定使用超級貼士?");
				button_cancel.setText("取消");
				button_ok.setText("使用");

				// Dialog text is a fifteenth of the screen width, 72 px on a 1080 px screen.
				Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;

				RelativeLayout frame = (RelativeLayout) dialog.findViewById(R.id.frame);

				Utilities.setFontSize(frame, Constants.TEXTSIZE_15);

				tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
				Utilities.setFont(frame, tf);

				button_cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}

				});

				button_ok.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						dialog.dismiss();
						supertip();
						check_ans();
					}

				});

			} else {

				final Dialog dialog = new Dialog(Lesson1_revision_2middle.this, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.getWindow().getAttributes().dimAmount = 0.5f;
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.setContentView(R.layout.alert_dialog_go_shop);
				dialog.setCancelable(true);

				dialog.show();

				TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
				TextView Title_V1 = (TextView) dialog.findViewById(R.id.Title_V1);
				Button button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
				Button button_ok = (Button) dialog.findViewById(R.id.button_ok);

				dialog_title.setText("無哂超級貼士...");
				Title_V1.setText("前往商店入貨?");
				button_cancel.setText("取消");
				button_ok.setText("現在就去!");

				Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;

				RelativeLayout frame = (RelativeLayout) dialog.findViewById(R.id.frame);

				Utilities.setFontSize(frame, Constants.TEXTSIZE_15);

				tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
				Utilities.setFont(frame, tf);

				button_cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}

				});

				button_ok.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(Lesson1_revision_2middle.this, InAppBillingActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivityForResult(intent, 0);
						overridePendingTransition(0, 0);
						dialog.dismiss();
						finish();
					}

				});

			}
		}
	};
	/**
	 * The share button carries 問人 before solving and 分享 after, and both states just call shareIt.
	 */
	public OnClickListener shareButtonUpListener = new OnClickListener() {
		public void onClick(View v) {
			shareIt();
		}
	};

	/**
	 * Guards showNewAd so the interstitial is initialised once per activity instance.
	 */
	boolean is_ad_initiated = false;

	public void shareIt() {
		// Shares the current question text together with its zero-based index.
		Utilities.sharing_it(this, true, Q_Counter, current_Q, "NA");
	}

	public void button_Backclick(View view) {
		onBackPressed();
	}

	Boolean endtest;

	/**
	 * Replaces the default back behaviour with a quit dialog: 繼續複習 only closes the dialog, while
	 * 退出 opens Lesson1_index_revision2 and finishes this activity. super.onBackPressed is never
	 * called, so back alone never closes the screen.
	 */
	@Override
	public void onBackPressed() {

		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().dimAmount = 0.5f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setContentView(R.layout.alert_dialog_quit);

		dialog.setCancelable(true);

		dialog.show();

		TextView thankyou = (TextView) dialog.findViewById(R.id.thankyou);
		TextView Title_V1 = (TextView) dialog.findViewById(R.id.Title_V1);
		Button alert_cancel = (Button) dialog.findViewById(R.id.button_cancel);
		Button alert_quit = (Button) dialog.findViewById(R.id.button_ok);

		Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;

		RelativeLayout frame = (RelativeLayout) dialog.findViewById(R.id.frame);

		Utilities.setFontSize(frame, Constants.TEXTSIZE_15);

		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);

		thankyou.setText("退出?");
		Title_V1.setText(" ");
		alert_cancel.setText("繼續複習");
		alert_quit.setText("退出");

		alert_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		alert_quit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Lesson1_revision_2middle.this, Lesson1_index_revision2.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 0);
				overridePendingTransition(0, 0);
				dialog.dismiss();
				finish();
			}
		});

	}

	/**
	 * Shown after the last question with the cancel button hidden, so OK, which returns to
	 * Lesson1_index_revision2, is the only button; the dialog is still cancelable, and since
	 * endtest stays true, Next reopens it.
	 */
	public void ending_revision_dialog() {
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().dimAmount = 0.5f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setContentView(R.layout.alert_dialog_quit);

		dialog.setCancelable(true);

		dialog.show();

		TextView thankyou = (TextView) dialog.findViewById(R.id.thankyou);
		TextView Title_V1 = (TextView) dialog.findViewById(R.id.Title_V1);
		Button alert_cancel = (Button) dialog.findViewById(R.id.button_cancel);
		Button alert_quit = (Button) dialog.findViewById(R.id.button_ok);

		alert_cancel.setVisibility(View.INVISIBLE);
		thankyou.setText(getString(R.string.revision_ending_dialog_title));
		Title_V1.setText(getString(R.string.revision_ending_dialog_content));
		alert_quit.setText("確定");

		Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;

		RelativeLayout frame = (RelativeLayout) dialog.findViewById(R.id.frame);

		Utilities.setFontSize(frame, Constants.TEXTSIZE_15);

		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);

		alert_quit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Lesson1_revision_2middle.this, Lesson1_index_revision2.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 0);
				overridePendingTransition(0, 0);
				dialog.dismiss();
				finish();
			}
		});

	}
	
	/**
	 * Called at the start of every generate_next_Q: the interstitial is initialised on the first
	 * call only, and Show_InterAd_Regularly runs for each question.
	 */
	public void showNewAd() {
		if (is_ad_initiated == false) {
			Advertise.initiate_InterAd(this);
			is_ad_initiated = true;
		}
		Advertise.Show_InterAd_Regularly(Lesson1_revision_2middle.this);
	}

	/**
	 * On success it selects Cantonese (yue, HK); missing or unsupported voice data leaves
	 * is_TT_initialized false, relabels the question speak button as a download prompt and
	 * stretches speakBtn to fill its parent. Engine failure shows a toast and the install dialog.
	 */
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = m_tts.setLanguage(new Locale("yue", "HK"));

			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Utilities.show_dl_lang_material_dialog(this);

				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				Constants.SCREEN_W = localDisplayMetrics.widthPixels;
				Constants.TEXTSIZE_25 = Constants.SCREEN_W / 25;

				btn_speak_q.setText("請下載\n語音資料");
				btn_speak_q.setBackgroundResource(R.drawable.blue_btn);

				btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);

				LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 1;
				speakBtn.setLayoutParams(params);

				speakBtn.setGravity(Gravity.CENTER);
				is_TT_initialized = false;
			} else {
				is_TT_initialized = true;

			}

		} else {
			Utilities.custom_toast(this, "請安裝語音引擎", "gone", "long", "center");

			Utilities.show_install_lang_dialog(this);

		}

	}

	/**
	 * Back goes to the quit dialog; volume keys adjust the music stream, which TextToSpeech uses
	 * by default, and show the system volume bar. Returning true marks these keys handled; any
	 * other key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Stops any speech in progress when the screen leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (m_tts != null) {
			m_tts.stop();

		}
	}

	/**
	 * Stops and then shuts down the engine, releasing it before the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (m_tts != null) {
			m_tts.stop();
			m_tts.shutdown();
		}

		super.onDestroy();
	}

}
