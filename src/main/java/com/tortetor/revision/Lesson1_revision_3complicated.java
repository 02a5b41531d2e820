/*
 * Runs a revision quiz over lesson-one records. It loads every RecordsL1 row and pairs the
 * question and answer of the first savedprogress rows. The pairs are optionally shuffled and shown
 * one at a time. For each question, generate_next_Q builds a 24-character pool from the answer's
 * non-punctuation characters plus characters drawn from other records' answers. set_top_words then
 * creates answer-slot buttons with ids from 0, and set_down_words creates pool buttons with ids
 * 20–43. Taps move characters between the two rows by view id and tag, and each move calls
 * check_ans, which unlocks the next question once the slots spell the answer. Tips, super tips,
 * font sizing and speech all work on the same shared fields, so they must run after a question has
 * been built.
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
import android.speech.tts.TextToSpeech.OnInitListener;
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
import com.tortetor.database.RecordsL1;
import com.tortetor.utilities.Advertise;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/*
 * 使用空格 {\u658c}
 * 使用標點 {\uff01}\{\uff1f}\{\uff0c}
 * Q_Counter	從0計數
 * 原始答案(去標點)補足至24位成為假答案(混左所以叫假)
 */


public class Lesson1_revision_3complicated extends Activity implements OnInitListener {
	
	/**
	 * The up rows receive the answer slots, with positions 0–7 in row 1 and the rest in row 2. The
	 * three down rows receive the 24 pool buttons, eight per row.
	 */
	LinearLayout button_up_Row1, button_up_Row2, button_down_Row1, button_down_Row2, button_down_Row3;
	/**
	 * btn_up and btn_down are scratch references that are reassigned on every lookup by id, so
	 * they do not stay bound to any one button between calls.
	 */
	Button btn_up, btn_down, btn_speak_q, speakBtn, button_tip, coin_Button, ButtonBack, buttonShare, buttonNext, superTipBtn;
	TextView buttonQ, TextView_Qnum, buttonSharexxx, SeekbarQTextView;
	
	Typeface tf;
	
	ScrollView ScrollView01;
	
	/**
	 * SeekbarfontsizeI keeps the last seekbar progress, and fontsize is always set from it as
	 * progress + 50.
	 */
	int SeekbarfontsizeI, SeekbarQNumI;
	
	Button Button_Qnum;
	
	boolean userpaid_ad = false;
	
	SharedPreferences settings;
	/**
	 * Zero-based index into Questions_to_test. It is shown to the user as Q_Counter + 1.
	 */
	int Q_Counter = 0;
	/**
	 * Text size in pixels. onCreate replaces this initial value with the saved size, or 65 when
	 * nothing is saved.
	 */
	private int fontsize = 20;
	
	/**
	 * Holds "question----answer" strings for the first savedprogress records, so that each
	 * question stays paired with its answer while the array is shuffled.
	 */
	String RESOURCES_unsplitted_test[];
	/**
	 * Holds the answer of every record, not only the reviewed ones, as the source of distractor
	 * characters.
	 */
	String RESOURCES_A_all[] = null;
	String[] Questions_to_test = null;
	String[] Answers_correct_to_test = null;
	
	int ran, ran2, correct_answer_length;
	String correct_answer;
	/**
	 * fake_string is the shuffled 24-character pool shown in the down rows. fake_string_temp is
	 * the same characters before shuffling, and pressed_string is the character last moved.
	 */
	String fake_string, fake_string_temp, pressed_string;
	String fake_string_spare, current_Q;
	/**
	 * pun1–pun4 store the positions of the first four punctuation marks in the answer, with 100
	 * meaning unused. elim1 and elim2 are the positions revealed by the tip.
	 */
	int pun1, pun2, pun3, pun4, elim1, elim2;
	int supertip;
	int ran_id, ran_char, fake_answer_length;
	Boolean sequential, endtest;
	/**
	 * Number of records to review, read from preferences. It sets the question count and the bound
	 * of every array built in onCreate.
	 */
	int savedprogress;
	
	int unlockID;
	Dialog dialog_fontsize;
	
	// Creating an  Audio Listener Object
	private AudioManager audio;
	// Text to Speech Commands Related
	private TextToSpeech m_tts;
	
	List<RecordsL1> dl_collection = new ArrayList<RecordsL1>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every setting on this screen is read from this preference file, and the super-tip count
		// and font size are written back to it.
		settings = getSharedPreferences("MyApp", 0);
		userpaid_ad = settings.getBoolean("userpaid_ad", false);
		
		// A font size saved by the seekbar dialog always lies in 50–100. The fallback of 65
		// corresponds to seekbar progress 15.
		fontsize = settings.getInt("saved_fontsize", 65);
		
		sequential = settings.getBoolean("L1_sequential", false);
		savedprogress = settings.getInt("L1_savedprogress", 0);
		
		// The layout is chosen by the paid flag. Every findViewById below runs against whichever
		// layout was set, so both layouts need these ids.
		if (!userpaid_ad) {
			setContentView(R.layout.lesson1_simple);
			// Google AD
			Advertise.loadBannerAd(this);
		} else {
			setContentView(R.layout.lesson1_simple_paid);
		}
		
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		btn_speak_q = (Button) findViewById(R.id.btn_speak_q);
		speakBtn = (Button) findViewById(R.id.speakBtn);
		// The engine starts asynchronously and reports back in onInit. Until onInit sets
		// is_TT_initialized, both speak buttons show the language-data dialog instead of speaking.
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
		
		buttonShare.setOnClickListener(shareButtonUpListener);
		superTipBtn.setOnClickListener(superTipButtonUpListener);
		buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		
		TextView_Qnum.setText("第" + (Q_Counter + 1) + "/" + savedprogress + "呢(複習)");
		coin_Button.setVisibility(View.INVISIBLE);
		
		// Reads all records. The first loop below calls get for indices up to savedprogress - 1,
		// so the list must hold at least savedprogress rows or get throws.
		dl_collection = Select.from(RecordsL1.class).list();
		RESOURCES_A_all = new String[dl_collection.size()];
		RESOURCES_unsplitted_test = new String [savedprogress];
		
		for (int a = 0; a < savedprogress; a++) {
			// Joining with "----" keeps each question and answer together through the shuffle.
			// Neither text may contain "----", or the split below would cut it in the wrong place.
			RESOURCES_unsplitted_test[a] = (dl_collection.get(a).get_question()) + "----" + (dl_collection.get(a).get_answer());
		}
		for (int a = 0; a < dl_collection.size(); a++) {
			RESOURCES_A_all[a] = (dl_collection.get(a).get_answer());
		}

		// With sequential set, questions keep the record order. Otherwise shuffleArray permutes
		// the joined pairs in place.
		if (!sequential) {
			shuffleArray(RESOURCES_unsplitted_test);
		}
		
		Questions_to_test = new String[savedprogress];
		Answers_correct_to_test = new String[savedprogress];
		endtest = false;
		
		for (int j = 0; j < savedprogress; j++){
			// For example, "Q----A" splits to ["Q", "A"], giving the question at index 0 and the
			// answer at index 1.
			String[] temp = RESOURCES_unsplitted_test[j].split("----");
			Questions_to_test[j] = temp[0];
			Answers_correct_to_test[j] = temp[1];
		}		
		// Q_Counter is still 0 here, so the first question is built before onResume runs.
		generate_next_Q(Q_Counter);
		
		btn_speak_q.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Check if TT available or not
				if (! is_TT_initialized ) {
					
					Utilities.show_dl_lang_material_dialog(Lesson1_revision_3complicated.this);
					
				} else {
					
					Utilities.check_volume(Lesson1_revision_3complicated.this);
					// Speak out the current question
			        String toSpeak = buttonQ.getText().toString();
				    // QUEUE_FLUSH drops any speech still playing, so repeated taps restart the
				    // question rather than queueing it.
				    m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				    
				}
			}
		});
		
		speakBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Check if TT available or not
				if (! is_TT_initialized ) {
					
					Utilities.show_dl_lang_material_dialog(Lesson1_revision_3complicated.this);
					
				} else {
					
					Utilities.check_volume(Lesson1_revision_3complicated.this);
					// Speak out the correct answer
					String toSpeak = correct_answer;
					// speakBtn only becomes visible and enabled in check_ans after a correct
					// answer, so this speaks an answer the user has already solved.
					m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
					
				}
			}
		});
				
	}
	
	/**
	 * Builds question m and its buttons. Callers must first empty all five rows, because
	 * set_top_words and set_down_words add new buttons reusing ids 0.. and 20–43. onCreate starts
	 * with empty rows, and button_next_click clears them.
	 */
	public void generate_next_Q(int m) {
		showNewAd();
		superTipBtn.setEnabled(true);
		// The super-tip count is re-read for every question, so a purchase or a use made elsewhere
		// shows up on the label.
		supertip = settings.getInt("supertip_int", 0);
		superTipBtn.setText("超級貼士\n(還有" + supertip + "個)");
		
		// 100 marks a punctuation slot that is not used
		pun4 = 100;
		pun3 = 100;
		pun2 = 100;
		pun1 = 100;
		// The next button stays disabled and red until check_ans finds the slots equal to the
		// answer.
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
		current_Q = Questions_to_test[m];
		correct_answer = Answers_correct_to_test[m];
		// This length sets how many slot buttons exist with ids 0..length-1. It must stay below 20
		// so the slot ids never reach the pool ids.
		correct_answer_length = correct_answer.length();
		ScrollView01.scrollTo(0, 0);
		
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		// For example, on a 1080 px wide screen w06 = 180. The small buttons are then 180*95/100 =
		// 171 px wide, the super-tip button 180*2*95/100 = 342, and every height 171*2/3 = 114.
		int w06 = Constants.SCREEN_W / 6;
		(findViewById(R.id.superTipBtn)).getLayoutParams().width = w06 * 2 * 95/100;
		(findViewById(R.id.button_tip)).getLayoutParams().width = w06 * 95/100;
		(findViewById(R.id.buttonShare)).getLayoutParams().width = w06 * 95/100;
		(findViewById(R.id.speakBtn)).getLayoutParams().width = w06 * 95/100;
		(findViewById(R.id.buttonNext)).getLayoutParams().width = w06 * 95/100;
		
		(findViewById(R.id.superTipBtn)).getLayoutParams().height = w06 * 95/100 * 2 / 3;
		(findViewById(R.id.button_tip)).getLayoutParams().height = w06 * 95/100 * 2 / 3;
		(findViewById(R.id.buttonShare)).getLayoutParams().height = w06 * 95/100 * 2 / 3;
		(findViewById(R.id.speakBtn)).getLayoutParams().height = w06 * 95/100 * 2 / 3;
		(findViewById(R.id.buttonNext)).getLayoutParams().height = w06 * 95/100 * 2 / 3;
		
		// Create fake string
		int number_spare = dl_collection.size() - 5;
		// Indices 0..size-5 are scanned inclusively, so the last four records never supply spare
		// answers. For example, 50 records give candidates 0–45, minus any record whose answer
		// equals the current one.
		ArrayList<Integer> spare_answer_id = new ArrayList<Integer>();
		spare_answer_id.clear();
		int u;
		for (u = 0; u <= number_spare; u++) {
			if (!RESOURCES_A_all[u].equals(correct_answer)) { // not the answer's own record, in any order
				spare_answer_id.add(u);
			}
		}
		Collections.shuffle(spare_answer_id);
		
		// Join 36 randomly chosen spare answers
		String spareAnswerString = "";
		// The first 36 shuffled candidates are concatenated, so at least 36 candidates must exist
		// or get throws.
		for (int t = 0; t <= 35; t++) {
			ran_id = spare_answer_id.get(t);
			spareAnswerString += RESOURCES_A_all[ran_id];
		}
		
		int spareAnswerlength = spareAnswerString.length();
		ArrayList<Integer> spareAnswerChar_id = new ArrayList<Integer>();
		spareAnswerChar_id.clear();
		// Positions 0..length-5 are listed, so the last four characters of the joined string are
		// never picked. The 81 picks below need this list to hold at least 81 entries, which means
		// at least 85 characters.
		for (int h = 0; h <= spareAnswerlength - 5; h++) {
			spareAnswerChar_id.add(h);
		}
		Collections.shuffle(spareAnswerChar_id);
		
		// Get the trimmed and shuffled spare string
		fake_string_spare = "";
		// Takes 81 distinct random positions. Punctuation and the listed characters are dropped,
		// so fake_string_spare usually ends up shorter than 81.
		for (int n = 0; n <= 80; n++) {
			ran_char = spareAnswerChar_id.get(n);
            String spareChar = spareAnswerString.substring(ran_char, ran_char + 1);
            
            if (!spareChar.equals("！") && !spareChar.equals("？") && !spareChar.equals("，") &&
            		!spareChar.equals("呀") && !spareChar.equals("啦") && !spareChar.equals("喎") &&
            		!spareChar.equals("真") && !spareChar.equals("我") && !spareChar.equals("你") &&
            		!spareChar.equals("\uECD2") && !spareChar.equals("係")) {
            // A failing substring only shows a short toast, and that character is skipped.
            try {
					fake_string_spare = fake_string_spare + (spareAnswerString.substring(ran_char, ran_char + 1));
            	} catch (Exception e){
            		Utilities.custom_toast(this,"系統錯誤!", "gone", "short", "center");
				}
            }
        }

		// Take the correct answer and trim away the punctuation
		fake_string_temp = "";
		// Removes the three punctuation marks from the answer. For example, "AB，C！" becomes "ABC",
		// so punctuation never appears in the pool; it is fixed in the slots instead.
		int max = correct_answer_length - 1;
		for (u = 0; u <= max; u++) {
			String puntuation = correct_answer.substring(u, u + 1);
            if (!puntuation.equals("！") && !puntuation.equals("？") && !puntuation.equals("，")) {
            	fake_string_temp = fake_string_temp + (correct_answer.substring(u, u + 1));  //takes away the punctuation
			}
        }

		// Fill up the empty spaces in fake_string_temp from spare string (fake_string_spare)
		int fake_string_temp_length = fake_string_temp.length();  //From the answer taken away punctuation
		// For example, a stripped answer of 7 characters takes the first 17 characters of
		// fake_string_spare, giving 24. If the stripped answer is 24 or longer, nothing is added,
		// and the shuffle below uses only its first 24 characters.
		int filupquantity = 24 - fake_string_temp_length;
		for (int f = 0; f <= filupquantity - 1; f++) {
		  
		  String fakeStringSpare = fake_string_spare.substring(f, f + 1);
		  fake_string_temp = fake_string_temp + (fakeStringSpare);
		}
			
		// Make the 24-word block disordered
		fake_string = "";
		// Each index 0–23 appears exactly once, so fake_string holds exactly the 24 characters of
		// fake_string_temp in random order.
		ArrayList<Integer> number2 = new ArrayList<Integer>();
		number2.clear();
		for (u = 0; u <= 23; u++)
		  number2.add(u);
		Collections.shuffle(number2);
		for (int w = 0; w <= 23; w++) {
		  ran2 = number2.get(w);
		  String fakeStringTemp = fake_string_temp.substring(ran2, ran2 + 1);
		  fake_string = fake_string + (fakeStringTemp);
		}
		
		fake_answer_length = fake_string.length();  //24
		
		// The slots must exist before the pool, and tips, super tips and check_ans all look both
		// rows up by id afterwards.
		set_top_words();
		set_down_words();
	}
	
	/**
	 * Creates one slot button per answer character, with id equal to its position p. Punctuation
	 * positions show their mark in black and never change. Other positions show the blank marker
	 * in transparent text, so they look empty but keep their size.
	 */
	public void set_top_words() {
		// Set top words ------------------------------------
		
		for (int p = 0; p < correct_answer_length; p++) {
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(1, 1, 1, 1);
			btn_up = new Button(this);
			btn_up.setId(p);
			// The id is copied into a final local so each listener reports its own slot rather
			// than the shared btn_up field.
			final int id_ = btn_up.getId();
			btn_up.setText("\u658c");
			btn_up.setTextColor(Color.TRANSPARENT);
			btn_up.setEnabled(true);
			
			String puntuation = correct_answer.substring(p, p + 1);
			if (puntuation.equals("！") || puntuation.equals("？") || puntuation.equals("，")) {
				
				btn_up.setText(correct_answer.substring(p, p + 1));
				btn_up.setTextColor(Color.BLACK);
				// Punctuation positions fill pun1 to pun4 in order. A fifth or later mark is
				// displayed but not recorded, so the tip loops do not avoid it.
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

			if (p <= 7) {
				button_up_Row1.addView(btn_up, lp);
			} else {
				button_up_Row2.addView(btn_up, lp);
			}
			
			btn_up.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					button_up_action(id_);
				}
			});
		}
	}
	
	public void set_down_words() {
		// Set down words ------------------------------------
		// Down buttons use the ids 20-43
		for (int q = 20; q < 44; q++) {
			
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(1, 1, 1, 1);
			btn_down = new Button(this);
			btn_down.setId(q);
			final int idd_ = btn_down.getId();
			// The offset q - 20 maps ids to pool indices: id 20 shows fake_string[0] and id 43
			// shows fake_string[23].
			btn_down.setText("" + fake_string.substring(q-20, q-20 + 1));
			btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
			btn_down.setBackgroundResource(R.drawable.white_btn_little_corner);
			
			if (q <= 27) {
				button_down_Row1.addView(btn_down, lp2);
			}
			if (q > 27 && q <= 35 ) {
				button_down_Row2.addView(btn_down, lp2);
			} else if (q > 35) {
				button_down_Row3.addView(btn_down, lp2);
			}
			
			btn_down.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					button_down_action(idd_);
				}
			});
		}
	}

	/**
	 * Returns a placed character to the pool button whose id was stored in the slot's tag, then
	 * blanks the slot again. Taps on blank or punctuation slots change nothing, but check_ans
	 * still runs.
	 */
	public void button_up_action(int id_) {
		btn_up = (Button) findViewById(id_);
		String btn_up_string = btn_up.getText().toString();
		if (!btn_up.getText().toString().equals("\u658c") && !btn_up_string.equals("！") &&
				!btn_up_string.toString().equals("？") && !btn_up_string.toString().equals("，")) {
			pressed_string = ((String) btn_up.getText().toString());
			btn_up.setText("\u658c");
			btn_up.setTextColor(Color.TRANSPARENT);
			// The tag is the Integer pool id set in button_down_action. Only filled slots reach
			// this line, so the tag is present.
			int tagid = Integer.parseInt(btn_up.getTag().toString());
			btn_down = (Button)findViewById(tagid);
			btn_down.setText(pressed_string);
			btn_down.setVisibility(View.VISIBLE);
		}
		check_ans();
	}

	public void button_down_action(int idd_){
		btn_down = (Button) findViewById(idd_);
		pressed_string = (btn_down.getText().toString());
		boolean filledup = false;
		// Places the tapped character in the first slot showing the blank marker. Punctuation
		// slots never show the marker, so the first condition already skips them. filledup stops
		// later blank slots from receiving the same character.
		for (int f = 0; f < correct_answer_length; f++) {
			
			btn_up = (Button)findViewById(f);
			if (btn_up.getText().toString().equals("\u658c") && btn_up.getText().toString() != "！" &&
					btn_up.getText().toString() != "？" && btn_up.getText().toString() != "，" && (!filledup)){
				btn_up.setText(""+pressed_string);
				btn_up.setTextColor(Color.BLACK);
				// The tag records which pool button the character came from, so button_up_action
				// can restore that exact button.
				btn_up.setTag(idd_);
				filledup = true;
			}
		}
		// When every slot is already full, nothing is placed and the pool button stays visible.
		if (filledup == true){
			btn_down.setVisibility(View.INVISIBLE);
		}
		check_ans();
	}
	
	/**
	 * Rebuilds both rows, which discards the user's placements. It then writes the full answer
	 * into the slots, hides one matching pool button per character, and spends one stored super
	 * tip. The listener only calls it when the count is above zero.
	 */
	public void supertip() {
		//DISABLE BUTTON
		superTipBtn.setEnabled(false);
		//Clear the old loaded views
		button_up_Row1.removeAllViews();
		button_up_Row2.removeAllViews();
		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();
		button_down_Row3.removeAllViews();
		//load the views like normal enter a question
		set_top_words();
		set_down_words();
		//loop the answer words to make all buttons correct answer
		for (int g = 0; g < correct_answer_length; g++) {
			
			btn_up = (Button)findViewById(g);
			String correct_answer_temp = correct_answer.substring(g, g + 1);
			
			btn_up.setText("" + correct_answer_temp);
			btn_up.setEnabled(false);
			
		}
		//Set an array to store the previous used location
		int[] savedlocation = new int[24];
		// savedlocation[q-20] == q marks a pool button that is already hidden. An answer with a
		// repeated character therefore hides two different pool buttons, and loopall stops after
		// one hide per character.
		for (int g = 0; g < 24; g++){
			savedlocation[g] = 0;
		}
		//Loop for locate the correct location among down words
		for (int g = 0; g < correct_answer_length; g++) {
			String correct_answer_temp = correct_answer.substring(g, g + 1);
			boolean loopall = true;
			for (int q = 20; q < 44; q++) {
				btn_down = (Button) findViewById(q);

				//get the location of correct words of downside words and hide it
				if (btn_down.getText().toString().equals(correct_answer_temp) && loopall == true) {
					if (savedlocation[q-20] != q) {
						btn_down.setVisibility(View.INVISIBLE);
						savedlocation[q-20] = q; 
						loopall = false;
					}
				}				
			}
		}
		// The count is re-read before being decremented, and commit writes it synchronously, so
		// the label below matches the stored value.
		supertip = settings.getInt("supertip_int", 0);
		supertip = supertip - 1;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("supertip_int", supertip);
		editor.commit();
		superTipBtn.setText("超級貼士\n(還有" + supertip + "個)");
	}
	
	/**
	 * Rebuilds both rows, which discards the user's placements. It then reveals up to two random
	 * non-punctuation positions in red, disables those slots, and hides one matching pool button
	 * for each revealed character.
	 */
	public void button_tip_click(View view) {
		button_tip.setEnabled(false);
		//Clear the old loaded views
		button_up_Row1.removeAllViews();
		button_up_Row2.removeAllViews();
		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();
		button_down_Row3.removeAllViews();
		//load the views like normal enter a question
		set_top_words();
		set_down_words();
		
		String tip1 = "";
		String tip2 = "";
		boolean loop1 = true;
		boolean loop2 = true;
		int ran_max = correct_answer_length - 1;
		int ran_min = 0;
		String elimstring1 = "";
		String elimstring2 = "";
		
		Random r = new Random();
		// nextInt(ran_max - ran_min + 1) returns 0..length-1. For example, a 5-character answer
		// gives 0–4.
		elim1 = r.nextInt(ran_max - ran_min + 1) + ran_min;
		elim2 = r.nextInt(ran_max - ran_min + 1) + ran_min;
		elimstring2 = correct_answer.substring(elim2, elim2+1);
		// elimstring1 starts empty, so the loop always draws at least once and keeps drawing until
		// the position is not a recorded punctuation position. The answer therefore needs at least
		// one non-punctuation character for the loop to end.
		while (elim1 == pun1 || elim1 == pun2 || elim1 == pun3
				|| elim1 == pun4 || elimstring1.equals("")){
			elim1 = r.nextInt(ran_max - ran_min + 1) + ran_min;
			elimstring1 = correct_answer.substring(elim1, elim1+1);
		}
		// The second position must differ from the first in both place and character.
		// An answer with no second different placeable character gets the one tip only.
		boolean second_tip = Utilities.has_second_tip(correct_answer, elimstring1, pun1, pun2, pun3, pun4);
		if (!second_tip) {elim2 = elim1;}
		while (second_tip && (elim2 == pun1 || elim2 == pun2 || elim2 == pun3
				|| elim2 == pun4 || elim2 == elim1 || elimstring2.equals("") || elimstring2.equals(elimstring1))){
			elim2 = r.nextInt(ran_max - ran_min + 1) + ran_min;
			elimstring2 = correct_answer.substring(elim2, elim2+1);
		}
		
		//creating the answer words by random chosen ints from the correct answer
		for (int g = 0; g < correct_answer_length; g++) {
			
			btn_up = (Button)findViewById(g);
			String correct_answer_temp = correct_answer.substring(g, g + 1);

			// When elim2 was set equal to elim1, this matches a single slot and only one character
			// is revealed.
			if (g == elim1 || g == elim2) {
				
				btn_up.setText("" + correct_answer_temp);
				btn_up.setTextColor(Color.RED);
				btn_up.setEnabled(false);
				
				// Revealed characters are assigned in position order: the earlier one becomes tip1
				// and the later one tip2.
				if (tip1 == "") {
					tip1 = correct_answer_temp;
				} else {
					tip2 = correct_answer_temp;
				}
				
			}
		}
		
		// Each tip hides only the first pool button showing that character. With a single tip,
		// tip2 stays empty and matches no one-character pool button.
		for (int q = 20; q <= 43; q++) {
			btn_down = (Button)findViewById(q);
			if (btn_down.getText().toString().equals(tip1) && loop1 == true) {
					btn_down.setVisibility(View.INVISIBLE);
					loop1 = false;
			}
			btn_down = (Button)findViewById(q);
			if (btn_down.getText().toString().equals(tip2) && loop2 == true) {
					btn_down.setVisibility(View.INVISIBLE);
					loop2 = false;
			}
		}
		// A two-character answer is now fully shown, so check it here.
		check_ans();
	}
	
	/**
	 * Concatenates the slot texts in id order and compares them with the answer. Each slot holds
	 * one character, so a match can only occur after the last slot is appended, and any slot still
	 * showing the blank marker prevents it. On a match, the next button is enabled, every word and
	 * tip button is locked, and the speak button appears.
	 */
	public void check_ans() {
		String temp;
		temp = "";
		for (int f = 0; f < correct_answer_length; f++) {
			
			btn_up = (Button)findViewById(f);
			temp = temp + (btn_up.getText().toString());
			if (temp.equals(correct_answer)){

				buttonNext.setText("下題");
				buttonNext.setEnabled(true);
				buttonNext.setBackgroundResource(R.drawable.green_btn);
				buttonShare.setText("分享");
				buttonShare.setBackgroundResource(R.drawable.green_btn);
				for (int q = 20; q <= 43; q++) {
					btn_down = (Button)findViewById(q);
					btn_down.setEnabled(false);
				}
				for (int g = 0; g < correct_answer_length; g++) {
					
					btn_up = (Button)findViewById(g);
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
	
	public void button_next_click(View view){
		// The question at index savedprogress - 1 is the last. For example, with savedprogress 10,
		// pressing next on question 10 sets endtest, and it stays true, so later presses reopen
		// the ending dialog.
		if (Q_Counter == (savedprogress-1)){
			endtest = true;
		}
		if (!endtest) {
			Q_Counter = Q_Counter + 1;
			//Clear the old loaded views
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
	 
	@Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();

		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
		
		LinearLayout frame = (LinearLayout) findViewById(R.id.frame);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);

		// The typeface is reloaded from assets on each resume, and the same tf is reused by the
		// font-size dialog.
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);
		
		int h10 = Constants.SCREEN_W / 10;
		int h15 = Constants.SCREEN_W / 15;
		int h25 = Constants.SCREEN_W / 25;

		Utilities.setViewSize(this, R.id.button_back, h10, h10);
		buttonSharexxx.setTextSize(TypedValue.COMPLEX_UNIT_PX, h10);
		TextView_Qnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, h15);
		btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
		superTipBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
		
		buttonSharexxx.setTextColor (Color.WHITE);
		buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		
		// Apply the saved fontsize to the word buttons
		for (int i = 0; i < correct_answer_length; i++) {
			btn_up = (Button)findViewById(i);
			btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		}
		for (int k = 0; k < fake_answer_length; k++) {
			btn_down = (Button) findViewById(k + 20);
			btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		}
	}
	
	/**
	 * With super tips left, this asks for confirmation, then runs supertip followed by check_ans.
	 * With none left, it offers the shop, and accepting starts InAppBillingActivity and finishes
	 * this screen, so the current revision position is not kept.
	 */
	public OnClickListener superTipButtonUpListener = new OnClickListener() {
		public void onClick(View v){
			
			supertip = settings.getInt("supertip_int", 0);
			if (supertip > 0){
				// Reuses the quit-dialog layout and replaces all of its texts.
				final Dialog dialog_readrecord = new Dialog(Lesson1_revision_3complicated.this,android.R.style.Theme_Translucent_NoTitleBar);
	            dialog_readrecord.getWindow().getAttributes().dimAmount = 0.5f;
	            dialog_readrecord.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	            dialog_readrecord.getWindow().setGravity(Gravity.CENTER_HORIZONTAL  
	                    | Gravity.CENTER_VERTICAL);
	            dialog_readrecord.setContentView(R.layout.alert_dialog_quit);
	            dialog_readrecord.setCancelable(true);
	            dialog_readrecord.show();

				TextView thankyou = (TextView) dialog_readrecord.findViewById(R.id.thankyou);
				TextView Title_V1 = (TextView) dialog_readrecord.findViewById(R.id.Title_V1);
				Button button_cancel = (Button) dialog_readrecord.findViewById(R.id.button_cancel);
				Button button_ok = (Button) dialog_readrecord.findViewById(R.id.button_ok);
				
				thankyou.setText("超級貼士...");
				Title_V1.setText("確定使用超級貼士?");
				button_cancel.setText("取消");
				button_ok.setText("使用");

				Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
				RelativeLayout frame = (RelativeLayout) dialog_readrecord.findViewById(R.id.frame);
				Utilities.setFontSize(frame, Constants.TEXTSIZE_15);

				tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
				Utilities.setFont(frame, tf);

				button_cancel.setOnClickListener(new OnClickListener() {
					@Override  
					public void onClick(View v) {  
						dialog_readrecord.dismiss();
					}  
				});
				button_ok.setOnClickListener(new OnClickListener() {
					@Override  
					public void onClick(View v) {

						dialog_readrecord.dismiss();
						//DoALL THE TASK NEEDED!!!
						supertip();
						
						// supertip has filled every slot correctly, so this check enables the next
						// button.
						check_ans();
						
				}  
			});
			}
			else {
				final Dialog dialog_go_shop = new Dialog(Lesson1_revision_3complicated.this,android.R.style.Theme_Translucent_NoTitleBar);
				dialog_go_shop.getWindow().getAttributes().dimAmount = 0.5f;
				dialog_go_shop.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog_go_shop.getWindow().setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				dialog_go_shop.setContentView(R.layout.alert_dialog_go_shop);
				dialog_go_shop.setCancelable(true);
				dialog_go_shop.show();
	            
				TextView dialog_title = (TextView) dialog_go_shop.findViewById(R.id.dialog_title);
				TextView Title_V1 = (TextView) dialog_go_shop.findViewById(R.id.Title_V1);
				Button button_cancel = (Button) dialog_go_shop.findViewById(R.id.button_cancel);
				Button button_ok = (Button) dialog_go_shop.findViewById(R.id.button_ok);
	           
	            dialog_title.setText("無哂超級貼士...");
	            Title_V1.setText("前往商店入貨?");
	            button_cancel.setText("取消");
	            button_ok.setText("現在就去!");
	            
	            Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
	    	    RelativeLayout frame = (RelativeLayout) dialog_go_shop.findViewById(R.id.frame);
	    	    Utilities.setFontSize(frame, Constants.TEXTSIZE_15);
	    		
	    	    tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
	    	    Utilities.setFont(frame, tf);
	    		
	    	    button_cancel.setOnClickListener(new OnClickListener() {  
					@Override  
					public void onClick(View v) {  
						dialog_go_shop.dismiss();  
					}  
				});  
	    	    button_ok.setOnClickListener(new OnClickListener() {  
					@Override  
					public void onClick(View v) {  
						Intent i = new Intent(Lesson1_revision_3complicated.this, InAppBillingActivity.class);
						i.addFlags(0x00010000);
						startActivityForResult(i, 0);
						overridePendingTransition(0, 0);
						dialog_go_shop.dismiss();
						finish();
					}  
				});  
			}
		}
	};
	
	public OnClickListener shareButtonUpListener = new OnClickListener() {
		public void onClick(View v){
	    	shareIt();
		}
    };
	
	public void shareIt() {
		 
		// Passes the current index and question text to the shared helper, along with the constant
		// "NA".
		Utilities.sharing_it(this, true, Q_Counter, current_Q, "NA");
	}
    
    /**
     * Opens a seekbar dialog whose changes apply live to the question and the word buttons. Only
     * OK writes the size to preferences, so closing the dialog another way keeps the new size only
     * in memory.
     */
    public void button_fontsize_click(View view){
		dialog_fontsize = new Dialog(Lesson1_revision_3complicated.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog_fontsize.getWindow().getAttributes().dimAmount = 0.5f;
        dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog_fontsize.getWindow().setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        dialog_fontsize.setContentView(R.layout.fontsize_seekbar);
        dialog_fontsize.setCancelable(true);
        dialog_fontsize.show();
        

		RelativeLayout frame = (RelativeLayout) dialog_fontsize.findViewById(R.id.frame);
		final TextView ed_fontsize = (TextView) dialog_fontsize.findViewById(R.id.ed_fontsize);
		TextView tv_fontsize_l = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_l);
		TextView tv_fontsize_r = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_r);
		SeekBar seekbar_fontsize = (SeekBar) dialog_fontsize.findViewById(R.id.seekbar_fontsize);
		Button btn_ok = (Button) dialog_fontsize.findViewById(R.id.btn_ok);

        
        DisplayMetrics localDisplayMetrics2 = getResources().getDisplayMetrics();

		Constants.SCREEN_W = localDisplayMetrics2.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics2.heightPixels;
		
	    Constants.TEXTSIZE_25 = Constants.SCREEN_W / 25;

	    Utilities.setFont(frame, tf);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_25);
        tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);
        tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);

        // The dialog takes 95% of the screen width and 30% of its height, and OK takes a third of
        // the dialog width.
        int w = Constants.SCREEN_W*95/100;
    	int h = Constants.SCREEN_H*30/100;
    	dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width = w;
        dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height = h;
        dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width = w/3;
        
        // Progress 0–50 maps to fontsize 50–100. For example, the default 65 shows as progress 15,
        // and the label shows the progress, not pixels.
        seekbar_fontsize.setMax(50);
        seekbar_fontsize.setProgress(fontsize - 50);
        ed_fontsize.setText("" + (fontsize - 50));
		
		OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {
			 @Override
			 public void onProgressChanged(SeekBar customSeekBar, int progresValue,boolean fromUser) {
			  SeekbarfontsizeI = customSeekBar.getProgress();
			  fontsize = SeekbarfontsizeI + 50;
			  ed_fontsize.setText("" + (fontsize - 50));
			  buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
			  for (int i = 0; i < correct_answer_length; i++) {
				  
				  btn_up = (Button)findViewById(i);
				  btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
			  }
			  for (int k = 0; k < fake_answer_length; k++) {
				  
				  btn_down = (Button) findViewById(k + 20);
				  btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
			  }
			 }
			 @Override
			 public void onStartTrackingTouch(SeekBar seekBar) {
			 }
			 @Override
			 public void onStopTrackingTouch(SeekBar seekBar) {
			 }
		};
		seekbar_fontsize.setOnSeekBarChangeListener(onSeekBarChangeListener);
		
		btn_ok.setOnClickListener(new OnClickListener() {  
			@Override  
			public void onClick(View v) {  

				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("saved_fontsize", fontsize);
				editor.commit();
				dialog_fontsize.dismiss();
			}  
		});
	}
	
	/**
	 * Fisher–Yates shuffle in place: each index from the end swaps with a random index at or below
	 * it. Arrays of length 0 or 1 are left unchanged.
	 */
	static void shuffleArray(String[] ar)
	{
		Random rnd = new Random();
		for (int i = ar.length - 1; i > 0; i--)
		{
			int index = rnd.nextInt(i + 1);
			// Simple swap
			String a = ar[index];
			ar[index] = ar[i];
			ar[i] = a;
		}
	}
	
	public void button_Backclick(View view) {
		onBackPressed(); //overriding the hardware thing effect
	}
	
	/**
	 * Back asks for confirmation instead of leaving. Quitting opens Lesson1_index_revision2 and
	 * finishes this screen.
	 */
	@Override
	public void onBackPressed() {
		final Dialog alert_dialog_quit = new Dialog(Lesson1_revision_3complicated.this,android.R.style.Theme_Translucent_NoTitleBar);
        alert_dialog_quit.getWindow().getAttributes().dimAmount = 0.5f;
        alert_dialog_quit.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        alert_dialog_quit.getWindow().setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        alert_dialog_quit.setContentView(R.layout.alert_dialog_quit);
        alert_dialog_quit.setCancelable(true);
        alert_dialog_quit.show();
        
		TextView thankyou = (TextView) alert_dialog_quit.findViewById(R.id.thankyou);
		TextView Title_V1 = (TextView) alert_dialog_quit.findViewById(R.id.Title_V1);
        Button alert_cancel = (Button) alert_dialog_quit.findViewById(R.id.button_cancel);
        Button alert_quit = (Button) alert_dialog_quit.findViewById(R.id.button_ok);
        
    	Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
	    RelativeLayout frame = (RelativeLayout) alert_dialog_quit.findViewById(R.id.frame);
	    Utilities.setFontSize(frame, Constants.TEXTSIZE_15);
		
	    tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
	    Utilities.setFont(frame, tf);
    	
    	thankyou.setText("退出?");
    	Title_V1.setText(" ");
    	alert_cancel.setText("繼續複習");
    	alert_quit.setText("退出");
    	
        alert_cancel.setOnClickListener(new OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				alert_dialog_quit.dismiss();  
			}  
		});  
        alert_quit.setOnClickListener(new OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				Intent i = new Intent(Lesson1_revision_3complicated.this, Lesson1_index_revision2.class);
				i.addFlags(0x00010000);
				startActivityForResult(i, 0);
				overridePendingTransition(0, 0);
				alert_dialog_quit.dismiss();
				finish();
			}  
		});  
	}
	
	/**
	 * Only OK is offered, because cancel is hidden; it returns to Lesson1_index_revision2. The
	 * dialog is cancelable, so Back closes it and leaves the last question on screen.
	 */
	public void ending_revision_dialog() {
		final Dialog ending_revision_dialog = new Dialog(
				Lesson1_revision_3complicated.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		ending_revision_dialog.getWindow().getAttributes().dimAmount = 0.5f;
		ending_revision_dialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		ending_revision_dialog.getWindow().setGravity(
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		ending_revision_dialog.setContentView(R.layout.alert_dialog_quit);
		ending_revision_dialog.setCancelable(true);
		ending_revision_dialog.show();

		TextView thankyou = (TextView) ending_revision_dialog.findViewById(R.id.thankyou);
		TextView Title_V1 = (TextView) ending_revision_dialog.findViewById(R.id.Title_V1);
		Button alert_cancel = (Button) ending_revision_dialog.findViewById(R.id.button_cancel);
		Button alert_quit = (Button) ending_revision_dialog.findViewById(R.id.button_ok);
		
		alert_cancel.setVisibility(View.INVISIBLE);
		thankyou.setText(getString(R.string.revision_ending_dialog_title));
		Title_V1.setText(getString(R.string.revision_ending_dialog_content));
		alert_quit.setText("確定");

		Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
		RelativeLayout frame = (RelativeLayout) ending_revision_dialog.findViewById(R.id.frame);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_15);

		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);
		alert_quit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Lesson1_revision_3complicated.this,
						Lesson1_index_revision2.class);
				i.addFlags(0x00010000);
				startActivityForResult(i, 0);
				overridePendingTransition(0, 0);
				ending_revision_dialog.dismiss();
				finish();
			}
		});
	}
	
	// Interstitial Ad
	boolean is_ad_initiated = false;
	/**
	 * The interstitial is set up once per activity instance. The helper is then called for every
	 * question and decides when an ad actually shows.
	 */
	public void showNewAd() {

		if (!is_ad_initiated) {
			Advertise.initiate_InterAd(this);
			is_ad_initiated = true;
		}
		Advertise.Show_InterAd_Regularly(this);
	}
	
	@Override
	public void onInit(int p_status) {

		if (p_status == TextToSpeech.SUCCESS) {
			// Requests Cantonese for Hong Kong. Missing or unsupported data leaves
			// is_TT_initialized false, so both speak buttons keep showing the download dialog.
			int result = m_tts.setLanguage(new Locale("yue", "HK" ));

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				
				Utilities.show_dl_lang_material_dialog(this);
				
				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				Constants.SCREEN_W = localDisplayMetrics.widthPixels;
				
				Constants.TEXTSIZE_25 = Constants.SCREEN_W / 25;
				btn_speak_q.setText("請下載\n語音資料");
				btn_speak_q.setBackgroundResource(R.drawable.blue_btn);
				btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);
				// speakBtn is resized to fill its parent with weight 1.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT );
				params.weight = 1.0f;
				speakBtn.setLayoutParams(params);
				speakBtn.setGravity(Gravity.CENTER);
				is_TT_initialized = false;
				
			} else {
			
			is_TT_initialized = true;
			}

	    } else {
	    	
	    	// Engine start-up failed, so is_TT_initialized keeps its false value and speaking
	    	// stays unavailable.
	    	Utilities.custom_toast(this, "請安裝語音引擎", "gone", "long", "center");
	    	Utilities.show_install_lang_dialog(this);
			
	    	
	    }
	}
	
	boolean is_TT_initialized = false;
	boolean is_TTS_error_received = false;
	
	// Pause TTS if user go out of app
	@Override
	public void onPause(){
		// Speech stops whenever the screen loses the foreground, but the engine stays alive for
		// onResume.
		super.onPause();
		if(m_tts !=null) {
			m_tts.stop();
		}
	}
	
	@Override
	protected void onDestroy() {
		// shutdown releases the engine before the activity is destroyed.
		if(m_tts !=null) {
			m_tts.stop();
			m_tts.shutdown();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean returnValue=false;
		switch(keyCode){
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
			returnValue=true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
			returnValue=true;
			break;
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			returnValue=true;
			break;
		default:
			returnValue = false;
			break;
		}
		return returnValue;
	}

}
