/*
 * Shows a flash-card view of the Lesson 1 questions the learner has reached, with the Cantonese
 * answer revealed on tap and optionally spoken by text-to-speech. onCreate loads every RecordsL1
 * row, copies the first savedprogress ones into parallel question and answer arrays, and opens at
 * the index stored under "ML". Every navigation path (previous, next, the jump seek bar, title
 * tap) moves the single shared index Q_Counter and redraws the counter, title and answer button
 * from those arrays. The TTS engine reports back through onInit, which sets the flag the speak
 * button checks. Leaving by back stores the current index and returns to the lesson index screen.
 */
package com.tortetor.listing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.method.ScrollingMovementMethod;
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
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.orm.query.Select;
import com.tortetor.cantonese.DB_parse_upload_user;
import com.tortetor.cantonese.R;
import com.tortetor.database.RecordsL1;
import com.tortetor.utilities.Advertise;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Lesson1_listing_details extends Activity implements TextToSpeech.OnInitListener {
	
	Button Button_Qnum;
	ScrollView ScrollView01;
	
	SharedPreferences settings;
	Typeface tf;

	boolean userpaid_ad=false;

	/**
	 * Number of unlocked questions; it sizes both arrays and is the wrap-around bound for
	 * navigation, so it must be at least 1 and no more than the number of stored records.
	 */
	int savedprogress;
	/**
	 * Zero-based index into Questions_full and Answers_correct_full for the card on screen.
	 */
	int Q_Counter = 0;
	int jokeI = 0;
	/**
	 * Taps on the answer button since the card was last reset; odd means the answer is showing.
	 */
	int k = 0;
	
	Button btn_speak, ButtonTitle, buttonDown, ButtonBack, ButtonShare;
	
	private int fontsize = 25;

	Dialog dialog_fontsize, dialog_qnum;
	
    TextView  SeekbarQTextView;
    int SeekbarfontsizeI,SeekbarQNumI;
	
    private AudioManager audio;
    
	List<RecordsL1> dl_collection = new ArrayList<RecordsL1>();

	String[] Questions_full = null;
	String[] Answers_correct_full = null;
	
	private TextToSpeech m_tts;
	
	/**
	 * Set only by onInit; until the engine reports a usable Cantonese voice, the speak button
	 * shows the language-download dialog instead of speaking.
	 */
	boolean is_TT_initialized = false;
	boolean is_TTS_error_received = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		settings = getSharedPreferences("MyApp", 0);
		userpaid_ad = settings.getBoolean("userpaid_ad", false);

		// The paid flag picks the layout without the banner ad, and both stored values are read
		// before any view is sized or filled.
		savedprogress = settings.getInt("L1_savedprogress", 0);
		fontsize = settings.getInt("saved_fontsize", 65);
		
	if (!userpaid_ad) {
		setContentView(R.layout.listing_details);
		Advertise.loadBannerAd(Lesson1_listing_details.this);
		
	} else {
		setContentView(R.layout.listing_details_paid);
	}
		
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		btn_speak = (Button) findViewById(R.id.btn_speak);
		
		m_tts = new TextToSpeech(Lesson1_listing_details.this,  this);

		
		ButtonTitle = (Button) findViewById(R.id.buttonTitle);
		buttonDown = (Button) findViewById(R.id.buttonDown);
		ButtonBack = (Button) findViewById(R.id.button_back);
		Button_Qnum = (Button) findViewById(R.id.button_Qnum);

		
		ButtonShare = (Button) findViewById(R.id.buttonShare);

		ButtonTitle.setScroller(new Scroller(this));
		ButtonTitle.setVerticalScrollBarEnabled(true);
		ButtonTitle.setMovementMethod(new ScrollingMovementMethod());

		
		dl_collection = Select.from(RecordsL1.class).list();

		// Only the first savedprogress records are copied, in list order, so a learner at progress
		// 3 sees records 0, 1 and 2.
		Questions_full = new String[savedprogress];
		Answers_correct_full = new String[savedprogress];

		for (int m = 1; m <= savedprogress; m++) {

			Questions_full[m-1] = dl_collection.get(m -1).get_question();
			Answers_correct_full[m-1] = dl_collection.get(m -1).get_answer();
		}

		// jokeI give #LastPlace

	       String CANTON_S =settings.getString("ML", "");
	        if (CANTON_S=="") {
	              jokeI=0;
	        }
	        else{
	              jokeI=Integer.parseInt(CANTON_S);
	        }

		// The start index must be below savedprogress, or the title lookup on the next lines
		// fails.
		Q_Counter = jokeI;

		Button_Qnum.setText((Q_Counter + 1) + "/" + savedprogress);
		ButtonTitle.setText(Questions_full[Q_Counter]);

		ButtonTitle.setOnClickListener(pressButtonUpListener);
		// Size is in raw pixels, so the default 65 means 65 px whatever the screen density.
		ButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		buttonDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		
		buttonDown.setOnClickListener(pressButtonDownListener);
		buttonDown.setText("答案");
		
		ButtonShare.setOnClickListener(shareButtonUpListener);

		btn_speak.setOnClickListener(new OnClickListener() {
										
										
										@Override
										public void onClick(View v) {
											
											if (is_TT_initialized==false) {
												
												Utilities.show_dl_lang_material_dialog(Lesson1_listing_details.this);
												
												
											} else {
												
												Utilities.check_volume(Lesson1_listing_details.this);
												
											 
											// QUEUE_FLUSH drops anything still being spoken, so a
											// fast second tap restarts speech rather than queueing
											// it.
											String toSpeak = Answers_correct_full[Q_Counter];

											m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
												
											}
										 
									}
								});

	}

	public void shareIt() {
		  // Passes the current index and the question text as shown on the title button.
		  Utilities.sharing_it(this, true,  Q_Counter  , ButtonTitle.getText().toString(), "NA");
	}
	
	 public View.OnClickListener shareButtonUpListener = new View.OnClickListener() {
	        public void onClick(View v) {
	        	
	        	shareIt();
	        	
	        }
	 };
	 

	public void button_Back_click(View v) {

		onBackPressed();
	}

	public void button_previous_click(View v) {
		// Advances the ad state before moving; see showNewAd.
		showNewAd();

		Q_Counter--;

		// Resetting the tap count makes the next tap on the answer button reveal rather than hide.
		k = 0;

		// Wraps from the first card to the last: with savedprogress 10, index 0 goes to -1 and
		// becomes 9.
		if (Q_Counter == -1) {
			Q_Counter =  savedprogress - 1;
		}

	
		Button_Qnum.setText((Q_Counter + 1) + "/" + savedprogress);
		ButtonTitle.setText(Questions_full[Q_Counter]);
		// Scrolls a long question back to its top, since the title button keeps its scroll offset
		// between cards.
		ButtonTitle.scrollTo(0, 0);
		buttonDown.setText("答案");
 
	}

	public void button_next_click(View v) {
		showNewAd();
		Q_Counter++;

		k = 0;

		// Wraps from the last card to the first: with savedprogress 10, index 9 goes to 10 and
		// becomes 0.
		if (Q_Counter == savedprogress) {
			Q_Counter = 0;
		}

		
		Button_Qnum.setText((Q_Counter + 1) + "/" + savedprogress);
		ButtonTitle.setText(Questions_full[Q_Counter]);
		ButtonTitle.scrollTo(0, 0);
		buttonDown.setText("答案");
	 
	}

	public void button_Jump_click(View v) {

		dialog_qnum = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		// Half dimming behind a translucent, title-less window gives a centred pop-up over the
		// lesson.
		dialog_qnum.getWindow().getAttributes().dimAmount = 0.5f;
		dialog_qnum.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		
		dialog_qnum.getWindow().setGravity(Gravity.CENTER);
		dialog_qnum.setContentView(R.layout.seekbar_page);
		dialog_qnum.setCancelable(true);
		dialog_qnum.show();
		
		
			RelativeLayout frame = (RelativeLayout) dialog_qnum.findViewById(R.id.frame);

			SeekbarQTextView = (TextView) dialog_qnum.findViewById(R.id.SeekbarQTextView);
			
			SeekBar customSeekBar = (SeekBar) dialog_qnum.findViewById(R.id.customSeekBar);
			Button btn_ok = (Button) dialog_qnum.findViewById(R.id.btn_ok);

			DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
			Constants.SCREEN_W = localDisplayMetrics.widthPixels;
			Constants.SCREEN_H = localDisplayMetrics.heightPixels;
			// Text size in the dialog scales with screen width; a 1080 px wide screen gives 43 px.
			Constants.TEXTSIZE_25 = Constants.SCREEN_W / 25;
			
			int w = Constants.SCREEN_W*95/100; // 95%
			int h = Constants.SCREEN_H*30/100; // 30%

			// The frame is sized to 95% of screen width and 30% of height, and the OK button to a
			// third of that width; on 1080x1920 that is 1026 by 576 with a 342 px button.
			dialog_qnum.findViewById(R.id.frame).getLayoutParams().width = w;
			dialog_qnum.findViewById(R.id.frame).getLayoutParams().height = h;

			dialog_qnum.findViewById(R.id.btn_ok).getLayoutParams().width = w/3;
	 
		 
			// Relies on tf having been built in onResume, which runs before any button click can
			// open this dialog.
			Utilities.setFont(frame, tf);
			Utilities.setFontSize(frame, Constants.TEXTSIZE_25);
			
	// The bar runs 0 to the question count with progress one above the index, so the thumb starts
	// on the current card.
	customSeekBar.setMax(Questions_full.length);
	customSeekBar.setProgress(Q_Counter + 1);
	SeekbarQTextView.setText("Q" + (Q_Counter + 1)+" ");

	Button_Qnum.setText((Q_Counter + 1) + "/" + savedprogress);
	
	
	customSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
		
		         public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser) {
		        	 
		        	 // progress is 1-based; 0 maps to the first question
		        	 SeekbarQNumI=customSeekBar.getProgress();
		        	 // Progress 0 and 1 both land on the first card; otherwise progress 5 becomes
		        	 // index 4 and the label reads "Q5".
		        	 if(SeekbarQNumI==0){
		        		 Q_Counter = SeekbarQNumI ;
		        	 } else{
		        	 
		        	Q_Counter = SeekbarQNumI -1 ;
		        	 }
		        	 
		        	 SeekbarQTextView.setText("Q" + (Q_Counter + 1)+" ");

						Button_Qnum.setText((Q_Counter + 1) + "/" + savedprogress);
						ButtonTitle.setText(Questions_full[Q_Counter]);
						 
			        	// Unlike the previous and next buttons, dragging shows the answer at once
			        	// and leaves k unchanged.
			        	buttonDown.setText(Answers_correct_full[Q_Counter]);
				
				         }
				         public void onStartTrackingTouch(SeekBar customSeekBar) {
				         
				         }
				         public void onStopTrackingTouch(SeekBar customSeekBar) {
				         
				         }
       });

	
	btn_ok.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Closing keeps whatever card the bar last selected; nothing else needs saving here.
			dialog_qnum.dismiss();
			
		}

         });
		
	}

	public void button_fontsize_click(View v) {
		
		dialog_fontsize = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog_fontsize.getWindow().getAttributes().dimAmount = 0.5f;
		dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog_fontsize.getWindow().setGravity(Gravity.CENTER);
		dialog_fontsize.setContentView(R.layout.fontsize_seekbar);
		dialog_fontsize.setCancelable(true);
		dialog_fontsize.show();
		

		RelativeLayout  frame = (RelativeLayout) dialog_fontsize.findViewById(R.id.frame);

		TextView ed_fontsize = (TextView) dialog_fontsize.findViewById(R.id.ed_fontsize);
		TextView tv_fontsize_l = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_l);
		TextView tv_fontsize_r = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_r);
		
		SeekBar seekbar_fontsize = (SeekBar) dialog_fontsize.findViewById(R.id.seekbar_fontsize);
		Button btn_ok = (Button) dialog_fontsize.findViewById(R.id.btn_ok);
		 
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_25 = Constants.SCREEN_W / 25;

		Utilities.setFont(frame, tf);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_25);
		
		tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);
		tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);
		  
		int w = Constants.SCREEN_W*95/100; // 95%
		int h = Constants.SCREEN_H*30/100; // 30%

		dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width = w;
		dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height = h;

		dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width = w/3;
		
	 // The bar covers 0 to 50, mapped to font sizes 50 to 100 px; the default 65 starts the thumb
	 // at 15.
	 seekbar_fontsize.setMax(50);
	  
	 seekbar_fontsize.setProgress(fontsize-50);
	 ed_fontsize.setText("" + (fontsize-50));

	 seekbar_fontsize.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
		
		         public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser) {
	     	        
		        	 SeekbarfontsizeI=customSeekBar.getProgress();
		        
		        	 // Size changes apply live to both main buttons while dragging but are only
		        	 // written to preferences by OK; cancelling the dialog keeps them for this
		        	 // screen but not beyond it.
		        	 fontsize = SeekbarfontsizeI + 50;

		        	
		        	 ed_fontsize.setText("" + (fontsize-50));

				         ButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
						 buttonDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
			
				         }
				         public void onStartTrackingTouch(SeekBar customSeekBar) {
				         
				         }
				         public void onStopTrackingTouch(SeekBar customSeekBar) {
				         }
         });

	 btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences.Editor e = settings.edit();
				e.putInt("saved_fontsize", fontsize);
				e.commit();
				
				dialog_fontsize.dismiss();
				
			}

		 });

	}

	public void button_Email_click(View v) {
		
		SharedPreferences.Editor e = settings.edit();
		// Tells the next screen which activity it was opened from.
		e.putString("coming_source","Lesson1_listing_details" );
		e.commit();
		
         Intent intent = new Intent(this, DB_parse_upload_user.class);
         	 
         
         intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // need this to transit Activities smoothly
         startActivityForResult(intent, 0);
         overridePendingTransition(0, 0);
         // This screen is closed, so the email screen takes its place instead of stacking on top.
         finish();
        
	}

	@Override
	public void onBackPressed() {
		
		// Saving first means the index screen can read the page the learner left on.
		saveCurrentPage();
		
		   Intent intent = new Intent(this, Lesson1_listing_index.class);
		
		  
	         intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // need this to transit Activities smoothly
	         startActivityForResult(intent, 0);
	         overridePendingTransition(0, 0);
	         finish();
		
	}
	
	public void saveCurrentPage() {
		
		SharedPreferences.Editor e = settings.edit();
		// Written synchronously with commit, so the value is in place before the next activity
		// starts.
		e.putInt("current_detail_page_L1", Q_Counter);
		e.commit();
		
	}

	
	
public View.OnClickListener pressButtonUpListener = new OnClickListener() {
	public void onClick(View v) {
		
		// Tapping the question returns the card to its unrevealed state and redraws it from the
		// arrays.
		k = 0;
		Button_Qnum.setText((Q_Counter + 1) + "/" + savedprogress);
		ButtonTitle.setText(Questions_full[Q_Counter]);
		buttonDown.setText("答案");

	}

};
	
public View.OnClickListener pressButtonDownListener = new OnClickListener() {
	public void onClick(View v) {

		k++;
		// First tap sets k to 1 and shows the answer, second sets it to 2 and hides it again, and
		// so on.
		if (k % 2 == 1) {

			buttonDown.setText(Answers_correct_full[Q_Counter]);

		} else {

			buttonDown.setText("答案");
			
		}

		showNewAd();

	}

};

/**
 * Makes the interstitial set-up call happen once per activity instance.
 */
boolean is_ad_initiated=false;
   public void showNewAd() {
	   
	   if (!is_ad_initiated){
		   
		   Advertise.initiate_InterAd(Lesson1_listing_details.this);
		   
		   is_ad_initiated=true;
	   }
	   
	   // Called on each navigation and answer tap; how often an ad actually appears is left to
	   // Advertise.
	   Advertise.Show_InterAd_Regularly(this);
  
   }

@Override
protected void onResume() {
	
	super.onResume();

	DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
	Constants.SCREEN_W = localDisplayMetrics.widthPixels;
	 Constants.SCREEN_H = localDisplayMetrics.heightPixels;
	 // The frame-wide base size is a twentieth of the screen width, 54 px on a 1080 px wide
	 // screen.
	 Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
	 LinearLayout frame = (LinearLayout) findViewById(R.id. frame);

	Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
	 
	 // The typeface is rebuilt from the asset on each resume and kept in tf for the dialogs.
	 tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");

	Utilities. setFont(frame, tf);
	 

	 // Set after the frame-wide calls so the user's chosen size is applied last to the question
	 // and answer buttons.
	 ButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
	 buttonDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);

}

@Override
public void onInit(int p_status) {
	
	if (p_status == TextToSpeech.SUCCESS) {
				
		// Asks for Cantonese as spoken in Hong Kong; the result says whether the engine has voice
		// data for it.
		int result = m_tts.setLanguage(new Locale("yue","HK"));
		
		if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
			
			
			Utilities.show_dl_lang_material_dialog(this);
			
			DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
			Constants.SCREEN_W = localDisplayMetrics.widthPixels;
			Constants.TEXTSIZE_25 = Constants.SCREEN_W / 25;
			
			     // Turns the speak button into a grey full-width prompt to download voice data,
			     // sized to a twenty-fifth of screen width.
			     btn_speak.setText("請下載\n語音資料"); 
			     btn_speak.setBackgroundResource(R.drawable.grey_btn);
			     
			     btn_speak.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);
				
			     LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			     params.weight = 1.0f;
			     btn_speak.setLayoutParams(params);
			     
			     btn_speak.setGravity(Gravity.CENTER);
			     
				is_TT_initialized = false;
			
		} else {
			 
			is_TT_initialized = true;
		}
		
	} else {
		
		// A non-success status means the engine itself could not start, so the user is told to
		// install one.
		Utilities.custom_toast(this, "請安裝語音引擎", "gone", "long", "center");
   
		Utilities.show_install_lang_dialog(this);
		
	}
	
}
 
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {

	boolean bReturnVal = true;
	// Volume keys adjust the media stream that TTS plays on and show the system slider; other keys
	// return false and are left unhandled.
	switch (keyCode) {
	case KeyEvent.KEYCODE_VOLUME_UP:

		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

		break;
	case KeyEvent.KEYCODE_VOLUME_DOWN:

		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

		break;
	case KeyEvent.KEYCODE_BACK:
		
		// Routed through onBackPressed so the hardware key also saves the page.
		onBackPressed();
		
		break;
	default:
		bReturnVal = false;
		break;
	}
	return bReturnVal;
}


@Override
public void onPause() {
	
	 super.onPause();
	  
	 if(m_tts != null){ 
         
         // Stops speech when the screen leaves the foreground but keeps the engine for resume.
         m_tts.stop(); 
	 } 
 
}

@Override
protected void onDestroy() {
	
 if(m_tts != null){ 
        
        m_tts.stop(); 
        // Shutdown releases the engine, and it runs before super.onDestroy while the activity
        // context is still intact.
        m_tts.shutdown(); 
 } 
       super.onDestroy(); 
}

}
