/*
 * Runs a Cantonese sentence-revision drill in which the user rebuilds each saved answer character
 * by character from a shuffled pool of 24 letter buttons. onCreate loads the revision set from the
 * RecordsL2 table, optionally shuffles it, and hands each question index to generate_next_Q, which
 * builds the decoy pool and calls set_top_words and set_down_words to lay out empty answer slots
 * and pool buttons. Tapping buttons moves characters between the two areas through
 * button_down_action and button_up_action, and each move ends in check_ans, which unlocks the next
 * question once the slots spell the answer. Buttons are found again by numeric id, slots using 0
 * up to the answer length and pool buttons 20 to 43, so every method depends on those ranges. Tip
 * counts, font size and progress live in the "MyApp" shared preferences, and a text-to-speech
 * engine reads the question or the solved answer aloud.
 */
package com.tortetor.revision;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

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
 * Implements the text-to-speech init listener so the engine created in onCreate reports readiness
 * back to onInit in this activity.
 */
public class Lesson2_revision_3complicated extends Activity implements TextToSpeech.OnInitListener {
	/**
	 * ran_id and ran_char hold the current decoy record and character position while
	 * generate_next_Q gathers decoy letters, and ran2 holds the shuffled index used while building
	 * fake_string.
	 */
	int ran;int ran2;int ran_id; int ran_char;
	boolean userpaid_ad = false; //Must false (if need to switch between can be true)
	    /**
	     * Zero-based index of the question on screen; button_next_click advances it, and it
	     * selects which entry of Questions_to_test is shown.
	     */
	    int Q_Counter = 0;
	    List<RecordsL2> dl_collection = new ArrayList<RecordsL2>();   //Temp database loading
	    /**
	     * RESOURCES_A_all holds every stored answer as the source of decoy letters;
	     * RESOURCES_unsplitted_test holds the revision rows as joined question and answer strings,
	     * so shuffling keeps each pair together.
	     */
	    String RESOURCES_A_all[];String RESOURCES_unsplitted_test[];
	    /**
	     * Parallel arrays of length savedprogress, filled once in onCreate after the optional
	     * shuffle; index m gives both the question and its correct answer.
	     */
	    String Questions_to_test[] = null; String Answers_correct_to_test[] = null;
	    String current_Q;
	    ScrollView ScrollView01;Button Button_Qnum; TextView buttonQ, TextView_Qnum;Button ButtonBack,buttonNext, speakBtn,btn_speak_q,superTipBtn,buttonShare,button_tip,btn_up,btn_down; 
	    TextView buttonSharexxx;	    
	    Button coin_Button;
	    Dialog dialog_fontsize;int SeekbarfontsizeI;TextView SeekbarQTextView;int SeekbarQNumI; //Seekbar
	    /**
	     * Text size in pixels for the question and every letter button; onCreate replaces this
	     * start value with the saved preference, and the font size dialog keeps it between 50 and
	     * 100.
	     */
	    private int fontsize = 20;
	    String pressed_string;
	    /**
	     * correct_answer is the expected text for the current question; fake_string is the
	     * shuffled 24-character pool shown on the lower buttons, built from fake_string_temp
	     * (answer letters plus filler), which takes its filler from fake_string_spare (random
	     * decoy letters).
	     */
	    String correct_answer; String fake_string; String fake_string_temp; String fake_string_spare; 
	    LinearLayout button_down_Row1,button_down_Row2,button_down_Row3,button_up_Row1,button_up_Row2;
	    int correct_answer_length; int fake_answer_length;
	    /**
	     * pun1 to pun4 hold the positions of the first four punctuation marks in the answer, with
	     * 100 meaning unused; elim1 and elim2 are the positions revealed by the normal tip;
	     * supertip caches the stored super tip count.
	     */
	    int elim1, elim2, pun1, pun2, pun3, pun4; int supertip; SharedPreferences settings;Boolean sequential;
	    Typeface tf;
	    /**
	     * savedprogress is how many records, counted from the start of the table, are under
	     * revision; endtest turns true once the last of them has been reached.
	     */
	    int unlockID;int savedprogress;Boolean endtest;
	    private TextToSpeech m_tts; //Text to speech
	    private AudioManager audio; //Text to speech  
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			settings = getSharedPreferences("MyApp", 0);
			userpaid_ad = settings.getBoolean("userpaid_ad", false);
			sequential = settings.getBoolean("sequential", false);
			savedprogress = settings.getInt("L2_savedprogress", 0);
			// Falls back to 65 px when no size was saved, which shows as position 15 on the font
			// size seek bar.
			fontsize = settings.getInt("saved_fontsize", 65);
			// Without the paid flag the layout with a banner is used and the banner is loaded; the
			// paid layout skips the ad call.
			if (userpaid_ad==false) {
				setContentView(R.layout.lesson2_simple);	
				Advertise.loadBannerAd(this);
			} else { //if user has bought ads remove
				setContentView(R.layout.lesson2_simple_paid);
			}
			audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Creating the engine starts asynchronous setup; until onInit sets is_TT_initialized,
			// both speak buttons only show the language download dialog.
			btn_speak_q = (Button) findViewById(R.id.btn_speak_q); speakBtn = (Button) findViewById(R.id.speakBtn);m_tts = new TextToSpeech(this, this); //Text to speech
			ScrollView01 = (ScrollView) findViewById(R.id.ScrollView01);
			buttonSharexxx = (TextView) findViewById(R.id.buttonSharexxx);
			button_up_Row1 = (LinearLayout) findViewById(R.id.button_up_Row1);
			button_up_Row2 = (LinearLayout) findViewById(R.id.button_up_Row2);
			button_down_Row1 = (LinearLayout) findViewById(R.id.button_down_Row1);
			button_down_Row2 = (LinearLayout) findViewById(R.id.button_down_Row2);
			button_down_Row3 = (LinearLayout) findViewById(R.id.button_down_Row3);
			coin_Button = (Button) findViewById(R.id.coin_Button);
			ButtonBack = (Button) findViewById(R.id.button_back); buttonShare = (Button) findViewById(R.id.buttonShare); 
			button_tip = (Button) findViewById(R.id.button_tip); 
			buttonNext = (Button) findViewById(R.id.buttonNext); 
			superTipBtn = (Button) findViewById(R.id.superTipBtn); 			
			buttonQ = (TextView) findViewById(R.id.buttonQ); 
			TextView_Qnum = (TextView) findViewById(R.id.TextView_Qnum);
			buttonShare.setOnClickListener(shareButtonUpListener);
			superTipBtn.setOnClickListener(superTipButtonUpListener);			
			buttonQ.setTextSize(COMPLEX_UNIT_PX, fontsize);
			TextView_Qnum.setText("第"+(Q_Counter+1)+ "/" + savedprogress +"呢(複習)");
			coin_Button.setVisibility(View.INVISIBLE);
					 // Loads every RecordsL2 row; the revision set is the first savedprogress
					 // rows, so savedprogress must not exceed the row count.
					 dl_collection = Select.from(RecordsL2.class).list();
					 RESOURCES_A_all = new String[dl_collection.size()];
					RESOURCES_unsplitted_test = new String[savedprogress];
					for (int a = 0; a < savedprogress; a++) {
						// Joins question and answer with "----" so the pair survives shuffleArray;
						// the split below relies on neither text containing that separator.
						RESOURCES_unsplitted_test[a] = dl_collection.get(a).get_question() + "----" + dl_collection.get(a).get_answer(); }
					for (int a = 0; a < dl_collection.size(); a++) {
						RESOURCES_A_all[a] = dl_collection.get(a).get_answer(); }
					// When the sequential preference is off the question order is randomised;
					// otherwise table order is kept.
					if (sequential==false) {
						shuffleArray(RESOURCES_unsplitted_test);	}
					 Questions_to_test = new String[savedprogress];Answers_correct_to_test = new String[savedprogress];
					endtest = false;
					 for (int j = 0; j < savedprogress; j++) {
						 String[] temp = RESOURCES_unsplitted_test[j].split("----"); 
						  Questions_to_test[j] = temp[0].toString(); Answers_correct_to_test[j] = temp[1].toString(); }
			// Starts at question 0; the letter rows are still empty here, which generate_next_Q
			// needs because it only adds views.
			generate_next_Q(Q_Counter);
//Text to speech initiating
	speakBtn.setOnClickListener(new View.OnClickListener() {
	// Reads correct_answer aloud; this button is only made visible and enabled by check_ans after
	// the question is solved.
	@Override
	    public void onClick(View v) {
		//Begins TextToSpeech 			
		if (!is_TT_initialized) {
    		Utilities.show_dl_lang_material_dialog(Lesson2_revision_3complicated.this);
		} 
		else {
			Utilities.check_volume(Lesson2_revision_3complicated.this);
					String toSpeak = correct_answer; 
					m_tts.speak(toSpeak,TextToSpeech.QUEUE_FLUSH,null);
	    		}
		}
		});				
//Text to speech initiating
	btn_speak_q.setOnClickListener(new View.OnClickListener() {
	@Override
public void onClick(View v) {
//Begins TextToSpeech 			
if (!is_TT_initialized) {
	Utilities.show_dl_lang_material_dialog(Lesson2_revision_3complicated.this);
} 
else {
	Utilities.check_volume(Lesson2_revision_3complicated.this);
			String toSpeak = buttonQ.getText().toString(); 
			m_tts.speak(toSpeak,TextToSpeech.QUEUE_FLUSH,null);
		}
 }
 });	
		} //main function end
	    
	    /**
	     * Prepares question m: resets the tip and next buttons, shows the question, sizes the
	     * toolbar buttons to the screen, builds the 24-letter pool and creates both rows of letter
	     * buttons. Callers must clear the five rows first, as button_next_click does, since
	     * set_top_words and set_down_words only append views.
	     */
	    public void generate_next_Q(int m) {
			showNewAd();
			superTipBtn.setEnabled(true);
			// The count is re-read each time so a change stored by supertip or elsewhere shows in
			// the label.
			supertip = settings.getInt("supertip_int", 0);
			superTipBtn.setText("超級貼士\n(還有" + supertip  + "個)");
			 // 100 marks a punctuation slot with nothing recorded; set_top_words fills these in
			 // order and button_tip_click keeps its random positions away from the recorded ones.
			 pun4 = 100; pun3 = 100; pun2 = 100; pun1 = 100; //for tip button to show red color
	    	//init all the ops
	    	buttonNext.setEnabled(false);buttonNext.setText("唔岩");  buttonNext.setBackgroundResource(R.drawable.bright_red_btn);
	    	button_tip.setEnabled(true);buttonShare.setText("問人");buttonShare.setBackgroundResource(R.drawable.orange_btn);
	    	buttonQ.setText(Questions_to_test[m]);TextView_Qnum.setText("第"+(m+1)+ "/" + savedprogress +"呢(複習)");
	    	speakBtn.setVisibility(View.INVISIBLE);speakBtn.setEnabled(false);
	    	    current_Q = Questions_to_test[m];
	    	correct_answer = Answers_correct_to_test[m]; correct_answer_length = correct_answer.length(); //checking length of the correct answer
	    	//device dimension
		    ScrollView01.scrollTo(0, 0);
			DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
			Constants.SCREEN_W = localDisplayMetrics.widthPixels;
			// Toolbar buttons are sized from a sixth of the screen width at 95 percent: on a 1080
			// px screen w06 is 180, so the super tip button is 342 px wide, the others 171, and
			// each is 171*2/3 = 114 px high with integer division.
			int w06 = Constants.SCREEN_W / 6;
			findViewById(R.id.superTipBtn).getLayoutParams().width = w06*2*95/100;
			findViewById(R.id.button_tip).getLayoutParams().width = w06*95/100; 
			findViewById(R.id.buttonShare).getLayoutParams().width = w06*95/100;
			findViewById(R.id.speakBtn).getLayoutParams().width = w06*95/100;
			findViewById(R.id.buttonNext).getLayoutParams().width = w06*95/100;
			findViewById(R.id.superTipBtn).getLayoutParams().height = 	w06*95/100*2/3; 		
			findViewById(R.id.button_tip).getLayoutParams().height = 	w06*95/100*2/3; 
			findViewById(R.id.buttonShare).getLayoutParams().height = w06*95/100*2/3;
			findViewById(R.id.speakBtn).getLayoutParams().height = 		w06*95/100*2/3;
			findViewById(R.id.buttonNext).getLayoutParams().height = 	w06*95/100*2/3;
			//get spare text for the lower buttons
			int number_spare = dl_collection.size() - 5;
	    	ArrayList<Integer> spare_answer_id = new ArrayList<Integer>(); //for shuffling
			spare_answer_id.clear();
	    	for (int u = 0; u <= number_spare; u++) {
	    		if (!RESOURCES_A_all[u].equals(correct_answer)) { // not the answer's own record, in any order
	    		spare_answer_id.add(u); }  	
	    	}
		Collections.shuffle(spare_answer_id); //shuffels it
		String spareAnswerString = ""; int t,spareAnswerlength;
		// The first 36 shuffled candidates are concatenated into one decoy text, so at least 36
		// candidate records must exist for get(t) to succeed.
		for (t = 0; t <= 35; t++) {
		ran_id = spare_answer_id.get(t);
    	spareAnswerString = spareAnswerString + RESOURCES_A_all[ran_id]; }
		spareAnswerlength = spareAnswerString.length();
		ArrayList<Integer> spareAnswerChar_id = new ArrayList<Integer>(); //for shuffling
		spareAnswerChar_id.clear();
		// Positions 0 to length-5 are shuffled, so the last four characters of the decoy text are
		// never picked.
		for (int h = 0; h <= spareAnswerlength - 5; h++) {
	   		spareAnswerChar_id.add(h);  }
		Collections.shuffle(spareAnswerChar_id); //shuffels it
		fake_string_spare = "";
		
		// Draws 81 random positions; filtered characters are dropped, so fake_string_spare ends
		// with at most 81 letters, possibly repeated.
		for (int n = 0; n <= 80; n++) {
		ran_char = spareAnswerChar_id.get(n);
		String spareChar = spareAnswerString.substring(ran_char, ran_char + 1);
		// Full-width punctuation and the other listed characters are kept out of the decoys.
		if ( 
				!spareChar.equals("！") 
				&& !spareChar.equals("？")
				&& !spareChar.equals("，")
				&& !spareChar.equals("呀")
				&& !spareChar.equals("啦")
				&& !spareChar.equals("咁")	
				&& !spareChar.equals("真")
				&& !spareChar.equals("我")
				&& !spareChar.equals("你")
				&& !spareChar.equals("\uECD2")
				&& !spareChar.equals("係")
				)
				{
		// A failure here shows a short system-error toast and the loop carries on.
		try { fake_string_spare =  fake_string_spare + spareAnswerString.substring(ran_char, ran_char + 1);
		    	} 
    	catch(Exception e){ Utilities.custom_toast(Lesson2_revision_3complicated.this,"系統錯誤!","gone","short","center");  }
				}
			} 					
	    	//get all the answer correct text first here
	fake_string_temp = "";
	// Punctuation is left out because it is already fixed on the upper buttons and cannot be
	// placed by the user.
	for (int u = 0; u <= correct_answer_length - 1; u++) {
	String puntuation = correct_answer.substring(u, u + 1);
if (!puntuation.equals("！") && !puntuation.equals("？") && !puntuation.equals("，"))  {
	fake_string_temp =  fake_string_temp + correct_answer.substring(u, u + 1); }	
	}
	int fake_string_temp_length = fake_string_temp.length();
	// Pads to exactly 24 letters: an answer such as 食咗飯未？ keeps 4 letters after the question mark
	// is dropped, so 20 decoys are appended from the front of fake_string_spare. This needs no
	// more than 24 placeable letters in the answer and enough decoys.
	int fill_up_quantity = 24-fake_string_temp_length; //fill up other letters
	for (int f = 0; f <= fill_up_quantity-1; f++){
		fake_string_temp =  fake_string_temp + fake_string_spare.substring(f, f + 1); }
	
	//do shuffling here
    fake_string = "";
    ArrayList<Integer> number2 = new ArrayList<Integer>(); //for shuffling
    number2.clear();
    // A shuffled list of 0 to 23 is a permutation, so each of the 24 letters appears once in
    // fake_string, only in a new order.
    for (int u = 0; u <= 23; u++) {
    	number2.add(u); }
   	Collections.shuffle(number2); //shuffels it
   	for (int w = 0; w <= 23; w++) {
   		ran2 = number2.get(w);
    	fake_string =  fake_string + fake_string_temp.substring(ran2, ran2 + 1); }
	// Always 24 here; the font size code uses it to resize the pool buttons.
	fake_answer_length = fake_string.length();
		set_top_words();
		set_down_words();
	}
/**
 * Creates one upper slot per character of correct_answer with ids 0 up to length-1; punctuation
 * slots are shown and fixed, the rest start empty. Calling it again after clearing the rows
 * rebuilds the same empty layout.
 */
public void set_top_words() {
	// SET WORDS ON THE TOP OF THE BUTTONS
	for (int p = 0; p < correct_answer_length; p++) {
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
    		android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
    		android.view.ViewGroup.LayoutParams.WRAP_CONTENT
    		);
	params.setMargins(1, 1, 1, 1); //add margin
			btn_up = new Button(this);
			// The slot id equals its character position, which lets check_ans, supertip and
			// button_tip_click reach slot p with findViewById(p); these ids stay clear of the pool
			// ids 20 to 43 only while the answer has at most 20 characters.
			btn_up.setId(p);
			final int id_ = btn_up.getId();
			// 斌 in transparent text is the empty-slot marker: the button keeps text so
			// WRAP_CONTENT gives it a normal size, and other methods test for this exact character
			// to find empty slots.
			btn_up.setText("斌"); btn_up.setTextColor(Color.TRANSPARENT); btn_up.setEnabled(true);
			String puntuation = correct_answer.substring(p, p + 1);
			if (puntuation.equals("！") || puntuation.equals("？") || puntuation.equals("，")) {
				btn_up.setText(correct_answer.substring(p, p + 1));btn_up.setTextColor(Color.BLACK);
//(for tip button to show red color)
				//find number to show red
				 if (pun1 == 100) { pun1 = p; }
	else if (pun2 == 100) { pun2 = p; }
	else if (pun3 == 100) { pun3 = p; }
	else if (pun4 == 100) { pun4 = p; }
				}
			btn_up.setTextSize(COMPLEX_UNIT_PX, fontsize);
		btn_up.setBackgroundResource(R.drawable.white_btn_little_corner);
			//assign to correct row
			if (p <= 7) { button_up_Row1.addView(btn_up,params); } 
			else { button_up_Row2.addView(btn_up,params); }
			//when button is being pressed
			btn_up.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view) {		
	                 // id_ is copied into a final local so each listener keeps its own slot id.
	                 button_up_action(id_);	}
	        });	
			}
	
}
/**
 * Creates 24 pool buttons with ids 20 to 43, button q showing fake_string character q-20, eight
 * per row: 20 to 27, 28 to 35 and 36 to 43.
 */
public void set_down_words() {
	// SET WORDS ON THE DOWNLOWER ROWS
	for (int q = 20; q < 44; q++) {
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
	    		android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
	    		android.view.ViewGroup.LayoutParams.WRAP_CONTENT
	    		);	params2.setMargins(1, 1, 1, 1); //add margin	
	btn_down = new Button(this);	btn_down.setId(q);
	final int idd_ = btn_down.getId();btn_down.setText(""+fake_string.substring(q-20, q-20+1));
	btn_down.setTextSize(COMPLEX_UNIT_PX, fontsize);
	btn_down.setBackgroundResource(R.drawable.white_btn_little_corner);	
		if (q <= 27) {button_down_Row1.addView(btn_down,params2);}
		if (q > 27 && q <= 35) { button_down_Row2.addView(btn_down,params2);}
		else if (q > 35) { button_down_Row3.addView(btn_down,params2); }
	btn_down.setOnClickListener(new View.OnClickListener() {
	public void onClick(View view) {
		 button_down_action(idd_);	}
	}); 
	}
}
/**
 * Returns a placed letter to the pool: the slot goes back to the marker, and the pool button whose
 * id was saved in the slot's tag gets the letter back and is shown again. Empty and punctuation
 * slots are ignored, and check_ans runs either way.
 */
public void button_up_action(int id_) {
                	btn_up = (Button) findViewById(id_);	String btn_up_string = btn_up.getText().toString();
			    	if ((btn_up.getText().toString().equals("斌")) 
					|| (btn_up_string.equals("！")) 
					|| (btn_up_string.toString().equals("？"))
					|| (btn_up_string.toString().equals("，"))) {		}
			    	else { 
	pressed_string = btn_up.getText().toString();
	btn_up.setText("斌");btn_up.setTextColor(Color.TRANSPARENT);
	// The tag is set only in button_down_action, which is why slots without a placed letter are
	// excluded above.
	int tagid = Integer.parseInt(btn_up.getTag().toString());
	btn_down = (Button) findViewById(tagid);	
	btn_down.setText(pressed_string);
	btn_down.setVisibility(View.VISIBLE);	
				}				
	check_ans();
}
/**
 * Moves a pool letter into the leftmost empty upper slot, records the pool id in that slot's tag
 * and hides the pool button; if no slot is empty the pool button stays visible and nothing moves.
 */
public void button_down_action(int idd_) {
	                   	btn_down = (Button) findViewById(idd_);
				    	pressed_string = btn_down.getText().toString();
				    	//fill up put button
				    	Boolean filledup = false ;
				    	for (int f = 0; f < correct_answer_length; f++) {
				    	btn_up = (Button) findViewById(f);
						if ((btn_up.getText().toString().equals("斌")) 
								&& (btn_up.getText().toString() != ("！"))
								&& (btn_up.getText().toString()) != ("？") 
								&& (btn_up.getText().toString()) != ("，") 
								&& (!filledup)) {
				    		btn_up.setText(""+ pressed_string); btn_up.setTextColor(Color.BLACK);
				    		btn_up.setTag(idd_);   //save id
				    		// filledup stops the loop after the first empty slot, so one tap fills
				    		// one slot.
				    		filledup = true;  //make putup buttons
						}
					}
				    		if (filledup)  {
				    		btn_down.setVisibility(View.INVISIBLE); }	
				    
				    	check_ans();	    		
}
/**
 * Spends one super tip: rebuilds both rows, writes the full answer into the disabled upper slots
 * and hides one pool button per answer character, then saves the reduced count. The caller runs
 * check_ans afterwards to unlock the next question.
 */
public void supertip() {
		superTipBtn.setEnabled(false);
		//destroy all the previous words
		button_up_Row1.removeAllViews();	button_up_Row2.removeAllViews();
		button_down_Row1.removeAllViews();	button_down_Row2.removeAllViews();button_down_Row3.removeAllViews();
	// SET NEW WORDS ON THE TOP
		set_top_words();	// SET NEW WORDS ON THE DOWN
			set_down_words();
		// SET CORRECT ANSWER ON THE TOP
	 for (int g = 0; g < correct_answer_length; g++) {
		btn_up = (Button) findViewById(g);
		String correct_answer_temp = correct_answer.substring(g, g + 1);
		btn_up.setText(""+correct_answer_temp);
		btn_up.setEnabled(false);
		}
	//general record here
	int slot = 24;
	int[] savedlocation = new int[slot];
	for (int g = 0; g < slot; g++) {
		savedlocation[g] = 0; }
		// SET CORRECT ANSWER ON THE DOWN
	for (int g = 0; g < correct_answer_length; g++) {
		String correct_answer_temp = correct_answer.substring(g, g + 1);
		boolean loopall = true;
	for (int q = 20; q < 44; q++) {
		btn_down = (Button) findViewById(q);
        // Hides the first unused pool button showing this character, so repeated characters use
        // different buttons: for 好好 with 好 on buttons 22 and 31, the first pass hides 22 and
        // records savedlocation[2] = 22, and the second skips 22 and hides 31.
        if ((btn_down.getText().toString().equals(correct_answer_temp)) 
             && (loopall==true)
             && (savedlocation[q-20] != q)
            ) {
			btn_down.setVisibility(View.INVISIBLE);
			savedlocation[q-20] = q;
			loopall = false;
			}	
		}
	}
		// REDUCE TIPS
		supertip = settings.getInt("supertip_int", 0);
		supertip--;
		SharedPreferences.Editor e = settings.edit(); //reducing no. of supertip
		e.putInt("supertip_int", supertip);
        e.commit();
		superTipBtn.setText("超級貼士\n(還有"+ supertip + "個)");	
}
/**
 * Normal tip: rebuilds both rows, reveals two different characters of the answer in red at random
 * non-punctuation positions, and hides a matching pool button for each; only one is revealed when
 * the answer has no second distinct placeable character. The button stays disabled until
 * generate_next_Q.
 */
public void button_tip_click(View view) {
button_tip.setEnabled(false);
	//destroy all the previous words
	button_up_Row1.removeAllViews();	button_up_Row2.removeAllViews();
	button_down_Row1.removeAllViews();	button_down_Row2.removeAllViews();button_down_Row3.removeAllViews();
	// SET NEW WORDS ON THE TOP
	set_top_words();	// SET NEW WORDS ON THE DOWN
	set_down_words();
	// nextInt(max - min + 1) + min yields every position from 0 to length-1 inclusive.
	int min = 0; int max = correct_answer_length-1;
    String tip1 = "";String elimstring1 = "";String tip2 = ""; // showing the 2 correct char
	boolean loop1 = true; boolean loop2 = true;Random r = new Random();
	elim1 =	r.nextInt((max - min) + 1) + min; elim2 =	r.nextInt((max - min) + 1) + min;String elimstring2 = correct_answer.substring(elim2, elim2 + 1);
	// avoiding tip to be place on puntuation words   avoid same location
while ((elim1 == pun1) || (elim1 == pun2) || (elim1 == pun3) || (elim1 == pun4) || ( elimstring1.equals("") )) {elim1 = r.nextInt((max - min) + 1) + min;
elimstring1 = correct_answer.substring(elim1, elim1 + 1);}
	// An answer with no second different placeable character gets the one tip only.
	boolean second_tip = Utilities.has_second_tip(correct_answer, elimstring1, pun1, pun2, pun3, pun4);
	if (!second_tip) {elim2 = elim1;}
// Redraws until the second position is also off the punctuation slots, differs from the first and
// shows a different character, so the two tips show different letters.
while ( second_tip && ((elim2 == pun1) || (elim2 == pun2) || (elim2 == pun3) || (elim2 == pun4) || (elim2 == elim1) || ( elimstring2.equals("") ) || (elimstring2.equals(elimstring1)))  ) {
	elim2 = r.nextInt((max - min) + 1) + min;
	elimstring2 = correct_answer.substring(elim2, elim2 + 1);
	}
	// SET CORRECT ANSWER ON THE TOP
	for (int g = 0; g < correct_answer_length; g++) {
		btn_up = (Button) findViewById(g);
		String correct_answer_temp = correct_answer.substring(g, g + 1);
		// With elim2 equal to elim1 only one slot matches and tip2 stays empty.
		if (( g== elim1 )||( g == elim2 )) {
		btn_up.setText(""+correct_answer_temp); btn_up.setTextColor(Color.RED);
		btn_up.setEnabled(false);		
		// Slots are visited left to right, so tip1 is the character at the lower of the two
		// positions.
		if (tip1 == "") {
			tip1 = correct_answer_temp;
				}
		else {
			tip2 = correct_answer_temp;
				}
		}
	}
	// SET CORRECT ANSWER ON THE BUTTON
	for (int q = 20; q <= 43; q++) {
		btn_down = (Button) findViewById(q);
		if (( btn_down.getText().toString().equals(tip1)) && (loop1)){
			btn_down.setVisibility(View.INVISIBLE);loop1 = false; }
		if (( btn_down.getText().toString().equals(tip2)) && (loop2)){
			btn_down.setVisibility(View.INVISIBLE);loop2 = false; }		
	}
}
/**
 * Builds the string shown by the upper slots and compares it with correct_answer. Each slot shows
 * one character, marker included, so the partial string after slot f has f+1 characters and can
 * only match once all slots are read. On a match the next button turns green, all letter and tip
 * buttons lock and the answer speak button appears.
 */
public void check_ans() {
	String temp = ""; 
	// TOP BUTTONS CHECK ANSWER ***************************
	for (int f = 0; f < correct_answer_length; f++) { 
		btn_up = (Button) findViewById(f);
		temp = temp + btn_up.getText().toString();
		if (temp.equals(correct_answer)) { 
			buttonNext.setText("下題");buttonNext.setEnabled(true);buttonNext.setBackgroundResource(R.drawable.green_btn);
			buttonShare.setText("分享");  buttonShare.setBackgroundResource(R.drawable.green_btn);
			for (int q = 20; q <= 43; q++) {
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
			speakBtn.setVisibility(View.VISIBLE);speakBtn.setBackgroundResource(R.drawable.green_btn);speakBtn.setEnabled(true);
		}
		
		
	} 
	// TOP BUTTONS CHECK ANSWER ***************************
}
/**
 * Moves on or, after the last question, shows the closing dialog: with savedprogress 10, pressing
 * next while Q_Counter is 9 sets endtest and opens the dialog instead of generating another
 * question.
 */
public void button_next_click(View view) {
	if (Q_Counter == savedprogress - 1) {
		endtest = true;
	}
	if (endtest == false) {
	Q_Counter++;//add number
	// Rows must be emptied before generate_next_Q appends the new buttons.
	button_up_Row1.removeAllViews();	button_up_Row2.removeAllViews();
	button_down_Row1.removeAllViews();	button_down_Row2.removeAllViews();button_down_Row3.removeAllViews();
	generate_next_Q(Q_Counter);
	} 
	else { //for end of test
		ending_revision_dialog();
	}
	
}
    /**
     * Recomputes screen-based sizes each time the activity returns: on a 1080 px wide screen the
     * base text is 54 px, the back button 108 px square, the counter text 72 px and the small
     * buttons 43 px. The letter buttons are then resized to fontsize, which works because onCreate
     * has already created them.
     */
    @Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W/20;
        LinearLayout frame=(LinearLayout)findViewById(R.id.frame);
	    Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
        tf=Typeface.createFromAsset(getAssets(), "font/font.ttf");
	    Utilities.setFont(frame, tf);
	    int h10 = Constants.SCREEN_W/10;
	    int h15 = Constants.SCREEN_W/15;
	    int h25 = Constants.SCREEN_W/25;
		Utilities.setViewSize(this, R.id.button_back, h10, h10);
		buttonSharexxx.setTextSize(COMPLEX_UNIT_PX, h10);
		TextView_Qnum.setTextSize(COMPLEX_UNIT_PX, h15); 		
		btn_speak_q.setTextSize(COMPLEX_UNIT_PX, h25); 
		superTipBtn.setTextSize(COMPLEX_UNIT_PX, h25);
		buttonSharexxx.setTextColor(Color.WHITE);
		buttonQ.setTextSize(COMPLEX_UNIT_PX, fontsize);
		for (int i = 0; i < correct_answer_length; i++) {
			btn_up = (Button)findViewById(i);
			btn_up.setTextSize(COMPLEX_UNIT_PX, fontsize);	} 
		for (int k = 0; k < fake_answer_length; k++) {
			btn_down = (Button)findViewById(k+20);	
			btn_down.setTextSize(COMPLEX_UNIT_PX, fontsize);	} 
	}    
/**
 * In-place Fisher–Yates shuffle: each position from the end swaps with a random index at or before
 * it, giving every order the same chance.
 */
static void shuffleArray(String[] ar)
{
  Random rnd = new Random();
  for (int i = ar.length - 1; i > 0; i--) {
    int index = rnd.nextInt(i + 1);
    String a = ar[index];
	ar[index] = ar[i];
    ar[i] = a;
  }
}
/**
 * Opens a dialog whose seek bar changes the letter size live; positions 0 to 50 map to fontsize 50
 * to 100 px. The size is stored only when OK is pressed; closing the dialog another way keeps it
 * for this session without saving it.
 */
public void button_fontsize_click(View view) {
	// custom dialog
			dialog_fontsize = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		    dialog_fontsize.getWindow().getAttributes().dimAmount = 0.5f;
		    dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		    dialog_fontsize.getWindow().setGravity(Gravity.CENTER);
		    dialog_fontsize.setContentView(R.layout.fontsize_seekbar);
		    dialog_fontsize.setCancelable(true);
			dialog_fontsize.show();
			 RelativeLayout frame=(RelativeLayout)dialog_fontsize.findViewById(R.id.frame);
			final TextView ed_fontsize = (TextView) dialog_fontsize.findViewById(R.id.ed_fontsize);
	        TextView tv_fontsize_l = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_l);
	        TextView tv_fontsize_r = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_r);
	        SeekBar seekbar_fontsize = (SeekBar)  dialog_fontsize.findViewById(R.id.seekbar_fontsize);
	        Button btn_ok = (Button) dialog_fontsize.findViewById(R.id.btn_ok);
			DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
			Constants.SCREEN_W = localDisplayMetrics.widthPixels;
			Constants.SCREEN_H = localDisplayMetrics.heightPixels;
			Constants.TEXTSIZE_25 = Constants.SCREEN_W/25;
	        Utilities.setFont(frame, tf);
		    Utilities.setFontSize(frame, Constants.TEXTSIZE_25);
		    tv_fontsize_l.setTextSize(COMPLEX_UNIT_PX,Constants.TEXTSIZE_25);
		    tv_fontsize_r.setTextSize(COMPLEX_UNIT_PX,Constants.TEXTSIZE_25);
		    int w = Constants.SCREEN_W*95/100;
		    int h = Constants.SCREEN_H*30/100;
		    dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width = w;
		    dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height = h;
		    dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width =  w/3;
		    	seekbar_fontsize.setMax(50);		    	
		    	seekbar_fontsize.setProgress(fontsize-50);
				ed_fontsize.setText(""+(fontsize-50));
		    	    seekbar_fontsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				    	@Override
				    	public void onProgressChanged(SeekBar customSeekBar, int progress,boolean fromUser) {
				    	// Applies the size to the question and to every upper and pool button,
				    	// using the same id ranges as the rest of the activity.
				    	SeekbarfontsizeI = customSeekBar.getProgress();
				    	fontsize = SeekbarfontsizeI + 50;
				    	ed_fontsize.setText(""+ (fontsize-50) );
				    	    buttonQ.setTextSize(COMPLEX_UNIT_PX,fontsize);
						for (int i = 0; i < correct_answer_length; i++) {
				        	btn_up = (Button)findViewById(i);
				        	btn_up.setTextSize(COMPLEX_UNIT_PX,fontsize); } 
				        for (int k = 0; k < fake_answer_length; k++) {
						   	btn_down = (Button)findViewById(k+20);	
						   	btn_down.setTextSize(COMPLEX_UNIT_PX,fontsize); } 
				    	}
				    	public void onStartTrackingTouch(SeekBar customSeekBar) { }
				    	public void onStopTrackingTouch(SeekBar customSeekBar) { }    	    	
				    	});  
		    	    	btn_ok.setOnClickListener(new View.OnClickListener() {
		    				public void onClick(View v) {
		    			        SharedPreferences.Editor e = settings.edit(); //storing new font size
		    			        e.putInt("saved_fontsize", fontsize);
		    			        e.commit();
		    			        dialog_fontsize.dismiss();
		    				}
		    	    	});
}
/**
 * Hands the current question index and text to the shared helper.
 */
public void shareIt() {
   Utilities.sharing_it(this, true, Q_Counter, ""+current_Q, "NA");
}
//以上係功能分享function******************************************************
public void button_Email_click(View view) {
	// Opens a mail app through a mailto intent, with subject and body taken from string resources.
	Intent email = new Intent(Intent.ACTION_SENDTO,Uri.parse("mailto:"+"feedback@app.example"));
	String title = getString(R.string.email_title_cantonese); 
	String text = getString(R.string.email_content_cantonese); 
		email.putExtra(Intent.EXTRA_SUBJECT, title);  
		email.putExtra(Intent.EXTRA_TEXT, text);  
	startActivity(email); }
public void button_Backclick(View view) {
	onBackPressed();  }

@Override
public void onBackPressed(){
	    final Dialog dialog1 = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
	    dialog1.getWindow().getAttributes().dimAmount = 0.5f;// must before show command
	    dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    dialog1.getWindow().setGravity(Gravity.CENTER);
	    dialog1.setContentView(R.layout.alert_dialog_quit);	
	    dialog1.setCancelable(true);
	    dialog1.show();
        TextView thankyou = (TextView) dialog1.findViewById(R.id.thankyou);
		TextView Title_V1 = (TextView) dialog1.findViewById(R.id.Title_V1);
		Button alert_cancel = (Button) dialog1.findViewById(R.id.button_cancel);
		Button alert_quit = (Button) dialog1.findViewById(R.id.button_ok);
		 Constants.TEXTSIZE_15 = Constants.SCREEN_W/15;
		RelativeLayout frame=(RelativeLayout)dialog1.findViewById(R.id.frame);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_15);		
		tf=Typeface.createFromAsset(getAssets(), "font/font.ttf");
	    Utilities.setFont(frame, tf);
		thankyou.setText("退出?");Title_V1.setText(" ");alert_cancel.setText("繼續複習");alert_quit.setText("退出");
		alert_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
			}
	    });	
		alert_quit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 Intent intent = new Intent(Lesson2_revision_3complicated.this, Lesson2_index_revision.class);	
                  intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				 startActivityForResult(intent, 0);
				 overridePendingTransition(0, 0); 
				 dialog1.dismiss();
				 finish();
			}
		});
	}

/**
 * Shown after the last question; the cancel button is hidden, leaving only the confirm button,
 * which returns to the revision index the same way as quitting.
 */
public void ending_revision_dialog() {
    final Dialog dialog1 = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
    dialog1.getWindow().getAttributes().dimAmount = 0.5f;// must before show command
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
	RelativeLayout frame=(RelativeLayout)dialog1.findViewById(R.id.frame);
	Utilities.setFontSize(frame, Constants.TEXTSIZE_15);		
	tf=Typeface.createFromAsset(getAssets(), "font/font.ttf");
    Utilities.setFont(frame, tf);
	alert_quit.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		Intent intent = new Intent(Lesson2_revision_3complicated.this, Lesson2_index_revision.class);	
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0); 
		dialog1.dismiss();
		finish();
		}
	});
}

	/**
	 * With a stored count above zero it asks for confirmation and then runs supertip followed by
	 * check_ans; with none left it offers the shop, which opens InAppBillingActivity and finishes
	 * this activity.
	 */
	public View.OnClickListener superTipButtonUpListener = new View.OnClickListener() {
		public void onClick(View v) {
			supertip = settings.getInt("supertip_int", 0);
			if  (supertip > 0) {
  final Dialog dialog1 = new Dialog(Lesson2_revision_3complicated.this,android.R.style.Theme_Translucent_NoTitleBar);
    dialog1.getWindow().getAttributes().dimAmount = 0.5f;// must before show command
    dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    dialog1.getWindow().setGravity(Gravity.CENTER);
    dialog1.setContentView(R.layout.alert_dialog_quit);	
    dialog1.setCancelable(true);
    dialog1.show();
    TextView thankyou = (TextView) dialog1.findViewById(R.id.thankyou);
	TextView Title_V1 = (TextView) dialog1.findViewById(R.id.Title_V1);
   Button button_cancel = (Button) dialog1.findViewById(R.id.button_cancel);
	Button button_ok = (Button) dialog1.findViewById(R.id.button_ok);
	thankyou.setText("超級貼士...");
	Title_V1.setText("確定使用超級貼士?");
	button_cancel.setText("取消");
	button_ok.setText("使用");
	Constants.TEXTSIZE_15 = Constants.SCREEN_W/15;
	RelativeLayout frame=(RelativeLayout)dialog1.findViewById(R.id.frame);
	Utilities.setFontSize(frame, Constants.TEXTSIZE_15);		
	tf=Typeface.createFromAsset(getAssets(), "font/font.ttf");
    Utilities.setFont(frame, tf);
	button_cancel.setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) {
	dialog1.dismiss();
	}
    });	
	button_ok.setOnClickListener(new View.OnClickListener() {
	public void onClick(View v) {
		dialog1.dismiss();
		// check_ans must follow, since supertip fills the slots with the answer but does not
		// unlock the next question itself.
		supertip();
		check_ans();
	}
	});
			}
			else {
				// custom dialog
				final Dialog dialog1 = new Dialog(Lesson2_revision_3complicated.this,android.R.style.Theme_Translucent_NoTitleBar);
			    dialog1.getWindow().getAttributes().dimAmount = 0.5f;// must before show command
			    dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			    dialog1.getWindow().setGravity(Gravity.CENTER);
			    dialog1.setContentView(R.layout.alert_dialog_go_shop);	
			    dialog1.setCancelable(true);
			    dialog1.show();
			               TextView dialog_title = (TextView) dialog1.findViewById(R.id.dialog_title);
			               TextView Title_V1 = (TextView) dialog1.findViewById(R.id.Title_V1);
                           Button button_cancel = (Button) dialog1.findViewById(R.id.button_cancel); 
            	           Button button_ok = (Button) dialog1.findViewById(R.id.button_ok); 
            	           dialog_title.setText("無哂超級貼士...");
            	           Title_V1.setText("前往商店入貨?");
            	           button_cancel.setText("取消");
            			   button_ok.setText("現在就去!");  
            				Constants.TEXTSIZE_15 = Constants.SCREEN_W/15;
            				RelativeLayout frame=(RelativeLayout)dialog1.findViewById(R.id.frame);
            				Utilities.setFontSize(frame, Constants.TEXTSIZE_15);		
            				tf=Typeface.createFromAsset(getAssets(), "font/font.ttf");
            			    Utilities.setFont(frame, tf);
                           button_cancel.setOnClickListener(new View.OnClickListener() {
            				public void onClick(View v) {
            					dialog1.dismiss();
            				}
                    	   });	
                           button_ok.setOnClickListener(new View.OnClickListener() {
                        	public void onClick(View v) {
                        	 Intent i_2 = new Intent(Lesson2_revision_3complicated.this, InAppBillingActivity.class);
                             i_2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
         				      startActivityForResult(i_2, 0);
                             overridePendingTransition(0, 0); 
                             dialog1.dismiss();
                             finish();
                        	}
                    	   });	
				
			}
			}
	};
	public View.OnClickListener shareButtonUpListener = new View.OnClickListener() {         public void onClick(View v) {                  shareIt();   }
	};
	
	/**
	 * Keeps the interstitial setup to once per activity instance; later calls to showNewAd only
	 * ask Advertise to show it.
	 */
	boolean is_ad_initiated = false;
	public void showNewAd() {
	if (is_ad_initiated==false) {
		Advertise.initiate_InterAd(Lesson2_revision_3complicated.this);
		is_ad_initiated = true;
	} 
	Advertise.Show_InterAd_Regularly(Lesson2_revision_3complicated.this); //Showing regular ad
	}	
	/**
	 * Read by both speak buttons; it only becomes true in onInit after the Cantonese voice is
	 * accepted.
	 */
	boolean is_TT_initialized = false; //Text to speech    
	boolean is_TTS_error_received = false; //Text to speech     	
	@Override
	public void onInit(int p_status) {
		if (p_status == TextToSpeech.SUCCESS) {
		int result = m_tts.setLanguage(new Locale("yue", "HK"));
		if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
			// 語言資料有誤
			Utilities.show_dl_lang_material_dialog(Lesson2_revision_3complicated.this);
			//Declaring Display class for getting Screen Metrics
			DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
			//getting Screen Metrics 
			Constants.SCREEN_W = localDisplayMetrics.widthPixels;
			Constants.TEXTSIZE_25 = Constants.SCREEN_W/25;
			btn_speak_q.setText("請下載\n語音資料");
			btn_speak_q.setBackgroundResource(R.drawable.blue_btn);
			btn_speak_q.setTextSize(COMPLEX_UNIT_PX,Constants.TEXTSIZE_25); 
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);		
			params.weight = 1;
			speakBtn.setLayoutParams(params);
			speakBtn.setGravity(Gravity.CENTER);
			is_TT_initialized = false;
		}
		else {
			//語言資料沒問題
			is_TT_initialized = true;
		}		
		} else {
		// 引擎沒安裝
		Utilities.custom_toast(Lesson2_revision_3complicated.this,"請安裝語音引擎","gone","long","center");
		Utilities.show_install_lang_dialog(Lesson2_revision_3complicated.this);	
		}
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {  		
			boolean result = true;
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:	      
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
			case KeyEvent.KEYCODE_VOLUME_UP:	      
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
			case KeyEvent.KEYCODE_BACK: onBackPressed();
			break;
			default:
			result = false;
			break;
			}	
			return result;
		}
		
		@Override
		public void onPause() {
		super.onPause(); //must
		if (m_tts != null) {
		//terminate the speech engine then voice
		m_tts.stop();
		}
		}
		@Override
		protected void onDestroy() {  
		//terminate the speech engine then voice
		if (m_tts != null) {   
		//terminate the speech engine then voice
		m_tts.stop();
		m_tts.shutdown();
		}
		super.onDestroy();
		}
		//Text to speech section end    	
}
