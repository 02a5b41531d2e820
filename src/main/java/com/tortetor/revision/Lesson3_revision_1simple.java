/*
 * Runs a revision drill over the saved lesson-3 records, up to the stored progress count, in
 * stored or shuffled order. For each question, generate_next_Q builds answer slots in the top rows
 * and, in the bottom rows, one tile for each non-punctuation character of the answer in shuffled
 * order. Tapping a tile fills the first empty slot, tapping a filled slot sends its character back
 * to its tile, and check_ans runs after each move to unlock Next, Share and speech. Tips and super
 * tips rebuild both rows and pre-place characters, and super tips are a count kept in
 * SharedPreferences. Slot buttons use view ids 0..length-1 and tiles use 20 upward; every method
 * finds them by these ids and reads the fields that generate_next_Q sets for the current question.
 */
package com.tortetor.revision;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.orm.query.Select;
import com.tortetor.cantonese.InAppBillingActivity;
import com.tortetor.cantonese.R;
import com.tortetor.database.RecordsL3;
import com.tortetor.utilities.Advertise;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Also the TextToSpeech init listener, so onInit below receives the engine's startup status.
 */
public class Lesson3_revision_1simple extends Activity implements TextToSpeech.OnInitListener {
	/**
	 * Chooses between the layout with a banner ad and the paid layout without one.
	 */
	boolean userpaid_ad = false;

	TextView TextView_Qnum, SeekbarQTextView;
	/**
	 * Q_Counter is the zero-based index of the current question in Questions_to_test.
	 * SeekbarfontsizeI holds the font seekbar's latest progress.
	 */
	int SeekbarQNumI, SeekbarfontsizeI, Q_Counter = 0;

	Button buttonNext, coin_Button;

	private AudioManager audio;
	Button btn_up, btn_speak_q, btn_down, speakBtn, ButtonBack, buttonShare, button_tip, Button_Qnum; 
	ScrollView ScrollView01;
	LinearLayout button_up_Row1, button_up_Row2, button_down_Row1, button_down_Row2, button_down_Row3;
	TextView buttonQ, buttonSharexxx;
	/**
	 * Set for each question by generate_next_Q. fake_string holds the tile characters in shuffled
	 * order, with punctuation left out.
	 */
	String correct_answer, pressed_string, current_Q, fake_string;
	/**
	 * pun1..pun4 record the indexes of up to four punctuation marks in the answer, and 100 marks
	 * an unused entry. elim1 and elim2 are the indexes revealed by the tips.
	 */
	int correct_answer_length, pun1, pun2, pun3, pun4, ran, elim1, elim2, fake_answer_length;

	List<RecordsL3> dl_collection = new ArrayList<RecordsL3>();

	SharedPreferences settings;

	int unlockID;
	
	/**
	 * Each question and its answer are joined with "----" in one string, so shuffling this single
	 * array keeps every pair together.
	 */
	String[] RESOURCES_unsplitted_test,Questions_to_test = null, Answers_correct_to_test = null;

	Button superTipBtn;
	int supertip, savedprogress;
	Dialog dialog_fontsize;

	/**
	 * sequential keeps stored record order. endtest becomes true on the last question and is never
	 * reset.
	 */
	Boolean sequential, endtest;
	private TextToSpeech m_tts;
	
	/**
	 * Text size in pixels for the question and all slots and tiles. onCreate replaces the initial
	 * value with the stored size, or 65 if none is stored.
	 */
	private int fontsize = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		settings = getSharedPreferences("MyApp", 0);
		userpaid_ad = settings.getBoolean("userpaid_ad", false);
		fontsize = settings.getInt("saved_fontsize", 65);
		sequential = settings.getBoolean("L3_sequential", false);
		// Number of records under revision. It sizes the arrays below and is the total shown in
		// the counter.
		savedprogress = settings.getInt("L3_savedprogress", 0);
		
		/*-----------To ad banner, or not to ad banner------------*/
		if (!userpaid_ad) {
			setContentView(R.layout.lesson3_simple);
			Advertise.loadBannerAd(this);
		} else
			setContentView(R.layout.lesson3_simple_paid);

		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		btn_speak_q = (Button) findViewById(R.id.btn_speak_q);
		speakBtn = (Button) findViewById(R.id.speakBtn);
		// Engine startup is asynchronous, so the speak buttons stay inert until onInit sets
		// is_TT_initialized.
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
		
		/*---------General------------*/
		buttonShare = (Button) findViewById(R.id.buttonShare);
		button_tip = (Button) findViewById(R.id.button_tip);
		buttonNext = (Button) findViewById(R.id.buttonNext);
		superTipBtn = (Button) findViewById(R.id.superTipBtn);
		buttonQ = (TextView) findViewById(R.id.buttonQ);
		TextView_Qnum = (TextView) findViewById(R.id.TextView_Qnum);
		
		buttonShare.setOnClickListener(shareButtonUpListener);
		button_tip.setOnClickListener(tipButtonUpListener);
		superTipBtn.setOnClickListener(superTipButtonUpListener);
		buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		// With Q_Counter 0 and savedprogress 12, for example, the label shows "第1/12呢(複習)".
		TextView_Qnum.setText("第" + (Q_Counter + 1) + "/" + savedprogress + "呢(複習)");
		coin_Button.setVisibility(View.INVISIBLE);
		
		// All RecordsL3 rows are loaded, and the loop below reads only the first savedprogress of
		// them. The list must therefore hold at least that many, or get throws
		// IndexOutOfBoundsException.
		dl_collection = Select.from(RecordsL3.class).list();
		
		RESOURCES_unsplitted_test = new String[savedprogress];
		for (int a = 0; a < savedprogress; a++)
			RESOURCES_unsplitted_test[a] = dl_collection.get(a).get_question() + "----" + dl_collection.get(a).get_answer();
		if (!sequential)
			shuffleArray(RESOURCES_unsplitted_test);
		
		Questions_to_test = new String[savedprogress];
		Answers_correct_to_test = new String[savedprogress];
		endtest = false;
		for (int j = 0; j < savedprogress; j++) {
			// Each answer must be non-empty, because split drops trailing empty strings and temp
			// would then have no second element.
			String[] temp = RESOURCES_unsplitted_test[j].split("----");

			Questions_to_test[j] = temp[0];
			Answers_correct_to_test[j] = temp[1];
		}

		// Q_Counter is still 0 here, so the first question of the stored or shuffled order is
		// shown.
		generate_next_Q(Q_Counter);

		btn_speak_q.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// This shows the language-data dialog instead of speaking while the Cantonese
					// voice is unavailable or still starting.
					if(!is_TT_initialized){
						Utilities.show_dl_lang_material_dialog(Lesson3_revision_1simple.this);
					}
					else{
						Utilities.check_volume(Lesson3_revision_1simple.this);
						String toSpeak = buttonQ.getText().toString();
						// QUEUE_FLUSH drops any utterance in progress, so repeated taps restart
						// the speech rather than queueing it.
						m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
					}
			}
		});

		speakBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					if(!is_TT_initialized){
						Utilities.show_dl_lang_material_dialog(Lesson3_revision_1simple.this);
					}
					else{
						Utilities.check_volume(Lesson3_revision_1simple.this);
						// Reads the answer aloud. The button is shown and enabled only after
						// check_ans finds a full match.
						String toSpeak = correct_answer;
						m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
					}
			}
		});

	}

	/**
	 * Shows question m, where m must be below savedprogress, and builds fresh slot and tile rows.
	 * set_top_words and set_down_words append views, so the caller must empty the rows first, as
	 * button_next_click does.
	 */
	public void generate_next_Q(int m) {
		showNewAd();
		superTipBtn.setEnabled(true);
		// The super-tip count is re-read from preferences for each question, so purchases or use
		// elsewhere show up here.
		supertip = settings.getInt("supertip_int", 0);
		superTipBtn.setText("超級貼士\n(還有" + supertip + "個)");

		// The sentinels are reset so that set_top_words records this answer's punctuation indexes
		// from scratch.
		pun4 = 100;
		pun3 = 100;
		pun2 = 100;
		pun1 = 100;

		// Next stays disabled and red, labelled wrong, until check_ans sees the full answer.
		buttonNext.setEnabled(false);
		buttonNext.setText("唔岩");
		buttonNext.setBackgroundResource(R.drawable.bright_red_btn);

		button_tip.setEnabled(true);

		buttonShare.setText("問人");
		buttonShare.setBackgroundResource(R.drawable.orange_btn);

		buttonQ.setText(Questions_to_test[m]);
		TextView_Qnum.setText("第" + (m + 1) + "/" + savedprogress + "呢(複習)");

		speakBtn.setVisibility(View.INVISIBLE);
		speakBtn.setEnabled(false);

		// current_Q is what shareIt sends, and correct_answer is what check_ans and all the tip
		// methods compare against.
		current_Q = Questions_to_test[m];
		correct_answer = Answers_correct_to_test[m];
		correct_answer_length = correct_answer.length();
		
		ScrollView01.scrollTo(0, 0);

		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		// For a 1080-pixel-wide screen, w06 is 180. The super-tip button is then 180*2*95/100 =
		// 342 px wide, the others 171 px, and every height is 171*2/3 = 114 px.
		int w06 = Constants.SCREEN_W / 6;

		findViewById(R.id.superTipBtn).getLayoutParams().width = w06 * 2 * 95 / 100;
		findViewById(R.id.button_tip).getLayoutParams().width = w06 * 95 / 100;
		findViewById(R.id.buttonShare).getLayoutParams().width = w06 * 95 / 100;
		findViewById(R.id.speakBtn).getLayoutParams().width = w06 * 95 / 100;

		findViewById(R.id.buttonNext).getLayoutParams().width = w06 * 95 / 100;

		findViewById(R.id.superTipBtn).getLayoutParams().height = w06 * 95 / 100 * 2 / 3;
		findViewById(R.id.button_tip).getLayoutParams().height = w06 * 95 / 100 * 2 / 3;
		findViewById(R.id.buttonShare).getLayoutParams().height = w06 * 95 / 100 * 2 / 3;
		findViewById(R.id.speakBtn).getLayoutParams().height = w06 * 95 / 100 * 2 / 3;
		findViewById(R.id.buttonNext).getLayoutParams().height = w06 * 95 / 100 * 2 / 3;

		// ----------Prepare dummy buttons-----------

		fake_string = "";
		int max = correct_answer_length - 1;

		// A shuffled list of answer indexes sets the tile order. For "你好，" with order [2,0,1],
		// index 2 is skipped as "，" and fake_string becomes "你好".
		ArrayList<Integer> number = new ArrayList<Integer>();
		number.clear();
		for (int u = 0; u <= max; u++)
			number.add(u);
		Collections.shuffle(number);
		int u = 0;
		String puntuation;

		for (u = 0; u <= max; u++) {
			ran = number.get(u);
			puntuation = correct_answer.substring(ran, ran + 1);
			// Only the full-width marks ！, ？ and ， are treated as punctuation. They are printed in
			// their slots and never become tiles.
			if (!puntuation.equals("！") && !puntuation.equals("？") && !puntuation.equals("，")) {
				fake_string = fake_string + correct_answer.substring(ran, ran + 1);
			}
		}

		// One tile is made for each character here, so this length is also the number of tile ids
		// used, from 20 to 20+length-1.
		fake_answer_length = fake_string.length();

		set_top_words();
		set_down_words();

	}

	/**
	 * Makes one slot per answer character with view id equal to its index. A non-punctuation slot
	 * shows the placeholder "斌" in transparent text, and a punctuation slot shows its mark in
	 * black and records its index in the first free pun entry.
	 */
	public void set_top_words() {

		for (int p = 0; p < correct_answer_length; p++) {

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(1, 1, 1, 1);

			btn_up = new Button(this);
			// Other methods find slots by findViewById(index), which depends on this id matching
			// the character position.
			btn_up.setId(p);
			final int id_ = btn_up.getId();
			// "斌" marks an empty slot. button_down_action looks for it to find where to place a
			// character, and button_up_action ignores slots that still show it.
			btn_up.setText("斌");
			btn_up.setTextColor(Color.TRANSPARENT);
			btn_up.setEnabled(true);

			String puntuation = correct_answer.substring(p, p + 1);
			if (puntuation.equals("！") || puntuation.equals("？") || puntuation.equals("，")) {
				btn_up.setText(correct_answer.substring(p, p + 1));
				btn_up.setTextColor(Color.BLACK);
				if (pun1 == 100)
					pun1 = p;
				else if (pun2 == 100)
					pun2 = p;
				else if (pun3 == 100)
					pun3 = p;
				else if (pun4 == 100)
					pun4 = p;
			}
			btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
			btn_up.setBackgroundResource(R.drawable.white_btn_little_corner);
			// The first eight slots, indexes 0 to 7, go in the first row and the rest in the
			// second.
			if (p <= 7){
				button_up_Row1.addView(btn_up, params);}
			else{
				button_up_Row2.addView(btn_up, params);}
			
			btn_up.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					button_up_action(id_);
				}
			});

		}
	}

	/**
	 * Makes one tile per fake_string character with ids from 20 upward. The slot ids 0..length-1
	 * stay separate from these only while the answer has at most 20 characters.
	 */
	public void set_down_words() {

		for (int q = 20; q < fake_answer_length + 20; q++) {

			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.setMargins(1, 1, 1, 1);

			btn_down = new Button(this);
			btn_down.setId(q);
			final int idd_ = btn_down.getId();

			btn_down.setText("" + fake_string.substring(q - 20, (q - 20) + 1));
			
			btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
			btn_down.setBackgroundResource(R.drawable.white_btn_little_corner);
			// Tiles with ids 20 to 27, the first eight, go in the first row and the rest in the
			// second.
			if (q <= 27)
				button_down_Row1.addView(btn_down, params2);
			else
				button_down_Row2.addView(btn_down, params2);

			btn_down.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					button_down_action(idd_);
				}
			});

		}
	}

	/**
	 * A slot that is empty or holds punctuation is left alone. A filled slot returns to the
	 * placeholder, and its character goes back to the tile whose id button_down_action stored in
	 * the slot's tag.
	 */
	public void button_up_action(int id_) {

		btn_up = (Button) findViewById(id_);
		String btn_up_string = btn_up.getText().toString();

		if (!btn_up.getText().toString().equals("斌") && !btn_up_string.equals("！") && !btn_up_string.toString().equals("？") && !btn_up_string.toString().equals("，")) {
			pressed_string = btn_up.getText().toString();

			btn_up.setText("斌");
			btn_up.setTextColor(Color.TRANSPARENT);

			// Only slots filled through button_down_action carry a tag. Tip-filled slots are
			// disabled, so they never reach this line.
			int tagid = Integer.parseInt(btn_up.getTag().toString());

			btn_down = (Button) findViewById(tagid);
			btn_down.setText(pressed_string);
			btn_down.setVisibility(View.VISIBLE);
		}

		check_ans();
	}

	/**
	 * Puts the tapped tile's character in the first slot still showing the placeholder. Once
	 * filledup is set, later empty slots are skipped, so each tap fills exactly one slot.
	 */
	public void button_down_action(int idd_) {

		btn_down = (Button) findViewById(idd_);

		pressed_string = btn_down.getText().toString();
		boolean filledup = false;

		for (int f = 0; f < correct_answer_length; f++) {
			btn_up = (Button) findViewById(f);
			if (btn_up.getText().toString().equals("斌") && btn_up.getText().toString() != "！" && btn_up.getText().toString() != "？" && btn_up.getText().toString() != "，") {
				if (!filledup) {
					btn_up.setText("" + pressed_string);
					btn_up.setTextColor(Color.BLACK);
					// The tag records which tile supplied the character, so button_up_action can
					// make that same tile visible again.
					btn_up.setTag(idd_);

					filledup = true;
				}
			}
		}

		// If no empty slot was left, the tile stays visible and nothing changes.
		if (filledup)
			btn_down.setVisibility(View.INVISIBLE);

		check_ans();
	}

	public OnClickListener superTipButtonUpListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The count is read again on each tap. Zero or less opens the shop offer instead of
			// the confirmation.
			supertip = settings.getInt("supertip_int", 0);
			if (supertip > 0) {
				final Dialog dialog = new Dialog(Lesson3_revision_1simple.this, android.R.style.Theme_Translucent_NoTitleBar);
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
				
				// Dialog text is one fifteenth of the screen width, for example 72 px on a
				// 1080-pixel screen.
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
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						// supertip fills every slot with the right character, so the check_ans
						// that follows completes the question.
						supertip();
						check_ans();
					}
				});

			} else {
				final Dialog dialog = new Dialog(Lesson3_revision_1simple.this, android.R.style.Theme_Translucent_NoTitleBar);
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
				dialog_title.setText("無咗超級貼士...");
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
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(Lesson3_revision_1simple.this, InAppBillingActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivityForResult(intent, 0);
						overridePendingTransition(0, 0);
						dialog.dismiss();
						// finish() closes this activity, and the current question position goes
						// with it.
						finish();
					}
				});
			}
		}
	};

	/**
	 * Rebuilds both rows, which wipes the user's placements and any earlier tip. It then writes
	 * every answer character into a disabled slot, hides one matching tile for each character, and
	 * takes one super tip off the stored count.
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

		for (int g = 0; g < correct_answer_length; g++) {
			btn_up = (Button) findViewById(g);
			String correct_answer_temp = correct_answer.substring(g, g + 1);
			btn_up.setText("" + correct_answer_temp);
			btn_up.setEnabled(false);
		}

		// Tile ids run up to fake_answer_length+19. savedlocation is indexed by id minus 20 and
		// records tiles already hidden, so its 0 start never equals an id.
		int slot = fake_answer_length + 20;
		int savedlocation[] = new int[slot];
		for (int g = 0; g < slot; g++)
			savedlocation[g] = 0;

		for (int g = 0; g < correct_answer_length; g++) {
			String correct_answer_temp = correct_answer.substring(g, g + 1);
			boolean loopall = true;

			for (int q = 20; q < slot; q++) {
				btn_down = (Button) findViewById(q);
				// savedlocation stops a repeated character from hiding the same tile twice. For
				// "哈哈", the first pass hides tile 20 and the second skips it and hides 21.
				// Punctuation matches no tile, so nothing is hidden for it.
				if (btn_down.getText().toString().equals(correct_answer_temp) && loopall && savedlocation[q - 20] != q) {
					btn_down.setVisibility(View.INVISIBLE);
					savedlocation[q - 20] = q;
					loopall = false;
				}
			}
		}

		supertip = settings.getInt("supertip_int", 0);
		supertip--;
		SharedPreferences.Editor e = settings.edit();
		e.putInt("supertip_int", supertip);
		// commit writes the decremented count at once, so it survives if the activity is closed
		// straight after.
		e.commit();
		superTipBtn.setText("超級貼士\n(還有" + supertip + "個)");
	}

	public OnClickListener tipButtonUpListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The length counts punctuation too. Answers of five or more characters get the
			// two-character tip and shorter ones the single tip.
			if (correct_answer_length >= 5) {
				button_tip2_click();
			} else {
				button_tip1_click();
			}
		}
	};

	public OnClickListener shareButtonUpListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			shareIt();
		}
	};

	/**
	 * Rebuilds both rows, which clears the user's placements, then reveals one random
	 * non-punctuation character in red in a disabled slot and hides one tile with that character.
	 */
	public void button_tip1_click() {
		button_tip.setEnabled(false);
		button_up_Row1.removeAllViews();
		button_up_Row2.removeAllViews();
		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();
		button_down_Row3.removeAllViews();
		set_top_words();
		set_down_words();

		String tip1 = "";
		String elimstring1 = "";
		boolean loop1 = true;
		int min = 0;
		int max = correct_answer_length - 1;
		Random r = new Random();

		// A random index is drawn until it is not a recorded punctuation index. The loop body
		// always runs at least once because elimstring1 starts empty. The answer must contain at
		// least one non-punctuation character for it to end. "tip_location_L3" is the exam's
		// stored tip for its own question, so it is neither read nor written here.
		elim1 = r.nextInt((max - min) + 1) + min;
		while (elim1 == pun1 || elim1 == pun2 || elim1 == pun3 || elim1 == pun4 || elimstring1.equals("")) {
			elim1 = r.nextInt((max - min) + 1) + min;
			elimstring1 = correct_answer.substring(elim1, elim1 + 1);
		}

		// Only the slot at elim1 is revealed, and tip1 keeps its character for the tile search
		// below.
		for (int g = 0; g < correct_answer_length; g++) {
			btn_up = (Button) findViewById(g);
			String correct_answer_temp = correct_answer.substring(g, g + 1);

			if (g == elim1) {
				btn_up.setText("" + correct_answer_temp);
				btn_up.setTextColor(Color.RED);
				btn_up.setEnabled(false);
				if (tip1 == "")
					tip1 = correct_answer_temp;
			}
		}
		for (int q = 20; q < fake_answer_length + 20; q++) {
			btn_down = (Button) findViewById(q);

			// loop1 ends the search after the first match, so a character that appears twice still
			// hides only one tile.
			if (btn_down.getText().toString().equals(tip1) && loop1) {
				btn_down.setVisibility(View.INVISIBLE);
				loop1 = false;
			}
		}

	}

	/**
	 * Rebuilds the rows and reveals two random placeable characters that differ in both position
	 * and text, or one if the answer has no such second character. One tile is then hidden for
	 * each revealed character.
	 */
	public void button_tip2_click() {
		button_tip.setEnabled(false);
		button_up_Row1.removeAllViews();
		button_up_Row2.removeAllViews();
		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();
		set_top_words();
		set_down_words();
		String tip1 = "";
		String elimstring1 = "";
		String tip2 = "";
		boolean loop1 = true;
		boolean loop2 = true;
		int min = 0;
		int max = correct_answer_length - 1;
		Random r = new Random();

		elim1 = r.nextInt((max - min) + 1) + min;
		elim2 = r.nextInt((max - min) + 1) + min;
		// elimstring2 is taken from the first draw so that the loop below can test it before
		// drawing again.
		String elimstring2 = correct_answer.substring(elim2, elim2 + 1);

		while (elim1 == pun1 || elim1 == pun2 || elim1 == pun3 || elim1 == pun4 || elimstring1.equals("")) {
			elim1 = r.nextInt((max - min) + 1) + min;
			elimstring1 = correct_answer.substring(elim1, elim1 + 1);
		}

		// The second index must differ from the first in both position and character.
		// An answer with no second different placeable character gets the one tip only.
		boolean second_tip = Utilities.has_second_tip(correct_answer, elimstring1, pun1, pun2, pun3, pun4);
		// With elim2 equal to elim1, only one slot is revealed, tip2 stays "", and no
		// one-character tile matches it.
		if (!second_tip) {elim2 = elim1;}
		while (second_tip && (elim2 == pun1 || elim2 == pun2 || elim2 == pun3 || elim2 == pun4 || elim2 == elim1
				|| elimstring2.equals("") || elimstring2.equals(elimstring1))) {
			elim2 = r.nextInt((max - min) + 1) + min;
			elimstring2 = correct_answer.substring(elim2, elim2 + 1);
		}

		for (int g = 0; g < correct_answer_length; g++) {
			btn_up = (Button) findViewById(g);
			String correct_answer_temp = correct_answer.substring(g, g + 1);

			if (g == elim1 || g == elim2) {
				btn_up.setText("" + correct_answer_temp);
				btn_up.setTextColor(Color.RED);
				btn_up.setEnabled(false);

				// Whichever revealed slot comes first in index order fills tip1 and the other
				// fills tip2. Both tiles are hidden whichever way round they fall.
				if (tip1 == "")
					tip1 = correct_answer_temp;
				else
					tip2 = correct_answer_temp;
			}
		}
		for (int q = 20; q < fake_answer_length + 20; q++) {
			btn_down = (Button) findViewById(q);
			// The two characters differ, so the loop1 and loop2 matches land on two different
			// tiles.
			if (btn_down.getText().toString().equals(tip1) && loop1) {
				btn_down.setVisibility(View.INVISIBLE);
				loop1 = false;
			}
			if (btn_down.getText().toString().equals(tip2) && loop2) {
				btn_down.setVisibility(View.INVISIBLE);
				loop2 = false;
			}
		}

	}

	/**
	 * Joins the slot texts in index order. Each slot holds one character, so temp reaches the
	 * answer's length only on the last pass, and only that pass can match.
	 */
	public void check_ans() {
		String temp = "";

		for (int f = 0; f < correct_answer_length; f++) {
			btn_up = (Button) findViewById(f);
			temp = temp + btn_up.getText().toString();

			if (temp.equals(correct_answer)) {
				buttonNext.setText("下題");
				buttonNext.setEnabled(true);
				buttonNext.setBackgroundResource(R.drawable.green_btn);

				buttonShare.setText("分享");
				buttonShare.setBackgroundResource(R.drawable.green_btn);
				
				// On a match every tile and slot is disabled, so the finished answer can no longer
				// be changed.
				for (int q = 20; q < fake_answer_length + 20; q++) {
					btn_down = (Button) findViewById(q);
					btn_down.setEnabled(false);
				}

				for (int g = 0; g < correct_answer_length; g++) {
					btn_up = (Button) findViewById(g);
					btn_up.setEnabled(false);
					btn_up.setTextColor(getResources().getColor(R.color.green));
					button_tip.setEnabled(false);
					superTipBtn.setEnabled(false);

				}
				// The answer can be spoken only once it has been solved.
				speakBtn.setVisibility(View.VISIBLE);
				speakBtn.setBackgroundResource(R.drawable.green_btn);
				speakBtn.setEnabled(true);

			}
		}

	}

	/**
	 * With savedprogress 10, for example, pressing Next on Q_Counter 9 shows the ending dialog
	 * instead of advancing. The rows are emptied before generate_next_Q because the builders
	 * append to them.
	 */
	public void button_next_click(View view) {
		if (Q_Counter == savedprogress - 1)
			endtest = true;
		if (!endtest) {
			Q_Counter++;
			button_up_Row1.removeAllViews();
			button_up_Row2.removeAllViews();
			button_down_Row1.removeAllViews();
			button_down_Row2.removeAllViews();
			generate_next_Q(Q_Counter);
		} else {
			ending_revision_dialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Screen size is read on every resume, so sizes follow the current orientation. This also
		// loads tf, which the font dialog depends on.
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;

		/*----------For contents-----------*/		
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
		LinearLayout frame = (LinearLayout) findViewById(R.id.frame);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);
		
		// On a 1080-pixel-wide screen these give 108, 72 and 43 px.
		int h10 = Constants.SCREEN_W / 10;
		int h15 = Constants.SCREEN_W / 15;
		int h25 = Constants.SCREEN_W / 25;
		Utilities.setViewSize(this, R.id.button_back, h10, h10);
		buttonSharexxx.setTextSize(TypedValue.COMPLEX_UNIT_PX, h10);
		TextView_Qnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, h15);
		btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
		superTipBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);

		buttonSharexxx.setTextColor(Color.WHITE);
		
		buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		// The stored font size is applied again to the current question's slots and tiles, found
		// by the same id scheme the builders used.
		for (int i = 0; i < correct_answer_length; i++) {
			btn_up = (Button) findViewById(i);
			btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		}

		for (int k = 0; k < fake_answer_length; k++) {
			btn_down = (Button) findViewById(k + 20);
			btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		}

	}

	// Implementing Fisher-Yates shuffle
	static void shuffleArray(String[] ar) {
		// Each index is drawn from 0..i inclusive, so an element may keep its place. For length 3,
		// i=2 picks from 0..2 and then i=1 picks from 0..1.
		Random rnd = new Random();
		for (int i = ar.length - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			// Simple swap
			String a = ar[index];
			ar[index] = ar[i];
			ar[i] = a;
		}
	}

	/*---------To manage option panel------------*/
	Typeface tf;
	/**
	 * Opens a seekbar dialog whose progress 0..50 maps to font sizes of 50..100 px, applied live.
	 * For example, the default 65 shows as progress 15. The size is stored only when OK is
	 * pressed; dismissing the dialog keeps the new size for this session only.
	 */
	public void button_fontsize_click(View view) {
		dialog_fontsize = new Dialog(Lesson3_revision_1simple.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog_fontsize.getWindow().getAttributes().dimAmount = 0.5f;
		dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog_fontsize.getWindow().setGravity(Gravity.CENTER);
		dialog_fontsize.setContentView(R.layout.fontsize_seekbar);
		dialog_fontsize.setCancelable(true);
		dialog_fontsize.show();	

		RelativeLayout frame = (RelativeLayout) dialog_fontsize.findViewById(R.id.frame);
		final TextView ed_fontsize = (TextView) dialog_fontsize.findViewById(R.id.ed_fontsize);
		final TextView tv_fontsize_l = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_l);
		final TextView tv_fontsize_r = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_r);
		final SeekBar seekbar_fontsize = (SeekBar) dialog_fontsize.findViewById(R.id.seekbar_fontsize);
		Button btn_ok = (Button) dialog_fontsize.findViewById(R.id.btn_ok);		
		
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_25 = Constants.SCREEN_W / 25;
		// tf is the typeface loaded in onResume, which has always run before the user can open
		// this dialog.
		Utilities.setFont(frame, tf);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_25);
		tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);
		tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);		
		
		int w = Constants.SCREEN_W * 95 / 100;
		int h = Constants.SCREEN_H * 30 / 100;
		dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width = w;
		dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height = h;
		dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width = w / 3;
		
		seekbar_fontsize.setMax(50);
		// A size below 50 gives a negative progress, which SeekBar clamps to 0.
		seekbar_fontsize.setProgress(fontsize - 50);
		ed_fontsize.setText(""+(fontsize-50));
		
		seekbar_fontsize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser) {
				SeekbarfontsizeI = customSeekBar.getProgress();
				fontsize = SeekbarfontsizeI + 50;
				ed_fontsize.setText("" + (fontsize-50));
				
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
			@Override
			public void onStartTrackingTouch(SeekBar customSeekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar customSeekBar) {}
		});
		
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor e = settings.edit();
				// The size is saved to the preferences key that onCreate reads back.
				e.putInt("saved_fontsize", fontsize);
				e.commit();
				dialog_fontsize.dismiss();
			}
		});		
	}
	
	public void shareIt() {
		// Sends the question index and the question text of the current item.
		Utilities.sharing_it(this, true, Q_Counter, "" + current_Q, "NA");
	}

	public void button_Backclick(View view) {
		onBackPressed();
	}

	/**
	 * Asks for confirmation instead of leaving at once. Quitting opens Lesson3_index_revision and
	 * finishes this activity.
	 */
	@Override
	public void onBackPressed() {
		final Dialog dialog = new Dialog(Lesson3_revision_1simple.this, android.R.style.Theme_Translucent_NoTitleBar);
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
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Lesson3_revision_1simple.this, Lesson3_index_revision.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 0);
				overridePendingTransition(0, 0);
				dialog.dismiss();
				finish();
			}
		});

	}

	/**
	 * The cancel button is hidden, so confirming returns to the revision index. The dialog stays
	 * cancelable, so Back only closes it and Next brings it up again.
	 */
	public void ending_revision_dialog() {
		final Dialog dialog = new Dialog(Lesson3_revision_1simple.this, android.R.style.Theme_Translucent_NoTitleBar);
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
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Lesson3_revision_1simple.this, Lesson3_index_revision.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 0);
				overridePendingTransition(0, 0);
				dialog.dismiss();
				finish();
			}
		});
	}
	
	boolean is_ad_initiated = false;
	/**
	 * The interstitial is initiated only once per activity, and Advertise is then asked to show it
	 * on each new question.
	 */
	public void showNewAd(){
		/*------Display interstitial ad Method----------*/
		if(!is_ad_initiated){
			Advertise.initiate_InterAd(this);
			is_ad_initiated = true;
		}
		Advertise.Show_InterAd_Regularly(this);
	}
	
	boolean is_TT_initialized = false;                         
	boolean is_TTS_error_received = false;

	@Override
	public void onInit(int p_status) {  
    	if (p_status == TextToSpeech.SUCCESS) {  
			int result = m_tts.setLanguage(new Locale("yue", "HK"));  
			
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {  
				Utilities.show_dl_lang_material_dialog(this);
				
				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				Constants.SCREEN_W = localDisplayMetrics.widthPixels;				
				Constants.TEXTSIZE_25 = Constants.SCREEN_W / 25;
				btn_speak_q.setText("請下載\n語音資料");
				btn_speak_q.setBackgroundResource(R.drawable.blue_btn);
				btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX,Constants.TEXTSIZE_25);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);	
				params.weight = 1.0f;
				speakBtn.setLayoutParams(params);
				speakBtn.setGravity(Gravity.CENTER);
				
				is_TT_initialized = false;
			}  
			else {  
				is_TT_initialized = true;
			}  
		}
		else
		{
			Utilities.custom_toast(this, "請安裝語音引擎", "gone", "long", "center");
			Utilities.show_install_lang_dialog(this);   		
		}
	}	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys adjust the music stream and show the system volume UI, and Back goes to the
		// quit dialog. These return true to consume the key, and any other key returns false.
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI); 
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			break;
		default:
			flag = false;
			break;
		}

		return flag;
	}
	
	/*----SYSTEM-----*/
	@Override
	public void onPause() {
		super.onPause();
		
		// Speech stops when the activity leaves the foreground, so it does not keep talking over
		// other screens.
		if (m_tts != null) {
			m_tts.stop();
		}		
	}
	
	@Override
	protected void onDestroy() {
		if (m_tts != null) {
			// shutdown releases the engine before the activity is torn down. m_tts is not used
			// after this.
			m_tts.stop();
			m_tts.shutdown();
		}
		
		super.onDestroy();
	}
}
