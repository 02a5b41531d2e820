/*
 * Runs a lesson-2 quiz in which the player rebuilds each answer sentence from character tiles.
 * onCreate loads every RecordsL2 row into parallel question and answer arrays and resumes at the
 * saved question. generate_next_Q then builds an upper row of answer slots (button ids 0 to
 * length-1) and sixteen shuffled choice tiles (ids 20 to 35), mixing the answer's characters with
 * filler taken from other answers. Tapping a tile, removing a placed character, or using a tip
 * always ends in check_ans, which marks the question solved. Progress, stored tip positions,
 * coins, super-tip count and font size live in the "MyApp" SharedPreferences.
 */
package com.tortetor.exam;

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
import com.tortetor.database.RecordsL2;
import com.tortetor.index.Lesson2_index;
import com.tortetor.utilities.Advertise;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Lesson2_exam_middle extends Activity implements OnInitListener
{
	/**
	 * Read once in onCreate; false picks the ad layout and loads a banner, true picks the paid
	 * layout.
	 */
	boolean userpaid_ad =false;
	TextView buttonSharexxx,buttonQ,SeekbarQTextView;
	Button ButtonBack,btn_down,btn_up,Button_Qnum,buttonNext,btn_speak_q,buttonShare,button_tip,coin_Button,superTipBtn,speakBtn;
	LinearLayout button_up_Row1,button_up_Row2,button_down_Row1,button_down_Row2,button_down_Row3;
	ScrollView ScrollView01 ;
	TextView TextView_Qnum ;
	/**
	 * pun1 to pun4 hold the first four pre-filled slot positions, with 100 meaning unset;
	 * Q_Counter is the zero-based index of the question on screen.
	 */
	int correct_answer_length,fake_answer_length , SeekbarfontsizeI, SeekbarQNumI,numberofquestions_to_test,Q_Counter=0,elim1,elim2,ran,ran_id,ran_char,ran2,numberofquestions_full,coin_int,supertip,pun1,pun2,pun3,pun4,savedprogress,unlockID;
	/**
	 * fake_string is the 16-character shuffled string shown on the choice tiles; correct_answer is
	 * the current answer, one slot per character.
	 */
	String fake_string,fake_string_spare,fake_string_temp,correct_answer,pressed_string,current_Q;
	SharedPreferences settings ;
	List<RecordsL2> dl_collection= new ArrayList<RecordsL2>();
	/**
	 * Parallel arrays: index i of each holds the question and answer of the i-th loaded record.
	 */
	String[] Questions_full=null,Answers_correct_full=null;
	/**
	 * Text size in pixels for the question and all tiles; onCreate replaces it with the saved
	 * value, 65 by default.
	 */
	private int fontsize=25;	
	Dialog dialog_fontsize;
	/**
	 * Set to true once the last question has been reached; nothing sets it back to false.
	 */
	Boolean endtest;
	Typeface tf;
	//TTS
	private TextToSpeech m_tts;
	private AudioManager audio;
	
	/**
	 * Becomes true only in onInit, after the Cantonese locale is accepted; both speak buttons
	 * check it before calling speak.
	 */
	boolean is_TT_initialized=false;
	boolean is_TTS_error_received = false;
	
	/**
	 * Reads the saved settings, picks the layout, binds views and listeners, loads all records,
	 * and shows the saved question. generate_next_Q needs the views bound and the arrays filled,
	 * so it runs last.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("MyApp", 0);
		userpaid_ad=settings.getBoolean("userpaid_ad",false);
		
		fontsize=settings.getInt("saved_fontsize",65);
		savedprogress=settings.getInt("L2_savedprogress",0);
		
		// Free users get the layout with an ad banner; paying users get a layout without one.
		if (userpaid_ad==false)
		{
			setContentView(R.layout.lesson2_simple);
			Advertise.loadBannerAd(this);
		}
		else
		{
			setContentView(R.layout.lesson2_simple_paid);
		}
		
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		btn_speak_q=(Button)findViewById(R.id.btn_speak_q);
		speakBtn=(Button)findViewById(R.id.speakBtn);
		// The engine starts asynchronously; onInit is called later with the result, so speaking is
		// blocked until then.
		m_tts = new TextToSpeech(this, this);
		
		ScrollView01=(ScrollView)findViewById(R.id.ScrollView01) ;
		buttonSharexxx=(TextView)findViewById(R.id.buttonSharexxx);
		button_up_Row1=(LinearLayout)findViewById(R.id.button_up_Row1);
		button_up_Row2=(LinearLayout)findViewById(R.id.button_up_Row2);
		button_down_Row1=(LinearLayout)findViewById(R.id.button_down_Row1);
		button_down_Row2=(LinearLayout)findViewById(R.id.button_down_Row2);
		button_down_Row3=(LinearLayout)findViewById(R.id.button_down_Row3);
		coin_Button=(Button)findViewById(R.id.coin_Button);
		ButtonBack=(Button)findViewById(R.id.button_back);
		buttonShare=(Button)findViewById(R.id.buttonShare);
		button_tip=(Button)findViewById(R.id.button_tip);
		buttonNext=(Button)findViewById(R.id.buttonNext);
		superTipBtn=(Button)findViewById(R.id.superTipBtn);
		buttonQ=(TextView)findViewById(R.id.buttonQ);
		TextView_Qnum=(TextView)findViewById(R.id.TextView_Qnum);		
		
		coin_Button.setOnClickListener(coinButtonUpListener);
		buttonShare.setOnClickListener(shareButtonUpListener);
		superTipBtn.setOnClickListener(superTipButtonUpListener);
		buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize);
		// Adding zero only refreshes the coin label from the stored balance.
		update_coin(0);
		
		{
			// Loads every lesson-2 record in query order; question numbers are positions in this
			// list.
			dl_collection = Select.from(RecordsL2.class).list();
			
			Answers_correct_full  = new String[dl_collection.size()];
			Questions_full  = new String[dl_collection.size()];
			
			for(int q=0;q<dl_collection.size();q++){
				Questions_full[q]=dl_collection.get(q).get_question(); 
				Answers_correct_full[q]=dl_collection.get(q).get_answer();			
			}
			numberofquestions_full=dl_collection.size();
			numberofquestions_to_test=numberofquestions_full;
			endtest= false;
		}
		// Example: with 20 questions and a saved progress of 20 (all solved), Q_Counter becomes
		// 19. With no records, this becomes -1 and indexing fails.
		Q_Counter=Math.min(savedprogress, numberofquestions_full-1); // a finished lesson reopens at its last question
		TextView_Qnum.setText("第"+(Q_Counter+1) + "/" + numberofquestions_to_test+"呢");
		generate_next_Q(Q_Counter);
		
		btn_speak_q.setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View v) 
			{
				// Without a ready engine, the download dialog is shown instead of speaking.
				if(is_TT_initialized==false){
					Utilities.show_dl_lang_material_dialog(Lesson2_exam_middle.this);
				}
				else{
					Utilities.check_volume(Lesson2_exam_middle.this);
					String toSpeak = buttonQ.getText().toString();
					// QUEUE_FLUSH drops any speech still playing, so repeated taps do not pile up.
					m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}												
			}
		});
		speakBtn.setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View v) 
			{
				if(is_TT_initialized==false){
					Utilities.show_dl_lang_material_dialog(Lesson2_exam_middle.this);
				}
				else{
					Utilities.check_volume(Lesson2_exam_middle.this);
					// Reads the answer aloud; speakBtn only becomes visible after check_ans finds
					// the question solved.
					String toSpeak = correct_answer;
					m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
				}										
			}
		});
	}

	/**
	 * Resets the controls for question index, builds the 16-character choice string from the
	 * answer plus filler, then creates both tile rows. The caller must first empty the five row
	 * layouts, because set_top_words and set_down_words only add views.
	 */
	public void generate_next_Q(int index)
	{	
		showNewAd();
		superTipBtn.setEnabled(true);  //normally, superTipBtn should be enabled as long as a question is generated. But later the button will be disabled once clicked, so we re-enable it here.
		supertip = settings.getInt("supertip_int", 0);
		superTipBtn.setText("超級貼士\n(還有"+supertip+"個)");
		
		// 100 marks each slot as unused; set_top_words records the pre-filled positions into
		// these.
		pun1=100;pun2=100;pun3=100;pun4=100;
		//Resetting the progress and related tools
		{
			// Next stays disabled and red until check_ans sees the full answer.
			buttonNext.setEnabled(false);
			buttonNext.setText("唔岩");
			buttonNext.setBackgroundResource(R.drawable.bright_red_btn);
			button_tip.setEnabled(true);
			buttonShare.setText("問人");
			buttonShare.setBackgroundResource(R.drawable.orange_btn);
			buttonQ.setText(Questions_full[index]);
			TextView_Qnum.setText("第"+(index+1)+ "/" + numberofquestions_to_test+"呢");
			
			speakBtn.setVisibility(View.INVISIBLE);
			speakBtn.setEnabled(false);
			
			current_Q=Questions_full[index];
			correct_answer= Answers_correct_full[index];								
			correct_answer_length=correct_answer.length();
			
			ScrollView01.scrollTo(0,0);

			// Button sizes come from a sixth of the screen width. At 1080 px, w06 = 180: single
			// buttons are 171 px wide, superTipBtn is 342 px, and all are 114 px high.
			DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
			// The shared width written here is also read by the dialog code for its text sizes.
			Constants.SCREEN_W = localDisplayMetrics.widthPixels;
			int w06 = Constants.SCREEN_W / 6;
			int w_95 = w06 * 95/100;
			findViewById(R.id.superTipBtn).getLayoutParams().width = w06 * 2 * 95/100;
			findViewById(R.id.button_tip).getLayoutParams().width = w06 * 95/100;
			findViewById(R.id.buttonShare).getLayoutParams().width = w06 * 95/100;
			findViewById(R.id.speakBtn).getLayoutParams().width = w06 * 95/100;
			findViewById(R.id.buttonNext).getLayoutParams().width = w06 * 95/100;
			
			findViewById(R.id.superTipBtn).getLayoutParams().height = w_95 * 2/3;
			findViewById(R.id.button_tip).getLayoutParams().height = w_95 * 2/3;
			findViewById(R.id.buttonShare).getLayoutParams().height = w_95 * 2/3;
			findViewById(R.id.speakBtn).getLayoutParams().height = w_95 * 2/3;
			findViewById(R.id.buttonNext).getLayoutParams().height = w_95 * 2/3;
			
		}
		
		//Starting to generate spare words 
		{
			// Candidate filler sources are record ids 0 to full-5, excluding the current question.
			// Example: with 50 records, ids 0..45 minus index give 45 ids (46 if index is above
			// 45).
			int number_spare=numberofquestions_full-5;
			// 0- number-spare
			int u=0;
			ArrayList<Integer> spare_answer_id = new ArrayList();
			spare_answer_id.clear();
			for(u=0;u<=number_spare;u++){
				if(u!=index){
					spare_answer_id.add(u);
				}	
			}
			Collections.shuffle(spare_answer_id);

			String tempString="";
			// Concatenates the answers of the first 39 shuffled ids, so the list needs at least 39
			// entries; the lesson must hold about 44 or more records.
			for(int t=0;t<=38;t++){
				ran_id=spare_answer_id.get(t);
				tempString=tempString+Answers_correct_full[ran_id];
			}
			
			{
				int tempString_length=tempString.length();
				
				ArrayList<Integer> number = new ArrayList();
				number.clear();
				// Start positions run from 0 to length-5, shuffled. The loop below reads 101 of
				// them, so the combined text must be at least 105 characters long.
				for(int h=0;h<=tempString_length-5;h++){
					number.add(h);
				}
				Collections.shuffle(number);

				fake_string_spare="";
				for(int n=0;n<=100;n++){
					ran_char = number.get(n);
					String spareChar = tempString.substring(ran_char, ran_char +1);
					// Filler skips this listed set of punctuation and common characters. That set
					// includes all seven characters that are pre-filled in the upper row, so none
					// of them can appear as a choice tile.
					if(spareChar.equals("！")==false
							&& spareChar.equals("？")==false
							&& spareChar.equals("，")==false
							&& spareChar.equals("咁")==false
							&& spareChar.equals("啦")==false
							&& spareChar.equals("呀")==false
							&& spareChar.equals("真")==false
							&& spareChar.equals("我")==false
							&& spareChar.equals("你")==false
							&& spareChar.equals("\uecd2")==false
							&& spareChar.equals("係")==false)
					{
						// A failed substring only shows an error toast; the character is skipped
						// and the loop continues.
						try{
							fake_string_spare=fake_string_spare+tempString.substring(ran_char, ran_char +1);
						}
						catch(Exception e){
							Utilities.custom_toast(Lesson2_exam_middle.this, "系統錯誤 - 退下!", "gone", "short", "center");			
						}	
					}
				}
			}
		}
		
		//generate 16 words random in correct_answer,no-spare
		{
			
			  fake_string_temp="";
			 int u=0;
			  // Keeps only the characters the player must place. The seven listed ones are
			  // pre-filled by set_top_words and need no tile.
			  for(u=0;u<=correct_answer_length-1;u++){
				  String puntuation=correct_answer.substring(u,u+1);
					if(puntuation.equals("！")==false
							&& puntuation.equals("？")==false
							&& puntuation.equals("，")==false
							&& puntuation.equals("你")==false
							&& puntuation.equals("我")==false
							&& puntuation.equals("真")==false
							&& puntuation.equals("係")==false)
					{
					
						fake_string_temp=fake_string_temp+correct_answer.substring(u,u+1);
					}
					
			  }
			  
			
			
			 int fake_string_temp_length=fake_string_temp.length();
			 // Tops the kept characters up to 16 from the start of the filler. Example: for
			 // "我係學生！", 我, 係 and ！ are dropped, "學生" stays (2 characters), and 14 filler
			 // characters are added.
			 int fill_up_quantity = 16 -  fake_string_temp_length; 
			 for(int f=0;f<=fill_up_quantity-1;f++){
				 fake_string_temp=fake_string_temp+fake_string_spare.substring(f,f+1);
			 }
			 fake_string="";
			 
			 ArrayList<Integer> number2 = new ArrayList();
			 
			 number2.clear();
			 // Positions 0 to 15 are shuffled, and the loop below reads each once, so fake_string
			 // is a permutation of the first 16 characters.
			 for(u=0;u<=15;u++){
				 number2.add(u);
			 }
			 Collections.shuffle(number2);

				
			 for(int w=0;w<=15;w++){
				 ran2= number2.get(w);
				 fake_string=fake_string+fake_string_temp.substring(ran2,ran2+1);
			 }
			 // Always 16 here; onResume and the font slider use it to find tiles 20 to 35.
			 fake_answer_length=fake_string.length();
		}
		//==================Generate final complete list========================		
		
		set_top_words();
		set_down_words();
		
	}
	
	/**
	 * Creates one upper button per answer character, with id equal to its position. Empty slots
	 * show "斌" in transparent text, which is the marker the tap handlers test for. Characters from
	 * the fixed set are shown in black at once and cannot be removed. Ids must stay below 20 so
	 * they never clash with the tile ids 20 to 35.
	 */
	public void set_top_words(){
		for (int p=0; p<correct_answer_length; p++){

			// Create layout params
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params.setMargins(1,1,1,1);

			// Create the Buttons Dynamically
			btn_up = new Button(this);
			btn_up.setId(p); 
			// Captured as final so each listener passes its own position.
			final int id_ = btn_up.getId();
			btn_up.setText(""+"斌");
			btn_up.setTextColor(Color.TRANSPARENT);
			btn_up.setEnabled(true);
							
			
			String puntuation=correct_answer.substring(p,p+1);
			if(puntuation.equals("！")==true
					|| puntuation.equals("？")==true
					|| puntuation.equals("，")==true
					|| puntuation.equals("你")==true
					|| puntuation.equals("我")==true
					|| puntuation.equals("真")==true
					|| puntuation.equals("係")==true)
			{
			
				btn_up.setText(correct_answer.substring(p,p+1));
				btn_up.setTextColor(Color.BLACK);
				
				// Records the pre-filled positions in order; a fifth or later one is shown but not
				// recorded, so the tip code may pick it.
				if(pun1==100){
					pun1=p;
				}
				else if (pun2==100){
					pun2=p;
				}
				else if (pun3==100){
					pun3=p;
				}
				else if (pun4==100){
					pun4=p;
				}
			}					
			
			btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize);
			btn_up.setBackgroundResource(R.drawable.white_btn_little_corner);

			// Add Buttons
			if (p <= 7) { 
				button_up_Row1.addView(btn_up, params);
			} else {
				button_up_Row2.addView(btn_up, params);
			}	
			// Register the onClick listener with the implementation above
			btn_up.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) 
				{
					// Do something in response to button
					button_up_action(id_);

				}
			});
		}
		
		
	}

	public void set_down_words(){
		// Loop to create the 16 choice buttons, with ids 20 to 35
		for (int q=20; q<36; q++){

			// Create layout params 
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			params2.setMargins(1,1,1,1);


			// Create the Buttons Dynamically
			btn_down = new Button(this);
			// Tile q shows character q-20 of fake_string, so the id also gives its position in
			// that string.
			btn_down.setId(q); 
			final int idd_ = btn_down.getId();
			btn_down.setText(""+fake_string.substring(q-20,q-20+1));
			btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize);
			btn_down.setBackgroundResource(R.drawable.white_btn_little_corner);

			// Add Buttons
			if (q<=27){
				button_down_Row1.addView(btn_down, params2);}
			if (q>27 && q<=35){
				button_down_Row2.addView(btn_down, params2);}
			else if (q>35){
				button_down_Row3.addView(btn_down, params2);}

			// Register the onClick listener with the implementation above
			btn_down.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) 
				{
					// Do something in response to button
					button_down_action(idd_);

				}
			});
		}
	}
	
	public void button_up_action(int id_) {	//When a upper-row button is clicked,it either diappears, or reappears from the bottom
		
		// Do something in response to button click		
		btn_up = (Button) findViewById(id_);

		// Placeholders and pre-filled characters are ignored, so only characters the player placed
		// can be sent back.
		String btn_up_string=btn_up.getText().toString();
		
		//If clicking on some puntuations like "，" "！" instead of 斌...
		if(btn_up.getText().toString().equals("斌")==true || btn_up_string.equals("！")==true || btn_up_string.toString().equals("？")==true || btn_up_string.toString().equals("，")==true || btn_up_string.toString().equals("你")==true || btn_up_string.toString().equals("我")==true || btn_up_string.toString().equals("真")==true || btn_up_string.toString().equals("係")==true)
		{
			
		}
		else{	//Otherwise, proceeding to delete the word and give it back to the area below...
			pressed_string=btn_up.getText().toString();
			btn_up.setText("斌");
			btn_up.setTextColor(Color.TRANSPARENT);						
			// The tag holds the id of the tile this character came from, set in
			// button_down_action. That tile gets the character back and is shown again.
			int tagid = Integer.parseInt(btn_up.getTag().toString());					
			
			btn_down=(Button)findViewById(tagid);
			btn_down.setText(pressed_string);
			btn_down.setVisibility(View.VISIBLE);
		}		
		
		// Re-checked even when nothing changed; a partial answer never matches, so the solved
		// state is not triggered.
		check_ans();
	}
		
	public void button_down_action(int idd_) {	//When a below-row button is clicked, its word fills the first empty upper-row button
		// Do something in response to button click		
		btn_down = (Button) findViewById(idd_);
		// Puts the tapped character into the first empty slot. The slot's tag remembers the tile
		// id so button_up_action can return it.
		pressed_string=btn_down.getText().toString();
		boolean filledup=false;
		
		//==============Checking from up_words to see which one is unfilled, so that "pressed string" can be filled in the unfilled one=============
		for(int f=0;f<correct_answer_length;f++){
			btn_up=(Button)findViewById(f);
			// A slot counts as empty only while it shows the placeholder; filledup lets the first
			// empty slot take the character and skips the rest.
			if(btn_up.getText().toString().equals("斌") && btn_up.getText().toString()!="！" && btn_up.getText().toString()!="？" && btn_up.getText().toString()!="，" && btn_up.getText().toString()!="你" && btn_up.getText().toString()!="我" && btn_up.getText().toString()!="真" && btn_up.getText().toString()!="係"){						
				if(filledup == false){
					btn_up.setText(""+pressed_string);
					btn_up.setTextColor(Color.BLACK);			
					btn_up.setTag(idd_);	
					filledup=true;
				}
			}
		}
		//================================================================
		
		//When finished, make the clicked btn_down disappear
		if(filledup==true){
			// With every slot full the tile stays visible, and the tap changes nothing.
			btn_down.setVisibility(View.INVISIBLE);
		}	
		
		check_ans();
	}
	
	/**
	 * Rebuilds both rows, which throws away the player's placements, then writes the whole answer
	 * into disabled slots and hides one matching tile per character. Afterwards it lowers the
	 * stored super-tip count by one. The confirm button calls check_ans right after, and the
	 * now-complete answer counts as solved.
	 */
	public void supertip(){
		superTipBtn.setEnabled(false);
		button_up_Row1.removeAllViews();	
		button_up_Row2.removeAllViews();
		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();
		button_down_Row3.removeAllViews();
		set_top_words();
		set_down_words();
		int g=0;
		int s=correct_answer_length;
		
		// fill in the up rows. *** s = correct_answer_length
		for (g=0;g<s;g++){										
			btn_up=(Button)findViewById(g); 
			String correct_answer_temp=correct_answer.substring(g,g+1);
			btn_up.setText(""+correct_answer_temp);
			btn_up.setEnabled(false);
		}
		
		// search for the correct words in the down rows, and disable them
		int[] savedlocation = new int[16];
		// Each entry is set to its tile id once that tile has been hidden. A repeated character,
		// such as two 好, then hides two different tiles instead of the same one twice.
		int l=savedlocation.length;
		for(g=(l-1);g>=0;g--){
			savedlocation[g]=0;
		}
		
		// Pre-filled characters find no tile, because both filters keep them out of fake_string.
		for (g=0;g<s;g++){										
			String correct_answer_temp=correct_answer.substring(g,g+1);
			boolean loopall=true;
			
			for (int q=20; q<=35; q++){
				btn_down=(Button)findViewById(q);
				String down_string_temp=btn_down.getText().toString();
				// loopall stops the search after the first unused match for this character.
				if((down_string_temp.equals(correct_answer_temp))==true && loopall==true && savedlocation[q-20]!=q){
					btn_down.setVisibility(View.INVISIBLE);
					savedlocation[q-20]=q;	// saving the location, to prevent double disabling
					loopall=false;
				}
			}
		}	
		
		{//Decrement Supertip-Count
			// Re-read from storage so a purchase made in the coin dialog is counted before
			// subtracting.
			supertip = settings.getInt("supertip_int", 0);
			supertip=supertip-1;
			Editor e3 = settings.edit();
			e3.putInt("supertip_int",supertip);
			e3.commit();
			superTipBtn.setText("超級貼士\n(還有"+supertip+"個)");
		}
	}
	
	/**
	 * Rebuilds both rows, then reveals two answer positions in red and hides one tile for each
	 * revealed character. The positions are random the first time and are read from
	 * tip_location_L2 on later presses.
	 */
	public void button_tip_click(View view)  
	{
		//==========================Generate 2 elimination================================
		button_tip.setEnabled(false);
		button_up_Row1.removeAllViews();	
		button_up_Row2.removeAllViews();
		button_down_Row1.removeAllViews();
		button_down_Row2.removeAllViews();
		button_down_Row3.removeAllViews();
		set_top_words();
		set_down_words();
		
		// The pair is stored as "elim1----elim2", e.g. "3----7". Pressing tip again for the same
		// question, even in a new activity instance, reveals the same positions. Solving the
		// question and button_next_click reset the value to "NIL".
		String tiplocation = settings.getString("tip_location_L2", "NIL");
		String tip1 = "",tip2 = ""; 
		int g=0;
		String elimstring1="",elimstring2="";
		boolean loop1=true,loop2=true;
		
		int min=0,max=0;
		// Positions are drawn from 0 to length-1; nextInt(max-min+1) + min gives exactly that
		// range.
		max= correct_answer_length-1;
		Random r = new Random();
		
		if(tiplocation.equals("NIL")){
			elim1 = r.nextInt(max-min+1) + min;  
			elim2 = r.nextInt(max-min+1) + min;  
			elimstring2 = correct_answer.substring(elim2,elim2+1);
			
			// elimstring1 starts empty, so the loop runs at least once and repeats until it lands
			// on a position that is not pre-filled.
			while(elim1==pun1 || elim1==pun2 || elim1==pun3 || elim1==pun4 || elimstring1.equals("") ){
				elim1 = r.nextInt(max-min+1) + min;
				elimstring1=correct_answer.substring(elim1,elim1+1);
			}
			// The second position must differ from the first in both index and character, so two
			// different choice buttons get hidden.
			// An answer with no second different placeable character gets the one tip only.
			boolean second_tip = Utilities.has_second_tip(correct_answer, elimstring1, pun1, pun2, pun3, pun4);
			// Making both positions equal means the reveal loop below lights only one slot.
			if (!second_tip) {elim2 = elim1;}
			while(second_tip && (elim2 == pun1|| elim2 == pun2|| elim2 == pun3 || elim2 == pun4|| elim2 == elim1 || elimstring2.equals("") || elimstring2.equals(elimstring1) )){
				elim2 = r.nextInt(max-min+1) + min;
				elimstring2 = correct_answer.substring(elim2,elim2+1);
			}
		}
		else{
			// Reuses the stored pair, for example "3----7" gives elim1 = 3 and elim2 = 7.
			String[] temp = tiplocation.split("----");
			elim1 = Integer.parseInt(temp[0]);
			elim2 = Integer.parseInt(temp[1]);
		}
		
		// fill in the up rows
		int s=correct_answer_length;
		for (g=0;g<s;g++){										
			btn_up=(Button)findViewById(g); 
			String correct_answer_temp=correct_answer.substring(g,g+1);
			
			if(g==elim1 || g==elim2){
				btn_up.setText(""+correct_answer_temp);
				btn_up.setTextColor(Color.RED);
				btn_up.setEnabled(false);
				
				// tip1 takes the character of the lower revealed position and tip2 the higher.
				// When elim2 equals elim1, tip2 stays empty and matches no tile.
				if(tip1==""){tip1=correct_answer_temp;}
				else{tip2=correct_answer_temp;}
			}
		}
			 
		 //Receiving tip1 and tip2, and disable them in the down row
		 for(int q=20; q<=35; q++){
			 btn_down=(Button)findViewById(q);
			 // loop1 and loop2 each stop after one hit, so a character appearing on several tiles
			 // hides only one of them.
			 if(btn_down.getText().toString().equals(tip1) == true && loop1==true){
				 btn_down.setVisibility(View.INVISIBLE);
				 loop1=false;}					 
			 if(btn_down.getText().toString().equals(tip2) == true && loop2==true){
				 btn_down.setVisibility(View.INVISIBLE);
				 loop2=false;}
		 }
		//================================================================
		String elimString1 = Integer.toString(elim1);
		String elimString2 = Integer.toString(elim2);
		String tip_location_final = elimString1 + "----" + elimString2;
		
		{//Storing the location to prevent from getting another random
			// Saved after revealing, so leaving and returning to this question shows the same two
			// positions.
			Editor e2 = settings.edit();
			e2.putString("tip_location_L2", tip_location_final);
			e2.commit();
		}
		
	}
	
	/**
	 * Joins the upper buttons' texts and compares after each one. Each button holds one character,
	 * so the text can only equal the answer after the last append. Example: for "你好", "你" fails,
	 * then "你好" matches. On a match it locks every button, saves progress, clears the stored tip
	 * and pays coins.
	 */
	public void check_ans(){
		//=================Checking Right answers and turning right words green================= 
		 int a=0,b=0;
		 String temp="";
		 
		 for(a=0;a<correct_answer_length;a++){
			 btn_up=(Button)findViewById(a);
			 temp=temp+btn_up.getText().toString();
			 
			 if(temp.equals(correct_answer)){
				 buttonNext.setText("下題");
				 buttonNext.setEnabled(true);
				 buttonNext.setBackgroundResource(R.drawable.green_btn);
				 buttonShare.setText("分享");
				 buttonShare.setBackgroundResource(R.drawable.green_btn);
				 
				 for ( b=20; b<=35; b++){										
					 btn_down=(Button)findViewById(b); 
					 btn_down.setEnabled(false);
				 }
				 for (int g=0;g<correct_answer_length;g++){
					 btn_up=(Button)findViewById(g);
					 btn_up.setEnabled(false);
					 btn_up.setTextColor(getResources().getColor(R.color.green));
					 button_tip.setEnabled(false);
					 superTipBtn.setEnabled(false);
				 }
				 
				 Editor e2 = settings.edit();
				 // Saves the index of the next question; onCreate clamps it back to the last
				 // question after the final one is solved.
				 e2.putInt("L2_savedprogress",(Q_Counter+1));
				 e2.putString("tip_location_L2", "NIL"); // the stored tip belongs to the solved question
				 e2.commit();
				 
				 // Five coins per solve; only the later-disabled buttons can trigger another
				 // check, so one solve pays once.
				 update_coin(5);
				 	
				 speakBtn.setVisibility(View.VISIBLE);				 
				 speakBtn.setBackgroundResource(R.drawable.green_btn);
				 speakBtn.setEnabled(true);
			 }
		 }
	}

	/**
	 * Adds amount to the stored balance, commits it, and updates the label; zero only refreshes
	 * the display.
	 */
	public void update_coin(int amount){
		coin_int = settings.getInt("coins_int", 0);
		coin_int=coin_int+amount;
		
		Editor e4 = settings.edit();
		e4.putInt("coins_int",coin_int);
		e4.commit();
		coin_Button.setText("金幣: "+coin_int);
	}	
	
	/**
	 * On the last question, opens the ending dialog instead of advancing. Example: with 20
	 * questions, Q_Counter 19 sets endtest.
	 */
	public void button_next_click(View view)  
	{
		//----------Counting Effect when going next--------
		if (Q_Counter==(numberofquestions_to_test-1)){
			endtest=true;
		}
		if (endtest==false){
			Q_Counter++;
			
			//Reset
			button_up_Row1.removeAllViews();	
			// The rows must be emptied first, because generate_next_Q only adds new buttons.
			button_up_Row2.removeAllViews();
			button_down_Row1.removeAllViews();
			button_down_Row2.removeAllViews();
			button_down_Row3.removeAllViews();		

			generate_next_Q(Q_Counter);
			Editor e2 = settings.edit();
			// The new question must not reuse the previous question's stored tip positions.
			e2.putString("tip_location_L2", "NIL");
			e2.commit();
		}
		else{
			ending_exam_dialog();
		}
	}
	
	/**
	 * Re-reads the stored count. With at least one super tip left it asks for confirmation; with
	 * none it offers to open the shop.
	 */
	public View.OnClickListener superTipButtonUpListener = new Button.OnClickListener()  
	{
		public void onClick(View v) 
		{
			//------------- Check if supertip number >0 -------------
			supertip = settings.getInt("supertip_int", 0);
			
			if(supertip>0){
				final Dialog dialog = new Dialog(Lesson2_exam_middle.this,android.R.style.Theme_Translucent_NoTitleBar); //no status bar
				dialog.getWindow().getAttributes().dimAmount = 0.5f;
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);		 // dimming!
				dialog.getWindow().setGravity(Gravity.CENTER);
				dialog.setContentView(R.layout.alert_dialog_quit);
				dialog.setCancelable(true);
				dialog.show();
				
				TextView thankyou = (TextView)dialog.findViewById(R.id.thankyou);
				TextView Title_V1 = (TextView)dialog.findViewById(R.id.Title_V1);
				Button button_cancel = (Button)dialog.findViewById(R.id.button_cancel);
				Button button_ok = (Button)dialog.findViewById(R.id.button_ok);
				
				thankyou.setText("超級貼士...");
				Title_V1.setText("確定使用超級貼士?");
				button_cancel.setText("取消");
				button_ok.setText("使用");
				
				// Example: on a 1080 px wide screen the dialog text is 72 px.
				Constants.TEXTSIZE_15 = Constants.SCREEN_W/15;
				RelativeLayout frame = (RelativeLayout)dialog.findViewById(R.id.frame);
				Utilities.setFontSize(frame,Constants.TEXTSIZE_15);
				//Font Setting
				tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
				Utilities.setFont(frame, tf);
				
				button_cancel.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						dialog.dismiss();
					}
				});
				
				button_ok.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						dialog.dismiss();
						// supertip fills the answer and check_ans then marks the question solved.
						supertip();
						check_ans();
					}
				});	
			}
			else{
				//--------------------- if supertip==0 ----------------
				final Dialog dialog33 = new Dialog(Lesson2_exam_middle.this,android.R.style.Theme_Translucent_NoTitleBar); //no status bar
				dialog33.getWindow().getAttributes().dimAmount = 0.5f;
				dialog33.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);		 // dimming!
				dialog33.getWindow().setGravity(Gravity.CENTER);
				dialog33.setContentView(R.layout.alert_dialog_go_shop);
				dialog33.setCancelable(true);
				dialog33.show();

				TextView dialog_title = (TextView)dialog33.findViewById(R.id.dialog_title);
				TextView Title_V1 = (TextView)dialog33.findViewById(R.id.Title_V1);
				Button button_cancel = (Button)dialog33.findViewById(R.id.button_cancel);
				Button button_ok = (Button)dialog33.findViewById(R.id.button_ok);

				dialog_title.setText("無哂超級貼士...");
				Title_V1.setText("前往商店入貨?");
				button_cancel.setText("取消");
				button_ok.setText("現在就去!");

				Constants.TEXTSIZE_15 = Constants.SCREEN_W/15;
				RelativeLayout frame = (RelativeLayout)dialog33.findViewById(R.id.frame);
				Utilities.setFontSize(frame,Constants.TEXTSIZE_15);
				//Font Setting
				tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
				Utilities.setFont(frame, tf);

				button_cancel.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						dialog33.dismiss();
					}
				});
				button_ok.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The quiz activity finishes after opening the shop, so coming back starts
						// a new instance that resumes from saved progress.
						Intent intent = new Intent(Lesson2_exam_middle.this,InAppBillingActivity.class);  					
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);					 					
						startActivityForResult(intent, 0);
						overridePendingTransition(0,0);				
						dialog33.dismiss();
						finish();
					}
				});	
			}
		}
	};
	
	/**
	 * Shows the coin and super-tip balances; the confirm button trades 50 coins for one super tip.
	 */
	public View.OnClickListener coinButtonUpListener = new Button.OnClickListener()  
	{
		public void onClick(View v) 
		{

			final Dialog dialog = new Dialog(Lesson2_exam_middle.this,android.R.style.Theme_Translucent_NoTitleBar); //no status bar
			dialog.getWindow().getAttributes().dimAmount = 0.5f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);		 // dimming!
			dialog.getWindow().setGravity(Gravity.CENTER);
			dialog.setContentView(R.layout.alert_dialog_coin);
			dialog.setCancelable(true);
			dialog.show();
			
			Button button_cancel = (Button)dialog.findViewById(R.id.button_cancel);
			Button button_ok = (Button)dialog.findViewById(R.id.button_ok);
			final TextView coin_num = (TextView)dialog.findViewById(R.id.coin_num);
			final TextView supertip_num = (TextView)dialog.findViewById(R.id.supertip_num);
				
			coin_int = settings.getInt("coins_int", 0);
			supertip = settings.getInt("supertip_int", 0);
			coin_num.setText("金幣: "+coin_int);
			supertip_num.setText("超級貼士: "+supertip);
			
			Constants.TEXTSIZE_15 = Constants.SCREEN_W/15;
			RelativeLayout frame = (RelativeLayout)dialog.findViewById(R.id.frame);
			Utilities.setFontSize(frame,Constants.TEXTSIZE_15);
			//Font Setting
			tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
			Utilities.setFont(frame, tf);
			
			button_cancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					dialog.dismiss();
				}
			});
			
			button_ok.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// Example: 120 coins becomes 70 and the count rises by one; below 50 only a
					// toast appears.
					if(coin_int>=50){
						coin_int=coin_int-50;
						supertip = supertip+1;
						
						Editor e = settings.edit();
						e.putInt("coins_int",coin_int);
						e.putInt("supertip_int",supertip);
						e.commit();
					}
					else{
						Utilities.custom_toast(Lesson2_exam_middle.this, "~廣東話秘笈~", "沒有足夠金幣!", "short", "center");
					}
					// Re-read from storage so the label shows the committed balance in both
					// branches.
					coin_int = settings.getInt("coins_int", 0);
					coin_Button.setText("金幣: "+coin_int);
					
					coin_num.setText("金幣: "+coin_int);
					supertip_num.setText("超級貼士: "+supertip);
					superTipBtn.setText("超級貼士\n(還有"+supertip+"個)");
				}
			});					
		}
	};
	
	/**
	 * Both the "ask someone" and the "share" labels lead to the same share action.
	 */
	public View.OnClickListener shareButtonUpListener = new Button.OnClickListener()  
	{
		public void onClick(View v) 
		{		
			shareIt();
		}
	};
	
	/**
	 * Sizes text and the back button from the screen width each time the activity comes to the
	 * front. Example at 1080 px: body text 54 px, back button 108 px square, question number 72
	 * px, speak and super-tip text 43 px.
	 */
	@Override
	protected void onResume() {
		super.onResume();		
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W/20;
		LinearLayout frame = (LinearLayout)findViewById(R.id.frame);
		Utilities.setFontSize(frame,Constants.TEXTSIZE_20);
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);
		
		Utilities.setViewSize(this,R.id.button_back, Constants.SCREEN_W/10, Constants.SCREEN_W/10);
		buttonSharexxx.setTextSize(TypedValue.COMPLEX_UNIT_PX,(Constants.SCREEN_W/10));
		
		TextView_Qnum.setTextSize(TypedValue.COMPLEX_UNIT_PX,(Constants.SCREEN_W/15));
		btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX,(Constants.SCREEN_W/25));
		superTipBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,(Constants.SCREEN_W/25));
		
		
		buttonSharexxx.setTextColor(Color.WHITE);
		buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize);
		// The tiles exist by now, because onCreate builds the first question before onResume runs.
		for(int i=0;i<correct_answer_length;i++){											
			 btn_up=(Button)findViewById(i); 
			 btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize);
		}
		for(int k=0;k<fake_answer_length;k++){
			 btn_down=(Button)findViewById(k+20); 
			 btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize);
		}
	}
	
	/**
	 * Fisher–Yates shuffle: each position from the end swaps with a random position at or below
	 * it, reordering the array in place.
	 */
	static void shuffleArray(String[] ar)  //Shuffling thing....
	{
	  Random rnd = new Random();
	  for (int i = ar.length - 1; i > 0; i--)
	  {
	    int index = rnd.nextInt(i + 1);
	    // Simple swap
	    String temp = ar[index];
	    ar[index] = ar[i];
	    ar[i] = temp;
	  }
	}
	
	/**
	 * Opens a slider dialog that resizes the question and all tiles live. The slider's 0 to 50
	 * maps to 50 to 100 px; a saved 65 starts it at 15. The size is only written to storage when
	 * OK is pressed.
	 */
	public void button_fontsize_click(View view) 
	{
		dialog_fontsize = new Dialog(Lesson2_exam_middle.this,android.R.style.Theme_Translucent_NoTitleBar); //no status bar
		dialog_fontsize.getWindow().getAttributes().dimAmount = 0.5f;
		dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);		 // dimming!
		dialog_fontsize.getWindow().setGravity(Gravity.CENTER);
		dialog_fontsize.setContentView(R.layout.fontsize_seekbar);
		dialog_fontsize.setCancelable(true);
		dialog_fontsize.show();
		
		RelativeLayout frame = (RelativeLayout) dialog_fontsize.findViewById(R.id.frame);
		final TextView ed_fontsize= (TextView) dialog_fontsize.findViewById(R.id.ed_fontsize);
		TextView tv_fontsize_l= (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_l);
		TextView tv_fontsize_r= (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_r);
		SeekBar seekbar_fontsize=(SeekBar) dialog_fontsize.findViewById(R.id.seekbar_fontsize);
		Button btn_ok=(Button) dialog_fontsize.findViewById(R.id.btn_ok);
		
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_25 = Constants.SCREEN_W/25;
		
		// tf was already set by onResume, which always runs before a button can be tapped.
		Utilities.setFont(frame, tf);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_25);
		
		tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX,Constants.TEXTSIZE_25);
		tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX,Constants.TEXTSIZE_25);
		
		int w = (Constants.SCREEN_W* 95/100);
		int h = (Constants.SCREEN_H* 30/100);
		
		dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width = w;
		dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height = h;
		dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width = w/3;
		
		seekbar_fontsize.setMax(50);
		seekbar_fontsize.setProgress(fontsize-50);
		ed_fontsize.setText(""+(fontsize-50));
		
		seekbar_fontsize.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser){
				SeekbarfontsizeI=customSeekBar.getProgress();
				// Applied on every move, so the player sees the size before confirming.
				fontsize=SeekbarfontsizeI+50;
				ed_fontsize.setText(""+(fontsize-50));
				buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize);
				for(int i=0;i<correct_answer_length;i++){											
					 btn_up=(Button)findViewById(i); 
					 btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize);
				}
				for(int k=0;k<fake_answer_length;k++){
					 btn_down=(Button)findViewById(k+20); 
					 btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize);
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar customSeekBar){
			}
			@Override
			public void onStopTrackingTouch(SeekBar customSeekBar){
			}
		});
		
		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	
				Editor e5 = settings.edit();
				e5.putInt("saved_fontsize",fontsize);
				e5.commit();
				
				dialog_fontsize.dismiss();
			}
		});
	}
	
	/**
	 * Shares the current question in exam mode, with its zero-based index; "NA" is passed as the
	 * share text.
	 */
	public void shareIt() {		
			boolean is_exam=true;
			String sharing_String="NA";
			Utilities.sharing_it(this,is_exam,Q_Counter,current_Q,sharing_String); 
	}

	public void button_Backclick(View view)
	{	
		onBackPressed();
	}
	
	/**
	 * Asks before leaving. Progress was already committed when each question was solved, so
	 * quitting loses only an unsolved attempt.
	 */
	public void onBackPressed(){
		final Dialog dialog2 = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar); //no status bar
		dialog2.getWindow().getAttributes().dimAmount = 0.5f;
		dialog2.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);		 // dimming!
		dialog2.getWindow().setGravity(Gravity.CENTER);
		dialog2.setContentView(R.layout.alert_dialog_quit);
		dialog2.setCancelable(true);
		dialog2.show();
		
		TextView thankyou = (TextView)dialog2.findViewById(R.id.thankyou);
		TextView Title_V1 = (TextView)dialog2.findViewById(R.id.Title_V1);
		Button alert_cancel=(Button) dialog2.findViewById(R.id.button_cancel);
		Button alert_quit=(Button) dialog2.findViewById(R.id.button_ok);
		
		Constants.TEXTSIZE_15 = Constants.SCREEN_W/15;
		RelativeLayout frame = (RelativeLayout)dialog2.findViewById(R.id.frame);
		Utilities.setFontSize(frame,Constants.TEXTSIZE_15);
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);
		
		thankyou.setText("退出?");
		Title_V1.setText("已經儲存好你的進度~");
		alert_cancel.setText("繼續解題");
		alert_quit.setText("退出");
		
		alert_cancel.setOnClickListener(new View.OnClickListener() //Button 1 Listener
		{
			@Override
			public void onClick(View v) 
			{
				dialog2.dismiss();
			}
		});

		alert_quit.setOnClickListener(new View.OnClickListener() //Button 2 Listener
		{
			@Override
			public void onClick(View v) 
			{
				// Returns to the lesson-2 index and finishes this screen, so Back from the index
				// does not return here.
				Intent intent = new Intent(Lesson2_exam_middle.this,Lesson2_index.class);  					
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);					 					
				startActivityForResult(intent, 0);
				overridePendingTransition(0,0);				
				dialog2.dismiss();
				finish();										
			}
		});
	}
	
	/**
	 * Shown after the last question; the cancel button is hidden, so the only action returns to
	 * the lesson index.
	 */
	public void ending_exam_dialog(){
			final Dialog dialog2 = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar); //no status bar
			dialog2.getWindow().getAttributes().dimAmount = 0.5f;
			dialog2.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);		 // dimming!
			dialog2.getWindow().setGravity(Gravity.CENTER);
			dialog2.setContentView(R.layout.alert_dialog_quit);
			dialog2.setCancelable(true);
			dialog2.show();
			
			TextView thankyou = (TextView)dialog2.findViewById(R.id.thankyou);
			TextView Title_V1 = (TextView)dialog2.findViewById(R.id.Title_V1);
			Button alert_cancel=(Button) dialog2.findViewById(R.id.button_cancel);
			Button alert_quit=(Button) dialog2.findViewById(R.id.button_ok);
			
			alert_cancel.setVisibility(View.INVISIBLE);
			
			thankyou.setText(getString(R.string.exam_ending_dialog_title));
			Title_V1.setText(getString(R.string.exam_ending_dialog_content));
			alert_quit.setText("確定");
			
			Constants.TEXTSIZE_15 = Constants.SCREEN_W/15;
			RelativeLayout frame = (RelativeLayout)dialog2.findViewById(R.id.frame);
			Utilities.setFontSize(frame,Constants.TEXTSIZE_15);
			//Font Setting
			tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
			Utilities.setFont(frame, tf);
			
			alert_quit.setOnClickListener(new View.OnClickListener() //Button 2 Listener
			{
				@Override
				public void onClick(View v) 
				{
					Intent intent = new Intent(Lesson2_exam_middle.this,Lesson2_index.class);  					
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);					 					
					startActivityForResult(intent, 0);
					overridePendingTransition(0,0);				
					dialog2.dismiss();
					finish();										
				}
			});
	}
	
	boolean is_ad_initiated=false;
	/**
	 * Sets up the interstitial ad once per activity instance, then lets Advertise decide on each
	 * new question whether to show it.
	 */
	public void showNewAd()
	{	
		if (is_ad_initiated==false) {
			Advertise.initiate_InterAd(this);		
			is_ad_initiated=true;
		}		
		Advertise.Show_InterAd_Regularly(this);
	}	

	/**
	 * Text-to-speech callback. It sets the Hong Kong Cantonese locale; missing or unsupported data
	 * shows the download dialog and relabels the speak button. Any other result marks speech
	 * ready, and an engine failure asks the user to install one.
	 */
	@Override
	public void onInit(int p_status) 
	{
		if (p_status == TextToSpeech.SUCCESS)  	//Good to go!
		{	
			int result = m_tts.setLanguage(new Locale("yue", "HK"));
			
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) 
			{
				Utilities.show_dl_lang_material_dialog(Lesson2_exam_middle.this);
				
				//Adjust the Button to centre
				DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
				Constants.SCREEN_W= localDisplayMetrics.widthPixels;
				Constants.TEXTSIZE_25 = Constants.SCREEN_W/25;
				btn_speak_q.setText("請下載\n語音資料");
				btn_speak_q.setBackgroundResource(R.drawable.blue_btn);
				btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX,(Constants.TEXTSIZE_25));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params.weight = 1.0f;
				speakBtn.setLayoutParams(params);
				speakBtn.setGravity(Gravity.CENTER);
				
				// Keeps both speak buttons routed to the download dialog.
				is_TT_initialized=false;
			}
			else 
			{
				is_TT_initialized=true;
			}
		}
		else 
		{
			Utilities.custom_toast(this,"請安裝語音引擎", "gone", "long", "center");
			Utilities.show_install_lang_dialog(Lesson2_exam_middle.this);		
		}
	} 
	
	//Volume Key:
    @Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
    	// Back goes to the quit dialog, and the volume keys adjust the music stream that speech
    	// plays on. Any other key returns false so the system handles it.
    	boolean keyhandled = true;

    	switch ( keyCode ) {
    	case KeyEvent.KEYCODE_BACK:
        	onBackPressed();
    		break;
    	case KeyEvent.KEYCODE_VOLUME_DOWN:
    		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        	break;

    	case KeyEvent.KEYCODE_VOLUME_UP:
    		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
    				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        break;

    	default:
    		keyhandled = false;
    		break;
    	}

    	return keyhandled;
    }	
	
	@Override
	public void onPause() 
	{
		super.onPause();
		
		// Stops any speech in progress when the screen loses focus; the engine stays allocated for
		// onResume.
		if(m_tts!=null)
		{
			m_tts.stop();
		}
	}

	@Override
	protected void onDestroy() 
	{
		// Releases the engine before the activity is destroyed; no speak call can follow.
		if (m_tts != null) 
		{
			m_tts.stop();
			m_tts.shutdown();
		}
		super.onDestroy();
	}
	
}
