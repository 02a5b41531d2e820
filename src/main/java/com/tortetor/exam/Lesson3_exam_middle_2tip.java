/*
 * Runs a character-tile exam over every stored RecordsL3 record, which is loaded into parallel
 * question and answer arrays. For the current question, generate_next_Q builds one top slot per
 * answer character and 16 shuffled bottom tiles, drawn from the answer itself and from other
 * answers. Tapping a tile moves its character into the first empty slot, tapping a filled slot
 * sends the character back, and check_ans runs after every move to detect a full match. Progress,
 * coins, super-tip count, font size and the current tip positions live in the shared "MyApp"
 * preferences, so they survive leaving and reopening the screen. A TextToSpeech engine set to Hong
 * Kong Cantonese reads the question and, once the question is solved, the answer.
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
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.tortetor.index.Lesson3_index;
import com.tortetor.utilities.Advertise;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Implements OnInitListener so the TTS engine created in onCreate reports back through onInit; the
 * speak buttons stay in download-prompt mode until that callback sets is_TT_initialized.
 */
public class Lesson3_exam_middle_2tip extends Activity implements OnInitListener  {
	LinearLayout button_up_Row1;
	LinearLayout button_up_Row2;
	LinearLayout button_down_Row1;
	LinearLayout button_down_Row2;
	LinearLayout button_down_Row3;
	SharedPreferences settings;
	Button speakBtn;
	ScrollView ScrollView01;
	TextView TextView_Qnum;
	
	Button ButtonBack;
	Button buttonNext;
	Button buttonShare;
	Button button_tip;
	TextView buttonQ;
	String pressed_string;
	Button btn_down;
	Button btn_up;
	TextView buttonSharexxx;
	String correct_answer; 

	String fake_string_spare;
	String fake_string_temp;
	String fake_string;
	int ran_char,ran,ran_id,ran2;
	int correct_answer_length,fake_answer_length;
	/**
	 * Positions of the first four fixed characters (punctuation and the few words always shown) in
	 * the current answer, filled by set_top_words; 100 marks an unused entry.
	 */
	int pun1,pun2,pun3,pun4;
	/**
	 * elim1 and elim2 hold the slot positions revealed by the ordinary tip; coin_int and supertip
	 * mirror the "coins_int" and "supertip_int" preference counts and are read from there when
	 * needed.
	 */
	int elim1, elim2, coin_int, supertip;
	String current_Q ;
    
    Button Button_Qnum;
    TextView SeekbarQTextView;
    private AudioManager audio;
    Button btn_speak_q;
	private TextToSpeech m_tts;
	
	/**
	 * Pixel text size for the question and tiles; onCreate overwrites it from "saved_fontsize"
	 * (default 65) before first use, so the initial 25 is never shown.
	 */
	private int fontsize=25;
	Typeface tf;
	/**
	 * is_TT_initialized turns true only in onInit after the Cantonese locale is accepted; both
	 * speak buttons check it before speaking.
	 */
	boolean is_TT_initialized = false;  
	boolean is_TTS_error_received = false; 
	Button coin_Button;
	Dialog dialog_fontsize;
	int SeekbarQNumI,SeekbarfontsizeI;	
	
    /**
     * Q_Counter is the zero-based index of the question on screen; numberofquestions_to_test
     * equals numberofquestions_full, the record count, and bounds Q_Counter in button_next_click.
     */
    int numberofquestions_to_test,numberofquestions_full,Q_Counter=0;	
    
    /**
     * Filled once in onCreate; Questions_full and Answers_correct_full copy its question and
     * answer texts by the same index, and every later step reads only those arrays.
     */
    List<RecordsL3> dl_collection = new ArrayList<RecordsL3>();
    String[] Questions_full = null;
	String[] Answers_correct_full = null;
	/**
	 * Index of the first unsolved question, read from "L3_savedprogress"; check_ans writes
	 * Q_Counter+1 there on each solve.
	 */
	int savedprogress;
	Boolean endtest;
	int unlockID;
	Button superTipBtn;
	/**
	 * Read from the "userpaid_ad" preference; when true, the layout without the banner ad is used
	 * and no banner is loaded.
	 */
	boolean userpaid_ad = false;
	
	
	/**
	 * Restores saved settings, picks the layout, wires views and listeners, loads every record,
	 * then shows the question at the saved progress. generate_next_Q must run here, before
	 * onResume, because onResume resizes slots and tiles by the ids that call creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mode 0 is MODE_PRIVATE; every preference key this screen uses lives in this one file.
		settings = getSharedPreferences("MyApp", 0);
		userpaid_ad = settings.getBoolean("userpaid_ad", false);
		savedprogress = settings.getInt("L3_savedprogress", 0);
		fontsize = settings.getInt("saved_fontsize", 65);
		
		if (userpaid_ad==false)
		{
			setContentView(R.layout.lesson3_simple);	
			Advertise.loadBannerAd(this);				
		}	
		else
		{
			setContentView(R.layout.lesson3_simple_paid);				
		}
		// Audio manager for the hardware volume keys
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		btn_speak_q  = (Button) findViewById(R.id.btn_speak_q);	
		speakBtn = (Button) findViewById(R.id.speakBtn);			
		// Construction starts asynchronous engine setup that ends in onInit; the speak listeners
		// check is_TT_initialized because speech is only available after that callback succeeds.
		m_tts = new TextToSpeech(this, this);		 
		ScrollView01 = ((ScrollView) findViewById(R.id.ScrollView01));		
		buttonSharexxx = ((TextView) findViewById(R.id.buttonSharexxx));		
		button_up_Row1 = (LinearLayout) findViewById(R.id.button_up_Row1);
		button_up_Row2 = (LinearLayout) findViewById(R.id.button_up_Row2);
		button_down_Row1 = (LinearLayout) findViewById(R.id.button_down_Row1);
		button_down_Row2 = (LinearLayout) findViewById(R.id.button_down_Row2);
		button_down_Row3 = (LinearLayout) findViewById(R.id.button_down_Row3);
		coin_Button = ((Button) findViewById(R.id.coin_Button));	
		ButtonBack = ((Button) findViewById(R.id.button_back));
		buttonShare = ((Button) findViewById(R.id.buttonShare));
		button_tip = ((Button) findViewById(R.id.button_tip));
		buttonNext = ((Button) findViewById(R.id.buttonNext));
		superTipBtn = ((Button) findViewById(R.id.superTipBtn));		
        buttonQ = ((TextView) findViewById(R.id.buttonQ));       
        TextView_Qnum = ((TextView) findViewById(R.id.TextView_Qnum));        

        buttonShare.setOnClickListener(shareButtonUpListener);
        coin_Button.setOnClickListener(coinButtonUpListener);
        button_tip.setOnClickListener(tipButtonUpListener);			
        superTipBtn.setOnClickListener(superTipButtonUpListener);

        buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
        // Adding zero only refreshes the coin label from the stored count.
        update_coin(0);		
        
        //to loop to get those number to Question and Answers List
        dl_collection = Select.from(RecordsL3.class).list();
        // Both arrays are sized to the record count and filled in list order, so question i and
        // answer i always come from the same record.
        Answers_correct_full = new String[dl_collection.size()];
		Questions_full = new String[dl_collection.size()];	
        for (int i = 0; i < dl_collection.size(); i++) {
			Questions_full[i] = dl_collection.get(i).get_question();
			Answers_correct_full[i] = dl_collection.get(i).get_answer();			
		}
				        
        numberofquestions_full = dl_collection.size();
   		numberofquestions_to_test = numberofquestions_full; 
   		endtest=false;
   		//starting Q_Counter from the saved progress
   		Q_Counter = Math.min(savedprogress, numberofquestions_full - 1);
   		// Q_Counter resumes from the saved progress, so the test restarts at the first unsolved
   		// question; a finished lesson reopens at its last question.
   		TextView_Qnum.setText("第"+(Q_Counter+1)+"/"+numberofquestions_to_test+"呢");
	    generate_next_Q(Q_Counter);
	    
		//click speak btn1
		btn_speak_q.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) 
			{
				// Until onInit accepts the Cantonese voice, a tap offers the language-data
				// download instead of speaking.
				if(is_TT_initialized == false)
				{
					Utilities.show_dl_lang_material_dialog(Lesson3_exam_middle_2tip.this);
				}
				else{
					Utilities.check_volume(Lesson3_exam_middle_2tip.this);
					String toSpeak = buttonQ.getText().toString();
	     			// QUEUE_FLUSH drops anything still being spoken, so repeated taps restart the
	     			// speech rather than queue it.
	     			m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);	     	
				}				
			}
		});		
		
		//click speak btn final answer
		speakBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) 
			{
				if(is_TT_initialized == false)
				{
					Utilities.show_dl_lang_material_dialog(Lesson3_exam_middle_2tip.this);
				}
				else{
					Utilities.check_volume(Lesson3_exam_middle_2tip.this);
					// Speaks the stored answer rather than the tiles; this button only becomes
					// visible and enabled once check_ans has seen a full match.
					String toSpeak = correct_answer;
	     			m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);	     	
				}				
			}
		});			
	}
	
	/**
	 * Builds the screen for question index: it resets the buttons to the unsolved state, sizes the
	 * action buttons, assembles the 16 tile characters into fake_string, then creates the top
	 * slots and bottom tiles. Callers must clear all five tile rows first, because set_top_words
	 * and set_down_words only add views; button_next_click does this before calling.
	 */
	public void generate_next_Q(int index){
		showNewAd();
		superTipBtn.setEnabled(true);		
		// The label shows the stored super-tip count; the button is re-enabled for each new
		// question even when the count is zero, because its listener checks the count itself.
		supertip = settings.getInt("supertip_int", 0);
		superTipBtn.setText("超級貼士\n(還有"+supertip+"個)");
		//set initial all puntuation marks to be 100
		pun4=100;pun3=100;pun2=100;pun1=100;
		// Next stays disabled until check_ans sees the answer completed.
		buttonNext.setEnabled(false);
		buttonNext.setText("唔岩");
		buttonNext.setBackgroundResource(R.drawable.bright_red_btn);
		button_tip.setEnabled(true);
		buttonShare.setText("問人");
		buttonShare.setBackgroundResource(R.drawable.orange_btn);
		buttonQ.setText(Questions_full[index]);			
		TextView_Qnum.setText("第"+(index+1)+"/"+numberofquestions_to_test+"呢");	 
		speakBtn.setVisibility (View.INVISIBLE);
		speakBtn.setEnabled(false);		
		current_Q = Questions_full[index];		
		
		// correct_answer_length is the number of top slots, and every later loop over slots uses
		// it as its bound.
		correct_answer = Answers_correct_full[index];
		correct_answer_length = correct_answer.length();
        ScrollView01.scrollTo(0, 0);
        DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();		
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;	
		// Action buttons are sized from a sixth of the screen width: for 1080 px, w06 is 180, the
		// super-tip button gets 180*2*95/100 = 342 px, the others 180*95/100 = 171 px, and all
		// heights are 171*2/3 = 114 px.
		int w06=Constants.SCREEN_W / 6;
		findViewById(R.id.superTipBtn).getLayoutParams().width = w06*2*95/100;	
		findViewById(R.id.button_tip).getLayoutParams().width = w06*95/100;
		findViewById(R.id.buttonShare).getLayoutParams().width = w06*95/100;
		findViewById(R.id.speakBtn).getLayoutParams().width = w06*95/100;	
		findViewById(R.id.buttonNext).getLayoutParams().width = w06*95/100;	
		findViewById(R.id.superTipBtn).getLayoutParams().height = w06*95/100*2/3;	
		findViewById(R.id.button_tip).getLayoutParams().height = w06*95/100*2/3;
		findViewById(R.id.buttonShare).getLayoutParams().height = w06*95/100*2/3;
		findViewById(R.id.speakBtn).getLayoutParams().height = w06*95/100*2/3;	
		findViewById(R.id.buttonNext).getLayoutParams().height = w06*95/100*2/3;	
		
		// Candidate donor answers are ids 0 to numberofquestions_full-5 inclusive, minus the
		// current question; with 50 records that is ids 0..45 without index. The list is shuffled
		// so each question draws different donors.
		int number_spare = numberofquestions_full-5;		
		ArrayList<Integer> spare_answer_id = new ArrayList<Integer>();
		spare_answer_id.clear();
		for (int f = 0; f <= number_spare; f++) {  
			if (f != index){
				spare_answer_id.add(f);
			}
		}	   			
		Collections.shuffle(spare_answer_id);  				

		// convert spare_answer arraylist to a giant string
		String spareAnswerString = "";
		// Concatenates the first 39 shuffled donor answers (t from 0 to 38), so the donor list
		// must hold at least 39 ids, or get throws IndexOutOfBoundsException.
		int t = 0;
		while (t<=38)
		{
			ran_id = spare_answer_id.get(t);
				spareAnswerString = spareAnswerString+Answers_correct_full[ran_id];
			t++;
		}
		int spareAnswerlength = spareAnswerString.length();		
		// randomize the spareAnswerString
		
		ArrayList<Integer> spareAnswerChar_id = new ArrayList<Integer>();
		spareAnswerChar_id.clear();
		// Positions 0 to length-5 of the donor string are shuffled; the next loop reads the first
		// 101 of them, so the donor string needs at least 105 characters.
		for (int h = 0; h <= spareAnswerlength-5; h++) {  		
				spareAnswerChar_id.add(h);  
		}

		Collections.shuffle(spareAnswerChar_id);				
		
		// here randomize spareAnswer
		fake_string_spare ="";	  			
  			// Draws 101 random single characters from the donor text and keeps only those outside
  			// the excluded set; the survivors, in drawn order, form fake_string_spare, the pool of
  			// decoy characters.
  			for (int n = 0; n <= 100; n++) {  			
  			ran_char=spareAnswerChar_id.get(n);
  			String spareChar = spareAnswerString.substring(ran_char, ran_char+1);
  			
  			// The excluded set covers every character set_top_words pre-shows, so a decoy tile can
  			// never duplicate a fixed slot.
  			if (!spareChar.equals("！") && !spareChar.equals("？")  && !spareChar.equals("，")  &&
  				!spareChar.equals("呀")  && !spareChar.equals("啦")  && !spareChar.equals("咁") &&	
  				!spareChar.equals("真") && !spareChar.equals("我") && !spareChar.equals("你")  &&
  				!spareChar.equals("\uecd2") && !spareChar.equals("係"))
  			{
  				try{  					
  					fake_string_spare = fake_string_spare+spareAnswerString.substring(ran_char, ran_char+1); 			
  				}
  				catch(Exception e){
  					Utilities.custom_toast(this, "系統錯誤!", "gone", "short", "center"); 
  				}    		
  			}     				
  		}
  		
  		//now compile the fake_string_temp
  		fake_string_temp ="";
  		// Keeps only the answer characters the player must place; fixed characters are dropped
  		// because set_top_words already shows them. For an answer of 我好開心！, 我 and ！ are dropped
  		// and fake_string_temp becomes 好開心.
  		for (int idx = 0; idx <= correct_answer_length-1; idx++) {  
			//check the encoding to see if it's a puntuation mark
			String puntuation = correct_answer.substring(idx, idx+1);
			
			if (!puntuation.equals("！") && !puntuation.equals("？")  && !puntuation.equals("，") &&
  					!puntuation.equals("你") && !puntuation.equals("我") && !puntuation.equals("真") && !puntuation.equals("係"))
			{
				fake_string_temp= fake_string_temp+correct_answer.substring(idx, idx+1);					
			}				
		}
  			
  		// only fill up 16 puzzle pieces
  		int fake_string_temp_length = fake_string_temp.length();
  		// Pads the placeable characters with decoys up to 16 tiles: in the example above, 3
  		// characters need 13 decoys, taken from the start of fake_string_spare, which must
  		// therefore hold at least that many. An answer with 16 or more placeable characters gets
  		// no decoys.
  		int fill_up_quantity = 16 - fake_string_temp_length;
  		for (int f = 0; f <= fill_up_quantity-1; f++) {
  			fake_string_temp = fake_string_temp+fake_string_spare.substring(f, f+1);
  		}	  	
	    //randomize output
  		fake_string = "";
  		ArrayList<Integer> number2 = new ArrayList<Integer>();
  		number2.clear();
  		// number2 is a random permutation of 0..15, so fake_string is the first 16 characters of
  		// fake_string_temp in random order; any characters beyond the sixteenth are dropped.
  		for (int idx = 0; idx <= 15; idx++) {  
  			number2.add(idx);  
		}	   			
  	    Collections.shuffle(number2);  
  	    
  		for (int w=0; w<=15;w++){
  			ran2 = number2.get(w);
  			fake_string = fake_string+fake_string_temp.substring(ran2, ran2+1); 
  		}
  		// Always 16 after the loop above; onResume and the font dialog use it to walk tile ids 20
  		// to 35.
  		fake_answer_length=fake_string.length();	
  			
  		// Both read the fields prepared above; the tip methods and supertip call this same pair
  		// again to rebuild identical slots and tiles, discarding any characters the player has
  		// placed.
  		set_top_words(); 			
		set_down_words(); 
		
		
	}
	
	
	/**
	 * Creates one top slot per answer character, with its view id equal to its position, so
	 * findViewById(p) finds slot p later. Each slot starts empty-looking, holding the placeholder
	 * 斌 in transparent text; fixed characters are instead shown in black, cannot be sent back, and
	 * have their positions recorded in pun1..pun4.
	 */
	public void set_top_words(){
		for(int p=0; p<correct_answer_length; p++)
		{						
			//Set the layout parameters
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(1, 1, 1, 1);
			//Create a new button
			btn_up = new Button(this);
			// Slot ids 0..length-1 stay apart from the tile ids 20..35 only while an answer has at
			// most 20 characters.
			btn_up.setId(p);
			final int id_ = btn_up .getId();                  
			btn_up.setText("斌");   
			btn_up.setTextColor(Color.TRANSPARENT);	
			btn_up.setEnabled(true);
			String puntuation = correct_answer.substring(p, p+1);
			
  			if (puntuation.equals("！") || puntuation.equals("？")  || puntuation.equals("，") ||
  				puntuation.equals("你") || puntuation.equals("我") || puntuation.equals("真") || puntuation.equals("係"))
  			{  				
  				btn_up.setText(correct_answer.substring(p, p+1));
  				btn_up.setTextColor(Color.BLACK);		
  				// Only the first four fixed positions are recorded; the tip methods avoid exactly
  				// these when choosing a slot to reveal.
  				if(pun1==100){
  					pun1=p;
  				}
  				else if(pun2==100){
  					pun2=p;
  				}
  				else if(pun3==100){
  					pun3=p;
  				}
  				else if(pun4==100){
  					pun4=p;
  				}					
  			}   				
			btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
  			btn_up.setBackgroundResource(R.drawable.white_btn_little_corner);
			// Slots 0 to 7 fill the first row and every later slot goes into the second.
			if(p<=7){
				button_up_Row1.addView(btn_up, params);
			}
			else{						
				button_up_Row2.addView(btn_up, params);
			}	
			// id_ is captured as a final copy so each listener keeps its own slot after p moves
			// on.
			btn_up.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) 
				{      	
					button_up_action(id_);
				}});
		}
	}
	
	//for the down buttons
	public void set_down_words(){
		// Creates the 16 tiles with view ids 20 to 35, tile q showing character q-20 of
		// fake_string; ids 20..27 go into the first row and 28..35 into the second.
		for(int q=20; q<36; q++)
		{		
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params2.setMargins(1, 1, 1, 1);
			//Create a dynamic button
			btn_down = new Button(this);
			btn_down.setId(q);
			final int idd_ = btn_down .getId(); 
			btn_down.setText(""+fake_string.substring(q-20, q-20+1));				
			btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
			btn_down.setBackgroundResource(R.drawable.white_btn_little_corner);
			if(q<=27){	
				button_down_Row1.addView(btn_down,params2);				
			}
			if(q>27 && q<= 35){
				button_down_Row2.addView(btn_down,params2);
			}
			else if(q>35){				
				button_down_Row3.addView(btn_down,params2);
			}	
			btn_down.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) 
				{     
					button_down_action(idd_);
					
				}});
		}
	}	

	//when press the buttton drop down
	public void button_up_action(int id_){		
		
		// Sends a placed character back: a slot holding anything other than the placeholder or a
		// fixed character is reset to the placeholder, and its tag, set by button_down_action,
		// names the tile to restore and show. Tapping an empty or fixed slot changes nothing but
		// still runs check_ans.
		btn_up = (Button)findViewById(id_);
		String btn_up_string = btn_up.getText().toString();
		
		//if the string contain puntuation mark, can't return back		
		if(!btn_up.getText().toString().equals("斌") &&
				!btn_up_string.equals("！") &&
				!btn_up_string.toString().equals("？") &&
				!btn_up_string.toString().equals("，") &&
				!btn_up_string.toString().equals("你") &&
				!btn_up_string.toString().equals("我") &&
				!btn_up_string.toString().equals("真") &&
				!btn_up_string.toString().equals("係"))					
		{	
			pressed_string = btn_up.getText().toString();  
			btn_up.setText("斌");
			btn_up.setTextColor(Color.TRANSPARENT);
			// The tag was stored as an Integer; toString then parseInt recovers the tile id, for
			// example 27 for the eighth tile.
			int tagid = Integer.parseInt(btn_up.getTag().toString());  	    	
			btn_down = (Button)findViewById(tagid);
			btn_down.setText(pressed_string);	
			btn_down.setVisibility (View.VISIBLE);   
		}		
		check_ans();		
	}  	

	//when press the buttton drop up   	
	public void button_down_action(int idd_){      
		// Moves a tile's character into the first top slot still showing the placeholder, scanning
		// from position 0; fixed slots never show the placeholder, so the scan passes over them.
		btn_down = (Button)findViewById(idd_);				
		pressed_string = btn_down.getText().toString();			
		// filledup stops the scan from writing more than one slot and records whether a free slot
		// was found.
		Boolean filledup=false;				
		//loop the top boxes to fill the first empty one
		for(int f=0; f < (correct_answer_length) ; f++)     		    
		{ 	  		
			btn_up = (Button)findViewById(f);		    		
			if(btn_up.getText().toString().equals("斌")) 				
				if(btn_up.getText().toString()==("！") || btn_up.getText().toString()==("？") || btn_up.getText().toString()==("，") ||
					btn_up.getText().toString()==("你") || btn_up.getText().toString()==("我") || btn_up.getText().toString()==("真") || btn_up.getText().toString()==("係")){	
				}
				else if(filledup==false)
				{			        			  	
			  		btn_up.setText(""+pressed_string);								
		    		btn_up.setTextColor(Color.BLACK);
		    		// The slot remembers which tile its character came from, so button_up_action
		    		// can return the character to that same tile.
		    		btn_up.setTag(idd_);			    		
		    		filledup=true;				    		     			
				}
		}				
		// When every slot is already filled, the tile stays visible and nothing moves.
		if(filledup==true)
		{
			btn_down.setVisibility (View.INVISIBLE);
		}	
		check_ans();			
	}     


	/**
	 * Spends one super tip: rebuilds the slots and tiles, writes the whole answer into the slots
	 * and hides one matching tile per answer character. Callers must confirm a positive count
	 * first, as superTipButtonUpListener does, and then call check_ans, which sees the full answer
	 * and marks the question solved.
	 */
	public void supertip(){
		// disable the button.
		superTipBtn.setEnabled(false);
		
		//delete all buttons first
		button_up_Row1.removeAllViews();
		button_up_Row2.removeAllViews();
		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();
		button_down_Row3.removeAllViews();
		
		// rebuild the top and bottom buttons
		set_top_words();			
		set_down_words();
		
		//put all the correct_answers up first
		for(int g=0; g < (correct_answer_length) ; g++)  		
	    { 	  
			// Fixed slots are overwritten with the same character, so every slot ends up matching
			// correct_answer.
			btn_up = (Button)findViewById(g);		     	    
	    	final String correct_answer_temp = correct_answer.substring(g, g+1);
	    	btn_up.setText(""+correct_answer_temp); 			    	
	    	btn_up.setEnabled(false);
	    }
		
		// savedlocation[i] is set to the tile id 20+i once that tile is hidden; tile ids start at
		// 20, so the initial 0 never matches and every tile starts out unused.
		int slot = 16;
		//remember to disable those tiles needed to avoid double counting
		int savedlocation[] = new int[slot];
		for(int g=0; g<slot;g++){
			savedlocation[g]=0;
	    }		
		
		//remove the down boxes chinese answers have
		for(int g=0; g < (correct_answer_length) ; g++)  		
	    { 	  			     	    
			String correct_answer_temp = correct_answer.substring(g, g+1);		
			boolean loopall = true;
			// For each answer character only the first unused tile with that text is hidden, so an
			// answer containing 好 twice hides two different tiles. Fixed characters find no tile,
			// since both the decoy pool and the placeable set exclude them.
			for(int q=20; q <= 35 ; q++)  		
		    { 	
				btn_down = (Button)findViewById(q);	 
				if(btn_down.getText().toString().equals(correct_answer_temp) && loopall==true)  					
				{		
					if(savedlocation[q-20]!=q){ 
						btn_down.setVisibility (View.INVISIBLE);
						// mark this tile as used so a repeated character picks a different one
						savedlocation[q-20]=q; 				
						loopall=false;
					}
				}
		    }
	    }
		
		//remove that extra supertip here.
		supertip = settings.getInt("supertip_int", 0);
		// The count is read again from preferences rather than taken from the field, then
		// decremented and committed before the label is updated.
		supertip = supertip-1;
		SharedPreferences.Editor e = settings.edit();
	    e.putInt("supertip_int", supertip);    
	    e.commit(); 	   
	    superTipBtn.setText("超級貼士\n(還有"+supertip+"個)");
		
	}
	
	/**
	 * Single tip for short answers: rebuilds the slots and tiles, which discards the player's
	 * placements, reveals one random non-fixed slot in red and hides one tile carrying that
	 * character. The chosen position is stored under "tip_location_L3", so pressing tip again
	 * after reopening the screen reveals the same slot for the same question.
	 */
	public void button_tip1_click(){
		//check tip_location and if not empty, get it ready
		button_tip.setEnabled(false);	
		
		// "NIL" means no tip has been chosen for this question yet; check_ans and
		// button_next_click reset the entry to that value.
		String tiplocation = settings.getString("tip_location_L3", "NIL");
		String tip1="";
		String elimstring1 = "";
		boolean loop1 = true;		
		//delete all buttons first
		button_up_Row1.removeAllViews();
		button_up_Row2.removeAllViews();
		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();
		button_down_Row3.removeAllViews();
		
		// rebuild the top and bottom buttons
		set_top_words();			
		set_down_words();				
		
		//if empty, pick the tip location, then store it in preferences
		int min = 0;
		int max = correct_answer_length-1;
		Random r = new Random();
		if(tiplocation.equals("NIL"))
		{ 	   
			elim1=r.nextInt((max -min)+ 1) + min;
			// elimstring1 starts empty, so the loop always draws at least once more; it ends only
			// on a position that none of pun1..pun4 names, so the answer needs at least one
			// placeable character.
			while(elim1==pun1 || elim1==pun2 || elim1==pun3 || elim1==pun4 || elimstring1.equals("")){			
				elim1=r.nextInt((max -min)+ 1) + min;
				elimstring1 = correct_answer.substring(elim1, elim1 + 1);
			}
		}
		else {
			// The stored form is a position, four dashes, then a second part; this method reads
			// only the first part and writes X as the second.
			String[] temp = tiplocation.split("----");
			elim1 = Integer.parseInt(temp[0]);			
		}		

		for(int g=0; g < (correct_answer_length) ; g++)  		
	    { 	  
			btn_up = (Button)findViewById(g);		     	    
	    	final String correct_answer_temp = correct_answer.substring(g, g+1);
	    	
	    	// Only slot elim1 matches here, so tip1 receives that slot's character.
	    	if(g==elim1){
		    	btn_up.setText(""+correct_answer_temp);               
		    	btn_up.setTextColor(Color.RED);
		    	btn_up.setEnabled(false);
		    	if(tip1==""){
		    		tip1=correct_answer_temp;
		    	}
	    	}					
	    }
					
		
		// loop1 limits hiding to the first tile that carries the tip character.
		for(int q=20; q <= 35 ; q++)  		
	    { 	
			btn_down = (Button)findViewById(q);	 
			if(btn_down.getText().toString().equals(tip1) && loop1==true)  					
			{			 					
				btn_down.setVisibility (View.INVISIBLE);	
				loop1=false;				
			}			
	    }
		
		// set back to preference database
		String elimString1 = Integer.toString(elim1);
		String elimString2 = "X";
		String elimString12 = elimString1+"----"+elimString2;
		SharedPreferences.Editor e = settings.edit();
	    e.putString("tip_location_L3", elimString12);
	    e.commit();  
		
	}
	
	/**
	 * Two-tip version for answers of five or more characters: the same rebuild as
	 * button_tip1_click, but it reveals up to two slots holding different characters and stores
	 * both positions.
	 */
	public void button_tip2_click(){
		//check tip_location and if not empty, get it ready
		button_tip.setEnabled(false);
		
		//get the 2 tips 1st try
		String tiplocation = settings.getString("tip_location_L3", "NIL");
		String tip1="";
		String[] temp;
		String elimstring1 = "";
		String tip2="";
		String elimstring2 = "";
		boolean loop1 = true;		
		boolean loop2 = true;
		
		//delete all buttons first
		button_up_Row1.removeAllViews();
		button_up_Row2.removeAllViews();
		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();
		button_down_Row3.removeAllViews();
		
		// rebuild the top and bottom buttons
		set_top_words();			
		set_down_words();		
		
		//if empty, create the first 2 tips, then store them in preferences
		int min = 0;
		int max = correct_answer_length-1;
		Random r = new Random();
		if(tiplocation.equals("NIL"))
		{ 	   
			elim1=r.nextInt((max -min)+ 1) + min;
			// elim2 gets a first draw here and its character is read at once, because the loop
			// below tests elimstring2 before it redraws.
			elim2=r.nextInt((max -min)+ 1) + min;
			elimstring2 = correct_answer.substring(elim2, elim2+ 1);
			//check there is no conflict, same location or 2 same character
			while(elim1==pun1 || elim1==pun2 || elim1==pun3 || elim1==pun4 || elimstring1.equals("")){			
				elim1=r.nextInt((max -min)+ 1) + min;
				elimstring1 = correct_answer.substring(elim1, elim1+1);
			}
			
			// An answer with no second different placeable character gets the one tip only.
			boolean second_tip = Utilities.has_second_tip(correct_answer, elimstring1, pun1, pun2, pun3, pun4);
			// When Utilities.has_second_tip returns false, elim2 is set equal to elim1 and the
			// loop is skipped, so only one slot lights up and tip2 stays empty, matching no tile.
			if (!second_tip) {elim2 = elim1;}
			// The second position must be non-fixed, differ from elim1 and carry a different
			// character. With two equal characters, one tile would match both tests in the hiding
			// loop below, clearing loop1 and loop2 together and hiding one tile instead of two.
			while(second_tip && (elim2==pun1 || elim2==pun2 || elim2==pun3 || elim2==pun4 
					|| elim2==elim1 || elimstring2.equals("") || elimstring2.equals(elimstring1))){			
				elim2=r.nextInt((max -min)+ 1) + min;	
				elimstring2 = correct_answer.substring(elim2, elim2+ 1);
			}
		}
		else {
			// A pair stored by an earlier tap on this question is reused unchanged, so the same
			// two slots are revealed again.
			temp = tiplocation.split("----");
			elim1 = Integer.parseInt(temp[0]);	
			elim2 = Integer.parseInt(temp[1]);	
		}		

		for(int g=0; g < (correct_answer_length) ; g++)  		
	    { 	  
			btn_up = (Button)findViewById(g);		     	    
	    	final String correct_answer_temp = correct_answer.substring(g, g+1);
	    	
	    	// Slots are scanned in order, so tip1 takes the character at the lower of the two
	    	// positions and tip2 the character at the other.
	    	if(g==elim1 || g==elim2){
		    	btn_up.setText(""+correct_answer_temp);               
		    	btn_up.setTextColor(Color.RED);
		    	btn_up.setEnabled(false);
		    	if(tip1==""){
		    		tip1=correct_answer_temp;
		    	}
		    	else{
		    		tip2=correct_answer_temp;
		    	}
	    	}					
	    }		
		
		// Each tip character hides only its first matching tile, controlled by loop1 and loop2.
		for(int q=20; q <= 35 ; q++)  		
	    { 	
			btn_down = (Button)findViewById(q);	 
			if(btn_down.getText().toString().equals(tip1) && loop1==true)  					
			{			 					
				btn_down.setVisibility (View.INVISIBLE);	
				loop1=false;
			}
			if(btn_down.getText().toString().equals(tip2) && loop2==true)  					
			{			 					
				btn_down.setVisibility (View.INVISIBLE);	
				loop2=false;
			}
	    }	
		
		// set back to preference database
		String elimString1 = Integer.toString(elim1);
		String elimString2 = Integer.toString(elim2);
		String elimString12 = elimString1+"----"+elimString2;
		SharedPreferences.Editor e = settings.edit();
	    e.putString("tip_location_L3", elimString12);
	    e.commit();  	
		
	}	

	//check answer
	public void check_ans(){			
		// Joins the texts of all top slots in order and compares the result with correct_answer;
		// every slot holds exactly one character, so only the join of all slots can match. On a
		// match the question is locked, progress and tip state are saved, 3 coins are awarded and
		// the answer becomes speakable.
		String temp = "";			
		for(int f=0; f < (correct_answer_length) ; f++)       		    
		{ 	  			
			btn_up = (Button)findViewById(f);		    
    		temp = temp+btn_up.getText().toString();    		 
			if(temp.equals(correct_answer))  		
	    	{
	    		buttonNext.setText("下題");
	    		buttonNext.setEnabled(true);
				buttonNext.setBackgroundResource(R.drawable.green_btn);
				buttonShare.setText("分享");	
				buttonShare.setBackgroundResource(R.drawable.green_btn);
				
				// Disabling all 16 tiles and every slot stops further moves on a solved question.
				for(int q=20; q <= 35 ; q++)  		
			    { 	
					btn_down = (Button)findViewById(q);	 
			    	btn_down.setEnabled(false);
			    }	 			
				
				for(int g=0; g<(correct_answer_length);g++)  
				{ 	  
					btn_up = (Button)findViewById(g);		   		    				          
			    	btn_up.setEnabled(false);		     	    
			    	btn_up.setTextColor(getResources().getColor(R.color.green));
			    	button_tip.setEnabled(false);
			    	superTipBtn.setEnabled(false);
			    }
				
				// Progress is saved as the index of the next question, so reopening the screen
				// resumes there.
				SharedPreferences.Editor e = settings.edit();
			    e.putInt("L3_savedprogress", Q_Counter+1);
			    // The stored tip belongs to the solved question, so a reopened activity must not
			    // reuse it for the next one.
			    e.putString("tip_location_L3", "NIL");
			    e.commit(); 
				
				//reward 3 coins
				update_coin(3);
				speakBtn.setVisibility (View.VISIBLE);
				speakBtn.setBackgroundResource(R.drawable.green_btn);
		     	speakBtn.setEnabled(true);	     
	    	}			
		}		
	}	
	
	/**
	 * Adds amount to the stored coin count, commits it and refreshes the label; an amount of 0
	 * only refreshes.
	 */
	public void update_coin(int amount){
		// coin calculation here
		coin_int =  settings.getInt("coins_int", 0);		
		coin_int = coin_int + amount;
		SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("coins_int", coin_int);	    
	    editor.commit();
	    coin_Button.setText("金幣: "+coin_int);
	}
	
	/**
	 * Advances after a solved question. On the last question, index numberofquestions_to_test-1,
	 * it shows the ending dialog instead; once endtest is set to true, nothing here resets it.
	 */
	public void button_next_click(android.view.View v) {		
			
		// With 50 questions, for example, a Q_Counter of 49 ends the test.
		if(Q_Counter==numberofquestions_to_test-1)
		{
			endtest = true;
			
		}			
		if (endtest==false)
		{
			//loop to next Qs
			Q_Counter++;		
			//delete all buttons
			button_up_Row1.removeAllViews();
			button_up_Row2.removeAllViews();
			button_down_Row1.removeAllViews();
			button_down_Row2.removeAllViews();
			button_down_Row3.removeAllViews();	
			
			generate_next_Q(Q_Counter);		
			
			//important reset the tip_location at every next question
			SharedPreferences.Editor e = settings.edit();
		    // Clearing the tip after generating lets the new question pick fresh tip positions.
		    e.putString("tip_location_L3", "NIL");
		    e.commit();  
		}    		
		else{
			ending_exam_dialog();
		}			
	};

    /**
     * Recomputes sizes from the current screen width each time the activity comes to the
     * foreground, then reapplies fontsize to the question and to every slot and tile.
     */
    @Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();		
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;		
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		
		// A width of 1080 px, for example, gives a base text size of 54 px for the whole frame.
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
	    	    
	    
	    LinearLayout frame = (LinearLayout) findViewById(R.id.frame);

    	Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
	    tf = Typeface.createFromAsset(this.getAssets(),"font/font.ttf");
	    Utilities.setFont(frame, tf);

		// For a width of 1080 px: h10 = 108, h15 = 72, h25 = 43.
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
		
		// Relies on the slots and tiles that generate_next_Q created in onCreate, with the same id
		// scheme: slots 0..length-1 and tiles from 20 onward.
		for (int i = 0; i < correct_answer_length; i++) {
			btn_up = (Button) findViewById(i);
			btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		}
	
		for (int k = 0; k < fake_answer_length; k++) {					
			btn_down = (Button) findViewById(k+20);						
			btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		}	
	}

	/**
	 * Fisher–Yates shuffle in place: each step swaps position i with a random index from 0 to i,
	 * giving every ordering an equal chance.
	 */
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
	 * Opens a slider dialog that changes fontsize live for the question and all slots and tiles.
	 * The value is written to "saved_fontsize" only when OK is pressed, so closing the dialog any
	 * other way keeps the new size on this screen without saving it.
	 */
	public void button_fontsize_click(View view) 
    {    	
	    	dialog_fontsize = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);		    	
	    	dialog_fontsize.getWindow().getAttributes().dimAmount = 0.5f;
	    	dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);        
	    	dialog_fontsize.getWindow().setGravity(Gravity.CENTER);
	    	dialog_fontsize.setContentView(R.layout.fontsize_seekbar);
	    	dialog_fontsize.setCancelable(true);		    	
	    	dialog_fontsize.show();		    	
		    				   	
		    final RelativeLayout frame = dialog_fontsize.findViewById(R.id.frame); 
		    final TextView ed_fontsize = dialog_fontsize.findViewById(R.id.ed_fontsize);
		    TextView tv_fontsize_l = dialog_fontsize.findViewById(R.id.tv_fontsize_l);
		    TextView tv_fontsize_r = dialog_fontsize.findViewById(R.id.tv_fontsize_r);			        			        
			final SeekBar seekbar_fontsize = dialog_fontsize.findViewById(R.id.seekbar_fontsize);	
			Button btn_ok = dialog_fontsize.findViewById(R.id.btn_ok);
			DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
	    	Constants.SCREEN_W = localDisplayMetrics.widthPixels;	
	    	Constants.SCREEN_H = localDisplayMetrics.heightPixels;	
	    	Constants.TEXTSIZE_25 = Constants.SCREEN_W/25;
	    	Utilities.setFont(frame, tf);
	    	Utilities.setFontSize(frame, Constants.TEXTSIZE_25);	 
	    	tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);	    	
	    	tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);	
	    	int w = Constants.SCREEN_W * 95 / 100;	
	    	int h = Constants.SCREEN_H * 30 / 100;			    	
	    	
	    	dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width = w; 
	    	dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height = h; 
	    	dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width = w/3; 
			// seekbar offset by 50 from the font size
			seekbar_fontsize.setMax(50);
			// The slider position is fontsize minus 50, so sizes run from 50 to 100 px; the
			// default of 65 sits at position 15.
			seekbar_fontsize.setProgress(fontsize-50);
			ed_fontsize.setText(""+(fontsize-50));
			seekbar_fontsize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
		      
		         public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser) {		        	                    	                    
		                SeekbarfontsizeI = customSeekBar.getProgress();
		                // Each move updates the field directly, so onResume reapplies the latest
		                // size even before OK is pressed.
		                fontsize = SeekbarfontsizeI+50;				            		                
		                ed_fontsize.setText(""+(fontsize-50));
		                
		    	        buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
						
						for (int i = 0; i < correct_answer_length; i++) {
							btn_up = (Button) findViewById(i);
							btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
						}
					
						for (int k = 0; k < fake_answer_length; k++) {					
							btn_down = (Button) findViewById(k+20);						
							btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
						}
						
		         }		      
		         public void onStartTrackingTouch(SeekBar customSeekBar) {}
		      
		         public void onStopTrackingTouch(SeekBar customSeekBar) {}		 

			});			
				
			btn_ok.setOnClickListener(new Button.OnClickListener() 
			{
				public void onClick(View v) {
	 				SharedPreferences.Editor e = settings.edit();
	 				e.putInt("saved_fontsize", fontsize);
	 				e.commit();
	 				dialog_fontsize.dismiss();
	 			}
	 			});					     
    }	
	
	public View.OnClickListener shareButtonUpListener = new View.OnClickListener() {
		public void onClick(View v) {			
			shareIt();			    
		}
	};
	
	/**
	 * Opens the coin dialog, which shows the stored coin and super-tip counts and lets the player
	 * trade 50 coins for one super tip.
	 */
	public View.OnClickListener coinButtonUpListener = new View.OnClickListener() {
		public void onClick(View v) {			
			Dialog dialog4 = new Dialog(Lesson3_exam_middle_2tip.this, android.R.style.Theme_Translucent_NoTitleBar);
	        dialog4.getWindow().getAttributes().dimAmount = 0.5f;
			dialog4.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);           
			dialog4.getWindow().setGravity(Gravity.CENTER);			
			dialog4.setContentView(R.layout.alert_dialog_coin);
			dialog4.setCancelable(true);
			dialog4.show();
			
			
			Button button_cancel = (Button)dialog4.findViewById(R.id.button_cancel); 
			Button button_ok = (Button)dialog4.findViewById(R.id.button_ok); 			
			
			final TextView coin_num = (TextView)dialog4.findViewById(R.id.coin_num);
			final TextView supertip_num = (TextView)dialog4.findViewById(R.id.supertip_num);
			coin_int = settings.getInt("coins_int", 0);	
			supertip = settings.getInt("supertip_int", 0);	
			coin_num.setText("金幣: "+coin_int);
			supertip_num.setText("超級貼士: "+supertip);
			
			// set the dialog text size and font here	  	    	
			Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;	    	    
		    RelativeLayout frame = (RelativeLayout) dialog4.findViewById(R.id.frame);
	    	Utilities.setFontSize(frame, Constants.TEXTSIZE_15);
		    tf = Typeface.createFromAsset(Lesson3_exam_middle_2tip.this.getAssets(),"font/font.ttf");
		    Utilities.setFont(frame, tf);		
		    
			button_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {			
					dialog4.dismiss();
				}
			});
			button_ok.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View view)  
				{					
					// With 120 coins, for example, OK leaves 70 and adds one super tip; with 40
					// coins only the not-enough-coins toast appears.
					if(coin_int>=50){
						coin_int = coin_int-50;
						supertip = supertip+1;						
						SharedPreferences.Editor e = settings.edit();
					    e.putInt("coins_int", coin_int);
					    e.putInt("supertip_int", supertip);
					    e.commit(); 						
					}else{
						Utilities.custom_toast(Lesson3_exam_middle_2tip.this,"~廣東話秘笈~","沒有足夠金幣!" , "short","center");
					}
					// Labels are refreshed in every case, with coins re-read from preferences, so
					// the coin button, the dialog and the super-tip label agree.
					coin_int = settings.getInt("coins_int", 0);							    
					coin_Button.setText("金幣: "+coin_int);
					coin_num.setText("金幣: "+coin_int);	
					supertip_num.setText("超級貼士: "+supertip);	
					superTipBtn.setText("超級貼士\n(還有"+supertip+"個)");
				}
			});		
			
		}
	};

	public View.OnClickListener tipButtonUpListener = new View.OnClickListener() {
		public void onClick(View v) {	
			
			// Answers of five or more characters get two revealed slots and shorter ones get one;
			// every character counts toward the length, fixed ones included.
			if(correct_answer_length>=5){
				button_tip2_click();
			}
			else{
				button_tip1_click();
			}
			
		}
	};	

	/**
	 * Checks the stored super-tip count: with at least one, a confirmation dialog runs supertip
	 * and then check_ans; with none, a dialog offers the shop screen.
	 */
	public View.OnClickListener superTipButtonUpListener = new View.OnClickListener() {
		public void onClick(View v) {			

			supertip = settings.getInt("supertip_int", 0);			
			if (supertip > 0)
			{
				Dialog dialog6 = new Dialog(Lesson3_exam_middle_2tip.this, android.R.style.Theme_Translucent_NoTitleBar);
		        dialog6.getWindow().getAttributes().dimAmount = 0.5f;
		        dialog6.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);           
		        dialog6.getWindow().setGravity(Gravity.CENTER);			
		        dialog6.setContentView(R.layout.alert_dialog_quit);
		        dialog6.setCancelable(true);
		        dialog6.show();
		        
		        TextView thankyou = (TextView)dialog6.findViewById(R.id.thankyou);
		        TextView Title_V1 = (TextView)dialog6.findViewById(R.id.Title_V1);
	 			Button button_cancel = (Button)dialog6.findViewById(R.id.button_cancel); 
	 			Button button_ok = (Button)dialog6.findViewById(R.id.button_ok);
	 			
	 			thankyou.setText("超級貼士...");	
			    Title_V1.setText("確定使用超級貼士?");
			    button_cancel.setText("取消");	
			    button_ok.setText("使用");
			    
			    Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;				        
			    final RelativeLayout frame = (RelativeLayout) dialog6.findViewById(R.id.frame);
			    Utilities.setFontSize(frame, Constants.TEXTSIZE_15);
			    tf = Typeface.createFromAsset(Lesson3_exam_middle_2tip.this.getAssets(),"font/font.ttf");
			    Utilities.setFont(frame, tf);	
		    
		        button_cancel.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View view)  
		 			{					
		 				dialog6.dismiss();
		 			}
		 			});
				button_ok.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View view) 
					{											
						dialog6.dismiss();
						// supertip fills every slot, so the following check_ans treats the
						// question as solved and pays the usual 3 coins.
						supertip();
						check_ans();
					}	
				});
			}
			else{				
				Dialog dialog5 = new Dialog(Lesson3_exam_middle_2tip.this, android.R.style.Theme_Translucent_NoTitleBar);
		        dialog5.getWindow().getAttributes().dimAmount = 0.5f;
		        dialog5.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);           
		        dialog5.getWindow().setGravity(Gravity.CENTER);			
		        dialog5.setContentView(R.layout.alert_dialog_go_shop);
		        dialog5.setCancelable(true);
		        dialog5.show();	         
		 		
		 		TextView dialog_title = (TextView)dialog5.findViewById(R.id.dialog_title); 
		 		TextView Title_V1 = (TextView)dialog5.findViewById(R.id.Title_V1); 
		 		Button button_cancel = (Button)dialog5.findViewById(R.id.button_cancel); 
		 		Button button_ok = (Button)dialog5.findViewById(R.id.button_ok);
		 		
		        dialog_title.setText("無哂超級貼士...");	
			    Title_V1.setText("前往商店入貨?");
			    button_cancel.setText("取消");	
			    button_ok.setText("現在就去!");
			    
			    Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;				        
			    final RelativeLayout frame = (RelativeLayout) dialog5.findViewById(R.id.frame);
			    Utilities.setFontSize(frame, Constants.TEXTSIZE_15);
			    tf = Typeface.createFromAsset(Lesson3_exam_middle_2tip.this.getAssets(),"font/font.ttf");
			    Utilities.setFont(frame, tf);
			    
		        button_cancel.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View view)  
		 			{					
		 				dialog5.dismiss();
		 			}
		 			});
		        button_ok.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View view)  
		 			{					
						// Going to the shop finishes this activity; progress up to the last solve
						// is already in preferences.
						Intent intent = new Intent(Lesson3_exam_middle_2tip.this, InAppBillingActivity.class);
				        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				        startActivityForResult(intent, 0);
				        overridePendingTransition(0, 0);
				        dialog5.dismiss();
				        finish();
		 			}
		 			});
			}
		}
	};					
	
    /**
     * Passes the question index and the current question text to the shared sharing helper.
     */
    public void shareIt() {    
		
    	Utilities.sharing_it(this, true, Q_Counter, ""+current_Q, "NA");
    	
    }
    
    
	public void button_Backclick(android.view.View v) {
    	onBackPressed();
    }
    
    /**
     * Replaces the default back behaviour with a quit confirmation; only the quit button leaves,
     * opening the lesson index and finishing this activity.
     */
    @Override
    public void onBackPressed()
    {   	
    	
		Dialog dialog1 = new Dialog(Lesson3_exam_middle_2tip.this, android.R.style.Theme_Translucent_NoTitleBar);
        
		dialog1.getWindow().getAttributes().dimAmount = 0.5f;
		dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);           
		dialog1.getWindow().setGravity(Gravity.CENTER);			
		dialog1.setContentView(R.layout.alert_dialog_quit);
		dialog1.setCancelable(true);
		dialog1.show();
		        
		TextView thankyou = (TextView)dialog1.findViewById(R.id.thankyou);
		TextView Title_V1 = (TextView)dialog1.findViewById(R.id.Title_V1);
		Button alert_cancel = (Button)dialog1.findViewById(R.id.button_cancel); 
		Button alert_quit = (Button)dialog1.findViewById(R.id.button_ok); 	
		
		// set the dialog text size and font here	  	    	
		Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;				
	            
		RelativeLayout frame = (RelativeLayout) dialog1.findViewById(R.id.frame);
    	Utilities.setFontSize(frame, Constants.TEXTSIZE_15);
    	tf = Typeface.createFromAsset(this.getAssets(),"font/font.ttf");
	    Utilities.setFont(frame, tf);
		
		thankyou.setText("退出?");	
		Title_V1.setText("已經儲存好你的進度~");	
		alert_cancel.setText("繼續解題");	
		alert_quit.setText("退出");	
		
		alert_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		alert_quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {	
				
				Intent intent = new Intent(Lesson3_exam_middle_2tip.this, Lesson3_index.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, 0);
                overridePendingTransition(0, 0);
                dialog1.dismiss();
                finish();
			}
		});
    }
    
    /**
     * Shown after the last question. The cancel button is hidden, so confirming returns to the
     * lesson index, while back still closes the dialog because it is cancelable.
     */
    public void ending_exam_dialog() {
    	
		Dialog dialog1 = new Dialog(Lesson3_exam_middle_2tip.this, android.R.style.Theme_Translucent_NoTitleBar);
        
		dialog1.getWindow().getAttributes().dimAmount = 0.5f;
		dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);           
		dialog1.getWindow().setGravity(Gravity.CENTER);			
		dialog1.setContentView(R.layout.alert_dialog_quit);
		dialog1.setCancelable(true);
		dialog1.show();
		        
		TextView thankyou = (TextView)dialog1.findViewById(R.id.thankyou);
		TextView Title_V1 = (TextView)dialog1.findViewById(R.id.Title_V1);
		Button alert_cancel = (Button)dialog1.findViewById(R.id.button_cancel); 
		Button alert_quit = (Button)dialog1.findViewById(R.id.button_ok); 		        

		alert_cancel.setVisibility(View.INVISIBLE);

		thankyou.setText(getString(R.string.exam_ending_dialog_title));
		Title_V1.setText(getString(R.string.exam_ending_dialog_content));	
		alert_quit.setText("確定");
	    
			
	    Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
	    
	    RelativeLayout frame = (RelativeLayout) dialog1.findViewById(R.id.frame);
    	Utilities.setFontSize(frame, Constants.TEXTSIZE_15);
    	tf = Typeface.createFromAsset(this.getAssets(),"font/font.ttf");
	    Utilities.setFont(frame, tf);		
        
		alert_quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) 
			{				
				Intent intent = new Intent(Lesson3_exam_middle_2tip.this, Lesson3_index.class);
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
     * Initialises the interstitial ad once per activity instance, then on every question asks the
     * helper to show it on its own schedule.
     */
    public void showNewAd()
	{
	   if(!is_ad_initiated)
	   {
		Advertise.initiate_InterAd(this);	
	    is_ad_initiated = true;  
	   }
	   Advertise.Show_InterAd_Regularly(this);
	}    
    
    // Implements TextToSpeech.OnInitListener.
	@Override
	public void onInit(int status) {
		// Tell the TTS to use Cantonese (Hong Kong) speech synthesis.
		 if (status == TextToSpeech.SUCCESS) {				 
			 // yue with region HK selects Cantonese; a missing-data or unsupported result leaves
			 // is_TT_initialized false, so both speak buttons keep prompting for the language
			 // data.
			 int result = m_tts.setLanguage(new Locale("yue", "HK"));
			 if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				 Utilities.show_dl_lang_material_dialog(Lesson3_exam_middle_2tip.this);
         			
				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();		
				Constants.SCREEN_W = localDisplayMetrics.widthPixels;	
				
         	    Constants.TEXTSIZE_25 = Constants.SCREEN_W / 25; 		
         	    btn_speak_q.setText("請下載\n語音資料");
         	    btn_speak_q.setBackgroundResource(R.drawable.blue_btn);
        	    btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);	        	        	    
         	    
			    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				params.weight =1.0f;
				
  				speakBtn.setLayoutParams(params);
  				speakBtn.setGravity(Gravity.CENTER);         	    
         	    
					is_TT_initialized = false;		
			 }
			 else{
				 is_TT_initialized = true;
			 }	         	        	    	       
		 }
		 else{    
			 // A non-success status means no usable engine at all, so the player is asked to
			 // install one.
			 Utilities.custom_toast(this, "請安裝語音引擎", "gone", "long", "center");	
			 Utilities.show_install_lang_dialog(this);  		 	
		 }		
	}
    
	/**
	 * The volume keys adjust the music stream with the system volume UI shown, and back goes
	 * through the quit dialog. Returning true marks these keys as handled; every other key returns
	 * false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				break;
			}
			case KeyEvent.KEYCODE_VOLUME_UP: {
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				break;
			}
			case KeyEvent.KEYCODE_BACK:
				onBackPressed();
				break;
			default: {
				result = false;
				break;
			}
		}
		return result;
	}
    
	/**
	 * Stops any speech in progress when the screen leaves the foreground; the engine itself stays
	 * alive until onDestroy.
	 */
	@Override
  	public void onPause(){		
 		super.onPause();  		
		if(m_tts !=null){
 			m_tts.stop();
 		}
	}
	
	/**
	 * shutdown releases the engine's resources, so it must come after the last use of m_tts.
	 */
	@Override
	protected void onDestroy() {
		// Don't forget to shutdown tts!
		 if (m_tts != null) {
			 m_tts.stop();
			 m_tts.shutdown();
		 }
		super.onDestroy();
	}
	
}
