/*
 * Runs one revision round of a character-arranging quiz. It loads the stored RecordsL3 question
 * and answer pairs, keeps the first savedprogress of them, and shuffles them unless sequential
 * mode is on. For each question, generate_next_Q builds two sets of buttons: top answer slots with
 * view ids 0 to length-1, and 16 candidate tiles with ids 20 to 35, which hold the answer's
 * characters mixed with filler characters from other answers. Tapping a tile moves it into the
 * first empty slot and tapping a filled slot sends it back; after every tap, check_ans unlocks the
 * Next button once the slots spell the answer. Tips, text-to-speech, font size and ads all work on
 * the same shared state: correct_answer, its length, the pun markers and those reused view ids.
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
 * Registers itself as the TextToSpeech init listener, so onInit is called back after the engine
 * created in onCreate has started.
 */
public class Lesson3_revision_2middle extends Activity implements OnInitListener{
	
	/**
	 * Answer of every stored record, in load order; the filler characters for the tiles are drawn
	 * from this array.
	 */
	String[] RESOURCES_A_all;	
	ScrollView ScrollView01;
	LinearLayout button_up_Row1;
	LinearLayout button_up_Row2;
	LinearLayout button_down_Row1;
	LinearLayout button_down_Row2;
	LinearLayout button_down_Row3;    
	Button button_tip;
	Button buttonNext;
	Button ButtonBack;
	Button buttonShare;	
	TextView buttonSharexxx;
	Button coin_Button;
	int SeekbarfontsizeI;
	int SeekbarQNumI;
	int savedprogress;
	int unlockID;
	/**
	 * Positions of up to four punctuation marks in the current answer, filled in order by
	 * set_top_words. The value 100 means "none recorded" and is restored by generate_next_Q for
	 * each question.
	 */
	int pun1,pun2,pun3,pun4;
	/**
	 * Slot positions that button_tip_click reveals; elim2 equals elim1 when only one tip is given.
	 */
	int elim1;
	int elim2;
	Button btn_up;
	Button btn_down;
	Button btn_speak_q;
	Button speakBtn;
	Button Button_Qnum;
	Button superTipBtn;
	TextView TextView_Qnum;
	TextView buttonQ;
	TextView SeekbarQTextView;
	String correct_answer;
	String fake_string;
	String fake_string_spare;//fake charaters [Initial] 
	String fake_string_temp;//corrent answer + insufficient fake_string
	int fake_answer_length;	
	int correct_answer_length;	
	/**
	 * Scratch indices that hold the current pick from a shuffled index list inside
	 * generate_next_Q.
	 */
	int ran;
	int ran2;
	int ran_id;
	int ran_char;
	private TextToSpeech m_tts;
	private AudioManager audio;
	/**
	 * When false, the question order is shuffled once in onCreate.
	 */
	Boolean sequential;
	Boolean endtest;
	String pressed_string;
	boolean userpaid_ad = false;
	/**
	 * Zero-based index of the question shown now; it runs from 0 to savedprogress-1.
	 */
	int Q_Counter = 0;
	List<RecordsL3> dl_collection =  new ArrayList<RecordsL3>();

	/**
	 * Parallel arrays of length savedprogress, so entry j of each belongs to the same record.
	 */
	String[] Questions_to_test  = null;
	String[] Answers_correct_to_test = null;
	/**
	 * Text size in pixels for the question, slots and tiles. The font dialog keeps it between 50
	 * and 100, and it is loaded from preferences with a default of 65.
	 */
	private int fontsize = 20;
	/**
	 * True only after onInit reports success and the Cantonese (Hong Kong) locale is available.
	 * Both speak buttons check it before speaking.
	 */
	boolean is_TT_initialized = false;
	boolean is_TTS_error_received = false;
	SharedPreferences settings;
	Dialog dialog_fontsize;	
	/**
	 * Cached super tip count; the value under "supertip_int" in preferences is re-read before
	 * every use.
	 */
	int supertip;
	String current_Q;
	/**
	 * Each entry is "question----answer", so pairs stay together while the array is shuffled.
	 */
	String[] RESOURCES_unsplitted_test; 	
	Typeface tf;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// All settings live in the "MyApp" preferences. savedprogress is the number of questions
		// in this revision.
		settings = getSharedPreferences("MyApp", 0);
        userpaid_ad = settings.getBoolean("userpaid_ad", false); 
        fontsize = settings.getInt("saved_fontsize", 65);
        sequential = settings.getBoolean("L3_sequential", false);
        savedprogress = settings.getInt("L3_savedprogress", 0);
        // The layout depends on the paid flag. Both layouts must contain every view id looked up
        // below.
        if(!userpaid_ad)
        {
        	setContentView(R.layout.lesson3_simple);
           	Advertise.loadBannerAd(Lesson3_revision_2middle.this);   		
        }
        else
        {
        	setContentView(R.layout.lesson3_simple_paid);
        }
		audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		btn_speak_q = (Button) findViewById(R.id.btn_speak_q);
		speakBtn = (Button) findViewById(R.id.speakBtn);
		
		// Engine start-up is asynchronous; until onInit sets the flag, the speak buttons open the
		// language-material dialog instead of speaking.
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
		buttonQ= (TextView) findViewById(R.id.buttonQ);
		TextView_Qnum= (TextView) findViewById(R.id.TextView_Qnum);

		buttonShare.setOnClickListener(shareButtonUpListener);
		superTipBtn.setOnClickListener(superTipButtonUpListener);
		buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize); 
		TextView_Qnum.setText("第"+(Q_Counter+1)+"/"+savedprogress+"呢(複習)");
		coin_Button.setVisibility(View.INVISIBLE);
		
		// Loads all records. The first savedprogress become questions, and savedprogress must not
		// exceed the record count or get(a) throws.
		dl_collection = Select.from(RecordsL3.class).list();
		RESOURCES_A_all = new String[dl_collection.size()];	
		RESOURCES_unsplitted_test = new String[savedprogress];
		// Example: question "X" and answer "Y" become "X----Y" and are split back at the loop
		// below into temp[0]="X" and temp[1]="Y". This requires that no question or answer
		// contains "----" itself.
		for (int a=0; a< savedprogress;a++ ) {			
			RESOURCES_unsplitted_test[a]  =  dl_collection.get(a).get_question()+"----"+dl_collection.get(a).get_answer();	       
	    } 
		// Every record's answer is kept, including those beyond savedprogress, so the filler pool
		// is larger than the question set.
		for (int a=0; a< dl_collection.size();a++ ) {
	    	RESOURCES_A_all[a] = dl_collection.get(a).get_answer();	
	    }	   	
		if(!sequential){
			//Shuffle the list in RESOURCES_unsplitted_test array
			shuffleArray(RESOURCES_unsplitted_test);
		}
		Questions_to_test  = new String[savedprogress];
		Answers_correct_to_test = new String[savedprogress];
		
		endtest = false;
		// Runs after the shuffle, so the question and answer arrays follow the shuffled order.
		for (int j=0; j<savedprogress; j++) {// split each entry into question and answer
   		    String[] temp = RESOURCES_unsplitted_test[j].split("----");
			Questions_to_test[j] = temp[0];
			Answers_correct_to_test[j] = temp[1];
		};		
		
		//Ready to a new game
		generate_next_Q(Q_Counter);	 
		
		// Reads the question text currently on screen; QUEUE_FLUSH cuts off any speech already
		// playing.
		btn_speak_q.setOnClickListener( new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (!is_TT_initialized)
					Utilities.show_dl_lang_material_dialog(Lesson3_revision_2middle.this);	
				else{
					
					Utilities.check_volume(Lesson3_revision_2middle.this);
					String toSpeak = buttonQ.getText().toString();					
					m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}					
									 
			}					
		});		
		
		// Speaks the current answer; this button stays hidden and disabled until check_ans sees a
		// correct answer.
		speakBtn.setOnClickListener( new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (!is_TT_initialized)
					Utilities.show_dl_lang_material_dialog(Lesson3_revision_2middle.this);	
				else{					
					Utilities.check_volume(Lesson3_revision_2middle.this);
					String toSpeak = correct_answer;
					m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);	
				}									
			}					
		});
	}
	
	/**
	 * Resets the controls for question m and then builds its 16 tiles. The answer's
	 * non-punctuation characters are padded with filler characters taken from other answers, and
	 * the whole set is shuffled. Callers must clear all five rows first, because the slot ids and
	 * tile ids 20 to 35 are reused and findViewById would otherwise find the old buttons.
	 */
	public void generate_next_Q(int m) {
		showNewAd();
		superTipBtn.setEnabled(true);
		supertip = settings.getInt("supertip_int", 0);
		superTipBtn.setText("超級貼士\n(還有"+supertip+"個)");
		// The 100 marker matters because button_tip_click compares candidate positions against all
		// four pun values.
		pun4=100;
		pun3=100;
		pun2=100;
		pun1=100;		
		// Next stays disabled until check_ans enables it.
		buttonNext.setEnabled(false);
		buttonNext.setText("唔岩");
		buttonNext.setBackgroundResource(R.drawable.bright_red_btn);
		
		button_tip.setEnabled(true);
		buttonShare.setText("問人");
		buttonShare.setBackgroundResource(R.drawable.orange_btn);
		buttonQ.setText(Questions_to_test[m]);
		TextView_Qnum.setText("第"+(m+1)+"/"+savedprogress+"呢(複習)");
		
		speakBtn.setVisibility(View.INVISIBLE);
		speakBtn.setEnabled(false);
		
		current_Q = Questions_to_test[m];
		correct_answer = Answers_correct_to_test[m];// generate & print the right answer
		correct_answer_length = correct_answer.length();		
		ScrollView01.scrollTo(0, 0);
		
	    DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W  = localDisplayMetrics.widthPixels;
		// Example: with a 1080 px wide screen, w06=180. The super tip button becomes
		// 180*2*95/100=342 wide, and the other four buttons become 171 wide and 171*2/3=114 high.
		int w06 = Constants.SCREEN_W / 6;
		
		findViewById(R.id.superTipBtn).getLayoutParams().width = w06*2*95/100;
		findViewById(R.id.button_tip).getLayoutParams().width = w06*95/100;
		findViewById(R.id.buttonShare).getLayoutParams().width = w06*95/100;
		findViewById(R.id.speakBtn).getLayoutParams().width = w06*95/100;
		findViewById(R.id.buttonNext).getLayoutParams().width= w06*95/100;
		
		findViewById(R.id.superTipBtn).getLayoutParams().height = w06*95/100*2/3;
		findViewById(R.id.button_tip).getLayoutParams().height = w06*95/100*2/3;
		findViewById(R.id.buttonShare).getLayoutParams().height = w06*95/100*2/3;
		findViewById(R.id.speakBtn).getLayoutParams().height = w06*95/100*2/3;
		findViewById(R.id.buttonNext).getLayoutParams().height= w06*95/100*2/3;
		

		
		//collect other answers as a source of fake characters to make up 16 characters
		int number_spare = dl_collection.size()-1-4;
		ArrayList<Integer> spare_answer_id = new ArrayList<Integer>();
		spare_answer_id.clear();
		for (int u=0; u<=number_spare;u++) {
			if(!RESOURCES_A_all[u].equals(correct_answer)){//all joker is not correct answer, in any order
				spare_answer_id.add(u);
			}    			
	    } 
		Collections.shuffle(spare_answer_id);
		String spareAnswerString = "";		 
	 	// Joins 36 randomly chosen other answers (t from 0 to 35), so at least 36 candidates must
	 	// exist or get(t) throws.
	 	for (int t=0; t<=35; t++) {//Add all joker answer to a long stirng
	 		ran_id = (Integer)spare_answer_id.get(t);
	 		spareAnswerString = spareAnswerString+RESOURCES_A_all[ran_id];
	 	}
	 	int spareAnswerlength = spareAnswerString.length();
	 	ArrayList<Integer> spareAnswerChar_id = new ArrayList<Integer>();//Shuffle characters in string	
	 	spareAnswerChar_id.clear();
		// Candidate character positions run from 0 to length-5, so the final four characters of
		// the joined string are never picked. Example: length 100 gives positions 0 to 95.
		for (int h=0; h<=spareAnswerlength-1-4;h++) {
	    			spareAnswerChar_id.add(h);
	    } 
		Collections.shuffle(spareAnswerChar_id);
		fake_string_spare = "";		
		String spareChar;
		// Tries 81 random positions (n from 0 to 80) and keeps only characters outside the
		// exclusion list. The spare string is therefore at most 81 characters, and the joined
		// string needs at least 85 characters so that 81 positions exist.
		for (int n=0; n<=80; n++) {//pick Joker charaters, skipping punctuation and common words
			ran_char = (Integer)spareAnswerChar_id.get(n);
			spareChar = spareAnswerString.substring(ran_char,ran_char+1);
			if(!spareChar.equals("！")&&!spareChar.equals("？")&&!spareChar.equals("，")							
					&&!spareChar.equals("呀")&&!spareChar.equals("啦")&&!spareChar.equals("嘅")
					&&!spareChar.equals("真")&&!spareChar.equals("我")&&!spareChar.equals("你")&&!spareChar.equals("\uecd2")&&!spareChar.equals("係")	){			
				// If taking the character fails, a toast is shown and that character is skipped.
				try{
					fake_string_spare = fake_string_spare + spareAnswerString.substring(ran_char,ran_char+1);	
				}catch(Exception e){
					Utilities.custom_toast(Lesson3_revision_2middle.this, "系統錯誤!", "gone", "short", "center");	
				}
			}				
		}	 	
		
		fake_string_temp = "";	int fake_string_temp_length;	
	 	// Punctuation is left out because set_top_words shows it fixed in its slot, so it needs no
	 	// tile.
	 	for (int u=0; u<=correct_answer_length-1; u++) {	//copy the correct answer without punctuation
	 		String puntuation;	
	 		puntuation = correct_answer.substring(u,u+1);		 		
	 		if(!puntuation.equals("！")&&!puntuation.equals("？")&&!puntuation.equals("，")){		 			
	 			fake_string_temp = fake_string_temp + correct_answer.substring(u,u+1);	 
	 		}		 		
	 		
	    } 		
	 	
	 	fake_string_temp_length = fake_string_temp.length();
	 	// Example: the answer "ABC，DE" has 6 characters and 5 after stripping, so 11 fillers are
	 	// taken from the front of fake_string_spare, giving 16. This holds only while the stripped
	 	// answer has at most 16 characters, since the shuffle below reads positions 0 to 15.
	 	int fill_up_quantity = 16-fake_string_temp_length;
	 	
	 	for (int f=0; f<=fill_up_quantity-1; f++) {	
	 		fake_string_temp = fake_string_temp + fake_string_spare.substring(f,f+1);	 
	    } 
	 	fake_string = "";	 			 	
	 	ArrayList<Integer> number2 = new ArrayList<Integer>();//Shuffle characters in string		 	
		number2.clear();
		// A permutation of 0 to 15; reading fake_string_temp in this order scatters the answer
		// characters among the fillers.
		for (int u=0; u<=15;u++) {
	    			number2.add(u);           			
	    } 
	    Collections.shuffle(number2); //Shuffle list objects to shuffle characters in the String
	    for (int w=0; w<=15; w++) {	    			
	    			ran2 = (Integer)number2.get(w);
	    			fake_string = fake_string + fake_string_temp.substring(ran2, ran2 + 1);	
	    }
	    fake_answer_length = fake_string.length();
	    set_top_words();
	    set_down_words();
	}    
 
	/**
	 * Creates one slot button per answer character, with id equal to its position, which is how
	 * other methods find slots by position. Empty slots hold the placeholder character in
	 * transparent text, and button_up_action, button_down_action and check_ans all test for that
	 * text. Positions 0 to 7 go in the first row and the rest in the second.
	 */
	public void set_top_words() {// Set top answer slots
		for (int p = 0; p < correct_answer_length; p++) {			
			 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		     		 LinearLayout.LayoutParams.WRAP_CONTENT,
		     		 LinearLayout.LayoutParams.WRAP_CONTENT);         
			 params.setMargins(1, 1, 1, 1);           
			 btn_up = new Button(this);
			 btn_up.setId(p);
			 // A final copy of the id is captured by the click listener below.
			 final int id_ = btn_up.getId();
			 btn_up.setText("斌");
			 btn_up.setTextColor(Color.TRANSPARENT);			
			 btn_up.setEnabled(true);	
			 
			 //Show punctuation of the correct answer directly
	      	  	String puntuation;
	      	  	puntuation = correct_answer.substring(p,p+1);
				// Punctuation is shown in black at once, and its position goes into the first free
				// pun marker. Example: for the answer "好，走", p=1 sets pun1=1. Only four marks are
				// recorded.
				if(puntuation.equals("！")||puntuation.equals("？")||puntuation.equals("，")){
					btn_up.setText(correct_answer.substring(p,p+1));
					btn_up.setTextColor(Color.BLACK);
					if (pun1==100){
						pun1=p;
					}else if (pun2==100){
						pun2=p;
					}else if (pun3==100){
						pun3=p;
					}else if (pun4==100){
						pun4=p;
					}									
				}
			 
			 btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize); 
			 btn_up.setBackgroundResource(R.drawable.white_btn_little_corner);	
			 if(p<=7){
				 button_up_Row1.addView(btn_up, params);
			 }else{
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
	 * Creates the 16 tile buttons with ids 20 to 35, and tile q shows fake_string character q-20.
	 * Starting at 20 keeps tile ids apart from slot ids for answers of up to 20 characters. Tiles
	 * 20 to 27 fill the first row and 28 to 35 the second.
	 */
	public void set_down_words() {
		for (int q = 20; q < 36; q++) {
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
		     		 LinearLayout.LayoutParams.WRAP_CONTENT,
		     		 LinearLayout.LayoutParams.WRAP_CONTENT);         
			 params2.setMargins(1, 1, 1, 1);		               			
			 btn_down = new Button(this);
			 btn_down.setId(q);
			 final int idd_ = btn_down.getId();
		     btn_down.setText(""+fake_string.substring(q-20, q-20+1));// 0-15			     
		     btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize); 
			 btn_down.setBackgroundResource(R.drawable.white_btn_little_corner); 
			 if(q<=27){					 
				 button_down_Row1.addView(btn_down, params2);				 
			 }
			 if(q>27&&q<=35){				 
				 button_down_Row2.addView(btn_down, params2);					 
			 }
			 else if(q>35){					 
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
	 * A tap on a slot showing the placeholder or a punctuation mark changes nothing. Otherwise the
	 * slot is emptied, and its character goes back to the tile whose id was stored in the slot's
	 * tag by button_down_action. That tile is made visible again, and then the answer is
	 * rechecked.
	 */
	public void button_up_action( int id_ ){	//user click top word to delete
		btn_up = (Button) findViewById(id_);
		String btn_up_string = btn_up.getText().toString();
		if (btn_up.getText().toString().equals("斌")									   
			||btn_up_string.equals("！")||btn_up_string.toString().equals("？")||btn_up_string.toString().equals("，"))
		{
			//do nothing
		}
		else{
			pressed_string =  btn_up.getText().toString();
			//to change the btn_up
			btn_up.setText("斌");
			btn_up.setTextColor(Color.TRANSPARENT); 
			//to change the btn_down
			String tag_string = btn_up.getTag().toString();
			int tagid = Integer.parseInt(tag_string);
			btn_down = (Button) findViewById(tagid);
			btn_down.setText(pressed_string);
			btn_down.setVisibility(View.VISIBLE);
		}
		check_ans();
	}
	
	/**
	 * Fills only the lowest-index empty slot; the filledup flag stops later empty slots from
	 * taking the same character. Example: with slot 0 filled and slots 1 to 3 empty, the character
	 * goes to slot 1 and the tile id becomes slot 1's tag. If no slot is empty, nothing changes
	 * and the tile stays visible.
	 */
	public void button_down_action( int idd_ ){		
		btn_down = (Button) findViewById(idd_);	
		pressed_string = btn_down.getText().toString();
		boolean filledup =false;
		//put the character into the first empty top slot
		for (int f=0; f< correct_answer_length; f++) {	    			
			btn_up = (Button) findViewById(f);
			if(btn_up.getText().toString().equals("斌")					
					&& btn_up.getText().toString() != "！"
					&& btn_up.getText().toString() != "？"
					&& btn_up.getText().toString() != "，"){
				if (filledup == false){
					btn_up.setText("" + pressed_string);
					btn_up.setTextColor(Color.BLACK);
					// Remembers the source tile so button_up_action can send the character back.
					btn_up.setTag(idd_);//to save where the button is
					filledup = true;
				}
				              
			}			
		}
		if (filledup){ // hide the picked button once it is placed
			// The tile is hidden rather than removed, so its view id still resolves when the
			// character is returned.
			btn_down.setVisibility(View.INVISIBLE);
		}
		check_ans();
	}	
	
	/**
	 * Rebuilds the board, which discards any characters the user has placed. It then writes every
	 * answer character into its slot and disables the slots, and hides one matching tile per
	 * character. Finally it decrements and commits the stored count. The caller checks that the
	 * count is positive and calls check_ans afterwards.
	 */
	public void supertip(){		
		superTipBtn.setEnabled(false);
		button_up_Row1.removeAllViews();
		button_up_Row2.removeAllViews();
		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();button_down_Row3.removeAllViews();
		
		set_top_words();
		set_down_words();
		int g;
		//Scan top
		for (g=0; g<correct_answer_length; g++) {
			btn_up = (Button) findViewById(g);
			String correct_answer_temp0 = correct_answer.substring(g, g+1);
			btn_up.setText(""+correct_answer_temp0);
			btn_up.setEnabled(false);								
		}
		//save down location
		int[] savedlocation = new int[16];
		for (g=0; g<16; g++) {
			savedlocation[g]=0;//default is 0
		}
		
		//click down & trun invisible
		for (g=0; g<correct_answer_length; g++){			
			String correct_answer_temp2 = correct_answer.substring(g, g+1);
			boolean loopall = true;
			for (int q = 20; q <=35; q++) {					
				btn_down = (Button) findViewById(q);		
				if (btn_down.getText().toString().equals(correct_answer_temp2)&& loopall == true
					&& savedlocation[q-20]!=q){				
					btn_down.setVisibility(View.INVISIBLE);
					savedlocation[q-20]=q; //stop looping				
					loopall = false;
				}
			}			
			
		}
		
		// Re-reads the stored count before decrementing, so the preferences value is the one that
		// is counted down.
		supertip = settings.getInt("supertip_int", 0);
		supertip = supertip-1;
		SharedPreferences.Editor e = settings.edit();
		e.putInt("supertip_int", supertip);
		e.commit();
		superTipBtn.setText("超級貼士\n(還有"+supertip+"個)");
	}
	
	/**
	 * Rebuilds the board, which clears any placed characters. It then reveals up to two answer
	 * positions in red, disabled, and hides the first tile matching each one. This button stays
	 * disabled for the rest of the question.
	 */
	public void button_tip_click( View view ){
		button_tip.setEnabled(false);
		button_up_Row1.removeAllViews();
		button_up_Row2.removeAllViews();
		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();
		button_down_Row3.removeAllViews();

		set_top_words();
		set_down_words();
		String tip1= "";
		String tip2= "";	
		String elimstring1= "";	
		boolean loop1 = true;
		boolean loop2 = true;
		
		// r.nextInt(max-min+1)+min yields a position from 0 to correct_answer_length-1 inclusive.
		int min = 0, max = correct_answer_length-1;
        Random r = new Random();
        elim1 = r.nextInt(max - min + 1) + min;
        elim2 = r.nextInt(max - min + 1) + min;
        String elimstring2 = correct_answer.substring(elim2, elim2+1);
      //check punctuation to make punctuation1 != puntuation2
        while(elim1== pun1|| elim1== pun2||elim1== pun3||elim1== pun4||elimstring1.equals("")){
        	elim1 = r.nextInt(max - min + 1) + min;
        	elimstring1 = correct_answer.substring(elim1, elim1+1);
        }
        // The second hint must differ from the first in both position and character.
        // An answer with no second different placeable character gets the one tip only.
        boolean second_tip = Utilities.has_second_tip(correct_answer, elimstring1, pun1, pun2, pun3, pun4);
        if (!second_tip) {elim2 = elim1;}
        // Redraws until the second position is not punctuation, differs from elim1 and holds a
        // different character than the first tip.
        while(second_tip && (elim2== pun1|| elim2== pun2||elim2== pun3||elim2== pun4||elim2== elim1||elimstring2.equals("")||elimstring2.equals(elimstring1))){
        	elim2 = r.nextInt(max - min + 1) + min;
        	elimstring2 = correct_answer.substring(elim2, elim2+1);
        }  
        
		for (int g=0; g<correct_answer_length; g++) {
			btn_up = (Button) findViewById(g);
			String correct_answer_temp = correct_answer.substring(g, g+1);
			if(g == elim1 || g == elim2){
				btn_up.setText(""+correct_answer_temp);
				btn_up.setTextColor(Color.RED);
				btn_up.setEnabled(false);				
				
				// The first revealed character goes into tip1 and any second into tip2. When elim2
				// equals elim1, tip2 stays empty and matches no tile below.
				if(tip1==""){
					tip1= correct_answer_temp;
				}else{
					tip2= correct_answer_temp;
				}				
			}
		}
		
		// Tiles are scanned from id 20 upward, and each loop flag lets only the first tile with
		// the matching text be hidden. Revealed slots are disabled and carry no tag, so those
		// tiles never come back.
		for (int q = 20; q <=35; q++) {					
			btn_down = (Button) findViewById(q);
			if (btn_down.getText().toString().equals(tip1)&& loop1 == true){			
				btn_down.setVisibility(View.INVISIBLE);
				loop1 = false;;
			}
			if (btn_down.getText().toString().equals(tip2)&& loop2 == true){			
				btn_down.setVisibility(View.INVISIBLE);
				loop2 = false;
			}
		}
	}

	/**
	 * Appends slot texts in position order and compares after each append, so a match happens only
	 * once all slots are joined. Example: for the answer "AB", the text "A" fails and "AB"
	 * matches. Empty slots add the placeholder character, and punctuation slots add their mark. On
	 * a match, every slot and tile is locked, both tips are disabled, and Next, share and
	 * speak-answer change state.
	 */
	public void check_ans(){
		String temp="";
		for (int f=0; f<correct_answer_length; f++) {
			btn_up = (Button) findViewById(f);
			temp= temp + btn_up.getText().toString();
			if(temp.equals(correct_answer)){
				buttonNext.setText("下題");
				buttonNext.setEnabled(true);
				buttonNext.setBackgroundResource(R.drawable.green_btn);
				buttonShare.setText("分享");
				buttonShare.setBackgroundResource(R.drawable.green_btn);
				for (int q = 20; q <=35; q++) {					
					btn_down = (Button) findViewById(q);
					btn_down.setEnabled(false);
				}
				for (int g=0; g<correct_answer_length; g++) {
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
	 * Sets endtest when the last index is reached, so the final dialog opens instead of a new
	 * question. Example: with savedprogress 3, the tap after question index 2 opens the dialog.
	 */
	public void button_next_click( View view ){
		if( Q_Counter == savedprogress-1){
			endtest = true;
		}
		if(endtest == false){
			Q_Counter++;
			// The rows must be cleared before generate_next_Q, since the new buttons reuse the
			// same ids.
			button_up_Row1.removeAllViews();
			button_up_Row2.removeAllViews();
			button_down_Row1.removeAllViews();
			button_down_Row2.removeAllViews();button_down_Row3.removeAllViews();
			generate_next_Q(Q_Counter);
		}
		else{
			ending_revision_dialog();	
		}
		

	}
	
	/**
	 * Re-derives text sizes from the screen width each time the activity resumes. Example: at 1080
	 * px, TEXTSIZE_20 is 54, h10 is 108, h15 is 72 and h25 is 43. The question, slot and tile
	 * sizes are set to fontsize after the frame-wide sizing.
	 */
	protected void onResume() {
		super.onResume();

		// Getting the localcreenSize
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W  = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
		// Implementing font size and type
		LinearLayout frame = (LinearLayout) findViewById(R.id.frame);			
		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);	
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);		
		int h10 = Constants.SCREEN_W / 10;
		int h15 = Constants.SCREEN_W / 15;
		int h25 = Constants.SCREEN_W / 25;		
		Utilities.setViewSize(this, R.id.button_back, h10,h10);
		
		buttonSharexxx.setTextSize(TypedValue.COMPLEX_UNIT_PX, h10);	
		TextView_Qnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, h15);	
		btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);		
		superTipBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);	
		buttonSharexxx.setTextColor(Color.WHITE);
		buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize); 		
		// Slots and tiles are found by id, which works because onCreate has already built the
		// first board.
		for (int i=0; i<correct_answer_length; i++ ) {				 
			 btn_up = (Button) findViewById(i);
			 btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize); 
	    }
		for (int k=0; k<fake_answer_length; k++ ) {			 
			 btn_down = (Button) findViewById(k+20);
			 btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize); 
	    }
	}	
	
	/**
	 * Fisher–Yates shuffle in place: each position i, from the end, swaps with a random index from
	 * 0 to i. Example: for length 3, i=2 swaps with 0 to 2, then i=1 swaps with 0 to 1.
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
	
	/**
	 * The seekbar runs from 0 to 50, which maps to fontsize 50 to 100. Example: fontsize 65 shows
	 * progress 15. Each change resizes the question, slots and tiles at once. Only OK saves the
	 * value; dismissing the dialog another way keeps the new size for this session only.
	 */
	public void button_fontsize_click( View view ) {
		dialog_fontsize = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog_fontsize.getWindow().getAttributes().dimAmount=0.5f;// 0.0f for no dim to 1.0f for completely opaque
		dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);	
		dialog_fontsize.getWindow().setGravity(Gravity.CENTER);		
		dialog_fontsize.setContentView(R.layout.fontsize_seekbar);		
		dialog_fontsize.setCancelable(true);
		dialog_fontsize.show();	
		RelativeLayout frame = (RelativeLayout) dialog_fontsize.findViewById(R.id.frame);		
		final TextView ed_fontsize = (TextView) dialog_fontsize.findViewById(R.id.ed_fontsize);
		TextView tv_fontsize_l= (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_l);
		TextView tv_fontsize_r= (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_r);			
		final SeekBar seekbar_fontsize = (SeekBar) dialog_fontsize.findViewById(R.id.seekbar_fontsize);	
		Button btn_ok = (Button) dialog_fontsize.findViewById(R.id.btn_ok);			
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W  = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_25 = Constants.SCREEN_W / 25;
		
		Utilities.setFont(frame, tf);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_25);	
		tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);
		tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);
		int w = Constants.SCREEN_W*95/100;
		int h = Constants.SCREEN_H*30/100;
		dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width = w;
		dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height = h;
		dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width = w/3;				
		seekbar_fontsize.setMax(50); 
		seekbar_fontsize.setProgress(fontsize-50);
		ed_fontsize.setText(""+(fontsize-50));		   		   			  
		seekbar_fontsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {			
			@Override
			public void onProgressChanged(SeekBar customSeekBar,
			                int progress, boolean fromUser) {
				SeekbarfontsizeI = customSeekBar.getProgress();   
				fontsize = SeekbarfontsizeI + 50;  
				ed_fontsize.setText(""+(fontsize-50));    
				buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
				for (int i=0; i<correct_answer_length; i++ ) {				 
					 btn_up = (Button) findViewById(i);
					 btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize); 			    	    
			    }
				// Tiles are addressed as 20+k, matching the ids set in set_down_words.
				for (int k=0; k<fake_answer_length; k++ ) {			 
					 btn_down = (Button) findViewById(k+20);
					 btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize); 
			    }
			}
		    @Override
		    public void onStartTrackingTouch(SeekBar customSeekBar) {
		    }
		    @Override
		    public void onStopTrackingTouch(SeekBar customSeekBar) {
		    }
		});		
		 btn_ok.setOnClickListener(new OnClickListener(){						
 			@Override
 			public void onClick(View v) {  					
				SharedPreferences.Editor e = settings.edit();
				e.putInt("saved_fontsize", fontsize);
				e.commit();   						
				dialog_fontsize.dismiss();
 			}		
 		});			
 	
	}
	/**
	 * Passes the current question index and question text to the share helper.
	 */
	public void shareIt() {
		Utilities.sharing_it(Lesson3_revision_2middle.this, true, Q_Counter, ""+current_Q, "NA");	    	
	 }
	
	public View.OnClickListener shareButtonUpListener = new View.OnClickListener() {
        public void onClick(View v) {
              // perform action on click 
        	shareIt();
        } 
    };
    /**
     * With super tips left, asks for confirmation and then runs supertip followed by check_ans,
     * which completes the question. With none left, offers the shop; going there opens
     * InAppBillingActivity and finishes this activity, which abandons the revision.
     */
    public View.OnClickListener superTipButtonUpListener = new View.OnClickListener() {
        public void onClick(View v) {         	
        	supertip = settings.getInt("supertip_int", 0);				
			if (supertip>0){
				final Dialog dialog = new Dialog(Lesson3_revision_2middle.this,android.R.style.Theme_Translucent_NoTitleBar);
				dialog.getWindow().getAttributes().dimAmount=0.5f;// 0.0f for no dim to 1.0f for completely opaque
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
				// SCREEN_W was last set by generate_next_Q or onResume before this dialog can
				// open.
				Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
				RelativeLayout frame = (RelativeLayout) dialog.findViewById(R.id.frame);			
				Utilities.setFontSize(frame, Constants.TEXTSIZE_15);			   		
				tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
				Utilities.setFont(frame, tf);
				
				 button_cancel.setOnClickListener(new OnClickListener(){						
						@Override
						public void onClick(View v) {		
							dialog.dismiss();
						}		
				}); 	
				 button_ok.setOnClickListener(new OnClickListener(){						
						@Override
						public void onClick(View v) {	
							dialog.dismiss();
							supertip();
							check_ans();									
						}		
				});		   		   			 
			}else{//go shop
				final Dialog dialog = new Dialog(Lesson3_revision_2middle.this,android.R.style.Theme_Translucent_NoTitleBar);
				dialog.getWindow().getAttributes().dimAmount=0.5f;// 0.0f for no dim to 1.0f for completely opaque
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
				
				 button_cancel.setOnClickListener(new OnClickListener(){						
						@Override
						public void onClick(View v) {		
							dialog.dismiss();
						}		
				}); 	
				 button_ok.setOnClickListener(new OnClickListener(){						
						@Override
						public void onClick(View v) {						 		
							Intent i = new Intent(Lesson3_revision_2middle.this, InAppBillingActivity.class);	        		
			         		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);// disable animation        		
			         		startActivityForResult(i, 0);	
			         		overridePendingTransition(0, 0);	
					        dialog.dismiss();
					        Lesson3_revision_2middle.this.finish();
						}		
				});		   		   			  	 
			}   	
        } 
    };
	
	
	public void button_Backclick( View view ){
		onBackPressed();		 
	}	 
	
	/**
	 * Shows a confirm dialog instead of calling super, so back alone never finishes the activity.
	 * Quitting opens Lesson3_index_revision and finishes this screen.
	 */
	public void onBackPressed() {
		final Dialog dialog = new Dialog(Lesson3_revision_2middle.this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().dimAmount=0.5f;// 0.0f for no dim to 1.0f for completely opaque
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
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		alert_quit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Lesson3_revision_2middle.this, Lesson3_index_revision.class);	        		
        		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);// disable animation        		       		
        		startActivityForResult(i, 0);	
        		overridePendingTransition(0, 0);	     		
		        dialog.dismiss();
		        Lesson3_revision_2middle.this.finish();
			}
		});	   		   			      		
	}
	
	/**
	 * The cancel button is hidden, so confirming is the only way to leave from here. The dialog is
	 * cancelable, though, so back dismisses it and returns to the last solved question, and
	 * tapping Next reopens it.
	 */
	public void ending_revision_dialog(){
		final Dialog dialog = new Dialog(Lesson3_revision_2middle.this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().dimAmount=0.5f;// 0.0f for no dim to 1.0f for completely opaque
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
			public void onClick(View v) {
				Intent i = new Intent(Lesson3_revision_2middle.this, Lesson3_index_revision.class);	        		
        		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);// disable animation        		       		
        		startActivityForResult(i, 0);	
        		overridePendingTransition(0, 0);	     		
		        dialog.dismiss();
		        Lesson3_revision_2middle.this.finish();
			}
		});	   		   			  
	}
	boolean is_ad_initiated = false;
	/**
	 * The interstitial is set up once per activity instance, and the regular-show helper is called
	 * for each new question.
	 */
	public void showNewAd(){
		if (is_ad_initiated==false){
			Advertise.initiate_InterAd(Lesson3_revision_2middle.this);	
			is_ad_initiated = true;
		}
		
		Advertise.Show_InterAd_Regularly(Lesson3_revision_2middle.this);
	}

	@Override
	public void onInit(int p_status) {		
		if(p_status==TextToSpeech.SUCCESS)		
		{
			Locale loc = new Locale("yue","HK");
			int result = m_tts.setLanguage(loc);
			if(result==TextToSpeech.LANG_MISSING_DATA || result==TextToSpeech.LANG_NOT_SUPPORTED)
			{
				Utilities.show_dl_lang_material_dialog(Lesson3_revision_2middle.this);
				
				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				Constants.SCREEN_W  = localDisplayMetrics.widthPixels;
				Constants.TEXTSIZE_25 = Constants.SCREEN_W / 25;
				btn_speak_q.setText("請下載\n語音資料");
				btn_speak_q.setBackgroundResource(R.drawable.blue_btn);
				btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);
				// These are LinearLayout parameters, so speakBtn's parent must be a LinearLayout;
				// weight 1 lets the button fill its share of the row.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				params.weight = 1;
				speakBtn.setLayoutParams(params);
				speakBtn.setGravity(Gravity.CENTER);
				
				is_TT_initialized = false;
			}					
			else
			{
				is_TT_initialized = true;
			}
				
		}
		else{
			Utilities.custom_toast(Lesson3_revision_2middle.this, "請安裝語音引擎", "gone", "long", "center");
			Utilities.show_install_lang_dialog(Lesson3_revision_2middle.this);					
		}
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back opens the same quit dialog. Volume keys change the music stream and show the system
	    // volume bar. Any other key is reported as not handled.
	    switch (keyCode) {
	    	case KeyEvent.KEYCODE_BACK:
				onBackPressed();
	        	return true;
	    case KeyEvent.KEYCODE_VOLUME_DOWN:
	    	audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	    	return true;
	    case KeyEvent.KEYCODE_VOLUME_UP:
	    	audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	    	return true;
	    default:
	        return false;
	    }
	}
	
	@Override
	public void onPause() {
	    // Stops speech in progress when the screen is left; the engine itself stays alive for
	    // resume.
	    super.onPause();
	    if ( m_tts != null )
	         m_tts.stop();
	};
	
	@Override
	protected void onDestroy() {
	    // shutdown releases the engine created in onCreate; it must come after stop and before
	    // super.onDestroy.
	    if ( m_tts != null ) {
	         m_tts.stop();
	         m_tts.shutdown();
	    }
	    super.onDestroy();
	};
}
