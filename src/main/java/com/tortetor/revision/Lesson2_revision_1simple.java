/*
 * Runs a revision quiz in which the learner rebuilds each saved answer from its scrambled
 * characters. onCreate reads the stored progress count and settings, loads that many records and
 * optionally shuffles the question–answer pairs. It then calls generate_next_Q, which builds
 * answer slot buttons with ids 0 to length−1 and character tile buttons with ids from 20 upward.
 * Tapping a tile fills the first empty slot, and tapping a filled slot sends its character back;
 * every tap ends in check_ans, which locks the board once the slots spell the answer. Tips, super
 * tips, font sizing and text-to-speech all look buttons up by these same ids, so the slot
 * numbering and the tile offset of 20 must stay in step across methods.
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
 * The activity is its own TextToSpeech init listener, so the engine created in onCreate reports
 * back asynchronously through onInit.
 */
public class Lesson2_revision_1simple extends Activity implements TextToSpeech.OnInitListener {
    Button coin_Button;
	Button btn_up,btn_down,ButtonBack,buttonNext,btn_speak_q,speakBtn,button_tip,Button_Qnum,buttonShare,superTipBtn;
	TextView buttonQ,buttonSharexxx,TextView_Qnum,SeekbarQTextView;
	LinearLayout button_up_Row1,button_up_Row2,button_down_Row1,button_down_Row2,button_down_Row3;
	Typeface tf;
	ScrollView ScrollView01;

    private AudioManager audio;
    boolean userpaid_ad = false;

    SharedPreferences settings;
    /**
     * Q_Counter indexes the question arrays. pun1 to pun4 hold the slot positions of up to four
     * punctuation marks, with 100 meaning unused.
     */
    int Q_Counter=0,
    	pun1,pun2,pun3,pun4,elim1,elim2,ran,supertip,savedprogress;
    /**
     * Holds every stored record, but only the first savedprogress entries are used.
     */
    List <RecordsL2> dl_collection = new ArrayList<RecordsL2>();
    String[] RESOURCES_unsplitted_test;
    String[] Questions_to_test=null ;
    String[] Answers_correct_to_test=null ;
    /**
     * endtest is set once the last question has been passed; sequential keeps the stored order
     * instead of shuffling.
     */
    Boolean endtest,sequential;
    /**
     * correct_answer is the target string for the current question. fake_string is its
     * non-punctuation characters in shuffled order, and those become the tiles.
     */
    String current_Q,correct_answer,fake_string,pressed_string;
	int correct_answer_length,fake_answer_length,SeekbarfontsizeI,SeekbarQNumI,unlockID;
    private int fontsize=20;
    private TextToSpeech m_tts;
    /**
     * is_TT_initialized gates both speak buttons and only becomes true in onInit after the
     * language is accepted.
     */
    boolean is_TT_initialized=false,is_TTS_error_received=false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	// Font size defaults to 65 pixels when none has been saved; the font dialog can change and
    	// persist it.
    	settings = getSharedPreferences("MyApp", 0);
        userpaid_ad = settings.getBoolean("userpaid_ad", false);
        sequential = settings.getBoolean("sequential", false);
        savedprogress = settings.getInt("L2_savedprogress", 0);
        fontsize = settings.getInt("saved_fontsize", 65);

        // Paid users get a layout without the banner, and the banner is loaded only in the unpaid
        // branch.
        if (!userpaid_ad){

            setContentView(R.layout.lesson2_simple);
            Advertise.loadBannerAd(this);

        }else
            setContentView(R.layout.lesson2_simple_paid);

        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        btn_speak_q = (Button) findViewById(R.id.btn_speak_q);
        speakBtn=(Button) findViewById(R.id.speakBtn);
        // Construction returns at once; until onInit runs, is_TT_initialized stays false and a
        // speak tap shows the download dialog instead.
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
        TextView_Qnum =(TextView) findViewById(R.id.TextView_Qnum);
        buttonShare.setOnClickListener(shareButtonUpListener);
        superTipBtn.setOnClickListener(superTipButtonUpListener);
        buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
        TextView_Qnum.setText("第"+(Q_Counter+1)+"/"+savedprogress+"呢(複習)");

    	coin_Button.setVisibility(Button.INVISIBLE);
    	RecordsL2 entry_test;
    	// Precondition: the table must hold at least savedprogress rows, because get(a) is called
    	// for every index below that count.
    	dl_collection = Select.from(RecordsL2.class).list();
		RESOURCES_unsplitted_test = new String[savedprogress];

    	for (int a=0; a<savedprogress;a++){
            entry_test = dl_collection.get(a);
    		// Question and answer are joined into one string so a single shuffle moves each pair
    		// together. The split below relies on neither text containing the separator.
    		RESOURCES_unsplitted_test[a] = dl_collection.get(a).get_question()+"----"+entry_test.get_answer();
    	}

    	// Only the joined pairs are shuffled, so each question still lines up with its own answer
    	// after the split.
    	if (!sequential) shuffleArray(RESOURCES_unsplitted_test);

    	Questions_to_test = new String[savedprogress];
        Answers_correct_to_test = new String[savedprogress];
    	String[] temp;
        endtest=false;
	    for (int j=0; j<savedprogress;j++){
	    	temp = RESOURCES_unsplitted_test[j].split("----");
	    	Questions_to_test[j] = temp[0];
	    	Answers_correct_to_test[j] = temp[1];
	    }

        // Precondition: savedprogress must be at least 1, since question index 0 is read straight
        // away.
        generate_next_Q(Q_Counter);

        btn_speak_q.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Speaks whatever question text is currently shown, and flushes any speech still
                // queued.
                if (!is_TT_initialized ) Utilities.show_dl_lang_material_dialog(Lesson2_revision_1simple.this);
                else{
                    Utilities.check_volume(Lesson2_revision_1simple.this);

                    String toSpeak = buttonQ.getText().toString();
                    m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });

        speakBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!is_TT_initialized ) Utilities.show_dl_lang_material_dialog(Lesson2_revision_1simple.this);
                else{
                    Utilities.check_volume(Lesson2_revision_1simple.this);
                    // Speaks the answer; this button is only made visible and enabled by check_ans
                    // after a correct solve.
                    String toSpeak = correct_answer;
                    m_tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });
	}


    /**
     * Resets every control for question m and builds the board. Callers must clear the slot and
     * tile rows first, because this method only adds buttons. Example: for the answer 你好！ the
     * positions [0,1,2] may shuffle to [2,0,1]; position 2 is punctuation and is skipped, so
     * fake_string is 好你 and fake_answer_length is 2.
     */
    public void generate_next_Q(int m){
        // The ad check runs on every question, including the first one shown from onCreate.
        showNewAd();

        superTipBtn.setEnabled(true);
        supertip = settings.getInt("supertip_int", 0);
        superTipBtn.setText("超級貼士\n(還有" + supertip + "個)");
        // Resets the punctuation markers to the unused value so set_top_words can record this
        // answer's marks from the first slot onward.
        pun1=pun2=pun3=pun4=100;
        buttonNext.setEnabled(false);
        buttonNext.setText("唔岩");
        buttonNext.setBackgroundResource(R.drawable.bright_red_btn);
        button_tip.setEnabled(true);
        buttonShare.setText("問人");
        buttonShare.setBackgroundResource(R.drawable.orange_btn);
        buttonQ.setText(Questions_to_test[m]);
        TextView_Qnum.setText("第"+(m+1)+"/"+savedprogress+"呢(複習)");
        speakBtn.setVisibility(Button.INVISIBLE);
        speakBtn.setEnabled(false);
        current_Q=Questions_to_test[m];

        correct_answer=Answers_correct_to_test[m];
        correct_answer_length = correct_answer.length();
        ScrollView01.scrollTo(0, 0);
        DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
        Constants.SCREEN_W = localDisplayMetrics.widthPixels;

        // Sizes are relative to one sixth of the screen width. For example, at 1080 px wide w06 is
        // 180, the narrow buttons become 171 px wide and 114 px high, and the super tip button
        // becomes 342 px wide.
        int w06 = Constants.SCREEN_W / 6;
        findViewById(R.id.superTipBtn).getLayoutParams().width=(w06*2)*95/100;
        findViewById(R.id.button_tip).getLayoutParams().width = w06*95/100;
        findViewById(R.id.buttonShare).getLayoutParams().width=w06*95/100;
        findViewById(R.id.speakBtn).getLayoutParams().width=w06*95/100;
        findViewById(R.id.buttonNext).getLayoutParams().width=w06*95/100;
        findViewById(R.id.superTipBtn).getLayoutParams().height=(w06*95/100)*2/3;
        findViewById(R.id.button_tip).getLayoutParams().height = (w06*95/100)*2/3;
        findViewById(R.id.buttonShare).getLayoutParams().height = (w06*95/100)*2/3;
        findViewById(R.id.speakBtn).getLayoutParams().height = (w06*95/100)*2/3;
        findViewById(R.id.buttonNext).getLayoutParams().height = (w06*95/100)*2/3;

        fake_string="";
        int max = (correct_answer_length-1);
        String temp;
        int u;

        ArrayList<Integer> number = new ArrayList<Integer> ();
        number.clear();
        for (u =0;u<=max;u++)
            number.add(u);

        // Shuffling the indices rather than the string keeps every character, including
        // duplicates, exactly once among the tiles.
        Collections.shuffle(number);
        for (u =0;u<=max;u++){
            ran = number.get(u);
            temp=correct_answer.substring(ran, ran+1);
            // Punctuation is left out of the tiles because set_top_words shows it already placed
            // in its slot.
            if (!temp.equals("！") && !temp.equals("？") && !temp.equals("，"))
                fake_string = fake_string + correct_answer.substring(ran, ran+1);
        }

        fake_answer_length = fake_string.length();

        set_top_words();
        set_down_words();
    }

    /**
     * Creates one slot per answer character with id equal to its position. An empty slot shows the
     * placeholder character in transparent text, and button_down_action, button_up_action and
     * check_ans all test for that placeholder. The first eight slots (positions 0–7) go in the
     * first row and the rest go in the second row.
     */
    public  void set_top_words(){
        int p;
        for (p = 0; p< correct_answer_length; p++){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(1, 1, 1, 1);
            btn_up = new Button(this);
            btn_up.setId(p);
            // The id is copied into a final local so each listener keeps its own slot number.
            final int id_ = btn_up.getId();
            btn_up.setText("斌");
            btn_up.setTextColor(Color.TRANSPARENT);
            btn_up.setEnabled(true);

            String puntuation = correct_answer.substring(p, p+1);
            // Punctuation is shown fixed in black and recorded in the first unused marker; a fifth
            // mark in one answer is displayed but not recorded.
            if (puntuation.equals("！") || puntuation.equals("？") || puntuation.equals("，")){
                btn_up.setText(correct_answer.substring(p, p+1));
                btn_up.setTextColor(Color.BLACK);
                if (pun1 ==100) pun1 = p;
                else if (pun2 ==100) pun2 = p;
                else if (pun3 ==100) pun3 = p;
                else  if (pun4 ==100) pun4 = p;
            }

            btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
            btn_up.setBackgroundResource(R.drawable.white_btn_little_corner);

            if (p<=7) button_up_Row1.addView(btn_up, params);
            else  button_up_Row2.addView(btn_up, params);

            btn_up.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    Lesson2_revision_1simple.this.button_up_action(id_);
                }
            });
        }
    }

    /**
     * Creates one tile per fake_string character with ids 20 upward, so answers must stay within
     * 20 characters to keep slot and tile ids apart. Tiles 20–27 go in the first row and later
     * tiles in the second row.
     */
    public  void set_down_words(){
        int  q ;
        for (q = 20; q< fake_answer_length+20; q++){
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(1, 1, 1, 1);
            btn_down = new Button(this);
            btn_down.setId(q);
            final int idd_ = btn_down.getId();
            btn_down.setText("" + fake_string.substring(q-20, q-20+1));
            btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
            btn_down.setBackgroundResource(R.drawable.white_btn_little_corner);
            if (q <=27) button_down_Row1.addView(btn_down, params2);
            else  button_down_Row2.addView(btn_down, params2);

            btn_down.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    Lesson2_revision_1simple.this.button_down_action(idd_);
                }
            });
        }
    }

    /**
     * Only a slot holding a placed character reacts: it reverts to the transparent placeholder,
     * and the tile whose id button_down_action stored in the slot's tag is shown again. Slots
     * filled by tips are disabled and never reach this method.
     */
    public void button_up_action(int id_){
        btn_up = (Button) findViewById (id_);
        String btn_up_string=btn_up.getText().toString();

        if (! (btn_up.getText().toString().equals("斌")) && !(btn_up_string.equals("！")) &&
             !(btn_up_string.toString().equals("？")) && !(btn_up_string.toString().equals("，")) ) {
            pressed_string = btn_up.getText().toString();
            btn_up.setText("斌");
            btn_up.setTextColor(Color.TRANSPARENT);
            int tagid = Integer.parseInt(btn_up.getTag().toString());
            btn_down = (Button) findViewById (tagid);
            btn_down.setText(pressed_string);
            // Visibility 0 is View.VISIBLE.
            btn_down.setVisibility(0);

        }
        check_ans();
    }


    /**
     * Scans slots from left to right and puts the tapped character into the first one still
     * showing the placeholder. The slot's tag records the tile id so button_up_action can return
     * it. Once filledup is true, later empty slots are skipped; if every slot is already full, the
     * tile stays visible.
     */
    public void button_down_action(int idd_){
        btn_down = (Button) findViewById (idd_);
        pressed_string=btn_down.getText().toString();
        boolean filledup = false;
        for (int f=0;f<correct_answer_length;f++){
            btn_up = (Button) findViewById (f);
            if ((btn_up.getText().toString().equals("斌") && btn_up.getText().toString()!="！" &&btn_up.getText().toString()!="？" &&btn_up.getText().toString()!="，") && !filledup ){
                btn_up.setText(""+pressed_string);
                btn_up.setTextColor(Color.BLACK);
                btn_up.setTag(idd_);
                filledup=true;
            }
        }
        // Visibility 4 is View.INVISIBLE, which keeps the tile's space so the other tiles do not
        // shift.
        if (filledup) btn_down.setVisibility(4);
        check_ans();
    }


    /**
     * Rebuilds a fresh board, then writes the full answer into the disabled slots and hides one
     * matching tile per character. The stored super tip count is then decreased by one and
     * committed. The listener calls check_ans afterwards so the board locks as solved.
     */
    public   void supertip(){
        superTipBtn.setEnabled(false);
        // The rows must be emptied before rebuilding, otherwise findViewById could return an older
        // button with the same id.
        button_up_Row1.removeAllViews();
        button_up_Row2.removeAllViews();
        button_down_Row1.removeAllViews();
        button_down_Row2.removeAllViews();
        button_down_Row3.removeAllViews();

        set_top_words();
        set_down_words();

        int g,q;
        String correct_answer_temp;
        for (g = 0; g< correct_answer_length; g++){
            btn_up = (Button) findViewById (g);
            correct_answer_temp=correct_answer.substring(g, g+1);
            btn_up.setText(""+correct_answer_temp);
            btn_up.setEnabled(false);
        }

        int totall = 20+fake_answer_length;
        // savedlocation, indexed by tile id minus 20, marks tiles already hidden so repeated
        // characters hide different tiles. Example: for the answer 好好 the first pass hides tile
        // 20, and the second pass skips it because savedlocation[0] is 20, so it hides tile 21.
        int[] savedlocation = new int[totall];
        for (g=0;g<totall;g++) savedlocation[g]=0;
        for (g = 0; g< correct_answer_length; g++){
            correct_answer_temp=correct_answer.substring(g, g+1);
            boolean loopall = true;
            for (q = 20; q< totall; q++){
                btn_down = (Button) findViewById (q);
                // loopall stops the scan after the first match for each character. Punctuation
                // characters find no tile and hide nothing.
                if (btn_down.getText().toString().equals(correct_answer_temp) && loopall && (savedlocation[q-20] !=q)){
                    btn_down.setVisibility(4);
                    savedlocation[q-20]=q;
                    loopall=false;
                }
            }
        }

        // The count is read again from preferences rather than from the field, so the stored value
        // is the one decremented.
        supertip = settings.getInt("supertip_int", 0);
        supertip = supertip-1;
        SharedPreferences.Editor e = settings.edit();
        e.putInt("supertip_int", supertip);
        e.commit();
        superTipBtn.setText("超級貼士\n(還有"+supertip+"個)");
    }


    /**
     * Reveals up to two random non-punctuation characters in red in disabled slots and hides a
     * matching tile for each. The board is rebuilt first, so any letters the user placed are
     * cleared. The punctuation markers keep their values across the rebuild, because set_top_words
     * only fills markers that are still unused.
     */
    public void button_tip_click(View view){
        button_tip.setEnabled(false);
        button_up_Row1.removeAllViews();
        button_up_Row2.removeAllViews();
        button_down_Row1.removeAllViews();
        button_down_Row2.removeAllViews();

        set_top_words();
        set_down_words();

        String tip1 ="";
        String tip2 ="";
        boolean loop1 = true;
        boolean loop2= true;
        // elimstring1 starts empty so the first loop always draws at least once, even if the
        // initial elim1 would have been acceptable.
        String correct_answer_temp,elimstring1 = "",elimstring2;
        int g,q;
        int min = 0;
        int max = correct_answer_length-1;
        Random r = new Random();
        elim1 = r.nextInt(max-min+1) + min;
        elim2 = r.nextInt(max-min+1) + min;
        elimstring2=correct_answer.substring(elim2, elim2+1);

        while (elim1 == pun1 || elim1 == pun2 || elim1 == pun3 || elim1 == pun4 || elimstring1.equals(""))  {
            elim1= r.nextInt(max-min+1) + min ;
            elimstring1 = correct_answer.substring(elim1, elim1+1);
        }
        // The second position must differ from the first in both place and character.
        // An answer with no second different placeable character gets the one tip only.
        boolean second_tip = Utilities.has_second_tip(correct_answer, elimstring1, pun1, pun2, pun3, pun4);
        if (!second_tip) {elim2 = elim1;}
        // The second position is redrawn until it is not punctuation, differs from the first
        // position and holds a different character. Because the characters differ, the two tile
        // hides below always remove different tiles.
        while (second_tip && (elim2 == pun1 || elim2 == pun2 || elim2 == pun3 || elim2 == pun4 || elim2 == elim1 || elimstring2.equals("") || elimstring2.equals(elimstring1) ))   {
            elim2= r.nextInt(max-min+1) + min ;
            elimstring2 = correct_answer.substring(elim2, elim2+1);
        }

        for (g = 0; g< correct_answer_length; g++){
            btn_up = (Button) findViewById (g);
            correct_answer_temp=correct_answer.substring(g, g+1);
            // When only one tip exists, elim2 equals elim1 and only one slot is revealed.
            if (g == elim1 ||g == elim2){
                btn_up.setText(""+correct_answer_temp);
                btn_up.setTextColor(Color.RED);
                btn_up.setEnabled(false);
                // The first revealed character is kept as tip1 and the second as tip2; with a
                // single tip, tip2 stays empty and matches no tile.
                if (tip1=="") tip1=correct_answer_temp;
                else tip2=correct_answer_temp;
            }
        }

        // Each loop flag lets only the first tile with the matching character be hidden.
        for (q = 20; q< fake_answer_length+20; q++){
            btn_down = (Button) findViewById (q);
            if(btn_down.getText().toString().equals(tip1) && loop1) {
                btn_down.setVisibility(4);
                loop1=false;
            }
            if(btn_down.getText().toString().equals(tip2) && loop2) {
                btn_down.setVisibility(4);
                loop2=false;
            }
        }
    }

    /**
     * Joins the slot texts from left to right and compares after each append. An empty slot
     * contributes the placeholder character, so a match requires every slot to be filled
     * correctly. On a match it enables the next button, disables all slots, tiles and both tip
     * buttons, and reveals the answer speak button.
     */
    public void check_ans(){
        int f,q,g;
        String temp="";
        for (f=0;f<correct_answer_length;f++){
            btn_up = (Button) findViewById (f);
            temp=temp+btn_up.getText().toString();
            if (temp.equals(correct_answer)){
                buttonNext.setText("下題");
                buttonNext.setEnabled(true);
                buttonNext.setBackgroundResource(R.drawable.green_btn);
                buttonShare.setText("分享");
                buttonShare.setBackgroundResource(R.drawable.green_btn);
                for (q = 20; q< fake_answer_length+20; q++){
                    btn_down = (Button) findViewById (q);
                    btn_down.setEnabled(false);
                }
                for (g = 0; g< correct_answer_length; g++){
                    btn_up = (Button) findViewById (g);
                    btn_up.setEnabled(false);
                    btn_up.setTextColor(getResources().getColor(R.color.green));
                    button_tip.setEnabled(false);
                    superTipBtn.setEnabled(false);
                }
                speakBtn.setVisibility(Button.VISIBLE);
                speakBtn.setBackgroundResource(R.drawable.green_btn);
                speakBtn.setEnabled(true);
            }
        }
    }

    /**
     * For example, with savedprogress 5, pressing next on index 4 sets endtest and shows the
     * ending dialog instead of advancing.
     */
    public void button_next_click(View view){

        if (Q_Counter==savedprogress-1) endtest=true;
        if (!endtest){
            Q_Counter++;

            // The tile row three is not cleared here, because set_down_words only ever fills rows
            // one and two.
            button_up_Row1.removeAllViews();
            button_up_Row2.removeAllViews();
            button_down_Row1.removeAllViews();
            button_down_Row2.removeAllViews();
            generate_next_Q(Q_Counter);
        }
        else ending_revision_dialog();
    }

    /**
     * This runs after onCreate, so its sizing also applies to the first board. The slot and tile
     * font sizes are applied again through their fixed ids.
     */
    @Override
    protected void onResume() {
        super.onResume();

        DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
        Constants.SCREEN_W = localDisplayMetrics.widthPixels;
        Constants.SCREEN_H = localDisplayMetrics.heightPixels;

        Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
        LinearLayout frame = (LinearLayout) findViewById(R.id.frame);
        Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
        tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
        Utilities.setFont(frame, tf);
        // For example, at 1080 px wide these are 108, 72 and 43 px.
        int h10=Constants.SCREEN_W/10;
        int h15=Constants.SCREEN_W/15;
        int h25=Constants.SCREEN_W/25;
        Utilities.setViewSize(this,R.id.button_back,h10,h10);
        buttonSharexxx.setTextSize(TypedValue.COMPLEX_UNIT_PX, h10);
        TextView_Qnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, h15);
        btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
        superTipBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
        buttonSharexxx.setTextColor(Color.WHITE);
        buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
        for (int i = 0; i< correct_answer_length; i++){
            btn_up = (Button) findViewById (i);
            btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
        }

        for (int k = 0; k< fake_answer_length; k++){
            btn_down = (Button) findViewById (k+20);
            btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
        }

    }


    //Implementing Fisher–Yates shuffle
    static void shuffleArray(String[] ar)
    {
        // Walking i downward with index drawn from 0..i makes every ordering equally likely.
        // Arrays of length 0 or 1 are left unchanged.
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
     * Kept as a field so the OK listener can dismiss the same dialog.
     */
    Dialog dialog_fontsize;
    public void button_fontsize_click(View view){
        dialog_fontsize= new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        dialog_fontsize.getWindow().getAttributes().dimAmount = 0.5f;
        dialog_fontsize.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog_fontsize.getWindow().setGravity(Gravity.CENTER);
        dialog_fontsize.setContentView(R.layout.fontsize_seekbar);
        dialog_fontsize.setCancelable(true);
        dialog_fontsize.show();

        RelativeLayout frame=(RelativeLayout) dialog_fontsize.findViewById(R.id.frame);
        final TextView ed_fontsize=(TextView) dialog_fontsize.findViewById(R.id.ed_fontsize);
        TextView tv_fontsize_l=(TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_l);
        TextView tv_fontsize_r=(TextView) dialog_fontsize.findViewById(R.id.tv_fontsize_r);
        SeekBar seekbar_fontsize=(SeekBar) dialog_fontsize.findViewById(R.id.seekbar_fontsize);
        Button btn_ok=(Button) dialog_fontsize.findViewById(R.id.btn_ok);

        DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
        Constants.SCREEN_W = localDisplayMetrics.widthPixels;
        Constants.SCREEN_H = localDisplayMetrics.heightPixels;

        Constants.TEXTSIZE_25=Constants.SCREEN_W/25;
        Utilities.setFont(frame, tf);
        Utilities.setFontSize(frame, Constants.TEXTSIZE_25);
        tv_fontsize_l.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);
        tv_fontsize_r.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);

        int w =Constants.SCREEN_W*95/100;
        int h =Constants.SCREEN_H*30/100;
        dialog_fontsize.findViewById(R.id.frame).getLayoutParams().width=w;
        dialog_fontsize.findViewById(R.id.frame).getLayoutParams().height=h;
        dialog_fontsize.findViewById(R.id.btn_ok).getLayoutParams().width=w/3;

        // The bar covers 0–50 and maps to font sizes of 50–100 px. For example, progress 30 gives
        // 80 px, and the default size of 65 shows as 15.
        seekbar_fontsize.setMax(50);
        seekbar_fontsize.setProgress(fontsize-50);
        ed_fontsize.setText(""+(fontsize-50));
        seekbar_fontsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar customSeekBar, int progress, boolean fromUser)
            {
                // Changes apply live to the question, slots and tiles.
                SeekbarfontsizeI = customSeekBar.getProgress();
                fontsize=SeekbarfontsizeI+50;
                ed_fontsize.setText(""+(fontsize-50));

                buttonQ.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
                for (int i = 0; i< correct_answer_length; i++){
                    btn_up = (Button) findViewById (i);
                    btn_up.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
                }

                for (int k = 0; k< fake_answer_length; k++){
                    btn_down = (Button) findViewById (k+20);
                    btn_down.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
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


        btn_ok.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor e = settings.edit();
                // Only OK stores the size; closing the dialog any other way keeps the new size on
                // this screen without saving it.
                e.putInt("saved_fontsize", fontsize);
                e.commit();
                dialog_fontsize.dismiss();}
        });
    }


    public void shareIt() {
        // Passes the current question index and its text to the shared helper.
        Utilities.sharing_it(this, true, Q_Counter, ""+current_Q,"NA");
    }

    public void button_Backclick(View view) {onBackPressed();}


    /**
     * Asks for confirmation first. Quitting opens the revision index without animation and
     * finishes this screen, and cancelling only closes the dialog.
     */
    @Override
    public void onBackPressed()
    {
        final Dialog dialog1 = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        dialog1.getWindow().getAttributes().dimAmount = 0.5f;
        dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog1.getWindow().setGravity(Gravity.CENTER);
        dialog1.setContentView(R.layout.alert_dialog_quit);
        dialog1.setCancelable(true);
        dialog1.show();

        TextView thankyou=(TextView) dialog1.findViewById(R.id.thankyou);
        TextView Title_V1=(TextView) dialog1.findViewById(R.id.Title_V1);
        Button alert_cancel=(Button) dialog1.findViewById(R.id.button_cancel);
        Button alert_quit=(Button) dialog1.findViewById(R.id.button_ok);

        Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
        RelativeLayout frame = (RelativeLayout) dialog1.findViewById(R.id.frame);
        Utilities.setFontSize(frame, Constants.TEXTSIZE_15);
        tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
        Utilities.setFont(frame, tf);

        thankyou.setText("退出?");
        Title_V1.setText(" ");
        alert_cancel.setText("繼續複習");
        alert_quit.setText("退出");

        alert_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {dialog1.dismiss();}
        });

        alert_quit.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Lesson2_revision_1simple.this,Lesson2_index_revision.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, 0);
                overridePendingTransition(0, 0);
                dialog1.dismiss();
                finish();}
        });
    }

    /**
     * Shown after the last question; its cancel button is hidden, so the only way on is back to
     * the revision index.
     */
    public void ending_revision_dialog(){
        final Dialog dialog1 = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        dialog1.getWindow().getAttributes().dimAmount = 0.5f;
        dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog1.getWindow().setGravity(Gravity.CENTER);
        dialog1.setContentView(R.layout.alert_dialog_quit);
        dialog1.setCancelable(true);
        dialog1.show();

        TextView thankyou=(TextView) dialog1.findViewById(R.id.thankyou);
        TextView Title_V1=(TextView) dialog1.findViewById(R.id.Title_V1);
        Button alert_cancel=(Button) dialog1.findViewById(R.id.button_cancel);
        Button alert_quit=(Button) dialog1.findViewById(R.id.button_ok);
        alert_cancel.setVisibility(View.INVISIBLE);
        thankyou.setText(getString(R.string.revision_ending_dialog_title));
        Title_V1.setText(getString(R.string.revision_ending_dialog_content));
        alert_quit.setText("確定");

        Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
        RelativeLayout frame = (RelativeLayout) dialog1.findViewById(R.id.frame);
        Utilities.setFontSize(frame, Constants.TEXTSIZE_15);
        tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
        Utilities.setFont(frame, tf);

        alert_quit.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Lesson2_revision_1simple.this,Lesson2_index_revision.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, 0);
                overridePendingTransition(0, 0);
                dialog1.dismiss();
                finish();}
        });
    }



    /**
     * Ensures the interstitial is set up only once per activity instance, while the
     * regular-display check runs on every question.
     */
    boolean is_ad_initiated=false;

    public void showNewAd() {
        if (!is_ad_initiated) {
            Advertise.initiate_InterAd(this);
            is_ad_initiated=true;
        }
        Advertise.Show_InterAd_Regularly(this);
    }


    @Override
    public void onInit(int p_status) {
        if (p_status == TextToSpeech.SUCCESS) {
            // Requests a Cantonese Hong Kong voice. When the language data is missing or
            // unsupported, the flag stays false and the question speak button is relabelled to
            // point to the download.
            int result = m_tts.setLanguage(new Locale("yue", "HK"));
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Utilities.show_dl_lang_material_dialog(this);

                DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
                Constants.SCREEN_W = localDisplayMetrics.widthPixels;
                Constants.TEXTSIZE_25=Constants.SCREEN_W/25;
                btn_speak_q.setText("請下載\n語音資料");
                btn_speak_q.setBackgroundResource(R.drawable.blue_btn);
                btn_speak_q.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_25);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1.0f;
                speakBtn.setLayoutParams(params);
                speakBtn.setGravity(Gravity.CENTER);
                is_TT_initialized = false;
            }else is_TT_initialized = true;

        }else {
            Utilities.custom_toast(this,"請安裝語音引擎" , "gone", "long", "center");
            Utilities.show_install_lang_dialog(this);
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean wasConsumed;

        switch (keyCode) {
            // The volume keys change the media stream with the system volume panel shown.
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                wasConsumed = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                wasConsumed = true;
                break;
            // The back key goes through the same quit confirmation as the on-screen back button.
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                wasConsumed = true;
                break;
            // Returning false lets other keys go unhandled by this method.
            default:
                wasConsumed = false;
                break;
        }
        return wasConsumed;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cuts off any speech still playing when the screen leaves the foreground.
        if (m_tts != null)
            m_tts.stop();
    }

    @Override
    protected void onDestroy() {
        // Don't forget to shutdown this!
        if (m_tts != null) {
            m_tts.stop();
            // shutdown releases the engine; this activity does not use m_tts after this point.
            m_tts.shutdown();

        }
        super.onDestroy();
    }

    /**
     * Reads the stored count on each tap. With super tips left, it asks for confirmation and then
     * runs supertip followed by check_ans. With none left, it offers the purchase screen and
     * finishes this activity when the user goes there.
     */
    public OnClickListener superTipButtonUpListener = new OnClickListener()
    {
        public void onClick(View v){
            supertip = settings.getInt("supertip_int", 0);
            if (supertip>0) {
                final Dialog dialog1 = new Dialog(Lesson2_revision_1simple.this,android.R.style.Theme_Translucent_NoTitleBar);
                dialog1.getWindow().getAttributes().dimAmount = 0.5f;
                dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog1.getWindow().setGravity(Gravity.CENTER);
                dialog1.setContentView(R.layout.alert_dialog_quit);
                dialog1.setCancelable(true);
                dialog1.show();
                TextView thankyou=(TextView) dialog1.findViewById(R.id.thankyou);
                TextView Title_V1=(TextView) dialog1.findViewById(R.id.Title_V1);
                Button button_cancel=(Button) dialog1.findViewById(R.id.button_cancel);
                Button button_ok=(Button) dialog1.findViewById(R.id.button_ok);
                thankyou.setText("超級貼士...");
                Title_V1.setText("確定使用超級貼士?");
                button_cancel.setText("取消");
                button_ok.setText("使用");

                Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
                RelativeLayout frame = (RelativeLayout) dialog1.findViewById(R.id.frame);
                Utilities.setFontSize(frame, Constants.TEXTSIZE_15);
                tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
                Utilities.setFont(frame, tf);

                button_cancel.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {dialog1.dismiss();}
                });

                button_ok.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        dialog1.dismiss();
                        Lesson2_revision_1simple.this.supertip();
                        Lesson2_revision_1simple.this.check_ans();}
                });
            }
            else {
                final Dialog dialog1 = new Dialog(Lesson2_revision_1simple.this,android.R.style.Theme_Translucent_NoTitleBar);
                dialog1.getWindow().getAttributes().dimAmount = 0.5f;
                dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog1.getWindow().setGravity(Gravity.CENTER);
                dialog1.setContentView(R.layout.alert_dialog_go_shop);
                dialog1.setCancelable(true);
                dialog1.show();

                TextView dialog_title=(TextView) dialog1.findViewById(R.id.dialog_title);
                TextView Title_V1=(TextView) dialog1.findViewById(R.id.Title_V1);
                Button button_cancel=(Button) dialog1.findViewById(R.id.button_cancel);
                Button button_ok=(Button) dialog1.findViewById(R.id.button_ok);
                dialog_title.setText("無哂超級貼士...");
                Title_V1.setText("前往商店入貨?");
                button_cancel.setText("取消");
                button_ok.setText("現在就去!");

                Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
                RelativeLayout frame = (RelativeLayout) dialog1.findViewById(R.id.frame);
                Utilities.setFontSize(frame, Constants.TEXTSIZE_15);
                tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
                Utilities.setFont(frame, tf);

                button_cancel.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {dialog1.dismiss();}
                });

                button_ok.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(Lesson2_revision_1simple.this,InAppBillingActivity.class);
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

    /**
     * Sharing is delegated to shareIt, which sends the current question.
     */
    public OnClickListener shareButtonUpListener = new OnClickListener(){
        public void onClick(View v){ shareIt();}
    };

}
