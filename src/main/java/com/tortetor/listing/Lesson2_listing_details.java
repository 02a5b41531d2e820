/*
 * Runs a Cantonese flashcard screen. It shows one stored lesson-2 question at a time, and a second
 * button toggles that question's answer. onCreate must run first: it reads preferences, copies the
 * first savedprogress records into parallel question and answer arrays, and restores the position
 * from the "ML" preference. Every handler shares Q_Counter as the index into both arrays, and
 * navigation wraps at either end. Dialogs let the user jump by seekbar or change the font size,
 * and a TextToSpeech engine speaks the current answer once its asynchronous initialisation
 * succeeds. Leaving via back saves the index and opens Lesson2_listing_index.
 */
package com.tortetor.listing;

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
import android.speech.tts.TextToSpeech.OnInitListener;
import android.text.method.ScrollingMovementMethod;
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
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.orm.query.Select;
import com.tortetor.cantonese.DB_parse_upload_user;
import com.tortetor.cantonese.R;
import com.tortetor.database.RecordsL2;
import com.tortetor.utilities.Advertise;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own TextToSpeech init listener, so onInit is called on this instance after
 * the engine created in onCreate finishes starting.
 */
public class Lesson2_listing_details extends Activity implements OnInitListener {
	
	Button ButtonTitle, btn_speak, buttonDown, ButtonBack, ButtonShare, Button_Qnum;
	ScrollView ScrollView01;
	boolean userpaid_ad = false;
	
    SharedPreferences settings;
    /**
     * Number of questions available; it sizes both arrays and is the wrap bound for navigation.
     */
    int savedprogress;
    /**
     * Zero-based index of the shown question; valid values are 0 to savedprogress - 1.
     */
    int Q_Counter = 0;
    int savedQIndex =0;
    /**
     * The parity of this counter decides whether the answer is showing; each question change
     * resets it to 0.
     */
    int clickCount = 0;
    private int fontsize = 25;
    List<RecordsL2> dl_collection = new ArrayList<RecordsL2>();
	Typeface tf;
	String[] Questions_full = null;
	String[] Answers_correct_full = null;
	private AudioManager audio;

	/**
	 * Becomes true only in onInit when the Cantonese language is usable; until then the speak
	 * button shows the download dialog instead.
	 */
	boolean is_TT_initialized = false;
	private TextToSpeech m_tts;
	boolean is_TTS_error_received = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
    	settings = getSharedPreferences("MyApp", 0);
    	userpaid_ad =  settings.getBoolean("userpaid_ad", false);
    	savedprogress = settings.getInt("L2_savedprogress", 0);	
    	// Sizes are applied with COMPLEX_UNIT_PX, so the default of 65 is raw pixels, not sp.
    	fontsize = settings.getInt("saved_fontsize", 65);
    	// Paid users get a layout without the banner, and the banner ad is loaded only in the
    	// unpaid branch.
    	if (userpaid_ad != true) {   	
    		setContentView(R.layout.listing_details);
    		Advertise.loadBannerAd(Lesson2_listing_details.this);
        }  else {
    		setContentView(R.layout.listing_details_paid);
        }
    	
    	audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	btn_speak = (Button) findViewById(R.id.btn_speak);
    	// Construction returns at once; readiness arrives later through onInit.
    	m_tts = new TextToSpeech(this, this);
    	
    	ButtonTitle = (Button) findViewById(R.id.buttonTitle);
    	buttonDown = (Button) findViewById(R.id.buttonDown);
    	ButtonBack = (Button) findViewById(R.id.button_back);
    	Button_Qnum = (Button) findViewById(R.id.button_Qnum);
    	ButtonShare = (Button) findViewById(R.id.buttonShare);
    	
    	// A scroller plus ScrollingMovementMethod let long question text scroll inside the button;
    	// navigation calls scrollTo(0, 0) to reset it.
    	ButtonTitle.setScroller(new Scroller(this));
    	ButtonTitle.setVerticalScrollBarEnabled(true);
    	ButtonTitle.setMovementMethod(new ScrollingMovementMethod());
 
    	// Only the first savedprogress rows are used, so the table must hold at least that many or
    	// get() throws IndexOutOfBoundsException.
    	dl_collection = Select.from(RecordsL2.class).list();
		
    	Questions_full = new String[savedprogress];
		Answers_correct_full = new String[savedprogress];
    	
		// The loop counts from 1 and indexes with m-1; for savedprogress 3 it copies rows 0, 1 and
		// 2.
		for (int m=1; m<= savedprogress; m++)
		{
			Questions_full[m-1] = dl_collection.get(m-1).get_question();
			Answers_correct_full[m-1] = dl_collection.get(m-1).get_answer();
		}
		
	    String savedIndexText;
	    // The index is stored as text; an empty string means start at the first question, and the
	    // parsed value must be below savedprogress for the array read below.
	    savedIndexText = settings.getString("ML", "");
	    if ("".equals(savedIndexText)) {
	    	savedQIndex = 0;
	    } else {
	    	savedQIndex = Integer.parseInt(savedIndexText);
	    }
	    Q_Counter = savedQIndex;

		// Shows the position 1-based: Q_Counter 0 with 10 questions reads "1/10".
		Button_Qnum.setText( String.valueOf(Q_Counter + 1) + "/" + savedprogress);
	    ButtonTitle.setText(Questions_full[Q_Counter]);
		// Tapping the question resets the answer toggle and puts the placeholder label back on the
		// answer button.
		ButtonTitle.setOnClickListener(pressButtonUpListener);
		
	    ButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		buttonDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
	    
	    buttonDown.setOnClickListener(pressButtonDownListener);
	    buttonDown.setText("答案");
		ButtonShare.setOnClickListener(shareButtonUpListener);
		
    	btn_speak.setOnClickListener(new View.OnClickListener() {		
    		@Override
    		public void onClick(View v) {
    			if (is_TT_initialized != true) {
    				Utilities.show_dl_lang_material_dialog(Lesson2_listing_details.this);
    			} else {
    				Utilities.check_volume(Lesson2_listing_details.this);
    			    // QUEUE_FLUSH drops any speech still playing, so only the current answer is
    			    // heard.
    			    String toSpeak = Answers_correct_full[Q_Counter];
    			    m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
    			}
    		}
    	});
    }
    
	public View.OnClickListener shareButtonUpListener = new View.OnClickListener() {   
        public void onClick(View v) {
        	shareIt();
        }
    };
    

    public void shareIt() {
     	// Shares the question text currently on the title button together with its index.
     	Utilities.sharing_it(this, true, Q_Counter, ButtonTitle.getText().toString(), "NA");
    }

    public View.OnClickListener pressButtonUpListener = new View.OnClickListener() {   
    	   public void onClick(View v) {
    		  clickCount = 0;

    		  Button_Qnum.setText( String.valueOf(Q_Counter+1) + "/" + savedprogress);
    		  ButtonTitle.setText(Questions_full[Q_Counter]);   	              
    		  buttonDown.setText("答案");

    	   }
    };
    
	public View.OnClickListener pressButtonDownListener = new View.OnClickListener() {   
 	   public void onClick(View v) {
 		  // Odd counts show the answer and even counts hide it: the first tap (1) reveals it and
 		  // the second tap (2) hides it.
 		  clickCount += 1;
          if (clickCount%2 == 1)
          {
          	
  		  	buttonDown.setText(Answers_correct_full[Q_Counter]);  
  		  			
          } else {
        	   
        	buttonDown.setText("答案");
          }
         
          // Each answer tap also gives the interstitial logic a chance to run.
          showNewAd();

 	   }
    };
    
    public void button_Back_click(View view) {
		onBackPressed();        
    }
	
	public void button_previous_click(View view) {	
		showNewAd();

  	    // Moving back from index 0 gives -1, which wraps to the last question; with 10 questions
  	    // the label becomes "10/10".
  	    Q_Counter--;
  	    clickCount = 0;

  	    if (Q_Counter == -1) {
  	    	Q_Counter = savedprogress -1;
  	    } 
  	    
  	    Button_Qnum.setText( String.valueOf(Q_Counter+1) + "/" + savedprogress);
    	ButtonTitle.setText(Questions_full[Q_Counter]);
    	ButtonTitle.scrollTo(0, 0);
    	buttonDown.setText("答案");

	}

	public void button_next_click(View view) {	
		showNewAd();
  		
  	    // Moving forward past the last index wraps to 0, mirroring button_previous_click.
  	    Q_Counter++;
  	    clickCount = 0;

  	    if (Q_Counter == savedprogress) {
  	    	Q_Counter = 0;
  	    } 
  	    
  	    Button_Qnum.setText( String.valueOf(Q_Counter+1) + "/" + savedprogress);
    	ButtonTitle.setText(Questions_full[Q_Counter]);
    	ButtonTitle.scrollTo(0, 0);
    	buttonDown.setText("答案");

	}
	
	TextView SeekbarQTextView;
	int SeekbarQNumI;
	Dialog dialog_qnum;
    /**
     * Opens a dimmed, cancelable dialog whose seekbar selects a question. The bar runs from 0 to
     * the question count, and progress p selects index p-1, except that 0 also selects index 0, so
     * with 10 questions progress 10 selects index 9.
     */
    public void button_Jump_click(View view) {
        dialog_qnum = new Dialog(Lesson2_listing_details.this,android.R.style.Theme_Translucent_NoTitleBar);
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
    	
    	//Deal with Android UI, depending on the device's screen size
          
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Constants.SCREEN_W = metrics.widthPixels;
        Constants.SCREEN_H = metrics.heightPixels;
        
        // Dialog text is one twenty-fifth of the screen width; 1080 px gives 43 px.
        Constants.TEXTSIZE_25 = Constants.SCREEN_W/25;
    	
    	// The dialog frame takes 95% of the width and 30% of the height; on 1080x1920 that is
    	// 1026x576, with a 342 px wide OK button.
    	int inpopup_text_w = Constants.SCREEN_W * 95/100;
    	int inpopup_text_h = Constants.SCREEN_H * 30/100;
    	
    	dialog_qnum.findViewById(R.id.frame).getLayoutParams().width = inpopup_text_w;
    	dialog_qnum.findViewById(R.id.frame).getLayoutParams().height = inpopup_text_h;
    	dialog_qnum.findViewById(R.id.btn_ok).getLayoutParams().width = inpopup_text_w/3;
          
        // tf is loaded in onResume, which has already run before any button can be clicked.
        Utilities.setFont(frame, tf);
        Utilities.setFontSize(frame, Constants.TEXTSIZE_25);

    	customSeekBar.setMax(Questions_full.length);
    	customSeekBar.setProgress(Q_Counter + 1);
        
    	SeekbarQTextView.setText("Q" + (Q_Counter + 1) + " ");
  	    Button_Qnum.setText(String.valueOf(Q_Counter + 1) + "/" + savedprogress);
    	
    	customSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){ 
			@Override				
			public void onProgressChanged(SeekBar customSeekBar, int progress,     // Override progress listener 
									boolean fromUser) {
		 		SeekbarQNumI = customSeekBar.getProgress();   
		 		if (SeekbarQNumI==0) {
		 			Q_Counter = SeekbarQNumI;
		 		} else {
		 			Q_Counter = SeekbarQNumI - 1;
		 		}
		 		
		 		SeekbarQTextView.setText("Q" + (Q_Counter + 1) + " "); 		
		 		Button_Qnum.setText(String.valueOf(Q_Counter + 1) + "/" + savedprogress);

		    	ButtonTitle.setText(Questions_full[Q_Counter]);   	              		    	
		    	// While dragging, both the question and its answer are written straight into the
		    	// two buttons.
		    	buttonDown.setText(Answers_correct_full[Q_Counter]);   
			}

			@Override   
			public void onStartTrackingTouch(SeekBar customSeekBar) {   
			}   

			@Override 
			public void onStopTrackingTouch(SeekBar customSeekBar) {   
			}
    	});//close seekbar listener
    	
    	btn_ok.setOnClickListener(new View.OnClickListener() {		
    		@Override
    		public void onClick(View v) {
    			dialog_qnum.dismiss();
    		}
    	});
	}		
	
	int SeekbarfontsizeI;
	Dialog dialog_fontsize;

	/**
	 * Opens a dialog whose seekbar holds the font size minus 50, so its range 0 to 50 covers 50 to
	 * 100 px; the saved default of 65 shows as 15.
	 */
	public void button_fontsize_click(View view) {
        dialog_fontsize = new Dialog(Lesson2_listing_details.this,android.R.style.Theme_Translucent_NoTitleBar);
      	dialog_fontsize.getWindow().getAttributes().dimAmount = 0.5f;
    	dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	dialog_fontsize.getWindow().setGravity(Gravity.CENTER);
    	dialog_fontsize.setContentView(R.layout.fontsize_seekbar);
    	dialog_fontsize.setCancelable(true);
    	dialog_fontsize.show();
    	RelativeLayout frame = (RelativeLayout) dialog_fontsize.findViewById(R.id.frame);
    	
		final TextView ed_fontsize = (TextView) dialog_fontsize.findViewById(R.id.ed_fontsize);
		TextView tv_fontsize_l = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_l);
		TextView tv_fontsize_r = (TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_r);
		SeekBar seekbar_fontsize = (SeekBar) dialog_fontsize.findViewById(R.id.seekbar_fontsize);
		Button btn_ok = (Button) dialog_fontsize.findViewById(R.id.btn_ok);
		
    	//Deal with Android UI, depending on the device's screen size
              
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Constants.SCREEN_W = metrics.widthPixels;
        Constants.SCREEN_H = metrics.heightPixels;
        
        Constants.TEXTSIZE_25 = Constants.SCREEN_W/25;

        Utilities.setFont(frame, tf);
        Utilities.setFontSize(frame, Constants.TEXTSIZE_25);
		
		tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);
		tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);

    	int inpopup_text_w = Constants.SCREEN_W * 95/100;
    	int inpopup_text_h = Constants.SCREEN_H * 30/100;
    	
    	dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width = inpopup_text_w;
    	dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height = inpopup_text_h;
    	dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width = inpopup_text_w/3;

		// the seekbar shows the font size offset above 50 px
		seekbar_fontsize.setMax(50);
		seekbar_fontsize.setProgress(fontsize - 50);
		ed_fontsize.setText("" + (fontsize - 50));
		
		seekbar_fontsize.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){ 
			@Override				
			public void onProgressChanged(SeekBar customSeekBar, int progress,     // Override progress listener 
									boolean fromUser) {
		 		SeekbarfontsizeI = customSeekBar.getProgress();   
	 		 	// Changes apply live; for example, progress 30 sets both buttons to 80 px.
	 		 	fontsize = SeekbarfontsizeI + 50;
		 		ed_fontsize.setText("" + (fontsize - 50)); 	
		 		ButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
			 	buttonDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
			}

			@Override   
			public void onStartTrackingTouch(SeekBar customSeekBar) {   
			}   

			@Override 
			public void onStopTrackingTouch(SeekBar customSeekBar) {   
			}
		});//close seekbar listener
		
    	btn_ok.setOnClickListener(new View.OnClickListener() {		
    		@Override
    		public void onClick(View v) {
    	    	// The size is saved only when OK is pressed; closing the dialog another way keeps
    	    	// the new size for this session but does not store it.
    	    	Editor e0 = settings.edit();
         		e0.putInt("saved_fontsize", fontsize);
         		e0.commit();    	
         		dialog_fontsize.dismiss();
    		}
    	});
	}		

	public void button_Email_click(View view) {
		settings = getSharedPreferences("MyApp", 0);
 		Editor e0 = settings.edit();
 		// Records this activity's name under "coming_source" before switching to
 		// DB_parse_upload_user and finishing.
 		e0.putString("coming_source", "Lesson2_listing_details");
 		e0.commit();
		
		Intent i = new Intent(this, DB_parse_upload_user.class);			
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(i, 0);
        overridePendingTransition(0, 0);
        finish();
	}
	
	
	@Override
	public void onBackPressed() {
		// The index is saved before this activity finishes.
		saveCurrentPage();
	
		Intent i = new Intent(this, Lesson2_listing_index.class);			
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(i, 0);
        overridePendingTransition(0, 0);
        finish();
	}
	
	public void saveCurrentPage() {
		//save the current page 
		Editor e = settings.edit();
		// Stores the index as an int under "current_detail_page_L2", a different key from the "ML"
		// string that onCreate reads.
		e.putInt("current_detail_page_L2", Q_Counter);
		e.commit();
	}
	
	boolean is_ad_initiated = false;
	
	/**
	 * The interstitial is set up once per activity instance on first use; each call after that
	 * goes straight to Show_InterAd_Regularly.
	 */
	public void showNewAd() {
		if (is_ad_initiated != true) {
			Advertise.initiate_InterAd(this);
			is_ad_initiated = true;
		}
		Advertise.Show_InterAd_Regularly(this);
	}
	
	@Override
    protected void onResume() {
         super.onResume();
 
         // Sizes are recomputed on every resume, with a base text size of one twentieth of the
         // width (54 px on a 1080 px screen).
         DisplayMetrics metrics = getResources().getDisplayMetrics();
         Constants.SCREEN_W = metrics.widthPixels;
         Constants.SCREEN_H = metrics.heightPixels;
         
         Constants.TEXTSIZE_20 = Constants.SCREEN_W/20;
         
         LinearLayout frame = (LinearLayout) findViewById(R.id.frame);
         Utilities.setFontSize(frame, Constants.TEXTSIZE_20);

         // The typeface is reloaded from assets on each resume and is also used by both dialogs.
         tf=Typeface.createFromAsset(getAssets(),"font/font.ttf");
         Utilities.setFont(frame, tf);
         
		 // These are applied after the frame-wide size, so the two main buttons keep the user's
		 // chosen pixel size.
		 ButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
		 buttonDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
	}
	


	@Override
	public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
			
            // Requests Cantonese (Hong Kong). Only missing data or an unsupported language disable
            // speech; any other result marks the engine ready.
            int result = m_tts.setLanguage(new Locale("yue","HK"));
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED)
            {
            	
            	Utilities.show_dl_lang_material_dialog(Lesson2_listing_details.this);
           		DisplayMetrics metrics = getResources().getDisplayMetrics();
            	Constants.SCREEN_W = metrics.widthPixels;
            	Constants.TEXTSIZE_25 = Constants.SCREEN_W/25;
            	
            	btn_speak.setText("請下載\n語音資料");
            	btn_speak.setBackgroundResource(R.drawable.grey_btn);
            	btn_speak.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);
        		// The greyed speak button is made to fill its parent with weight 1, and its text
        		// is centred.
        		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        				ViewGroup.LayoutParams.MATCH_PARENT,
        				ViewGroup.LayoutParams.MATCH_PARENT);
        		params.weight = 1.0f;
        		btn_speak.setLayoutParams(params);
        		btn_speak.setGravity(Gravity.CENTER);
        		
        		is_TT_initialized = false;
            } else {
            	is_TT_initialized = true;
			}         
        } else {      	         	
        	// If the engine itself fails to start, a toast and an install dialog appear, and
        	// is_TT_initialized stays false.
        	Utilities.custom_toast(Lesson2_listing_details.this, "請安裝語音引擎", "gone", "long", "center");
        	Utilities.show_install_lang_dialog(Lesson2_listing_details.this);
        }
	}
	
	   @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		   boolean consumed = false;		   
		   
	        // Volume keys adjust the music stream with the system volume UI shown, and the back
	        // key goes through onBackPressed so the index is saved. Any other key returns false
	        // without calling the superclass.
	        switch (keyCode) {
	        	case KeyEvent.KEYCODE_VOLUME_DOWN:
	        		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	    			consumed = true;
	        		break;
	        	case KeyEvent.KEYCODE_VOLUME_UP:
	        		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	    			consumed = true;
	        		break;
	        	case KeyEvent.KEYCODE_BACK:
	        		onBackPressed();
	        		consumed = true;
	        		break;
	        }
	        
	        return consumed;
	    }

	    @Override
	    public void onPause(){
	        super.onPause();
	        // Stops speech while the activity is not in the foreground, but keeps the engine
	        // alive.
	        if(m_tts != null){
	            m_tts.stop();
	        }
	    }

	    @Override
	    protected void onDestroy(){
	        //Close the Text to Speech Library
	        if(m_tts != null){
	            // The engine is shut down before super.onDestroy to release its resources; it
	            // cannot be used again afterwards.
	            m_tts.stop();
	            m_tts.shutdown();
	        }
	        super.onDestroy();
	    }
}
