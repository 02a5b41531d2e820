/*
 * Runs one revision round of a character-ordering quiz: onCreate takes the first savedprogress
 * rows of the RecordsL1 table, pairs each question with its answer, optionally shuffles them, and
 * then calls generate_next_Q for each question in turn. Each question gets a row of answer slots
 * (view ids 0..length-1) and a row of character tiles (ids from 20 up) that hold the answer's
 * characters in random order. Tapping moves a character between the rows, and check_ans compares
 * the slots with the answer after every move. Tips, the persistent super-tip count, font size,
 * text-to-speech in a Cantonese locale and the exit dialogs all work on the same instance fields,
 * such as correct_answer, fake_string and the shared loop counters.
 */
package com.tortetor.revision;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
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

public class Lesson1_revision_1simple extends Activity implements TextToSpeech.OnInitListener {

	/**
	 * Read from preferences in onCreate; when false, the layout with a banner ad is used and the
	 * banner is loaded.
	 */
	boolean userpaid_ad = false;

	// ////////////-----speak---///////////////
	private TextToSpeech m_tts;
	private AudioManager audio;
	Button btn_speak_q, speakBtn;

	// //////////////////////////////////
	ScrollView ScrollView01;
	/**
	 * SeekbarfontsizeI holds the font seekbar's latest progress (0 to 50); fontsize is that value
	 * plus 50.
	 */
	int SeekbarfontsizeI, SeekbarQNumI;
	TextView SeekbarQTextView;

	// //////////////////// widget ///////////////////

	TextView buttonSharexxx;
	TextView buttonQ;
	TextView TextView_Qnum;
	/**
	 * Index into Questions_to_test of the question on screen; it starts at 0 and only
	 * button_next_click advances it.
	 */
	int Q_Counter = 0;

	/**
	 * Slots with index 0 to 7 go in button_up_Row1 and later ones in button_up_Row2; tiles with
	 * ids 20 to 27 go in button_down_Row1 and later ones in button_down_Row2.
	 */
	LinearLayout button_up_Row1, button_up_Row2, button_down_Row1,
			button_down_Row2, button_down_Row3;
	LinearLayout.LayoutParams params;
	LinearLayout.LayoutParams params2;
	Button btn_up;
	Button btn_down;
	Button coin_Button;
	Button ButtonBack;
	Button buttonShare;
	Button button_tip;
	Button buttonNext;
	Button superTipBtn;
	Button Button_Qnum;

	/**
	 * Becomes true when the last question is reached, so the next tap on Next opens the ending
	 * dialog instead of loading a question.
	 */
	Boolean endtest;
	Random r = new Random();
	String pressed_string;
	String fake_string;
	String current_Q;
	String correct_answer;
	int correct_answer_length;
	int fake_answer_length;
	/**
	 * These loop counters are fields shared by several methods, so code that loops on one must not
	 * call, from inside that loop, a method that reuses it.
	 */
	int i, k, g, f, p, q, ran, max, min;
	/**
	 * pun1 to pun4 hold the indices of up to four punctuation marks in the answer, with 100
	 * meaning an unused entry; elim1 and elim2 are the indices the tip reveals.
	 */
	int pun1, pun2, pun3, pun4, elim1, elim2;

	// ////////////////// database/////////////////
	List<RecordsL1> dl_collection = new ArrayList<RecordsL1>();
	SharedPreferences settings;
	/**
	 * Number of lesson records to revise, stored under "L1_savedprogress"; it sets the size of
	 * every question array and the total shown in the header.
	 */
	int savedprogress;
	/**
	 * Each entry is "question----answer", so one shuffle keeps each question paired with its
	 * answer.
	 */
	String[] RESOURCES_unsplitted_test;
	String[] Questions_to_test = null;
	String[] Answers_correct_to_test = null;

	/**
	 * Pixel text size for the question and for every slot and tile; the seekbar keeps it between
	 * 50 and 100, and onCreate replaces this initial value with the saved one or 65.
	 */
	private int fontsize = 50;
	int unlockID;
	/**
	 * Cached count of super tips, re-read from "supertip_int" before each use because the shop
	 * activity can change the stored value.
	 */
	int supertip;
	/**
	 * is_TT_initialized only becomes true in onInit after the Cantonese locale is set; until then
	 * both speak buttons show the download dialog instead of speaking.
	 */
	boolean is_TT_initialized = false, is_TTS_error_received = false;
	Dialog dialog_fontsize;
	/**
	 * When false, onCreate shuffles the revision order; when true, the questions keep database
	 * order.
	 */
	Boolean sequential;
	Typeface tf;

	// ////////////////// oncreate/////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = getSharedPreferences("MyApp", 0);
		userpaid_ad = settings.getBoolean("userpaid_ad", false);
		// Falls back to 65 px when no font size has been saved yet.
		fontsize = settings.getInt("saved_fontsize", 65);
		sequential = settings.getBoolean("L1_sequential", false);
		savedprogress = settings.getInt("L1_savedprogress", 0);

		// Paid users get a layout without the banner, so no banner ad is loaded for them.
		if (!userpaid_ad) {
			setContentView(R.layout.lesson1_simple);
			Advertise.loadBannerAd(this);
		} else {
			setContentView(R.layout.lesson1_simple_paid);
		}

		// //////////////-----speak---///////////////

		audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		btn_speak_q = (Button) findViewById(R.id.btn_speak_q);
		speakBtn = (Button) findViewById(R.id.speakBtn);
		// Initialisation is asynchronous; onInit later reports the result and decides whether the
		// speak buttons work.
		m_tts = new TextToSpeech(this, this);

		// //////////////////loading//////////////////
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

		buttonShare.setOnClickListener(shareButtonUpListener);
		superTipBtn.setOnClickListener(superTipButtonUpListener);

		buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

		// Header shows the 1-based position over savedprogress; generate_next_Q rewrites it for
		// each question.
		TextView_Qnum.setText("第" + (Q_Counter + 1) + "/" + savedprogress
				+ "呢(複習)");

		coin_Button.setVisibility(View.INVISIBLE);

		// ///////////////////////////////////// for revision
		dl_collection = Select.from(RecordsL1.class).list();

		// to Input
		RESOURCES_unsplitted_test = new String[savedprogress];
		// Joins each pair with "----" so the shuffle below moves a question and its answer
		// together; for example, question Q and answer A become "Q----A".
		for (int i = 0; i < savedprogress; i++) {
			RESOURCES_unsplitted_test[i] = dl_collection.get(i).get_question()
					+ "----" + dl_collection.get(i).get_answer();
		}

		// In-place Fisher-Yates shuffle, so every order is equally likely.
		if (!sequential) {
			shuffleArray(RESOURCES_unsplitted_test);
		}

		Questions_to_test = new String[savedprogress];
		Answers_correct_to_test = new String[savedprogress];
		endtest = false;

		String[] temp;
		int j;
		// Splits the pairs back into parallel arrays; temp[1] exists only if neither part contains
		// "----" and the answer is not empty, because split drops trailing empty strings.
		for (j = 0; j < savedprogress; j++) {
			temp = RESOURCES_unsplitted_test[j].split("----");
			Questions_to_test[j] = temp[0];
			Answers_correct_to_test[j] = temp[1];
		}

		// Q_Counter is still 0 here, so the first question is built before any listener can fire.
		generate_next_Q(Q_Counter);

		// /////////////////////////////////////////////////////////////////////
		btn_speak_q.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!is_TT_initialized) {
					Utilities.show_dl_lang_material_dialog(Lesson1_revision_1simple.this);
				} else {

					Utilities.check_volume(Lesson1_revision_1simple.this);

					String toSpeak;
					toSpeak = buttonQ.getText().toString();

					m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}

			}
		});

		// Speaks the correct answer; check_ans only makes this button visible and enabled once the
		// answer is solved.
		speakBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!is_TT_initialized) {
					Utilities.show_dl_lang_material_dialog(Lesson1_revision_1simple.this);
				} else {
					Utilities.check_volume(Lesson1_revision_1simple.this);

					String toSpeak;
					toSpeak = correct_answer;
					m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}
			}
		});

	}// onCreate ends here

	// ///////////////////////////////////////////////////////////////
	// =======================without re-create============================
	// ///////////////////////////////////////////////////////////////

	public void generate_next_Q(int qnum) {

		// Runs on every new question, so interstitial ads are tied to question changes.
		showNewAd();

		superTipBtn.setEnabled(true);
		// Re-reads the persisted count so the label matches any purchase or earlier use.
		supertip = settings.getInt("supertip_int", 0);
		superTipBtn.setText("超級貼士\n" + "(還有" + supertip + "個)");

		// Resets the punctuation slots to the 100 sentinel before set_top_words fills them for the
		// new answer.
		pun1 = pun2 = pun3 = pun4 = 100;
		// Next stays disabled until check_ans finds a full match.
		buttonNext.setEnabled(false);
		buttonNext.setText("唔岩");
		buttonNext.setBackgroundResource(R.drawable.bright_red_btn);

		button_tip.setEnabled(true);

		buttonShare.setText("問人");
		buttonShare.setBackgroundResource(R.drawable.orange_btn);

		// qnum must be below savedprogress; with savedprogress 0 this index throws.
		buttonQ.setText(Questions_to_test[qnum]);

		TextView_Qnum.setText("第" + (qnum + 1) + "/" + savedprogress + "呢(複習)");

		speakBtn.setVisibility(View.INVISIBLE);
		speakBtn.setEnabled(false);

		current_Q = Questions_to_test[qnum];
		correct_answer = Answers_correct_to_test[qnum];
		// One top slot is built per character of the answer, punctuation included.
		correct_answer_length = correct_answer.length(); // to know how many
															// buttons required

		ScrollView01.scrollTo(0, 0);

		// ////////////////////////////////////////////////
		// to define the layout size, we need to know the screen size
		DisplayMetrics displayMetrics;
		displayMetrics = this.getResources().getDisplayMetrics(); // a method to
																	// get the
																	// screen
																	// parametre
		Constants.SCREEN_W = displayMetrics.widthPixels;

		// Buttons are sized in sixths of the screen width: at 1080 px, size_otf is 180, each small
		// button is 171 px wide, the super-tip button is 342 px wide, and all are 114 px tall.
		int size_otf = Constants.SCREEN_W / 6;

		findViewById(R.id.superTipBtn).getLayoutParams().width = size_otf * 2
				* 95 / 100;
		findViewById(R.id.button_tip).getLayoutParams().width = size_otf * 95 / 100;

		findViewById(R.id.buttonShare).getLayoutParams().width = size_otf * 95 / 100;
		findViewById(R.id.speakBtn).getLayoutParams().width = size_otf * 95 / 100;

		findViewById(R.id.buttonNext).getLayoutParams().width = size_otf * 95 / 100;

		findViewById(R.id.superTipBtn).getLayoutParams().height = (size_otf * 95 / 100)
				* 2 / 3;
		findViewById(R.id.button_tip).getLayoutParams().height = (size_otf * 95 / 100)
				* 2 / 3;

		findViewById(R.id.buttonShare).getLayoutParams().height = (size_otf * 95 / 100)
				* 2 / 3;
		findViewById(R.id.speakBtn).getLayoutParams().height = (size_otf * 95 / 100)
				* 2 / 3;

		findViewById(R.id.buttonNext).getLayoutParams().height = (size_otf * 95 / 100)
				* 2 / 3;

		// Generate Fake_String: the answer's characters in random order,
		// without punctuation
		fake_string = "";
		// An empty answer gives max -1, so both loops below are skipped and fake_string stays
		// empty.
		max = correct_answer_length - 1;

		ArrayList<Integer> number = new ArrayList<Integer>(); // to create a
																// array list
		number.clear();

		int u;
		for (u = 0; u <= max; u++) {
			number.add(u); // one index per character of the answer
		}
		Collections.shuffle(number); // shuffle the character indices

		for (u = 0; u <= max; u++) {
			ran = number.get(u); // get the shuffled character index
			String puntuation = correct_answer.substring(ran, ran + 1);
			// Only the full-width "！", "？" and "，" are dropped; set_top_words treats exactly these
			// three as fixed punctuation, so the tile count matches the number of empty slots.
			if (!(puntuation.equals("！") || puntuation.equals("？") || puntuation
					.equals("，"))) {
				fake_string = fake_string
						+ correct_answer.substring(ran, ran + 1);
			}
		}

		// Number of tiles, equal to the answer length minus its punctuation marks.
		fake_answer_length = fake_string.length();

		// this is to generate the widgets
		set_top_words();
		set_down_words();

	}

	// ///////////////////////////////////////////////////////////////

	// ////////////METHOD ZONE/////////////////////

	// this is to generate top words
	public void set_top_words() {

		// A slot's view id is its character index. Tile ids start at 20, so this scheme requires
		// answers of at most 20 characters to keep ids apart.
		for (p = 0; p < correct_answer_length; p++) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(1, 1, 1, 1);

			btn_up = new Button(this);

			btn_up.setId(p);
			final int id_ = btn_up.getId();
			// An empty slot holds this placeholder character in transparent text;
			// button_up_action, button_down_action and check_ans all recognise an empty slot by
			// this exact character.
			btn_up.setText("\u658c");
			btn_up.setTextColor(0x00000000); // this is transparent
			btn_up.setEnabled(true);

			String puntuation = correct_answer.substring(p, p + 1);

			// Punctuation is shown in black and never becomes empty; its index goes into the first
			// free pun entry, and a fifth mark is not recorded.
			if (puntuation.equals("！") || puntuation.equals("？")
					|| puntuation.equals("，")) {
				btn_up.setText(correct_answer.substring(p, p + 1));
				btn_up.setTextColor(0xFF000000);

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

			// Indices 0 to 7 fill the first row, so up to eight slots share a row.
			if (p <= 7) {
				button_up_Row1.addView(btn_up, params);
			} else {
				button_up_Row2.addView(btn_up, params);
			}

			// The id is captured in a final local because the field p has moved on by the time a
			// click arrives.
			btn_up.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					button_up_action(id_);
				}
			});

		}

	}

	// this is to generate down words
	public void set_down_words() {

		// Tile q shows character q-20 of fake_string, so the tile with id 20 holds fake_string's
		// first character.
		for (q = 20; q < (fake_answer_length + 20); q++) {
			params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.setMargins(1, 1, 1, 1);

			btn_down = new Button(this);

			btn_down.setId(q); // set the id
			final int idd_ = btn_down.getId();

			btn_down.setText("" + fake_string.substring(q - 20, q - 20 + 1)); // this
																				// is
																				// for
																				// setting
																				// text

			btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
			btn_down.setBackgroundResource(R.drawable.white_btn_little_corner);

			// Ids 20 to 27 fill the first row, matching the eight-per-row split of the slots.
			if (q <= 27) {
				button_down_Row1.addView(btn_down, params2);
			} else {
				button_down_Row2.addView(btn_down, params2);
			}

			btn_down.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					button_down_action(idd_);
				}
			});

		}
	}

	// ////////// top buttons Action

	public void button_up_action(int id_) {
		
		// Reuses the btn_up field, so after this call the field points to the tapped slot.
		btn_up = (Button) findViewById(id_);

		String btn_up_string = btn_up.getText().toString();

		// Acts only on a slot holding a placed character; empty placeholder slots and fixed
		// punctuation are left unchanged.
		if ((!btn_up.getText().toString().equals("\u658c")
				&& !btn_up_string.equals("！")
				&& !btn_up_string.toString().equals("？") && !btn_up_string
				.toString().equals("，"))) {

			pressed_string = btn_up.getText().toString();

			btn_up.setText("\u658c");
			btn_up.setTextColor(0x00000000); // this is transparent

			// the tag holds the id of the bottom button the character came from
			int tagid = Integer.parseInt(btn_up.getTag().toString());
			btn_down = (Button) findViewById(tagid);

			// Puts the character back on its source tile and shows the tile again.
			btn_down.setText(pressed_string);
			btn_down.setVisibility(View.VISIBLE);
		}

		// Runs even when nothing moved; it can only succeed when every slot is filled correctly.
		check_ans();

	}

	// button (bottom) action

	public void button_down_action(int idd_) {

		btn_down = (Button) findViewById(idd_);
		pressed_string = btn_down.getText().toString();
		boolean filledup = false;

		// Scans the slots left to right, and only the first empty one receives the character.
		// Punctuation slots never hold the placeholder, so the equals test already skips them.
		for (f = 0; f < correct_answer_length; f++) { // to detect which button
														// is available f-th
			btn_up = (Button) findViewById(f);

			if (btn_up.getText().toString().equals("\u658c")
					&& btn_up.getText().toString() != "！"
					&& btn_up.getText().toString() != "？"
					&& btn_up.getText().toString() != "，") // if find which
															// white button, hit
															// it
			{
				if (!filledup) {
					btn_up.setText("" + pressed_string);
					btn_up.setTextColor(0xFF000000);
					// Records the source tile so a later tap on this slot can return the
					// character.
					btn_up.setTag(idd_);
					filledup = true;
				}
			}
		}

		// The tile is hidden only if a slot took its character; when every slot is full the tap
		// changes nothing.
		if (filledup) {
			btn_down.setVisibility(View.INVISIBLE);
		}

		check_ans();

	}

	public OnClickListener superTipButtonUpListener = new OnClickListener() {
		public void onClick(View v) {

			// Reads the count again at tap time because another activity may have changed the
			// stored value.
			supertip = settings.getInt("supertip_int", 0);

			// ////// first to check if the user has any super tips left
			if (supertip > 0) {

				final Dialog dialog1 = new Dialog(
						Lesson1_revision_1simple.this,
						android.R.style.Theme_Translucent_NoTitleBar);

				// Dims the quiz behind the centred, translucent dialog.
				dialog1.getWindow().getAttributes().dimAmount = 0.50f;
				dialog1.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);

				dialog1.getWindow().setGravity(Gravity.CENTER);
				dialog1.setContentView(R.layout.alert_dialog_quit);
				dialog1.setCancelable(true);

				dialog1.show();

				TextView thankyou = (TextView) dialog1
						.findViewById(R.id.thankyou);
				TextView Title_V1 = (TextView) dialog1
						.findViewById(R.id.Title_V1);
				Button button_cancel = (Button) dialog1
						.findViewById(R.id.button_cancel);
				Button button_ok = (Button) dialog1.findViewById(R.id.button_ok);

				// ///////set content
				thankyou.setText("超級貼士...");
				Title_V1.setText("確定使用超級貼士?");
				button_cancel.setText("取消");
				button_ok.setText("使用");

				// Dialog text is one fifteenth of the screen width, for example 72 px at 1080 px.
				Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;

				RelativeLayout frame = (RelativeLayout) dialog1
						.findViewById(R.id.frame);
				Utilities.setFontSize(frame, Constants.TEXTSIZE_15);

				tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
				Utilities.setFont(frame, tf);

				// ///////////
				button_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
					}
				});

				// Order matters: supertip() writes the answer into the slots but leaves them in
				// transparent text, and check_ans then turns them green and enables Next.
				button_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();
						supertip();
						check_ans();
					}// ends onClick

				});

			} else {
				// no super tips left: offer to go to the shop
				final Dialog dialog1 = new Dialog(
						Lesson1_revision_1simple.this,
						android.R.style.Theme_Translucent_NoTitleBar);

				dialog1.getWindow().getAttributes().dimAmount = 0.50f;
				dialog1.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);

				dialog1.getWindow().setGravity(Gravity.CENTER);
				dialog1.setContentView(R.layout.alert_dialog_go_shop);
				dialog1.setCancelable(true);
				dialog1.show();

				TextView dialog_title = (TextView) dialog1
						.findViewById(R.id.dialog_title);
				TextView Title_V1 = (TextView) dialog1
						.findViewById(R.id.Title_V1);
				Button button_cancel = (Button) dialog1
						.findViewById(R.id.button_cancel);
				Button button_ok = (Button) dialog1.findViewById(R.id.button_ok);

				// ///////set content
				dialog_title.setText("無咩超級貼士...");
				Title_V1.setText("前往商店入貨?");
				button_cancel.setText("取消");
				button_ok.setText("現在就去!");

				Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;

				RelativeLayout frame = (RelativeLayout) dialog1
						.findViewById(R.id.frame);
				Utilities.setFontSize(frame, Constants.TEXTSIZE_15);

				tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
				Utilities.setFont(frame, tf);

				// ///////////

				button_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1.dismiss();

					}
				});

				// Opens the shop and finishes this activity, so the revision position in Q_Counter
				// is not kept.
				button_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// ////shop it/////////////////////////
						Intent i = new Intent(Lesson1_revision_1simple.this,
								InAppBillingActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivityForResult(i, 0);
						overridePendingTransition(0, 0);
						dialog1.dismiss();
						finish();

					}
				});

			}

		}

	};

	/**
	 * Rebuilds both rows, then writes the full answer into the slots and disables them. It hides
	 * one matching tile per character and uses up one stored super tip; the caller checks that the
	 * count is above zero first.
	 */
	public void supertip() {
		superTipBtn.setEnabled(false);

		// Clearing and rebuilding the rows undoes any characters the user already placed, so tiles
		// and slots start from a known state.
		button_up_Row1.removeAllViews();
		button_up_Row2.removeAllViews();

		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();
		button_down_Row3.removeAllViews();

		set_top_words();
		set_down_words();

		// supertip: reveal the whole answer

		String correct_answer_temp;

		// savedlocation is indexed by q-20, and an entry equal to q means that tile is already
		// hidden, so a repeated character hides a different tile.
		int slot = fake_answer_length + 20;
		int[] savedlocation = new int[slot];
		for (g = 0; g < slot; g++) {
			savedlocation[g] = 0;
		}

		// Every character, punctuation included, is written into its slot; the text colour stays
		// transparent until check_ans recolours it.
		for (g = 0; g < correct_answer_length; g++) {

			btn_up = (Button) findViewById(g);
			correct_answer_temp = correct_answer.substring(g, g + 1);
			btn_up.setText("" + correct_answer_temp);
			btn_up.setEnabled(false);

		}

		// hide one unused bottom button per revealed character
		for (g = 0; g < correct_answer_length; g++) {
			boolean loopall = true;
			correct_answer_temp = correct_answer.substring(g, g + 1);

			for (q = 20; q < slot; q++) {
				btn_down = (Button) findViewById(q);

				if ((btn_down.getText().toString()
						.equals(correct_answer_temp))
						&& loopall) {
					if (savedlocation[q - 20] != q) {
						btn_down.setVisibility(View.INVISIBLE);
						savedlocation[q - 20] = q;
						loopall = false;
					}
				}
			}

		}

		supertip = settings.getInt("supertip_int", 0);

		// The new count is written back with commit, which stores it synchronously before the
		// label is updated.
		supertip -= 1;

		Editor e = settings.edit();
		e.putInt("supertip_int", supertip);
		e.commit();

		superTipBtn.setText("超級貼士\n" + "(還有" + supertip + "個)");
		

	}

	/**
	 * Reveals up to two different characters of the answer in red and hides their tiles;
	 * generate_next_Q enables the tip again for each question.
	 */
	public void button_tip_click(View v) {

		button_tip.setEnabled(false);

		button_up_Row1.removeAllViews();
		button_up_Row2.removeAllViews();

		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();

		// Rebuilding removes any placed characters, so the revealed positions and hidden tiles are
		// the only changes.
		set_top_words();
		set_down_words();

		String tip1 = "", tip2 = "", elimstring1 = "", elimstring2;
		boolean loop1 = true;
		boolean loop2 = true;

		// This local min shadows the field, so the range below is [0, length-1]; for a 5-character
		// answer, nextInt(5) gives 0 to 4.
		int min = 0;

		max = correct_answer_length - 1;

		elim1 = r.nextInt(max - min + 1) + min;

		elim2 = r.nextInt(max - min + 1) + min;
		// Only a first guess; the loop below replaces it if it is unsuitable.
		elimstring2 = correct_answer.substring(elim2, elim2 + 1);

		// pick two different non-punctuation positions to reveal
		while (elim1 == pun1 || elim1 == pun2 || elim1 == pun3
				|| elim1 == pun4 || elimstring1.equals("")) {
			elim1 = r.nextInt(max - min + 1) + min;

			elimstring1 = correct_answer.substring(elim1, elim1 + 1);

		}

		// Loops until elim2 is non-punctuation, differs from elim1 and holds a different
		// character. An answer with no second different placeable character gets the one tip
		// only.
		boolean second_tip = Utilities.has_second_tip(correct_answer, elimstring1, pun1, pun2, pun3, pun4);
		// With no second candidate both indices are equal, so only one slot is revealed and tip2
		// stays empty.
		if (!second_tip) {elim2 = elim1;}
		while (second_tip && (elim2 == pun1 || elim2 == pun2 || elim2 == pun3
				|| elim2 == pun4 || elim2 == elim1 || elimstring2.equals("")
				|| elimstring2.equals(elimstring1))) {
			elim2 = r.nextInt(max - min + 1) + min;

			elimstring2 = correct_answer.substring(elim2, elim2 + 1);

		}

		// ========================================================
		for (g = 0; g < correct_answer_length; g++) {

			btn_up = (Button) findViewById(g);
			String correct_answer_temp = correct_answer.substring(g, g + 1);
			if (g == elim1 || g == elim2) {
				btn_up.setText("" + correct_answer_temp);
				btn_up.setTextColor(0xFFFF0000); // red
				btn_up.setEnabled(false);
				if (tip1 == "") {
					tip1 = correct_answer_temp;
				} else {
					tip2 = correct_answer_temp;
				}
			}

		}

		// Hides the first tile matching each tip. The two tips hold different characters, so they
		// hide different tiles, and an empty tip2 matches no tile.
		for (q = 20; q < (fake_answer_length + 20); q++) {
			btn_down = (Button) findViewById(q);

			if ((btn_down.getText().toString().equals(tip1)) && loop1) {
				btn_down.setVisibility(View.INVISIBLE);
				loop1 = false;
			}
			if ((btn_down.getText().toString().equals(tip2)) && loop2) {
				btn_down.setVisibility(View.INVISIBLE);
				loop2 = false;
			}

		}

		// A two-character answer is now fully shown with no tile left, so check it here.
		check_ans();
	}

	/**
	 * Concatenates every slot's text and compares the result with the answer. Empty slots
	 * contribute the placeholder, so the test passes only when every non-punctuation slot holds
	 * the right character; for example, slots "A","B","？" equal the answer "AB？".
	 */
	public void check_ans() {
		String temp = "";

		for (f = 0; f < correct_answer_length; f++) {
			btn_up = (Button) findViewById(f);
			temp = temp + btn_up.getText().toString(); // append the array string
		}

		// On success, enables Next, turns Share into a share button, and locks all tiles, slots
		// and both tips.
		if (temp.equals(correct_answer)) {
			buttonNext.setText("下題");
			buttonNext.setEnabled(true);
			buttonNext.setBackgroundResource(R.drawable.green_btn);

			buttonShare.setText("分享");
			buttonShare.setBackgroundResource(R.drawable.green_btn);

			// ///////////////disable the character buttons
			for (q = 20; q < (fake_answer_length + 20); q++) {
				btn_down = (Button) findViewById(q);
				btn_down.setEnabled(false);
			}

			for (g = 0; g < correct_answer_length; g++) {

				btn_up = (Button) findViewById(g);
				btn_up.setEnabled(false);
				btn_up.setTextColor(getResources().getColor(R.color.green)); // make
																				// the
																				// text
																				// green
				button_tip.setEnabled(false);
				superTipBtn.setEnabled(false);

			}

			// The answer-speaking button appears only now, after the answer is complete.
			speakBtn.setVisibility(View.VISIBLE);
			speakBtn.setBackgroundResource(R.drawable.green_btn);
			speakBtn.setEnabled(true);

		}
	}

	public void button_next_click(View v) {

		// With savedprogress 5, a tap while Q_Counter is 4 sets endtest, so the ending dialog
		// replaces a sixth question.
		if (Q_Counter == (savedprogress - 1)) {
			endtest = true;
		}

		// ///////
		if (!endtest) {
			Q_Counter = Q_Counter + 1;
			// The rows must be emptied first because the builders append to them.
			button_up_Row1.removeAllViews();
			button_up_Row2.removeAllViews();

			button_down_Row1.removeAllViews();
			button_down_Row2.removeAllViews();

			generate_next_Q(Q_Counter);

		} else {
			// ////////actual quit////////////
			ending_revision_dialog();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// ///////remained screen/////////////////////////////

		DisplayMetrics displayMetrics;
		displayMetrics = this.getResources().getDisplayMetrics(); // a method to
																	// get the
																	// screen
																	// parametre
		Constants.SCREEN_W = displayMetrics.widthPixels;
		Constants.SCREEN_H = displayMetrics.heightPixels;

		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;

		LinearLayout frame = (LinearLayout) findViewById(R.id.frame);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);

		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);

		int w10 = Constants.SCREEN_W / 10;
		int w15 = Constants.SCREEN_W / 15;
		int w25 = Constants.SCREEN_W / 25;

		Utilities.setViewSize(this, R.id.button_back, w10, w10);

		buttonSharexxx.setTextSize(TypedValue.COMPLEX_UNIT_PX, w10);
		TextView_Qnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, w15);
		btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, w25);
		superTipBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, w25);

		buttonSharexxx.setTextColor(0xffffffff);

		buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

		// Reapplies the font size to the current slot and tile ids; these views exist because
		// onCreate already built the first question.
		for (i = 0; i < correct_answer_length; i++) {

			btn_up = (Button) findViewById(i);
			btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

		}

		for (k = 0; k < fake_answer_length; k++) {

			btn_down = (Button) findViewById(k + 20);
			btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

		}

		// ///////remained screen ends/////////////////////////////

	}

	// //////////////////////////////////////////////////////

	static void shuffleArray(String[] ar) {
		Random rnd = new Random();
		for (int i = ar.length - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			// Simple swap
			String temp = ar[index];
			ar[index] = ar[i];
			ar[i] = temp;
		}
	}

	/**
	 * Opens a seekbar dialog that changes the font size live and stores it only when OK is
	 * pressed.
	 */
	public void button_fontsize_click(View v) {

		dialog_fontsize = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog_fontsize.getWindow().getAttributes().dimAmount = 0.50f;
		dialog_fontsize.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog_fontsize.getWindow().setGravity(Gravity.CENTER);
		dialog_fontsize.setContentView(R.layout.fontsize_seekbar);
		dialog_fontsize.setCancelable(true);
		dialog_fontsize.show();

		// /////////////////////////////////////////////
		RelativeLayout frame = (RelativeLayout) dialog_fontsize.findViewById(R.id.frame);

		final TextView ed_fontsize = (TextView) dialog_fontsize.findViewById(R.id.ed_fontsize);
		TextView tv_fontsize_l = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_l);
		TextView tv_fontsize_r = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_r);
		SeekBar seekbar_fontsize = (SeekBar) dialog_fontsize.findViewById(R.id.seekbar_fontsize);
		Button btn_ok = (Button) dialog_fontsize.findViewById(R.id.btn_ok);

		// //////////////
		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics(); // a
																					// method
																					// to
																					// get
																					// the
																					// screen
																					// parametre
		Constants.SCREEN_W = displayMetrics.widthPixels;
		Constants.SCREEN_H = displayMetrics.heightPixels;

		Constants.TEXTSIZE_25 = Constants.SCREEN_W / 25;

		Utilities.setFont(frame, tf);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_25);

		tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);
		tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);

		int w = Constants.SCREEN_W * 95 / 100;
		int h = Constants.SCREEN_H * 30 / 100;
		dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width = w;
		dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height = h;

		dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width = w / 3;

		// The seekbar runs from 0 to 50 and maps to font sizes 50 to 100, so a size of 65 shows
		// progress 15.
		seekbar_fontsize.setMax(50);
		seekbar_fontsize.setProgress(fontsize - 50);
		ed_fontsize.setText("" + (fontsize - 50));

		seekbar_fontsize
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onProgressChanged(SeekBar customSeekBar,
							int progress, boolean fromUser) {
						SeekbarfontsizeI = customSeekBar.getProgress();

						// Applies the size at once to the question, the slots and the tiles;
						// closing the dialog without OK keeps the size for this screen but does
						// not store it.
						fontsize = SeekbarfontsizeI + 50;
						ed_fontsize.setText("" + (fontsize - 50));

						// /// function
						buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

						for (i = 0; i < correct_answer_length; i++) {

							btn_up = (Button) findViewById(i);
							btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

						}

						for (k = 0; k < fake_answer_length; k++) {

							btn_down = (Button) findViewById(k + 20);
							btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

						}

					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		// ////////////for ok button//////////
		btn_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Editor e = settings.edit();
				// Saving here makes later screens start with this size through "saved_fontsize".
				e.putInt("saved_fontsize", fontsize);
				e.commit();
				dialog_fontsize.dismiss();
			}
		});

	}

	public OnClickListener shareButtonUpListener = new OnClickListener() {
		public void onClick(View v) {

			shareIt();
		}
	};

	public void shareIt() {

		// Passes the current position, the question text and "NA" to the shared sharing helper.
		Utilities.sharing_it(Lesson1_revision_1simple.this, true, Q_Counter, current_Q, "NA");
	}

	public void button_Backclick(View v) {

		onBackPressed();
	}

	@Override
	public void onBackPressed() {

		final Dialog dialog1 = new Dialog(Lesson1_revision_1simple.this, android.R.style.Theme_Translucent_NoTitleBar);

		dialog1.getWindow().getAttributes().dimAmount = 0.50f;
		dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog1.getWindow().setGravity(Gravity.CENTER);
		dialog1.setContentView(R.layout.alert_dialog_quit);
		dialog1.setCancelable(true);
		dialog1.show();

		TextView thankyou = (TextView) dialog1.findViewById(R.id.thankyou);
		TextView Title_V1 = (TextView) dialog1.findViewById(R.id.Title_V1);

		Button alert_cancel = (Button) dialog1.findViewById(R.id.button_cancel);
		Button alert_quit = (Button) dialog1.findViewById(R.id.button_ok);

		// ///////////
		Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
		RelativeLayout frame = (RelativeLayout) dialog1.findViewById(R.id.frame);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_15);

		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);

		thankyou.setText("退出?");
		Title_V1.setText(" ");
		alert_cancel.setText("繼續複習");
		alert_quit.setText("退出");

		// ///////////
		alert_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}

		});

		alert_quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(Lesson1_revision_1simple.this, Lesson1_index_revision2.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(i, 0);
				overridePendingTransition(0, 0);
				dialog1.dismiss();
				finish();
			}
		});

	}

	/**
	 * Shown after the last question. The cancel button is hidden, but the dialog can still be
	 * dismissed because it is cancelable.
	 */
	public void ending_revision_dialog() {

		final Dialog dialog1 = new Dialog(Lesson1_revision_1simple.this, android.R.style.Theme_Translucent_NoTitleBar);

		dialog1.getWindow().getAttributes().dimAmount = 0.50f;
		dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		dialog1.getWindow().setGravity(Gravity.CENTER);
		dialog1.setContentView(R.layout.alert_dialog_quit);
		dialog1.setCancelable(true);
		dialog1.show();

		TextView thankyou = (TextView) dialog1.findViewById(R.id.thankyou);
		TextView Title_V1 = (TextView) dialog1.findViewById(R.id.Title_V1);

		Button alert_cancel = (Button) dialog1.findViewById(R.id.button_cancel);
		Button alert_quit = (Button) dialog1.findViewById(R.id.button_ok);

		// ///////set content
		alert_cancel.setVisibility(View.INVISIBLE);

		thankyou.setText(getString(R.string.revision_ending_dialog_title));
		Title_V1.setText(getString(R.string.revision_ending_dialog_content));
		alert_quit.setText("確定");

		Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
		RelativeLayout frame = (RelativeLayout) dialog1.findViewById(R.id.frame);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_15);

		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);

		// ///////////

		alert_quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(Lesson1_revision_1simple.this, Lesson1_index_revision2.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(i, 0);
				overridePendingTransition(0, 0);

				dialog1.dismiss();
				finish();
			}// ends onClick

		});

	}

	// /////////////////////////////////////////// ad
	// initiation//////////////////////////////////////////

	// ////////make it not to be re-run////////////
	boolean is_ad_initiated = false;

	/**
	 * The interstitial is set up once per activity instance; after that, each call only asks the
	 * helper to show one on its schedule.
	 */
	public void showNewAd() {

		if (!is_ad_initiated) {
			Advertise.initiate_InterAd(this);
			is_ad_initiated = true;
		}

		Advertise.Show_InterAd_Regularly(this);
	}

	// ////////////------speak----///////////////////////////////////

	// implement TextOnInit Listener
	@Override
	public void onInit(int status) {
		int result;

		if (status == TextToSpeech.SUCCESS) {

			// Requests Cantonese (yue) for Hong Kong; a missing or unsupported language keeps
			// speech off.
			result = m_tts.setLanguage(new Locale("yue", "HK"));
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Utilities.show_dl_lang_material_dialog(Lesson1_revision_1simple.this);

				DisplayMetrics displayMetrics;
				displayMetrics = this.getResources().getDisplayMetrics(); // a
																			// method
																			// to
																			// get
																			// the
																			// screen
																			// parametre

				Constants.SCREEN_W = displayMetrics.widthPixels;
				Constants.TEXTSIZE_25 = Constants.SCREEN_W / 25;

				// Turns the question speak button into a prompt to download voice data, while taps
				// keep opening the download dialog.
				btn_speak_q.setText("請下載\n語音資料");
				btn_speak_q.setBackgroundResource(R.drawable.blue_btn);
				btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);

				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 1;
				speakBtn.setLayoutParams(params);
				speakBtn.setGravity(Gravity.CENTER);
				is_TT_initialized = false;
			} else {
				is_TT_initialized = true;
			}

		} else {
			// Engine failure leaves is_TT_initialized false, so the speak buttons keep showing the
			// download dialog.
			Utilities.custom_toast(this, "請安裝語音引擎", "gone", "long", "center");
			Utilities.show_install_lang_dialog(this);

		}

	}

	// =============obtain volume value===============
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the quit dialog instead of closing at once. The volume keys are consumed and
		// adjust the music stream with the system volume UI.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP: {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
		}

		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		}

		default: {
			return false;
		}

		}

	}

	// ==============forpause==============
	@Override
	public void onPause() {
		super.onPause();

		// Stops any speech in progress when the screen leaves the foreground.
		if (m_tts != null) {
			m_tts.stop();// Stop the TextToSpeech actions
		}
	}

	// //////////////////////////////////////////////
	// Activity destroy
	// /////////////////////////////////////////////

	@Override
	protected void onDestroy() {

		if (m_tts != null) {
			m_tts.stop();// Stop the TextToSpeech actions
			// Shutdown releases the engine; m_tts must not be used after this.
			m_tts.shutdown();// Release resources
		}
		super.onDestroy();
	}

} // public class ends
