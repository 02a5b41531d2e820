/*
 * Runs one lesson's character-ordering quiz. It loads every question/answer record, resumes at the
 * saved question, and for each question builds a row of answer slots plus sixteen scrambled
 * character tiles taken from the answer and from other answers. Tiles move between the two rows by
 * id and tag, and check_ans compares the slot text with the answer after every move. A solved
 * question saves progress, awards coins and unlocks the speak button. Shared preferences hold the
 * persistent state (progress, coins, super-tip count, font size, revealed tip position), and most
 * handlers re-read a value from them before changing it.
 */
package com.tortetor.exam;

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
import com.tortetor.index.Lesson1_index;
import com.tortetor.utilities.Advertise;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import static com.tortetor.utilities.Advertise.Show_InterAd_Regularly;
import static com.tortetor.utilities.Advertise.initiate_InterAd;
import static com.tortetor.utilities.Constants.SCREEN_H;
import static com.tortetor.utilities.Constants.SCREEN_W;
import static com.tortetor.utilities.Constants.TEXTSIZE_15;
import static com.tortetor.utilities.Constants.TEXTSIZE_20;
import static com.tortetor.utilities.Constants.TEXTSIZE_25;
import static com.tortetor.utilities.Utilities.check_volume;
import static com.tortetor.utilities.Utilities.custom_toast;
import static com.tortetor.utilities.Utilities.setFont;
import static com.tortetor.utilities.Utilities.setFontSize;
import static com.tortetor.utilities.Utilities.setViewSize;
import static com.tortetor.utilities.Utilities.sharing_it;
import static com.tortetor.utilities.Utilities.show_dl_lang_material_dialog;
import static com.tortetor.utilities.Utilities.show_install_lang_dialog;

public class Lesson1_exam_middle extends Activity implements TextToSpeech.OnInitListener{
	
	/**
	 * Font-size picker dialog, kept as a field so the OK listener can dismiss it.
	 */
	Dialog dialog_fontsize;
	/**
	 * Raw seek bar position from 0 to 50; onProgressChanged adds 50 to get the pixel font size.
	 */
	int SeekbarfontsizeI;
	int SeekbarQNumI;
	TextView SeekbarQTextView;
	Typeface tf;	

	/**
	 * Used by onKeyDown so the volume keys change the music stream.
	 */
	private AudioManager audio;
	
	//button_up_Row1
	TextView buttonSharexxx;
	LinearLayout button_up_Row1;
	LinearLayout button_up_Row2;

	//button_down_Row1
	LinearLayout button_down_Row1;
	LinearLayout button_down_Row2;
	LinearLayout button_down_Row3;
	Button btn_up;
	Button btn_down; 
	ScrollView ScrollView01;
	Button button_tip;
	Button Button_Qnum;
	Button buttonNext;
	Button speakBtn, btn_speak_q;
    private TextToSpeech m_tts;
	Button buttonShare, superTipBtn;
	/**
	 * Character being moved between a tile and a slot, shared by both click handlers.
	 */
	String pressed_string;
	TextView TextView_Qnum;
	Button coin_Button;
	int coin_int;
	/**
	 * In-memory copy of the saved super-tip count, re-read from preferences before most uses.
	 */
	int supertip;
	int numberofquestions_full;
	int numberofquestions_to_test; //how many questions to test
	int ran;
	int ran2;
	int ran_char;
	int ran_id;
	String fake_string_spare;
	String fake_string_temp;
	String fake_string;
	int fake_answer_length;
	int correct_answer_length;
	/**
	 * Zero-based index of the current question into Questions_full and Answers_correct_full.
	 */
	int Q_Counter = 0;
	TextView buttonQ	;
	/**
	 * elim1 is the slot revealed by the tip. pun1 to pun4 hold up to four punctuation positions in
	 * the answer, with 100 meaning unset; set_top_words fills them and button_tip_click avoids
	 * them.
	 */
	int elim1, pun1, pun2, pun3, pun4;
	Button ButtonBack;  
	/**
	 * Set when Next is pressed on the last question; from then on Next only shows the ending
	 * dialog.
	 */
	Boolean endtest;
	String correct_answer;
	String current_Q;
	/**
	 * Saved progress is the count of solved questions, which is also the index of the next
	 * unsolved one.
	 */
	int savedprogress;
	SharedPreferences settings;
	List<RecordsL1> dl_collection = new ArrayList<RecordsL1>();
	/**
	 * Parallel arrays: index i of each holds the question and the answer of record i.
	 */
	String[] Questions_full=null;
	String[] Answers_correct_full=null;




	/**
	 * Text size in pixels for the question and all buttons; onCreate overwrites the 25 with the
	 * saved value, which defaults to 65.
	 */
	private int fontsize = 25;
	/**
	 * When true, the ad-free layout is used and no banner is loaded.
	 */
	boolean userpaid_ad = false;	

	int unlockID;


	/**
	 * Loads preferences, picks the layout, wires views and listeners, reads all records into the
	 * question arrays and shows the resumed question. The speech engine is created here but
	 * becomes usable only after onInit reports success.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		settings  = getSharedPreferences("MyApp", Context.MODE_PRIVATE);	
		userpaid_ad = settings.getBoolean("userpaid_ad", false);
		savedprogress = settings.getInt("L1_savedprogress", 0);
		// Font size defaults to 65 px until the user saves one in the font dialog.
		fontsize = settings.getInt("saved_fontsize", 65);

		if(!userpaid_ad){
			setContentView(R.layout.lesson1_simple);

			Advertise.loadBannerAd(this);			

		}else{
			setContentView(R.layout.lesson1_simple_paid);
		}



		audio = (AudioManager) getSystemService(AUDIO_SERVICE);


	

		//text-to-speech	
		btn_speak_q = (Button) findViewById(R.id.btn_speak_q);
		speakBtn = (Button) findViewById(R.id.speakBtn);       
        // Passing this activity as the listener means onInit is called later; until then
        // is_TT_initialized stays false and both speak buttons show the download dialog.
        m_tts = new TextToSpeech(this, this);  

		ScrollView01  = (ScrollView)findViewById(R.id.ScrollView01);
		buttonSharexxx = (TextView)findViewById(R.id.buttonSharexxx);	
		button_up_Row1 = (LinearLayout)findViewById(R.id.button_up_Row1);
		button_up_Row2 = (LinearLayout)findViewById(R.id.button_up_Row2);

		button_down_Row1 = (LinearLayout)findViewById(R.id.button_down_Row1);
		button_down_Row2 = (LinearLayout)findViewById(R.id.button_down_Row2);
		button_down_Row3 = (LinearLayout)findViewById(R.id.button_down_Row3);

		coin_Button  =  (Button)findViewById(R.id.coin_Button);
		ButtonBack  =  (Button)findViewById(R.id.button_back);
		buttonShare 	 = (Button)findViewById(R.id.buttonShare);			
		button_tip = (Button)findViewById(R.id.button_tip);
		buttonNext = (Button)findViewById(R.id.buttonNext);
		superTipBtn  = (Button)findViewById(R.id.superTipBtn);		    		
		buttonQ = (TextView)findViewById(R.id.buttonQ);			
		TextView_Qnum = (TextView)findViewById(R.id.TextView_Qnum);

		coin_Button.setOnClickListener(coinButtonUpListener);
		buttonShare.setOnClickListener(shareButtonUpListener);

		superTipBtn.setOnClickListener(superTipButtonUpListener);

		buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

		// Adding zero only refreshes the coin label from the stored balance.
		update_coin(0);
		
		// Every record in the table becomes a question, in the order the query returns them.
		dl_collection =  Select.from(RecordsL1.class).list();
		Answers_correct_full = new String[dl_collection.size()];
		Questions_full = new String[dl_collection.size()];

		// the below loop allows us to associate Questions and answers pair-wise.
		for (int idx = 0; idx < dl_collection.size(); idx = idx + 1) {
			Questions_full[idx] =  dl_collection.get(idx).get_question();
			Answers_correct_full[idx]   =  dl_collection.get(idx).get_answer(); 
		}
		numberofquestions_full = dl_collection.size();	
		// All records are tested; the counter label and the end check in button_next_click use
		// this count.
		numberofquestions_to_test = numberofquestions_full;
		endtest = false;
		// Resume at the saved question. A finished lesson (progress equal to the record count)
		// reopens at its last question.
		Q_Counter = Math.min(savedprogress, numberofquestions_full - 1);

		TextView_Qnum.setText("第"+(Q_Counter+1)+"/"+numberofquestions_to_test+"呢");	
		// Builds the slots and tiles for the resumed question, so it needs the question arrays
		// filled above.
		generate_next_Q(Q_Counter);
		  

		//define speak btn
		btn_speak_q.setOnClickListener(new View.OnClickListener() {   	
			@Override
			public void onClick(View v) {     	

				// Speech is attempted only after onInit has set the flag; otherwise the user is
				// sent to the language download dialog.
				if(!is_TT_initialized){
					//Show a dialog for language pack installation......
					  show_dl_lang_material_dialog(Lesson1_exam_middle.this);
				}else{    		


					check_volume(Lesson1_exam_middle.this);
					// Reads the question from the view, so it speaks whichever question is
					// currently shown.
					String toSpeak = buttonQ.getText().toString();
					m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
					  
				}
			}});


		speakBtn.setOnClickListener(new View.OnClickListener() {   	
			@Override
			public void onClick(View v) {     	

				if(!is_TT_initialized){
					//Show a dialog for language pack installation...... 	
					   show_dl_lang_material_dialog(Lesson1_exam_middle.this);
				}else{    				

					check_volume(Lesson1_exam_middle.this);
					// speakBtn is visible and enabled only after check_ans confirms a solve, so
					// this speaks the answer that was just completed.
					String toSpeak = correct_answer;
			        m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);    
					  
				}
			}});


	} 





	/**
	 * Resets the controls for question q_counter and sizes the bottom buttons from the screen
	 * width. It then builds a 16-character tile string from the answer's non-punctuation
	 * characters plus filler taken from other answers, shuffles it, and creates both rows of
	 * buttons. The five rows must be empty when this runs, because the new buttons reuse the same
	 * ids and findViewById would otherwise find the old ones.
	 */
	public void generate_next_Q (int q_counter) { 
		// Every question shown goes through the ad check, including the first.
		showNewAd();

		superTipBtn.setEnabled(true);  
		supertip = settings.getInt("supertip_int", 0);
		superTipBtn.setText("超級貼士\n(還有"+supertip+"個)");

		// 100 marks a punctuation slot as unset; set_top_words fills these from the new answer.
		pun1=pun2=pun3=pun4=100;
		// Next stays disabled until check_ans sees a correct answer.
		buttonNext.setEnabled(false);
		buttonNext.setText("唔岩");
		buttonNext.setBackgroundResource(R.drawable.bright_red_btn);
		button_tip.setEnabled(true);
		
		buttonShare.setText("問人");  
		buttonShare.setBackgroundResource(R.drawable.orange_btn);

		buttonQ.setText(Questions_full[q_counter]);
		TextView_Qnum.setText("第"+(q_counter+1)+"/"+numberofquestions_to_test+"呢");
		
		//Speak button hidden
		speakBtn.setVisibility(View.INVISIBLE);
		speakBtn.setEnabled(false);
    	                                          
		current_Q = Questions_full[q_counter];
		correct_answer = Answers_correct_full[q_counter];
		// Every later loop over the slots uses this length, and the slot buttons get ids 0 to
		// length-1.
		correct_answer_length = correct_answer.length();


		ScrollView01.scrollTo(0, 0);	
		int w06;

		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		SCREEN_W = localDisplayMetrics.widthPixels;
		// Example: a 1080 px wide screen gives w06 = 180, so each single button is 171 px wide and
		// 114 px tall, and the super-tip button is 342 px wide.
		w06= SCREEN_W/6;

		findViewById(R.id.superTipBtn).getLayoutParams().width = 2*w06*95/100;
		findViewById(R.id.button_tip).getLayoutParams().width = w06*95/100;
		findViewById(R.id.buttonShare).getLayoutParams().width = w06*95/100;
		findViewById(R.id.speakBtn).getLayoutParams().width = w06*95/100;
		findViewById(R.id.buttonNext).getLayoutParams().width = w06*95/100;

		findViewById(R.id.superTipBtn).getLayoutParams().height = ((w06*95/100)*2/3);
		findViewById(R.id.button_tip).getLayoutParams().height = ((w06*95/100)*2/3);
		findViewById(R.id.buttonShare).getLayoutParams().height = ((w06*95/100)*2/3);
		findViewById(R.id.speakBtn).getLayoutParams().height = ((w06*95/100)*2/3);
		findViewById(R.id.buttonNext).getLayoutParams().height = ((w06*95/100)*2/3);

		
		
		

				//build a pool of characters from other answers to use as fake choices
				int number_spare = (numberofquestions_full-5);
				// The pool holds record indexes 0 to numberofquestions_full-5, minus the current
				// one. The loop below reads 36 of them, so the pool needs at least 36 entries.
				ArrayList<Integer> spare_answer_id=new ArrayList<Integer>();
				spare_answer_id.clear(); 
				//put the other questions list into it
				for (int u = 0; u <= number_spare; u = u + 1) {
					if(u!=q_counter){
						spare_answer_id.add(u); 	
					}
				}
				//shuffle it
				Collections.shuffle(spare_answer_id);

				//join 36 random answer strings
				String spareAnswerString = "";
				// The ids are distinct and the current index is excluded, so no answer is joined
				// twice and the current answer is never among them.
				for (int t = 0; t <= 35; t = t + 1) {
					ran_id = spare_answer_id.get(t);       
					spareAnswerString  = spareAnswerString + Answers_correct_full[ran_id];
				}
				int spareAnswerlength = spareAnswerString .length();



				//the below is for each character inside the answerString
				ArrayList<Integer> spareAnswerChar_id=new ArrayList<Integer>();
				spareAnswerChar_id.clear(); 
				for (int h = 0; h <= (spareAnswerlength-5); h = h + 1) {
					spareAnswerChar_id.add(h); 	
				}
				//shuffle it
				Collections.shuffle(spareAnswerChar_id);

				//pick up to 71 characters, skipping punctuation and common words
				fake_string_spare = "";
				
				
				// Each of the first 71 shuffled positions is tested. Rejected characters are
				// dropped rather than replaced, so fake_string_spare can end up shorter than 71,
				// and it may contain repeats.
				for (int n = 0; n <= 70; n = n + 1) {
					ran_char = spareAnswerChar_id.get(n);       
					
					
					String spareChar = spareAnswerString.substring(ran_char,ran_char+1);
					
					boolean ready;
					
					if(spareChar.equals("！")||spareChar.equals("？")||spareChar.equals("，")||spareChar.equals("呀")||spareChar.equals("啦")||spareChar.equals("咁")
							||spareChar.equals("真")|| spareChar.equals("我")||spareChar.equals("你")||spareChar.equals("\uecd2")||spareChar.equals("係")||spareChar.equals("好")    ) ready=false;
					else ready=true;
					
					 
					if(ready){
						try{
						fake_string_spare = fake_string_spare +spareAnswerString.substring(ran_char,ran_char+1); 
						} catch(Exception e){
							custom_toast(Lesson1_exam_middle.this, "系統錯誤!", "gone", "short", "center");
						}
					}	
				}  

				//Get this rid of punctuation inside the correct answer  	
				fake_string_temp = "";  
				// Removes the three full-width marks that set_top_words shows as fixed slots, so
				// tiles cover only the slots the user must fill.
				for (int u = 0; u <= (correct_answer_length-1); u = u + 1) {
					String puntuation = correct_answer.substring(u,u+1);
					boolean ready;
					if(puntuation.equals("！")||puntuation.equals("？")||puntuation.equals("，")  ) ready=false;
					else ready=true;
					if(ready){
						fake_string_temp = fake_string_temp +  correct_answer.substring(u,u+1);
					}
					
				}  

				int fake_string_temp_length = fake_string_temp.length();
				// Pads the tiles up to 16. Example: a 7-character answer with one comma keeps 6
				// characters, so the first 10 filler characters are appended. An answer that keeps
				// 16 or more characters gets no filler.
				int fill_up_quantity = 16-fake_string_temp_length;

				// Takes filler from the start of fake_string_spare, which is already in random
				// order.
				for (int f = 0; f <= (fill_up_quantity-1); f = f + 1) {
					fake_string_temp = fake_string_temp +  fake_string_spare.substring(f,f+1); 	
				}  


				//init
				fake_string="";

				//random generation 
				ArrayList<Integer> number2=new ArrayList<Integer>();
				number2.clear(); 
				// Shuffling positions 0 to 15 gives a random permutation of the 16 tile
				// characters.
				for (int u = 0; u <= 15; u = u + 1) {
					number2.add(u);
				}
				Collections.shuffle(number2);

				for (int w = 0; w <= 15; w = w + 1) {

					ran2 = number2.get(w);
					fake_string = fake_string +  fake_string_temp.substring(ran2,ran2+1);			}

				// Always 16 here; onResume and the font dialog use it to reach tile ids 20 to 35.
				fake_answer_length = fake_string.length();


				// Both rows read correct_answer and fake_string, so they are built only after
				// those are set.
				set_top_words();
				set_down_words();

		}

		/**
		 * Adds one slot button per answer character, with ids 0 to length-1. An empty slot carries
		 * the placeholder character in transparent text, which the other handlers test for.
		 * Punctuation slots show their mark in black and are skipped by those handlers. Each
		 * listener captures its own id, so it finds its button again by id.
		 */
		public void set_top_words () {
		
		for (int p = 0; p < correct_answer_length; p = p + 1) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(1,1,1,1);

			btn_up  = new Button(this);			
			btn_up.setId(p);
			final int id_ = btn_up.getId(); 
			btn_up.setText("斌");
			btn_up.setTextColor(Color.TRANSPARENT); //invisible text
			btn_up.setEnabled(true);	

			String puntuation = correct_answer.substring(p,p+1);
			if(puntuation.equals("！")||puntuation.equals("？")||puntuation.equals("，")){
				//use a punctuation
				btn_up.setText(""+correct_answer.substring(p,p+1));

				btn_up.setTextColor(Color.BLACK);

				//get the punctuation location
				if(pun1==100){
					pun1=p;
				}else if(pun2==100){
					pun2=p;
				}else if(pun3==100){
					pun3=p;
				}else if(pun4==100){
					pun4=p;
				}				   
			}
                        
			btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);   
			btn_up.setBackgroundResource(R.drawable.white_btn_little_corner);

			// Example: a 10-character answer puts slots 0 to 7 in the first row and slots 8 and 9
			// in the second.
			if(p<=7){
				button_up_Row1.addView(btn_up,params);
			}else {
				button_up_Row2.addView(btn_up,params);			
			} 

			btn_up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {        			
					button_up_action(id_);
				}	
			});
		}

	}

	/**
	 * Creates the 16 tile buttons with ids 20 to 35, so they clash with no slot id as long as the
	 * answer is at most 20 characters. Tile q shows character q-20 of fake_string. Ids 20 to 27
	 * fill the first row and ids 28 to 35 the second.
	 */
	public void set_down_words () { 

		for (int q = 20; q < 36; q = q + 1) {

			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.setMargins(1,1,1,1);  		
			btn_down  = new Button(this);			
			btn_down.setId(q);
			final int idd_ = btn_down.getId();

			btn_down.setText(""+fake_string.substring(q-20,q+1-20));
			//set up the font
			btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize); 
			btn_down.setBackgroundResource(R.drawable.white_btn_little_corner);


			if(q<=27){
				button_down_Row1.addView(btn_down,params2);
			}
			if (q>27 && q<=35){
				button_down_Row2.addView(btn_down,params2);			
			}else if(q>35){
				button_down_Row3.addView(btn_down,params2);			
			}

			btn_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {        			
					button_down_action(idd_);
				}
			});
		} 

	}

	/**
	 * Returns a placed character to its tile. Only a slot holding a moved character is affected,
	 * not one holding the placeholder or punctuation. The slot's tag holds the id of the tile it
	 * came from, set by button_down_action, and that tile is relabelled and shown again. check_ans
	 * runs either way.
	 */
	public void button_up_action(int id_){	

		btn_up = (Button) findViewById(id_);
		String btn_up_string = btn_up.getText().toString();
		if(!btn_up.getText().toString().equals("斌") && !btn_up_string.equals("！") && !btn_up_string.toString().equals("？") && !btn_up_string.toString().equals("，")  ){
			pressed_string = btn_up.getText().toString();
			// The slot goes back to the transparent placeholder so that button_down_action sees it
			// as free.
			btn_up.setText("斌");
			btn_up.setTextColor(Color.TRANSPARENT);	
			int tagid = Integer.parseInt(btn_up.getTag().toString());
			btn_down = (Button) findViewById(tagid);
			btn_down.setText(pressed_string);
			btn_down.setVisibility(View.VISIBLE);
		}
		check_ans();
 
		
	}

	/**
	 * Moves the tapped tile into the leftmost free slot, the lowest id still showing the
	 * placeholder. The filledup flag stops the search at the first match, and the slot is tagged
	 * with the tile id so button_up_action can undo the move. If no slot is free, the tile stays
	 * visible.
	 */
	public void button_down_action(int idd_){		

		btn_down = (Button) findViewById(idd_);	
		pressed_string = btn_down.getText().toString();
		boolean filledup = false;
		for (int f = 0; f < correct_answer_length; f = f + 1) {
			btn_up = (Button) findViewById(f);

			if(btn_up.getText().toString().equals("斌") && btn_up.getText().toString() != "！" && btn_up.getText().toString() != "？" &&  btn_up.getText().toString() != "，"  && !filledup){	
				btn_up.setText(""+pressed_string);	
				btn_up.setTextColor(Color.BLACK);	
				btn_up.setTag(idd_);
				filledup = true;
			}
		}

		if(filledup){btn_down.setVisibility(View.INVISIBLE);}

		check_ans();
		
	}
	
	/**
	 * If at least one super tip is stored, asks for confirmation and then solves the question
	 * through supertip and check_ans. If none are left, offers to open the purchase screen, which
	 * finishes this activity.
	 */
	public View.OnClickListener superTipButtonUpListener = new View.OnClickListener(){
		 
        @Override
        public void onClick(View v) {
        	
        	supertip = settings.getInt("supertip_int", 0);
        	
        	if(supertip>0){ 

        		final Dialog dialog = new Dialog(Lesson1_exam_middle.this, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.getWindow().getAttributes().dimAmount =(float) 0.5;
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

				
				// Dialog text scales with width: a 1080 px screen gives 72 px.
				TEXTSIZE_15 = SCREEN_W/15;
				RelativeLayout frame= (RelativeLayout)dialog.findViewById(R.id.frame);
				setFontSize(frame, TEXTSIZE_15);		
				tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
				setFont(frame, tf);

				button_cancel.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}});

				button_ok.setOnClickListener(new View.OnClickListener() {
					 
					@Override
					public void onClick(View arg0) {
						
						dialog.dismiss();

						// supertip fills every slot correctly, so the following check_ans marks
						// the question solved, saves progress and awards the coins.
						supertip(); 
						check_ans();

					}});

				

			}else{
        		final Dialog dialog = new Dialog(Lesson1_exam_middle.this, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.getWindow().getAttributes().dimAmount =(float) 0.5;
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

				
				TEXTSIZE_15 = SCREEN_W/15;
				RelativeLayout frame= (RelativeLayout)dialog.findViewById(R.id.frame);
				setFontSize(frame, TEXTSIZE_15);		
				tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
				setFont(frame, tf);

				button_cancel.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}});

				button_ok.setOnClickListener(new View.OnClickListener() {
					 
					@Override
					public void onClick(View arg0) {

						Intent intent=new Intent(Lesson1_exam_middle.this,InAppBillingActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );
						// This activity finishes once the shop starts, so only state kept in
						// preferences carries over.
						startActivityForResult(intent, 0);
						overridePendingTransition(0, 0);	
						dialog.dismiss();
						finish();

					}});
        	}
        }
    }; 
	/**
	 * Rebuilds both rows from scratch, writes the full answer into all slots and disables them,
	 * then hides one matching tile per answer character. savedlocation marks tiles already used
	 * (entry q-20 holds q, and 0 means free), so a character that appears twice hides two
	 * different tiles. Finally one super tip is taken from the stored count.
	 */
	public void supertip () { 

		superTipBtn.setEnabled(false);
		button_up_Row1.removeAllViews();
		button_up_Row2.removeAllViews();			
		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();
		button_down_Row3.removeAllViews();

		set_top_words();
		set_down_words();

		for (int g = 0; g < correct_answer_length; g = g + 1) {
			btn_up = (Button) findViewById(g);
			String correct_answer_temp = correct_answer.substring(g,g+1);
			
			btn_up.setText(""+correct_answer_temp);

			btn_up.setEnabled(false);
		} 
 
		
		int slot = 16;
		int[] savedlocation = new int[slot]; //16 spots
		for (int r = 0; r < slot; r = r + 1) {savedlocation[r] = 0;}
		
		for (int g = 0; g < correct_answer_length; g = g + 1) { //for loop 1 
 
			String correct_answer_temp = correct_answer.substring(g,g+1);
			boolean loopall = true;
				
				for (int q = 20; q <= 35; q = q + 1) {//for loop 2
					btn_down = (Button) findViewById(q);		
				
					// Example: for answer characters A, B, A with tile A at ids 21 and 30, the
					// first A hides 21. The second A skips 21 because savedlocation[1] is 21, and
					// it hides 30.
					if( btn_down.getText().toString().equals(correct_answer_temp) && loopall && savedlocation[q-20] != q ){	

						btn_down.setVisibility(View.INVISIBLE);		
						savedlocation[q-20] = q;
						loopall = false;
						
					}
				}//close for loop 2

		}// close for loop 1
		
		
		
		// The stored count is re-read before decrementing, so the saved value is the one that
		// changes.
		supertip = settings.getInt("supertip_int", 0);
		supertip-=1;
		SharedPreferences.Editor e5 = settings.edit();
		e5.putInt("supertip_int", supertip);
		e5.commit();
		
		superTipBtn.setText("超級貼士\n(還有"+supertip+"個)");
		
	}

	/**
	 * Clears any moves the user made, then reveals one answer character in red and hides one tile
	 * carrying it. The chosen slot is saved as index----X under tip_location_L1, so reopening the
	 * same question reveals the same slot. NIL means no slot has been chosen, and it is restored
	 * when a question is solved or Next is pressed.
	 */
	public void button_tip_click(View view){
		button_tip.setEnabled(false);
		button_up_Row1.removeAllViews();
		button_up_Row2.removeAllViews();			
		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();
		button_down_Row3.removeAllViews();

		set_top_words();
		set_down_words();

		String tiplocation = settings.getString("tip_location_L1", "NIL");

		String tip1 = "";
		String elimstring1 = "";

		boolean loop1 = true;

		int min = 0;
		int max = correct_answer_length-1;
		Random r = new Random();

		// A stored position takes priority over a new random draw.
		if(tiplocation.equals("NIL")){	
		
			// Example: a 6-character answer gives max 5, so nextInt(6) yields 0 to 5.
			elim1 = r.nextInt(max - min + 1) + min;

			// elimstring1 starts empty, so the loop body runs at least once and replaces the first
			// draw. It then repeats while the draw lands on a recorded punctuation position, so
			// the answer needs at least one non-punctuation character.
			while (elim1==pun1 || elim1==pun2 || elim1==pun3 || elim1==pun4 || elimstring1.equals("")   ){
				elim1 = r.nextInt(max - min + 1) + min;
				elimstring1 = correct_answer.substring(elim1,elim1+1);
			}  //keep generating values until we found a correct character
			
		}else{
			//get back the saved value from SharedPreferences
			elim1 = Integer.parseInt(tiplocation.split("----")[0]);			
		}

	   
		for (int g = 0; g < correct_answer_length; g = g + 1) {
			btn_up = (Button) findViewById(g);
			String correct_answer_temp = correct_answer.substring(g,g+1);

			if(g==elim1){
				btn_up.setText(""+correct_answer_temp);		 
				btn_up.setTextColor(Color.RED);

				btn_up.setEnabled(false);
				if(tip1==""){tip1 = correct_answer_temp;}
			}		    	
		} 


		// Only the first tile whose text matches the revealed character is hidden, because loop1
		// turns false after one match.
		for (int q = 20; q <= 35; q = q + 1) {
			btn_down = (Button) findViewById(q);		
		
			if( btn_down.getText().toString().equals(tip1) && loop1){
				btn_down.setVisibility(View.INVISIBLE);		
				loop1 = false;

			}
		}  

		// The second field is always X; only the first field is read back.
		String elimString1 = Integer.toString(elim1);		
		String elimString2= "X";
		String elimString12 = elimString1+"----"+elimString2;

		SharedPreferences.Editor e5 = settings.edit();
		e5.putString("tip_location_L1",  elimString12);
		e5.commit(); 

	}

	/**
	 * Joins the slot texts in id order and, once they spell the answer, locks the board. Tiles and
	 * slots are disabled, slots turn green, the tip buttons are turned off, and Next and Share
	 * turn green. It then stores progress as Q_Counter+1, clears the saved tip and adds 2 coins.
	 * Placeholders are single characters too, so the joined text matches only when every slot
	 * holds the right character.
	 */
	public void check_ans () {

		String temp = "";		
		for (int f = 0; f < correct_answer_length; f = f + 1) {
			btn_up = (Button) findViewById(f);

			temp = temp + btn_up.getText().toString();
			// The comparison runs after each append, but equal strings need equal length, so with
			// one character per slot it can match only on the last slot.
			if(temp.equals(correct_answer)){
				buttonNext.setText("下題");  
				buttonNext.setBackgroundResource(R.drawable.green_btn);

				buttonNext.setEnabled(true);
				buttonShare.setText("分享");
				buttonShare.setBackgroundResource(R.drawable.green_btn); 

				for (int q = 20; q <= 35; q = q + 1) {
					btn_down = (Button) findViewById(q);		
					btn_down.setEnabled(false);
				}   

				for (int g = 0; g < correct_answer_length; g = g + 1) {
					btn_up = (Button) findViewById(g);
					btn_up.setEnabled(false);
					btn_up.setTextColor(getResources().getColor(R.color.green)); 
					button_tip.setEnabled(false);    				
					superTipBtn.setEnabled(false);    
				}

				SharedPreferences.Editor e4 = settings.edit();
				// Example: solving index 4 stores 5, so onCreate later reopens at question index
				// 5, or at the last question once all are solved.
				e4.putInt("L1_savedprogress",  Q_Counter+1);
				e4.putString("tip_location_L1", "NIL"); // the stored tip belongs to the solved question
				e4.commit();
				
				// Every solve awards 2 coins, including one finished by a super tip.
				update_coin(2); 
				
				//will be Visible when answer is right
				speakBtn.setVisibility(View.VISIBLE);
				speakBtn.setBackgroundResource(R.drawable.green_btn);
				speakBtn.setEnabled(true);
			}
		}	
	}

	
	/**
	 * Shows the coin and super-tip balances and sells one super tip for 50 coins. Example: 120
	 * coins and 2 tips become 70 coins and 3 tips. With 40 coins, a toast reports too few coins
	 * and nothing is saved.
	 */
	public View.OnClickListener coinButtonUpListener = new View.OnClickListener(){
		 
        @Override
        public void onClick(View v) {
 
        		final Dialog dialog = new Dialog(Lesson1_exam_middle.this, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.getWindow().getAttributes().dimAmount =(float) 0.5;
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    		dialog.getWindow().setGravity(Gravity.CENTER); 
				dialog.setContentView(R.layout.alert_dialog_coin);
				dialog.setCancelable(true);
				dialog.show();
				Button button_cancel = (Button) dialog.findViewById(R.id.button_cancel);
				Button button_ok = (Button) dialog.findViewById(R.id.button_ok); 	
				final TextView coin_num = (TextView) dialog.findViewById(R.id.coin_num);
				final TextView supertip_num = (TextView) dialog.findViewById(R.id.supertip_num);
				
				coin_int = settings.getInt("coins_int", 0);
				supertip = settings.getInt("supertip_int", 0);
				coin_num.setText("金幣: "+coin_int);
				supertip_num.setText("超級貼士: "+supertip);
				
				TEXTSIZE_15 = SCREEN_W/15;
				RelativeLayout frame= (RelativeLayout)dialog.findViewById(R.id.frame);
				setFontSize(frame, TEXTSIZE_15);		
				tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
				setFont(frame, tf);
				
				button_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}});

				button_ok.setOnClickListener(new View.OnClickListener() {
					 
					@Override
					public void onClick(View arg0) {
						
						if(coin_int>=50){		
							coin_int-=50; 
							supertip+=1;
							SharedPreferences.Editor e5 = settings.edit();
							e5.putInt("coins_int", coin_int);
							e5.putInt("supertip_int", supertip);
							e5.commit();
						}else{
							custom_toast(Lesson1_exam_middle.this, "~廣東話秘笈~","沒有足夠金幣!", "short", "center");
						} 
			
						// The labels are refreshed from the stored balance after either branch.
						coin_int = settings.getInt("coins_int", 0);
						coin_Button.setText("金幣: "+coin_int); 

						coin_num.setText("金幣: "+coin_int);
						supertip_num.setText("超級貼士: "+supertip);
						
						superTipBtn.setText("超級貼士\n(還有"+supertip+"個)");
						
						

					}});
				  
        }
    };

	public View.OnClickListener shareButtonUpListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			shareIt();
		}
	};
	
	/**
	 * Adds K to the stored coin balance, saves it and shows it; a K of 0 only refreshes the label.
	 */
	public void update_coin(int K){  
		 
		coin_int = settings.getInt("coins_int", 0);
		coin_int +=K; 
		
		SharedPreferences.Editor e4 = settings.edit();
		e4.putInt("coins_int", coin_int); 
		e4.commit();

		coin_Button.setText("金幣: "+coin_int);

	}

	/**
	 * Advances to the next question, or shows the ending dialog when the current question is the
	 * last. Example: with 50 questions, Q_Counter 49 sets endtest. The rows are emptied before
	 * generate_next_Q so that the new buttons' ids resolve to them.
	 */
	public void button_next_click(View next_button){
 
		if(Q_Counter==numberofquestions_to_test-1){endtest = true;} 
		
		if(!endtest){ 
 
			Q_Counter++;
			button_up_Row1.removeAllViews();
			button_up_Row2.removeAllViews();			
			button_down_Row1.removeAllViews();
			button_down_Row2.removeAllViews();
			button_down_Row3.removeAllViews();

			generate_next_Q(Q_Counter);

			//reset the tip
			SharedPreferences.Editor e5 = settings.edit();
			e5.putString("tip_location_L1",  "NIL");
			e5.commit();  
		}         		
		else{    	
			ending_exam_dialog();
		}
	} 


	/**
	 * Sizes text and widgets from the screen width and reapplies the user's font size to the
	 * question, every slot (ids 0 to length-1) and every tile (ids from 20). Example: a 1080 px
	 * wide screen gives 54 px base text, a 108 px back button, 72 px counter text and 43 px for
	 * the speak-question and super-tip labels.
	 */
	@Override
	protected void onResume(){
		super.onResume();

		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		SCREEN_W = localDisplayMetrics.widthPixels;
		SCREEN_H = localDisplayMetrics.heightPixels;	

		// text sizing
		TEXTSIZE_20 = SCREEN_W/20;              
		
		LinearLayout frame= (LinearLayout)findViewById(R.id.frame);
		setFontSize(frame, TEXTSIZE_20);
		
		// font setting
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		setFont(frame, tf);             

		int h10 = SCREEN_W/10;                     
		int h15 = SCREEN_W/15;
		int h25 = SCREEN_W/25;
		
		setViewSize(this, R.id.button_back, h10, h10);
		buttonSharexxx.setTextSize(TypedValue.COMPLEX_UNIT_PX, h10);			
		TextView_Qnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, h15);
		btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
		superTipBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
	
		
		buttonSharexxx.setTextColor(Color.WHITE);			

		
		//now update the font size in the whole app             		        		       		
		buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		for (int i = 0; i < correct_answer_length; i = i + 1) {
			btn_up = (Button) findViewById(i);
			btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		}
		for (int k = 0; k < fake_answer_length; k = k + 1) {
			btn_down = (Button) findViewById(k+20);
			btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		}


	}

	/**
	 * Shuffles the array in place with Fisher–Yates: each position, working from the end, swaps
	 * with a random position at or before it, so every order is equally likely.
	 */
	static void shuffleArray(String[] ar) {  
		Random rnd = new Random();    
		for (int i = ar.length - 1; i > 0; i--)     {

			int index = rnd.nextInt(i + 1);          
			// Simple swap      
			String swap = ar[index];      
			ar[index] = ar[i];     
			ar[i] = swap;    
		}
	}

	/**
	 * Opens a seek bar dialog that maps positions 0 to 50 onto font sizes of 50 to 100 px,
	 * applying each change at once to the question and all buttons. Only OK writes the size to
	 * preferences; closing the dialog any other way keeps the new size on this screen without
	 * saving it.
	 */
	public void button_fontsize_click(View view){

		dialog_fontsize = new Dialog(Lesson1_exam_middle.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog_fontsize.getWindow().getAttributes().dimAmount =(float) 0.5;   
		dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog_fontsize.getWindow().setGravity(Gravity.CENTER);
		dialog_fontsize.setContentView(R.layout.fontsize_seekbar);
		dialog_fontsize.setCancelable(true);
		dialog_fontsize.show();

		RelativeLayout frame= (RelativeLayout)dialog_fontsize.findViewById(R.id.frame);		
		final TextView ed_fontsize = (TextView) dialog_fontsize.findViewById(R.id.ed_fontsize);
		TextView tv_fontsize_l = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_l);
		TextView tv_fontsize_r = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_r);			

		SeekBar seekbar_fontsize = (SeekBar) dialog_fontsize.findViewById(R.id.seekbar_fontsize); 

		Button btn_ok = (Button) dialog_fontsize.findViewById(R.id.btn_ok);

		//font resizing according to the screen size
		int w,h;
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		SCREEN_W = localDisplayMetrics.widthPixels;
		SCREEN_H = localDisplayMetrics.heightPixels;				

		TEXTSIZE_25 = SCREEN_W/25;   		

		setFont(frame, tf);
		setFontSize(frame, TEXTSIZE_25); 				

		tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXTSIZE_25);		
		tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXTSIZE_25); 

		// Example: a 1080 by 1920 screen gives a 1026 by 576 frame and a 342 px wide OK button.
		w = SCREEN_W*95/100;  
		h = SCREEN_H*30/100;  
		dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width = w;  
		dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height = h;
		dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width = w/3;


		//initiate fontsize at the dialog, SeekbarfontsizeI is to rescale from 0 
		int maximum = 50; 
		seekbar_fontsize.setMax(maximum);     		
		// Example: the default of 65 px sets the bar to 15 and shows 15.
		seekbar_fontsize.setProgress(fontsize-50);
		ed_fontsize.setText(""+(fontsize-50)); //display in a normal style


		seekbar_fontsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar customSeekBar) {} 
			@Override
			public void onStartTrackingTouch(SeekBar customSeekBar) {}
			@Override
			public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser) {     

				//save the progress in value SeekbarfontsizeI
				SeekbarfontsizeI = customSeekBar.getProgress();
				fontsize =  SeekbarfontsizeI + 50;
				ed_fontsize.setText(""+(fontsize-50));//display in a normal style

				//now update the font size in the whole app             		        		       		
				buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);				
				for (int i = 0; i < correct_answer_length; i = i + 1) {
					btn_up = (Button) findViewById(i);
					btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
				}
				for (int k = 0; k < fake_answer_length; k = k + 1) { 
					btn_down = (Button) findViewById(k+20);
					btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
				}
			}	        	         
		});  

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override

			public void onClick(View view) {	
				SharedPreferences.Editor e2 = settings.edit();
				e2.putInt("saved_fontsize", fontsize);  	
				e2.commit();  								
				dialog_fontsize.dismiss();
			}				
		});


	}  

	/**
	 * Passes the current question index and text to the shared helper.
	 */
	public void shareIt() {
		sharing_it(this, true, Q_Counter, current_Q, "NA");
	}   

	//back btn
	public void button_Backclick( View view){        
		onBackPressed();
	}

	/**
	 * Replaces the default back action with a confirmation dialog; quitting opens the lesson index
	 * and finishes. No save is needed here, because progress is stored when each question is
	 * solved.
	 */
	@Override
	public  void onBackPressed() { 
		
		final Dialog dialog = new Dialog(Lesson1_exam_middle.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().dimAmount =(float) 0.5;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setGravity(Gravity.CENTER); 
		dialog.setContentView(R.layout.alert_dialog_quit);
		dialog.setCancelable(true);
		dialog.show();

		TextView thankyou = (TextView) dialog.findViewById(R.id.thankyou);
		TextView Title_V1 = (TextView) dialog.findViewById(R.id.Title_V1);
		Button alert_cancel = (Button) dialog.findViewById(R.id.button_cancel);
		Button alert_quit = (Button) dialog.findViewById(R.id.button_ok);	


		TEXTSIZE_15 = SCREEN_W/15;
		RelativeLayout frame= (RelativeLayout)dialog.findViewById(R.id.frame);
		setFontSize(frame, TEXTSIZE_15);		
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		setFont(frame, tf);


		thankyou.setText("退出?");
		Title_V1.setText("已經儲存好你的進度~");

		alert_cancel.setText("繼續解題");
		alert_quit.setText("退出");

		alert_cancel.setOnClickListener(new View.OnClickListener() {
			@Override

			public void onClick(View arg0) {

				dialog.dismiss();
			}});

		alert_quit.setOnClickListener(new View.OnClickListener() {
			@Override

			public void onClick(View arg0) {
				Intent intent=new Intent(Lesson1_exam_middle.this,Lesson1_index.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );

				startActivityForResult(intent, 0); 
				overridePendingTransition(0, 0);
				dialog.dismiss();
				finish();
			}});

	}

	/**
	 * Final dialog after the last question. The cancel button is hidden, so confirming returns to
	 * the lesson index, while back still dismisses the dialog because it is cancelable.
	 */
	public void ending_exam_dialog() {    	
		
		//go back to the usual index
		final Dialog dialog = new Dialog(Lesson1_exam_middle.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().dimAmount =(float) 0.5;     	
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

		thankyou.setText(getString(R.string.exam_ending_dialog_title));
		Title_V1.setText(getString(R.string.exam_ending_dialog_content)); 
		alert_quit.setText("確定");   


		TEXTSIZE_15 = SCREEN_W/15;
		RelativeLayout frame= (RelativeLayout)dialog.findViewById(R.id.frame);
		setFontSize(frame, TEXTSIZE_15);		
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		setFont(frame, tf);

		alert_quit.setOnClickListener(new View.OnClickListener() {
			@Override

			public void onClick(View arg0) { 

				Intent intent=new Intent(Lesson1_exam_middle.this,Lesson1_index.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );

				startActivityForResult(intent, 0); 
				overridePendingTransition(0, 0);
				dialog.dismiss();
				finish();
			}});





	}   
	boolean is_ad_initiated = false;
	/**
	 * Sets up the interstitial once per activity instance, then asks the ad helper on every
	 * question whether to show one.
	 */
	public void showNewAd() {

		if(!is_ad_initiated){
			initiate_InterAd(this); 		
			is_ad_initiated = true;
		}

		Show_InterAd_Regularly(this);  
	}
	
	/**
	 * Set to true only by onInit when the engine started and the language is available; both speak
	 * listeners check it.
	 */
	boolean is_TT_initialized=false;
	boolean is_TTS_error_received=false; 

	/**
	 * Called once the speech engine is ready. On success it selects Cantonese for Hong Kong; if
	 * that voice is missing or unsupported, it prompts for the download and relabels the question
	 * speak button, leaving speech off. If the engine itself failed, it asks the user to install
	 * one.
	 */
	@Override
	public void onInit(int p_status) {
         
        if(p_status == TextToSpeech.SUCCESS) {
            // change Locale as needed
            int result = m_tts.setLanguage(new Locale("yue", "HK"));

            if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) { 
            	show_dl_lang_material_dialog(Lesson1_exam_middle.this);
            	
        		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
        		SCREEN_W = localDisplayMetrics.widthPixels;
        		TEXTSIZE_25 = SCREEN_W/25;   		
        		
        		btn_speak_q.setText("請下載\n語音資料");
        		btn_speak_q.setBackgroundResource(R.drawable.blue_btn);
        		btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXTSIZE_25);        		   
        		
        		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        		params.weight = 1f;
        		speakBtn.setLayoutParams(params);
        		speakBtn.setGravity(Gravity.CENTER);
        		
            	is_TT_initialized=false; 
            } else { 
            	is_TT_initialized=true;
            }
        } else { 
        	custom_toast(this, "請安裝語音引擎", "gone", "long", "center");
        	show_install_lang_dialog(this);
        }    		
	}	

	/**
	 * Back goes through the quit dialog, and the volume keys adjust the music stream with the
	 * system volume panel shown. Returning false for other keys leaves them to default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			handled = false;
			break;
		}

		return handled;
	}	

    /**
     * Stops any speech in progress when the screen leaves the foreground; the engine itself stays
     * alive.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(m_tts != null) {
            m_tts.stop();
        }
    }


	@Override
	protected void onDestroy() {
		// Don't forget to shutdown tts!
        if(m_tts != null) {
            m_tts.stop();
            m_tts.shutdown(); 
        }
		super.onDestroy();
	}

}
