/*
 * Runs a revision quiz over the first L2_savedprogress lesson records, where each question shows a
 * prompt and the user rebuilds its answer by moving single-character tiles from a pool of sixteen
 * lower tiles into empty upper slots. onCreate loads the records once and splits them into
 * parallel question and answer arrays, shuffled unless the sequential preference is set. It then
 * calls generate_next_Q, which builds the tile pool and both tile rows; tile clicks and both tip
 * buttons end in check_ans, which unlocks the next button once the slots spell the answer. Upper
 * tiles use view ids from 0 to the answer length minus one and lower tiles ids 20 to 35, and the
 * handlers find them again through findViewById with those ids. Text-to-speech reads the prompt or
 * the answer once onInit has accepted a Hong Kong Cantonese locale.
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
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.tortetor.database.RecordsL2;
import com.tortetor.utilities.Advertise;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The activity is also the TextToSpeech init listener, because it passes itself as that listener
 * when m_tts is created in onCreate.
 */
public class Lesson2_revision_2middle extends Activity implements TextToSpeech.OnInitListener{
	

	//----- Import Ads ------
	boolean userpaid_ad = false;
	
	//------ for random question -----------------
	int Q_Counter=0;
	/**
	 * Every RecordsL2 row, loaded once in onCreate; the first savedprogress rows form the quiz,
	 * and the total size bounds the filler index range in generate_next_Q.
	 */
	List<RecordsL2> dl_collection = new ArrayList<RecordsL2>();
    /**
     * RESOURCES_A_all holds every record's answer and is the source of decoy characters;
     * RESOURCES_unsplitted_test holds "question----answer" strings for the quiz records, so a
     * single shuffle keeps each pair together.
     */
    String[] RESOURCES_A_all, RESOURCES_unsplitted_test;
    /**
     * Parallel to Answers_correct_to_test: index j of both arrays is the same question after the
     * optional shuffle, and Q_Counter indexes them.
     */
    String[] Questions_to_test =null;
    String[] Answers_correct_to_test =null;
    //-----------------
    
	//------ for TTS --------------------------
	private int fontsize = 20;
    private TextToSpeech m_tts;
    /**
     * Set to true only in onInit when the locale is accepted; both speak buttons check it and show
     * the download dialog instead while it is false.
     */
    boolean is_TT_initialized = false;
    boolean is_TTS_error_received =false;
	//--- for volume ---
	private AudioManager audio;

	//------ visual elements ---------
	Button buttonShare, button_tip;
	Button ButtonBack, buttonNext, speakBtn, btn_speak_q, superTipBtn, Button_Qnum;
	TextView buttonQ, buttonSharexxx, TextView_Qnum;
	ScrollView ScrollView01;
	LinearLayout button_up_Row1, button_up_Row2, button_down_Row1, button_down_Row2, button_down_Row3 ;
	Button btn_up, btn_down;
    Button coin_Button;
    /**
     * correct_answer is the current target; fake_string is the 16-character tile pool, one
     * character per lower tile; fake_string_spare holds decoy characters drawn from other answers.
     */
    String current_Q, correct_answer, fake_string, fake_string_temp, fake_string_spare, pressed_string;
	int ran_id, ran_char, ran2, ran, correct_answer_length, fake_answer_length;
	/**
	 * pun1 to pun4 hold the positions of the first four punctuation marks in the answer, with 100
	 * meaning unused; generate_next_Q resets them, set_top_words fills them, and button_tip_click
	 * reads them so tips skip those positions. elim1 and elim2 are the positions the tip reveals.
	 */
	int pun1, pun2, pun3, pun4, elim1, elim2;
	//----- seak bar for fontsize -----------------
	TextView SeekbarQTextView;
	int SeekbarQNumI,  SeekbarfontsizeI;
	Dialog dialog_fontsize;
	//--- font ---
	Typeface tf;
	
	//------- get stored data -----------------------
	SharedPreferences settings;
	/**
	 * savedprogress is both the number of records under review and the quiz length; it must be at
	 * least 1, because question 0 is shown at once, and no larger than the number of stored
	 * records.
	 */
	int savedprogress, unlockID;
    /**
     * endtest becomes true once the last question is passed and is never reset, so every later
     * next click opens the ending dialog again.
     */
    Boolean endtest, sequential; 
	
	/**
	 * Cached count of remaining super tips; the stored supertip_int preference is re-read before
	 * each use and is the value that counts.
	 */
	int supertip;

    /**
     * Reads the preferences, picks the layout with or without the banner, wires the views and TTS,
     * builds the quiz arrays and shows the first question. The arrays must be filled before
     * generate_next_Q runs, because it reads them immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Every preference this screen reads or writes lives in the "MyApp" file, opened in
		// private mode.
		settings = getSharedPreferences("MyApp", 0);

		userpaid_ad = settings.getBoolean("userpaid_ad", false);

	    sequential = settings.getBoolean("sequential", false);//....... if true, play questions in sequence
	    savedprogress = settings.getInt("L2_savedprogress", 0);
	    // The font size is in pixels; 65 is used until the size dialog saves another value.
	    fontsize = settings.getInt("saved_fontsize", 65);	    
	    
		//---- banner ad ----------
	    if (userpaid_ad == false) {
	        setContentView(R.layout.lesson2_simple);

			Advertise.loadBannerAd(this);

	    }else {
	        setContentView(R.layout.lesson2_simple_paid);
	    }
	    
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		btn_speak_q = (Button) findViewById(R.id.btn_speak_q);
		speakBtn = (Button) findViewById(R.id.speakBtn);
		// Construction starts the engine asynchronously and onInit runs later, so the speak
		// handlers must check is_TT_initialized rather than assume the engine is ready.
		m_tts = new TextToSpeech(this, this);    


		ScrollView01 = findViewById(R.id.ScrollView01);
	    buttonSharexxx = findViewById(R.id.buttonSharexxx);
		button_up_Row1 = findViewById(R.id.button_up_Row1);
		button_up_Row2 = findViewById(R.id.button_up_Row2);
		button_down_Row1 = findViewById(R.id.button_down_Row1);
		button_down_Row2 = findViewById(R.id.button_down_Row2);
		button_down_Row3 = findViewById(R.id.button_down_Row3);
		coin_Button = findViewById(R.id.coin_Button);      
        ButtonBack = findViewById(R.id.button_back);
        buttonShare = findViewById(R.id.buttonShare);
        button_tip = findViewById(R.id.button_tip);
		buttonNext = findViewById(R.id.buttonNext);
        superTipBtn = findViewById(R.id.superTipBtn);
        buttonQ = findViewById(R.id.buttonQ);
        TextView_Qnum = findViewById(R.id.TextView_Qnum);
	    
        buttonShare.setOnClickListener(shareButtonUpListener);
        superTipBtn.setOnClickListener(superTipButtonUpListener);
        
        buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

        // Shown before the first question is generated; generate_next_Q writes the same text again
        // for each question.
        TextView_Qnum.setText("第" + (Q_Counter + 1) + "/"+savedprogress+"呢(複習)");

        coin_Button.setVisibility(View.INVISIBLE);

//--------------- read the dictionary ---------------------
        dl_collection = Select.from(RecordsL2.class).list();

        // The decoy source holds all answers, including those of records beyond savedprogress, not
        // only the answers under review.
        RESOURCES_A_all = new String[dl_collection.size()];
        RESOURCES_unsplitted_test = new String[savedprogress];

		int i;
        // Takes the first savedprogress records in list order; get(i) throws if savedprogress
        // exceeds the record count.
        for(i=0; i<savedprogress; i++ ) {
            RESOURCES_unsplitted_test[i] = ""+dl_collection.get(i).get_question()+"----"+dl_collection.get(i).get_answer();
        }
        for(i=0; i<dl_collection.size(); i++ ) {
            RESOURCES_A_all[i] = dl_collection.get(i).get_answer();
        }

        // The shuffle runs on the joined strings so each question stays paired with its answer.
        if (sequential == false) {//--- randomly questions
            shuffleArray(RESOURCES_unsplitted_test);
        }

        Questions_to_test = new String[savedprogress];
        Answers_correct_to_test = new String[savedprogress];
        endtest = false;
        // ----(2) split each entry back into question and answer
        for (int j = 0; j < savedprogress; j++) {
    		// Each entry must split into the question at index 0 and the answer at index 1, so
    		// neither part may contain "----" and the answer must not be empty, because split
    		// drops trailing empty strings.
    		String[] temp = RESOURCES_unsplitted_test[j].split("----");//....... temp= 0 or 1 for Q or ANS
    		Questions_to_test[j]= temp[0];
    		Answers_correct_to_test[j]= temp[1];
        }

        // Q_Counter is 0 here, so the first question shown is entry 0 of the possibly shuffled
        // arrays.
        generate_next_Q(Q_Counter);

		//------ speak button action ------
		btn_speak_q.setOnClickListener(new View.OnClickListener() {
			// Reads the prompt text currently shown; QUEUE_FLUSH cuts off any speech still
			// playing.
			public void onClick(View v) {
				if (is_TT_initialized == false) {
					Utilities.show_dl_lang_material_dialog(Lesson2_revision_2middle.this);
				}else {
					Utilities.check_volume(Lesson2_revision_2middle.this);
					String toSpeak = buttonQ.getText().toString();
					m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);				
				}

			}
		});
        
		speakBtn.setOnClickListener(new View.OnClickListener() {
			// Speaks the answer; this button only becomes visible and enabled when check_ans finds
			// the answer solved.
			public void onClick(View v) {
				if (is_TT_initialized == false) {
					Utilities.show_dl_lang_material_dialog(Lesson2_revision_2middle.this);
				}else {
					Utilities.check_volume(Lesson2_revision_2middle.this);
					String toSpeak = correct_answer;
					m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}

			}
		});

        
    }
    
//------- generate quiz ---------------------------------------------------------

	public void generate_next_Q(int m) {

//--- generate ad ---
		showNewAd();

		// generate_next_Q returns each per-question control to its starting state, sets the prompt
		// for index m, then builds the lower tile pool and both tile rows. Callers must clear all
		// five tile rows first, because the new tiles reuse the same view ids.
		superTipBtn.setEnabled(true);
		// Re-read for every question, so the label shows any count already spent by the super tip.
		supertip = settings.getInt("supertip_int", 0);
		superTipBtn.setText("超級貼士\n(還有" + supertip+"個)");

		// 100 is the sentinel for no punctuation in that slot; set_top_words replaces these with
		// real positions.
		pun4 = 100;pun3 = 100;pun2 = 100;pun1 = 100;
		// Next stays disabled and red until check_ans finds a complete correct answer.
		buttonNext.setEnabled(false);
		buttonNext.setText("唔岩");
		buttonNext.setBackgroundResource(R.drawable.bright_red_btn);

		button_tip.setEnabled(true);
		buttonShare.setText("問人");
		buttonShare.setBackgroundResource(R.drawable.orange_btn);

		buttonQ.setText(Questions_to_test[m]);
		TextView_Qnum.setText("第" + (m+1) + "/"+savedprogress+"呢(複習)");


		speakBtn.setVisibility(View.INVISIBLE);
		speakBtn.setEnabled(false);
		
//----- get correct answer ----------------------
		current_Q = Questions_to_test[m];
		// correct_answer_length drives every loop over the upper slots, both here and in the
		// handlers.
		correct_answer = Answers_correct_to_test[m];

        correct_answer_length = correct_answer.length();
        ScrollView01.scrollTo(0, 0);
		
//---- MAKE ALL SIZES ----
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		// Buttons are sized from a sixth of the screen width: on a screen 1080 pixels wide, w06 is
		// 180, the single buttons get 171 by 114 pixels and the super tip button is 342 wide.
		int w06 = Constants.SCREEN_W/6;
		
//-------------------------------
        findViewById(R.id.superTipBtn).getLayoutParams().width = (w06*2*95/100);
        findViewById(R.id.button_tip).getLayoutParams().width = (w06*95/100);
        findViewById(R.id.buttonShare).getLayoutParams().width = (w06*95/100);
        findViewById(R.id.speakBtn).getLayoutParams().width = (w06*95/100);
        findViewById(R.id.buttonNext).getLayoutParams().width = (w06*95/100);

        findViewById(R.id.superTipBtn).getLayoutParams().height = (w06*95/100)*2/3;
        findViewById(R.id.button_tip).getLayoutParams().height = (w06*95/100)*2/3;
        findViewById(R.id.buttonShare).getLayoutParams().height = (w06*95/100)*2/3;
		findViewById(R.id.speakBtn).getLayoutParams().height = (w06*95/100)*2/3;
        findViewById(R.id.buttonNext).getLayoutParams().height = (w06*95/100)*2/3;
        

//------- generating puzzle -----------------------
		int number_spare = (dl_collection.size() - 5);
        ArrayList <Integer> spare_answer_id = new ArrayList <Integer>();
        spare_answer_id.clear();
        int u;
        for (u = 0; u <= number_spare ; u++) {
            if (!RESOURCES_A_all[u].equals(correct_answer)) { // not the answer's own record, in any order
                spare_answer_id.add(u);
            }
        }
        Collections.shuffle(spare_answer_id);//------ randomize the array--------

        String spareAnswerString = "";
        int t;
        // Draws 36 other answers as filler. Indices run 0..size-5 minus the answer's own, so
        // dl_collection needs at least 41 records or get(t) throws. The last four records are
        // never used as filler.
        for (t = 0; t <= 35 ; t++) {
            // ran_id indexes RESOURCES_A_all; the first 36 entries of the shuffled list give 36
            // distinct records.
            ran_id = spare_answer_id.get(t);
            spareAnswerString = spareAnswerString + RESOURCES_A_all[ran_id];
        }
        
        int spareAnswerlength = spareAnswerString.length();
        ArrayList <Integer> spareAnswerChar_id = new ArrayList <Integer>();spareAnswerChar_id.clear();
        // Start positions run from 0 to length minus 5, so the last four characters of the joined
        // filler are never picked. The loop below reads the first 81 shuffled positions, so the
        // joined filler needs at least 85 characters or get(n) throws.
        int h;for (h = 0; h <= (spareAnswerlength - 5) ; h++) {spareAnswerChar_id.add(h);}
        Collections.shuffle(spareAnswerChar_id);//------ randomize the array--------
        
        fake_string_spare = "";
        int n;for (n = 0; n <= 80 ; n++) {
        	
            ran_char = spareAnswerChar_id.get(n);
            String spareChar = spareAnswerString.substring(ran_char, (ran_char + 1));
            // Punctuation and the listed common characters are skipped so they never appear as
            // decoys; only the other picks are kept, so fake_string_spare holds at most 81
            // characters.
            if (
            		spareChar.equals("！") ||
					spareChar.equals("？") ||
					spareChar.equals("，") ||
					spareChar.equals("呀") ||
					spareChar.equals("啦") ||
					spareChar.equals("咁") ||
					spareChar.equals("真") ||
					spareChar.equals("我") ||
					spareChar.equals("你") ||
					spareChar.equals("\uecd2") ||
					spareChar.equals("係")
					
            	) {
            	
            }else {
            	try {
                    fake_string_spare = fake_string_spare + spareAnswerString.substring(ran_char, (ran_char + 1));
            	}
            	catch (Exception e) {Utilities.custom_toast(Lesson2_revision_2middle.this, "系統錯誤!", "gone", "short", "center");}
            }

        }

        // The answer's own characters minus the three punctuation marks are the tiles the user
        // must place; set_top_words fills in the punctuation in the upper row instead.
        fake_string_temp = "";
        int max = (correct_answer_length-1);
    	for (u = 0; u<=max; u++) {
            String puntuation = correct_answer.substring(u, (u + 1));
            if (
            		puntuation.equals("！") ||
					puntuation.equals("？") ||
					puntuation.equals("，")
            	) {
            	
            }else {
                fake_string_temp = fake_string_temp + correct_answer.substring(u, (u + 1));	
            }
        }
        
    	int fake_string_temp_length = fake_string_temp.length();
    	// Pads the real characters to exactly 16 with decoys: the answer "你好！" leaves "你好", so 14
    	// decoys are appended. fake_string_spare must hold at least that many characters. An
    	// answer with more than 16 placeable characters gets no decoys, and only its first 16
    	// characters reach the pool.
    	int fill_up_quantity = 16 - fake_string_temp_length;
        int f;for (f = 0; f <= (fill_up_quantity - 1); f++) {
            fake_string_temp = fake_string_temp + fake_string_spare.substring(f, (f + 1));
		}
                
        fake_string = "";
        ArrayList <Integer> number2 = new ArrayList <Integer>();number2.clear();
        for (u = 0; u <= 15; u++) {number2.add(u);}//............... Call all the numbers
        // Shuffling the 16 positions scatters the real characters among the decoys; fake_string
        // becomes a permutation of the first 16 characters of fake_string_temp.
        Collections.shuffle(number2);//------ randomize the array--------
        int w;for (w = 0; w <= 15 ; w++) {
            ran2 = number2.get(w);
            fake_string = fake_string + fake_string_temp.substring(ran2, (ran2 + 1));
        }
        // Always 16 here; onResume and the font dialog use it to find the lower tiles by id from
        // 20 onward.
        fake_answer_length  = fake_string.length();
        
//---- set words, then buttons and paddings
        set_top_words();
        // Upper slots come first, then lower tiles; both read the correct_answer and fake_string
        // set above.
        set_down_words();

    }
    
    /**
     * Adds one upper slot per answer character, with a view id equal to its position. Empty slots
     * show the placeholder 斌 in transparent text, and every handler treats exactly that text as
     * empty. Punctuation slots show their mark in black and cannot be filled.
     */
    public void set_top_words() {

    	int p;
        for (p = 0; p < correct_answer_length; p ++) {

        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params.setMargins(1,1,1,1);
            
            btn_up = new Button(this);
            // Ids 0 to length minus 1 stay below the lower tiles' 20 only while the answer has at
            // most 20 characters.
            btn_up.setId(p);
            final int id_ = btn_up.getId();
            btn_up.setText("斌");
            btn_up.setTextColor(Color.TRANSPARENT);
            btn_up.setEnabled(true);
            
        	String puntuation = correct_answer.substring(p, (p + 1));
            if (
            		puntuation.equals("！") ||
					puntuation.equals("？") ||
					puntuation.equals("，")
            	) {
                btn_up.setText(correct_answer.substring(p, (p + 1)));
                btn_up.setTextColor(Color.BLACK);
                // Records punctuation positions in order: for "好，好！", pun1 is 1 and pun2 is 3;
                // marks after the fourth are not recorded.
                if (pun1 == 100){
                	pun1 = p;
                }else if (pun2 == 100){
                	pun2 = p;
                }else if (pun3 == 100){
                	pun3 = p;
                }else if (pun4 == 100){
                	pun4 = p;
                }
            }
            
            btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
            btn_up.setBackgroundResource(R.drawable.white_btn_little_corner);
            
			// Positions 0 to 7 go to the first row and 8 onward to the second.
			if(p <=7){//...........第0-7個字
				button_up_Row1.addView(btn_up, params);
			}else if(p >7 ) {
				button_up_Row2.addView(btn_up, params);
			}

            btn_up.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                	// The handler passes the captured id_ because btn_up is reassigned on every
                	// pass of the loop.
                	button_up_action(id_);
                }
            });
        }
    }    
    
    /**
     * Builds the 16 lower tiles with ids 20 to 35; tile q shows character q minus 20 of
     * fake_string.
     */
    public void set_down_words() {

    	int q;
        for (q = 20; q < 36; q ++) {

        	LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            params2.setMargins(1,1,1,1);
            
            btn_down = new Button(this);
            btn_down.setId(q);
            final int idd_ = btn_down.getId();        	
            btn_down.setText(""+ fake_string.substring((q-20), (q-20+1)));
            btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
            btn_down.setBackgroundResource(R.drawable.white_btn_little_corner);
            
			// Ids 20 to 27 fill the first row and ids 28 to 35 the second.
			if((q <=27)){//...........第20-27個字
				button_down_Row1.addView(btn_down, params2);
			}if(q >27 && q <= 35) {
				button_down_Row2.addView(btn_down, params2);
			}else if(q > 35) {
				button_down_Row3.addView(btn_down, params2);
			}


                btn_down.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                		// idd_ is captured for each tile because btn_down is reassigned by later
                		// loops and handlers.
                		button_down_action(idd_);
                    }
                });

        }
        
    }    
    
    /**
     * Clicking a filled upper slot sends its character back to the lower tile it came from, found
     * through the tag that button_down_action stored, and empties the slot. Placeholder and
     * punctuation slots are ignored. Slots revealed by either tip are disabled, so every clickable
     * filled slot carries a tag.
     */
    public void button_up_action(int id_) {
    	
		btn_up = (Button) findViewById(id_);
		String btn_up_string = btn_up.getText().toString();
		
		if (btn_up.getText().toString().equals("斌")||
			btn_up_string.equals("！")||
			btn_up_string.toString().equals("？")||	
			btn_up_string.toString().equals("，")
			) {
			
		}else{
			   pressed_string = btn_up.getText().toString();
			   btn_up.setText("斌");
			   btn_up.setTextColor(Color.TRANSPARENT);
			   
			   // The tag is the Integer id of the source lower tile; the text is restored there
			   // and the hidden tile becomes visible again.
			   int tagid = Integer.parseInt(btn_up.getTag().toString());
			   btn_down = (Button) findViewById(tagid);
			   btn_down.setText(""+pressed_string);
			   btn_down.setVisibility(View.VISIBLE);
			   
		}
	       // Runs even when nothing moved; it only changes the screen when the slots spell the
	       // answer.
	       check_ans();
		
    }
    
    /**
     * Puts the clicked lower tile's character into the first empty upper slot, scanning from
     * position 0, and records the source tile id in that slot's tag.
     */
    public void button_down_action(int idd_) {
    	
		btn_down = (Button) findViewById(idd_);
		pressed_string = btn_down.getText().toString();
		
        boolean filledup = false;

        // filledup keeps later empty slots from also receiving the character; the loop still
        // visits every slot.
        int f; for (f = 0; f < correct_answer_length; f++) {
            btn_up = (Button) findViewById(f);
           // Only the placeholder text marks a slot as empty, so punctuation slots never match.
           if (
        		   (btn_up.getText().toString().equals("斌")) &&
        		   (btn_up.getText().toString() != "！") &&
        		   (btn_up.getText().toString() != "？") &&
        		   (btn_up.getText().toString() != "，") &&				   
        		   (filledup == false)
        		    ) {
               btn_up.setText(""+pressed_string);
               btn_up.setTextColor(Color.BLACK);
               
			   btn_up.setTag(idd_);
			   filledup = true;
           }
        }

        // With no empty slot left, the tile stays visible and nothing changes.
        if (filledup == true) {
        	btn_down.setVisibility(View.INVISIBLE);
        }
        
        check_ans();
    }

//---- super tip! ---
	public void supertip() {

		// Fills every upper slot with the answer, hides one matching lower tile per character,
		// then spends one stored super tip. The rows are rebuilt first, so tiles the user already
		// placed return to the pool before matching. The filled slots keep the transparent text
		// colour from set_top_words until the caller's check_ans finds the match and turns them
		// green.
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
			String correct_answer_temp = "";
			correct_answer_temp = correct_answer.substring(g, (g + 1));
			btn_up.setText(""+correct_answer_temp);
			btn_up.setEnabled(false);

		}

		// savedlocation[k] becomes 20 plus k once lower tile 20 plus k has been used, so a
		// repeated answer character hides a second, different tile.
		int[] savedlocation = new int[16];
		
	    for (int g = 0; g < savedlocation.length; g++) {
	    	savedlocation[g] = 0;//------ no lower tile has been used yet
	    }
        for (int g = 0; g < correct_answer_length; g++) {
			String correct_answer_temp = correct_answer.substring(g, (g + 1));
			boolean loopall = true;

			// loopall limits each answer character to one hidden tile; punctuation has no lower
			// tile and hides nothing.
			for (int q = 20; q <= 35; q ++) {

				btn_down = (Button) findViewById(q);
				if (btn_down.getText().toString().equals(correct_answer_temp)&&
					(loopall == true) && savedlocation[q-20] != q ) {
				btn_down.setVisibility(View.INVISIBLE);

				savedlocation[q-20] = q;
				loopall = false;
				}
			}
		}

		supertip = settings.getInt("supertip_int", 0);
		// The count is read fresh from preferences and lowered there; the listener only calls this
		// when the stored count is above zero.
		supertip = supertip - 1;
		SharedPreferences.Editor e = settings.edit();
		e.putInt("supertip_int", supertip);
		// commit writes synchronously, so the new count is stored before the label changes.
		e.commit();
		superTipBtn.setText("超級貼士\n(還有" + supertip+"個)");

	}


    /**
     * The tip clears any placed tiles, reveals one or two random answer characters in red as
     * locked slots, and hides one matching lower tile for each. It works once per question,
     * because generate_next_Q is what enables the button again.
     */
    public void button_tip_click(View view) {

//------ set eliminate tile No.1 ------
    	
		button_tip.setEnabled(false);
		button_up_Row1.removeAllViews();
		button_up_Row2.removeAllViews();		
		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();
		button_down_Row3.removeAllViews();
		
		set_top_words();
		set_down_words();
		String tip1 = "";String tip2 = "";
        boolean loop1 = true;boolean loop2 = true;

		String elimstring1 = "";
		String elimstring2 = "";

            int min =0;
            int max = correct_answer_length-1;
            Random r = new Random();
            // nextInt(max - min + 1) + min gives a position from 0 to length minus 1; for a
            // 5-character answer, that is 0 to 4.
            elim1 = r.nextInt(max - min + 1) + min;
            elim2 = r.nextInt(max - min + 1) + min;

			elimstring2 = correct_answer.substring(elim2, (elim2 + 1));

			// elimstring1 starts empty, so this loop always draws at least once, and it keeps
			// drawing until the position is not a recorded punctuation mark. The answer therefore
			// needs at least one such position for the loop to end.
			while (elim1 == pun1 || elim1 == pun2 || elim1 == pun3 || elim1 == pun4|| elimstring1.equals("")) {
				elim1 = r.nextInt(max - min + 1) + min;
			    elimstring1 = correct_answer.substring(elim1, (elim1 + 1));
			}

			// The second revealed position must differ from the first in both position and
			// character. An answer with no second different placeable character gets the one
			// tip only.
			boolean second_tip = Utilities.has_second_tip(correct_answer, elimstring1, pun1, pun2, pun3, pun4);
			// Without a second candidate, elim2 copies elim1, so the reveal loop below marks a
			// single position and tip2 stays empty.
			if (!second_tip) {elim2 = elim1;}
			while (second_tip && ((elim2 == pun1 || elim2 == pun2 || elim2 == pun3 || elim2 == pun4|| elim2 == elim1 || elimstring2.equals("") || elimstring2.equals(elimstring1)))) {
				elim2 = r.nextInt(max - min + 1) + min;
				elimstring2 = correct_answer.substring(elim2, (elim2 + 1));
			}
//.......reveal the two chosen tiles in the answer row
            int g;for (g = 0; g < correct_answer_length; g++) {
                btn_up = (Button) findViewById(g);
                String correct_answer_temp = "";
                correct_answer_temp = correct_answer.substring(g, (g + 1));
                
                // tip1 takes the character at the lower of the two positions and tip2 the higher,
                // whichever was drawn first.
                if (g == elim1 || g == elim2) {
                    btn_up.setText(""+correct_answer_temp);
                    btn_up.setTextColor(Color.RED);
                    btn_up.setEnabled(false);

					if (tip1 == "") {
                    	tip1 = correct_answer_temp;//------ hint 1 for hiding particular word
                    }else {
                    	tip2 = correct_answer_temp;//------ hint 2 for hiding particular word
					}

				}
			}

//hide the matching tiles in the lower rows
        int q;for (q = 20; q <= 35; q ++) {
            // Each tip hides only the first lower tile with its character, in id order; loop1 and
            // loop2 keep later duplicates visible.
            btn_down = (Button) findViewById(q);
            
            if (btn_down.getText().toString().equals(tip1)&&(loop1 == true) ) {
            	btn_down.setVisibility(View.INVISIBLE);
            	loop1 = false;
            }
            if (btn_down.getText().toString().equals(tip2)&&(loop2 == true) ) {
            	btn_down.setVisibility(View.INVISIBLE);
            	loop2 = false;
            }
        }
    }
    
    /**
     * Joins the upper slots' texts and compares the result with the answer after each slot. Each
     * slot holds exactly one character, so a match can only occur once all slots are joined, and
     * any placeholder left prevents it. On success it locks all tiles and both tips, turns the
     * answer green, switches next and share to their green states and shows the speak-answer
     * button.
     */
    public void check_ans() {
		String temp = "";int f;
	    for (f = 0; f < correct_answer_length; f++) {
	        btn_up = (Button) findViewById(f);
	        temp = temp + btn_up.getText().toString();	
	        if (temp.equals(correct_answer)) {
	        	buttonNext.setText("下題");
	        	buttonNext.setEnabled(true);
	        	buttonNext.setBackgroundResource(R.drawable.green_btn);
	        	   buttonShare.setText("分享");
				   buttonShare.setBackgroundResource(R.drawable.green_btn);
	        	
	        	int q;for (q = 20; q <= 35; q ++) {
	        		btn_down = (Button) findViewById(q);   
	        		btn_down.setEnabled(false);//-----
	        	}

				   int g;for (g = 0; g < correct_answer_length; g++) {
					   btn_up = (Button) findViewById(g);
					   btn_up.setEnabled(false);//-----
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
     * Moves to the next question, or shows the ending dialog after the last one. Rows are cleared
     * before generate_next_Q because it creates new tiles with the same ids.
     */
    public void button_next_click(View view) {
    	
		// Q_Counter is zero-based, so with savedprogress 10 the tenth question is index 9 and ends
		// the test.
		if (Q_Counter == (savedprogress - 1) )
		{
			endtest = true;
		}

    	if (endtest == false) {
            Q_Counter++;
            button_up_Row1.removeAllViews();
            button_up_Row2.removeAllViews();		
            button_down_Row1.removeAllViews();
            button_down_Row2.removeAllViews();
            button_down_Row3.removeAllViews();

            generate_next_Q(Q_Counter);
    	}else {
            ending_revision_dialog();
        }
    }

    /**
     * Applies the screen-dependent sizes and the asset font again each time the screen returns. It
     * runs after onCreate, so the current question's tiles already exist and are resized to
     * fontsize.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
        Constants.SCREEN_W = localDisplayMetrics.widthPixels;//-------- screen width
        Constants.SCREEN_H = localDisplayMetrics.heightPixels;
        // The base text size is one twentieth of the screen width, 54 pixels on a screen 1080
        // wide; h10, h15 and h25 below are then 108, 72 and 43.
        Constants.TEXTSIZE_20 = Constants.SCREEN_W/20;
        LinearLayout frame =  findViewById(R.id.frame);
        Utilities.setFontSize(frame, Constants.TEXTSIZE_20);

//---------------------- make font ----------------------------
        tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
        Utilities.setFont(frame, tf);
				
				int h10 = Constants.SCREEN_W/10;
	      int h15 = Constants.SCREEN_W/15;
	      int h25 = Constants.SCREEN_W/25;		
			
         //---main----
	      Utilities.setViewSize(Lesson2_revision_2middle.this, R.id.button_back, h10, h10);
	      buttonSharexxx.setTextSize(TypedValue.COMPLEX_UNIT_PX, h10);
	      TextView_Qnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, h15);	      
	      btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
	      superTipBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);

	      buttonSharexxx.setTextColor(Color.WHITE);	      
	      
			//--- random letters ----

	        buttonQ.setTextSize(TypedValue. COMPLEX_UNIT_PX, fontsize);
	        
	         int i;
	         // Upper tiles are found by ids 0 to length minus 1 and lower tiles from 20 onward,
	         // matching the ids set in set_top_words and set_down_words.
	         for (i = 0; i < correct_answer_length; i++){
	        	 btn_up = (Button) findViewById(i);
	        	 btn_up.setTextSize(TypedValue. COMPLEX_UNIT_PX, fontsize);
	         }
	         
	         int k;
	         for (k = 0; k < fake_answer_length; k++){
	        	 btn_down = (Button) findViewById(k + 20);
	        	 btn_down.setTextSize(TypedValue. COMPLEX_UNIT_PX, fontsize);
	         }
	       
//---------End making fonts ---------------------
      
    }


    /**
     * Fisher–Yates shuffle in place: from the last index down, each entry swaps with a random
     * index at or below it. For three entries, index 2 swaps with one of 0 to 2, then index 1 with
     * 0 or 1; an empty or one-element array is left unchanged.
     */
    static void shuffleArray(String[] ar) {
		Random rnd = new Random();
		for (int i = ar.length - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			String temp = ar[index];
			ar[index] = ar[i];
			ar[i] = temp;
		}
	}

	public View.OnClickListener superTipButtonUpListener = new View.OnClickListener() {
		public void onClick(View v) {

			// The stored count chooses the branch: above zero, the user confirms spending one;
			// otherwise the dialog offers the shop.
			supertip = settings.getInt("supertip_int", 0);
			
			if (supertip > 0) {
    			
    			final Dialog dialog1 = new Dialog(Lesson2_revision_2middle.this, android.R.style.Theme_Translucent_NoTitleBar);
    			
    				dialog1.getWindow().getAttributes().dimAmount=0.5f;//------ set background blur
    		        dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    		        dialog1.getWindow().setGravity(Gravity.CENTER);
    		        dialog1.setContentView(R.layout.alert_dialog_quit);
    		        dialog1.setCancelable(true);
    		        dialog1.show();     
    		       	TextView thankyou = (TextView) dialog1.findViewById(R.id.thankyou);
					TextView Title_V1 = (TextView) dialog1.findViewById(R.id.Title_V1);
					Button button_cancel = (Button) dialog1.findViewById(R.id.button_cancel);
					Button button_ok = (Button) dialog1.findViewById(R.id.button_ok); 
					thankyou.setText("超級貼士...");Title_V1.setText("確定使用超級貼士?");
					button_cancel.setText("取消"); button_ok.setText("使用");	

	      	      Constants.TEXTSIZE_15 = Constants.SCREEN_W/15;	      	      
					RelativeLayout frame =  dialog1.findViewById(R.id.frame);
					Utilities.setFontSize(frame, Constants.TEXTSIZE_15);
					tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
					Utilities.setFont(frame, tf);				       
				       
				       button_cancel.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View v) {
								dialog1.dismiss();
							}
						});
					    button_ok.setOnClickListener(new View.OnClickListener() {
							
							// supertip fills the slots, and check_ans then detects the finished
							// answer and unlocks the next step.
							public void onClick(View v) {
								dialog1.dismiss();//------
								supertip();
								check_ans();
							}
						});
		        	    
			}else {//---- if have no tips, go shopping
    			
    			final Dialog dialog1 = new Dialog(Lesson2_revision_2middle.this, android.R.style.Theme_Translucent_NoTitleBar);
    			
    				dialog1.getWindow().getAttributes().dimAmount=0.5f;//------ set background blur
    		        dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    		        dialog1.getWindow().setGravity(Gravity.CENTER);
    		        dialog1.setContentView(R.layout.alert_dialog_go_shop);
    		        dialog1.setCancelable(true);
    		        dialog1.show();     
    		       	TextView dialog_title = (TextView) dialog1.findViewById(R.id.dialog_title);
					TextView Title_V1 = (TextView) dialog1.findViewById(R.id.Title_V1);
					Button button_cancel = (Button) dialog1.findViewById(R.id.button_cancel);
					Button button_ok = (Button) dialog1.findViewById(R.id.button_ok); 
					dialog_title.setText("無咗超級貼士...");
					Title_V1.setText("前往商店入貨?");
					button_cancel.setText("取消"); button_ok.setText("現在就去!");
					
      	      Constants.TEXTSIZE_15 = Constants.SCREEN_W/15;						
					RelativeLayout frame =  dialog1.findViewById(R.id.frame);
					Utilities.setFontSize(frame, Constants.TEXTSIZE_15);
					tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
					Utilities.setFont(frame, tf);											
  		        
  		        button_cancel.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {	
						dialog1.dismiss();
					}
				});
			    button_ok.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {

						// Going to the shop finishes this screen, so the current position in the
						// revision is not kept.
						Intent intent = new Intent(Lesson2_revision_2middle.this,
								 InAppBillingActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivityForResult(intent, 0);
						overridePendingTransition(0, 0);
						dialog1.dismiss();
						finish();			
					  }
					});					  															
			}
		}
	};

	public View.OnClickListener shareButtonUpListener = new View.OnClickListener() {
		public void onClick(View v) {
			shareIt();
		}
	};

	/**
	 * Shares the current prompt along with the zero-based question index.
	 */
	public void shareIt() {
        Utilities.sharing_it(Lesson2_revision_2middle.this, true, Q_Counter, ""+ current_Q,"NA");
	}
	
	/**
	 * Font size dialog: the seek bar runs from 0 to 50 and maps to a pixel size of 50 to 100, so
	 * the default 65 shows as 15. Changes apply at once to the prompt and all tiles, but they are
	 * stored only when OK is pressed; closing the dialog another way keeps the size for this
	 * screen without saving it.
	 */
	public void button_fontsize_click(View view) {

		dialog_fontsize = new Dialog(Lesson2_revision_2middle.this, android.R.style.Theme_Translucent_NoTitleBar);
		
		dialog_fontsize.getWindow().getAttributes().dimAmount=0.5f;//------ set background blur
		dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog_fontsize.getWindow().setGravity(Gravity.CENTER);
		dialog_fontsize.setContentView(R.layout.fontsize_seekbar);
		dialog_fontsize.setCancelable(true);
		dialog_fontsize.show();

		RelativeLayout frame =  dialog_fontsize.findViewById(R.id.frame);
		TextView ed_fontsize = (TextView) dialog_fontsize.findViewById(R.id.ed_fontsize);
		TextView tv_fontsize_l = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_l);
		TextView tv_fontsize_r = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_r);
		SeekBar seekbar_fontsize = (SeekBar) dialog_fontsize.findViewById(R.id.seekbar_fontsize);
		Button btn_ok = (Button) dialog_fontsize.findViewById(R.id.btn_ok);
		
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;//-------- screen width
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_25 = Constants.SCREEN_W/25;
		
        Utilities.setFont(frame, tf);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_25);

		tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);
		tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);

		// The dialog frame takes 95% of the screen width and 30% of its height, and OK gets a
		// third of that width.
		int w = Constants.SCREEN_W*95/100;
		int h = Constants.SCREEN_H*30/100;
		dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width = w;
		dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height = h;
		dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width = w/3;

        seekbar_fontsize.setMax(50);
        seekbar_fontsize.setProgress(fontsize - 50);
        ed_fontsize.setText(""+(fontsize - 50));

        seekbar_fontsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onProgressChanged(SeekBar customSeekBar, 
                  int progress, boolean fromUser)
            {

                SeekbarfontsizeI = customSeekBar.getProgress();

                // Progress 20 gives a fontsize of 70; the loops below resize every existing tile
                // by id.
                fontsize = SeekbarfontsizeI + 50;
                
                ed_fontsize.setText(""+(fontsize - 50));
                buttonQ.setTextSize(TypedValue. COMPLEX_UNIT_PX, fontsize);
                
                int i;
                for (i = 0; i < correct_answer_length; i++) {
               	 btn_up = (Button) findViewById(i);
               	 btn_up.setTextSize(TypedValue. COMPLEX_UNIT_PX, fontsize);
                }
               
                int k;
                for (k = 0; k < fake_answer_length; k++){
               	 btn_down = (Button) findViewById(k + 20);
               	 btn_down.setTextSize(TypedValue. COMPLEX_UNIT_PX, fontsize);
                }                
                
            }

            @Override
            public void onStartTrackingTouch(SeekBar customSeekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar customSeekBar)
            {
            }
        });
        
		btn_ok.setOnClickListener(new View.OnClickListener() {						
			public void onClick(View v) {
		      SharedPreferences.Editor e = settings.edit();
		      e.putInt("saved_fontsize", fontsize);
		      e.commit();				
			dialog_fontsize.dismiss();
			}
		});
	}

	public void button_Email_click(View view) {
		Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example"));
			
				String title = getString(R.string.email_title_cantonese);
				String text = getString(R.string.email_content_cantonese);			

		email.putExtra(Intent.EXTRA_SUBJECT, title);
		email.putExtra(Intent.EXTRA_TEXT, text);
		
		// need this to prompts email client only
		startActivity(email);			

	}

    //------- back to index ------
	public void button_Backclick(View view) {
        onBackPressed();
	}
	
	/**
	 * Back never closes the screen directly: it asks for confirmation, and quitting opens the
	 * revision index and finishes this activity.
	 */
	@Override
	public void onBackPressed() {

		final Dialog dialog1 = new Dialog(Lesson2_revision_2middle.this, android.R.style.Theme_Translucent_NoTitleBar);
		
			dialog1.getWindow().getAttributes().dimAmount=0.5f;//------ set background blur
	        dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	        dialog1.getWindow().setGravity(Gravity.CENTER);
	        dialog1.setContentView(R.layout.alert_dialog_quit);
	        dialog1.setCancelable(true);
	        dialog1.show();     
	       	TextView thankyou = (TextView) dialog1.findViewById(R.id.thankyou);
			TextView Title_V1 = (TextView) dialog1.findViewById(R.id.Title_V1);
			Button alert_cancel = (Button) dialog1.findViewById(R.id.button_cancel);
			Button alert_quit = (Button) dialog1.findViewById(R.id.button_ok); 
			thankyou.setText("退出?");	Title_V1.setText(" ");
			alert_cancel.setText("繼續複習"); alert_quit.setText("退出");	

      	      Constants.TEXTSIZE_15 = Constants.SCREEN_W/15;
				RelativeLayout frame =  dialog1.findViewById(R.id.frame);
				Utilities.setFontSize(frame, Constants.TEXTSIZE_15);
				tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
				Utilities.setFont(frame, tf);				       
		       
		       alert_cancel.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
					dialog1.dismiss();
					}
				});
		        	    
		        alert_quit.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {

						Intent intent = new Intent(Lesson2_revision_2middle.this,
								Lesson2_index_revision.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivityForResult(intent, 0);
						overridePendingTransition(0, 0);
						dialog1.dismiss();
						finish();
						
					}
				});
			}
	
	/**
	 * Shown after the last question. The cancel button is hidden, so the only action returns to
	 * the revision index. The dialog is cancelable, so dismissing it leaves the user on the last
	 * question, and next opens it again.
	 */
	public void ending_revision_dialog() {

			final Dialog dialog1 = new Dialog(Lesson2_revision_2middle.this, android.R.style.Theme_Translucent_NoTitleBar);
			
				dialog1.getWindow().getAttributes().dimAmount=0.5f;//------ set background blur
		        dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		        dialog1.getWindow().setGravity(Gravity.CENTER);
		        dialog1.setContentView(R.layout.alert_dialog_quit);
		        dialog1.setCancelable(true);
		        dialog1.show();     
		       	TextView thankyou = (TextView) dialog1.findViewById(R.id.thankyou);
				TextView Title_V1 = (TextView) dialog1.findViewById(R.id.Title_V1);
				Button alert_cancel = (Button) dialog1.findViewById(R.id.button_cancel);
				Button alert_quit = (Button) dialog1.findViewById(R.id.button_ok); 

				alert_cancel.setVisibility(View.INVISIBLE); 
				
				thankyou.setText(getString(R.string.revision_ending_dialog_title));
				Title_V1.setText(getString(R.string.revision_ending_dialog_content));
				
				alert_quit.setText("確定");

      	      	Constants.TEXTSIZE_15 = Constants.SCREEN_W/15;
					RelativeLayout frame =  dialog1.findViewById(R.id.frame);
					Utilities.setFontSize(frame, Constants.TEXTSIZE_15);
					tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
					Utilities.setFont(frame, tf);				       		        	
			        
			        alert_quit.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							//------ ending the revision phrase ---------
							Intent intent = new Intent(Lesson2_revision_2middle.this,
								Lesson2_index_revision.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivityForResult(intent, 0);
								overridePendingTransition(0, 0);
								dialog1.dismiss();
								finish();
						}
					});
	      	    
				}

	boolean is_ad_initiated = false;
    /**
     * The interstitial is set up once per activity instance; each call, one per generated
     * question, then goes on to Show_InterAd_Regularly.
     */
    public void showNewAd() { 
    	if(is_ad_initiated == false) {
			Advertise.initiate_InterAd(this);
            is_ad_initiated = true;
        }

		Advertise.Show_InterAd_Regularly(this);
    }

	@Override
	public void onInit(int p_status) {
		 // On success the engine tries the yue-HK locale; missing or unsupported voice data turns
		 // the question speak button into a download prompt and leaves speaking off. An engine
		 // failure shows install prompts instead. is_TT_initialized stays false in both failure
		 // cases.
		 if (p_status == TextToSpeech.SUCCESS) {
			 int result = m_tts.setLanguage(new Locale("yue","HK"));
			 if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				 Utilities.show_dl_lang_material_dialog(Lesson2_revision_2middle.this);
				 
				 
					DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
					Constants.SCREEN_W = localDisplayMetrics.widthPixels;//-------- screen width
					Constants.TEXTSIZE_25 = Constants.SCREEN_W/25;		
				 
					btn_speak_q.setText("請下載\n語音資料");
					btn_speak_q.setBackgroundResource(R.drawable.blue_btn);
					btn_speak_q.setTextSize(TypedValue. COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					params.weight =1.0f;
					speakBtn.setLayoutParams(params);
					speakBtn.setGravity(Gravity.CENTER);
					is_TT_initialized = false;
				 
				 
			 }else { 
				is_TT_initialized = true;
			 }
		} else {
			Utilities.custom_toast(Lesson2_revision_2middle.this, "請安裝語音引擎", "gone", "long", "center" );
			Utilities.show_install_lang_dialog(Lesson2_revision_2middle.this);
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the quit dialog; the volume keys adjust the music stream, which
        // TextToSpeech uses by default, and show the system volume panel. Other keys are reported
        // as unhandled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return false;
        }
    }	
   
    //------- TTS activity-----------------
	@Override
	public void onPause(){
		// Stops any speech in progress when the screen is left; the engine stays alive for reuse.
		super.onPause();
	    if(m_tts != null){
	        m_tts.stop();
	    }
	}
	@Override
	protected void onDestroy() {
		// Shutdown releases the engine, and it happens before super.onDestroy.
		if(m_tts != null){
	        m_tts.stop();
	        m_tts.shutdown();
	    }
		super.onDestroy();
	}	
	
	
}
