/*
 * Runs the app's home screen. On first launch it copies lesson records bundled as string arrays
 * into the local Sugar database, then downloads remote config and new lesson records from Parse.
 * It also wires the menu buttons, the coin shop and the one-time coin grants. The download is a
 * chain of Parse callbacks: a config fetch, then for L1, L2 and L3 in turn a highest-Qref lookup,
 * paged fetches of 1000 accepted rows and a pass over rows flagged for override, ending in a
 * summary dialog. Fields shared across those callbacks carry the per-lesson maxima, page counts
 * and growing record lists, while the loading dialog and the disabled update button stay in place
 * until the chain ends or fails. Coins, super tips, first-run flags and cached config values are
 * kept in the "MyApp" shared preferences.
 */
package com.tortetor.cantonese;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.parse.ConfigCallback;
import com.parse.FindCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.tortetor.database.RecordsL1;
import com.tortetor.database.RecordsL2;
import com.tortetor.database.RecordsL3;
import com.tortetor.index.Lesson1_index;
import com.tortetor.index.Lesson2_index;
import com.tortetor.index.Lesson3_index;
import com.tortetor.listing.Lesson1_listing_index;
import com.tortetor.utilities.Advertise;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Each lesson category L1, L2 and L3 has its own parallel set of fields and near-identical
 * methods, so a change to one category's download logic usually has to be repeated for the other
 * two.
 */
public class First extends Activity {
	/**
	 * Opened in onCreate from the private "MyApp" preferences file; coin and tip counts, first-run
	 * flags, grant flags and cached remote config are all read from and committed to it.
	 */
	SharedPreferences settings;
	
	Button starbutton;
	Button button_lesson1;
	Button button_lesson2;
	Button button_lesson3;
	Button button_new;
	Button buttonIntro;
	Button buttonOpinion;
	Button buttonPaid;
	Button button_summary;
	Button button_download_iq;
	Button button_download_joke;
	Button button_download_slang;
	Button button_download_tt;
	Button coin_Button;
	Button button_db_update;
	Button btn_about;
	
	
	Dialog dl_dialog;
	Dialog new_cust_dialog1;
	Dialog old_cust_dialog1;
	
	Typeface tf;
	
	String versionname;
	
	
	// 0. Declare Constants:
	int total_L1_be_dl;
    int total_L2_be_dl;
    int most_updated_local_totalQ_L1;
    int most_updated_local_totalQ_L2;
    int remote_totalQ_L1;
    int remote_totalQ_L2;
    int savedprogress_L1;
    int savedprogress_L2;
    int savedprogress_L3;
    /**
     * Super tip count, mirrored from the supertip_int preference and written back whenever it
     * changes.
     */
    int supertip;
    
    List<ParseObject> ob_settings;
    List<ParseObject> ob_L1;
    List<ParseObject> ob_L2;
    List<ParseObject> ob_L3;
	// Versions Control:
    String config_pass = "0";
    // Advertisements Posters:
    String ad_poster_header = "Good App";
    String ad_poster_appname = "ColorBall";
    String ad_poster_desc = "Challenge the game with your friends!";
    String ad_poster_link = "https://parsefiles.back4app.com/YOUR_APP_ID/d846fe84f420a0101782571d4ee39a99_ad_banner5.png";
    String ad_poster_visit = "https://play.google.com/store/apps/details?id=com.tortetor.colorball";
    String ad_poster_btn_positive = "前往下載";
    String ad_poster_btn_negative = "下次看看";
	/**
	 * These defaults hold until dl_Parse_and_update_config replaces them with remote values and
	 * also stores them in preferences.
	 */
	int config_freq_ad = 20;
	int config_freq_poster = 4;
	/**
	 * Minimum versionCode compared with the installed one at launch and before each lesson opens;
	 * check_for_update overwrites it with the last value stored in preferences.
	 */
	int config_google_play_version = 19;
	int versioncode;
	String config_google_play_update_message = "請立即到商店下載更新啦!";
	
	// check_coin_system
	int coin_int = 0;
	
	/**
	 * Set as a side effect of isPackageExists and read by the click listeners built in
	 * checkButton, at click time, to choose between launching the installed app and opening its
	 * store page.
	 */
	boolean downloaded_iq = false;
	boolean downloaded_jokes = false;
	boolean downloaded_slang = false;
	boolean downloaded_tt = false;
	
	// For download_parse_records:
	int parse_max_L1 = 0;
	int parse_max_L2 = 0;
	int parse_max_L3 = 0;
	/**
	 * Highest local qref found just before a category's download pass; dl_parse_records only asks
	 * for remote rows whose Qref is above it.
	 */
	int local_max_previous_L1 = 0;
	int local_max_previous_L2 = 0;
	int local_max_previous_L3 = 0;
	/**
	 * Gap between the remote highest Qref and local_max_previous; Show_dl_dialog reports it as the
	 * number of added questions.
	 */
	int total_dl_L1 = 0;
	int total_dl_L2 = 0;
	int total_dl_L3 = 0;
	/**
	 * Number of 1000-row pages needed to cover total_dl, rounded up by the obtain_parse_max
	 * methods.
	 */
	int NumOfRound_L1 = 0;
	int NumOfRound_L2 = 0;
	int NumOfRound_L3 = 0;
	/**
	 * Index of the next page to request, counted from 0 and advanced after each saved page.
	 */
	int currentRound_L1 = 0;
	int currentRound_L2 = 0;
	int currentRound_L3 = 0;
	/**
	 * Rows downloaded for each category; reset when that category's pass starts and extended page
	 * by page, with the whole list handed to saveInTx after each page.
	 */
	List<RecordsL1> dl_collection_parse1 = new ArrayList<RecordsL1>();
	List<RecordsL2> dl_collection_parse2 = new ArrayList<RecordsL2>();
	List<RecordsL3> dl_collection_parse3 = new ArrayList<RecordsL3>();
	/**
	 * Rows built from the bundled arrays during the one-time seeding in save_to_local_database.
	 */
	List<RecordsL1> dl_collection_local1 = new ArrayList<RecordsL1>();
	List<RecordsL2> dl_collection_local2 = new ArrayList<RecordsL2>();
	List<RecordsL3> dl_collection_local3 = new ArrayList<RecordsL3>();
	
	// For converting old new data into local database
	String[] local_list_L1; 
	String[] local_list_L2;
	String[] local_list_L3;
	
	/**
	 * Becomes true in onCreate when any earlier first-run flag is stored as false, which picks the
	 * returning-user grant dialog over the new-user one.
	 */
	boolean old_customer = false;
	

	
	
	// For progress dialog
	Dialog mLoadingDialog;
	int check_update_freq = 20;
	boolean need_force_check = false;
	/**
	 * Once stored as true, neither grant dialog is shown again on later launches.
	 */
	boolean cust_for_v6_taken_already;
	Button Versionbutton;
	TextView tv_title;
	TextView Vversion;
	Dialog messageDialog;
	Dialog newer_version_dialog;
	int remote_totalQ_L3 = 1;
	int most_updated_local_totalQ_L3 = 1;
	int total_L3_be_dl = 1;
	
	/**
	 * Opens the coin shop dialog; coins and tips are reloaded from preferences each time it opens,
	 * so it shows the latest stored values rather than stale fields.
	 */
	public OnClickListener coinButtonUpListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final Dialog dialog1 = new Dialog(First.this, android.R.style.Theme_Translucent_NoTitleBar);
			LayoutParams lp1 = dialog1.getWindow().getAttributes();
			lp1.dimAmount=0.5f; // 黑暗度
			dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog1.getWindow().setGravity(Gravity.CENTER);
			dialog1.setContentView(R.layout.alert_dialog_coin);
			dialog1.setCancelable(true);
			dialog1.show();
			
			Button button_cancel = (Button)dialog1.findViewById(R.id.button_cancel);
			Button button_ok = (Button)dialog1.findViewById(R.id.button_ok);
			final TextView coin_num = (TextView)dialog1.findViewById(R.id.coin_num);
			final TextView supertip_num = (TextView)dialog1.findViewById(R.id.supertip_num);
			
			//dialog Font & Textsize setting:
			DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics(); 
			// Screen metrics are recomputed into the shared Constants on every dialog open, and
			// text sizes are fractions of screen width: a 1080px-wide screen gives 72px for
			// TEXTSIZE_15 and 54px for TEXTSIZE_20.
			Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		    Constants.SCREEN_H = localDisplayMetrics.heightPixels;
			Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
			Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
			RelativeLayout frame = (RelativeLayout) dialog1.findViewById(R.id.frame);
			Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
	        tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
	        Utilities.setFont(frame, tf);
			coin_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_15);
			supertip_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_15);
			
			coin_int = settings.getInt("coins_int", 0);
			supertip = settings.getInt("supertip_int", 0);
			coin_num.setText("現有金幣: "+coin_int);
			supertip_num.setText("現有超級貼士: "+supertip);
			
			button_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			button_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 50 coins buy one super tip
					if(coin_int >= 50){
						// With 120 coins one purchase leaves 70 coins and one more super tip; both
						// new values go into the same commit.
						coin_int -= 50;
						supertip++;
						Editor e = settings.edit();
						e.putInt("coins_int", coin_int);
						e.putInt("supertip_int", supertip);
						e.commit();
					}else{
						Utilities.custom_toast(First.this, "沒有足夠金幣!", "gone", "short", "center");
					}
					// The committed count is read back so the main-screen button and the dialog
					// both show the stored value, whether or not a purchase went through.
					coin_int = settings.getInt("coins_int", 0);
					coin_Button.setText("金幣: "+coin_int);
					coin_num.setText("現有金幣: "+coin_int);
					supertip_num.setText("現有超級貼士: "+supertip);
				}
			});
		}
	};
	
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first2);
        
        // Must be opened before everything below, since seeding, first-run checks, grant dialogs
        // and the coin display all read it.
        settings = getSharedPreferences("MyApp", Context.MODE_PRIVATE);
        
        // Parse and Sugar are initialised before save_to_local_database, which writes through
        // Sugar and then queries Parse.
        Utilities.initParse(this);
        
        SugarContext.init(this);
        
        
        starbutton = (Button) findViewById(R.id.starbutton);
        tv_title = (TextView) findViewById(R.id.tv_title);
        
        Versionbutton = (Button) findViewById(R.id.versionbutton);
        button_lesson1 = (Button) findViewById(R.id.button_lesson1);
        button_lesson2 = (Button) findViewById(R.id.button_lesson2);
        button_lesson3 = (Button) findViewById(R.id.button_lesson3);
        button_summary = (Button) findViewById(R.id.button_summary);
        buttonPaid = (Button) findViewById(R.id.buttonPaid);
        button_download_iq = (Button) findViewById(R.id.button_download_iq);
        button_download_joke = (Button) findViewById(R.id.button_download_joke);
        button_download_slang = (Button) findViewById(R.id.button_download_slang);
        button_download_tt = (Button) findViewById(R.id.button_download_tt);
        coin_Button = (Button) findViewById(R.id.coin_Button);
        button_db_update = (Button) findViewById(R.id.button_db_update);
        button_new = (Button) findViewById(R.id.button_new);
        buttonIntro = (Button) findViewById(R.id.buttonIntro);
        buttonPaid = (Button) findViewById(R.id.buttonPaid);
        buttonOpinion = (Button) findViewById(R.id.buttonOpinion);
        btn_about = (Button) findViewById(R.id.btn_about);
        
        coin_Button.setOnClickListener(coinButtonUpListener);
    
        
        savedprogress_L1 = settings.getInt("L1_savedprogress", 0);
        savedprogress_L2 = settings.getInt("L2_savedprogress", 0);
        savedprogress_L3 = settings.getInt("L3_savedprogress", 0);
    	
        // converted_to_db is only written by Show_dl_dialog at the end of a first-time chain, so
        // until one whole chain completes, each launch seeds the bundled records and starts the
        // download again.
        boolean converted_to_db = settings.getBoolean("converted_to_db", false);
	    if (converted_to_db == false) {
	    	save_to_local_database();
	    }
	    
	    Vversion = (TextView) findViewById(R.id.version);
	    
	    PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (NameNotFoundException e1) {
            e1.printStackTrace();
        }
        versionname = pInfo.versionName;
        versioncode = pInfo.versionCode;
	    
        // For example, versionName 6.0 with versionCode 19 shows as V6.0.19.
        Vversion.setText("V" + versionname + "." + versioncode);
        // Loads the last minimum version cached in preferences; the config fetch started above is
        // asynchronous, so its result is not necessarily stored yet.
        check_for_update();
        
        // At launch this compares against the cached minimum, so a newly published minimum takes
        // effect once a completed config fetch has stored it.
        if (versioncode < config_google_play_version){
        	newer_version_dialog("程式版本更新!", "更新內容:\n" + config_google_play_update_message);
        }
        
	    
	    // A missing key reads as true, so a fresh install has every flag true and counts as a new
	    // customer; any single flag stored as false marks an earlier run.
	    boolean firstrunningV2 = settings.getBoolean("firstrun_cantonV2", true);
        boolean firstrunningV2_1 = settings.getBoolean("firstrun_cantonV2_1", true);
        boolean firstrunningV2_2 = settings.getBoolean("firstrun_cantonV2_2", true);
        boolean firstrunningV3 = settings.getBoolean("firstrun_cantonV3", true);
        boolean firstrunningV4 = settings.getBoolean("firstrun_cantonV4", true);
        boolean firstrunningV5 = settings.getBoolean("firstrun_cantonV5", true);
        boolean firstrunningV6 = settings.getBoolean("firstrun_cantonV6", true);
        if(firstrunningV2_2 == false || firstrunningV2_1 == false || firstrunningV2 == false || firstrunningV3 == false || firstrunningV4 == false || firstrunningV5 == false || firstrunningV6 == false){
        	old_customer = true;
        }
        
	    
	    // Each exit path of either grant dialog stores cust_for_v6_taken_already as true, so this
	    // block shows a grant at most once per install.
	    cust_for_v6_taken_already = settings.getBoolean("cust_for_v6_taken_already", false);
	    if (cust_for_v6_taken_already == false){
	    	if (old_customer){
	    		continuall_dialog();
	    	}else{
	    		new_cust_dialog();
	    	}
	    }
	    
	    
        // A manual update runs the same chain with is_first_time false, so it never sets
        // converted_to_db.
        button_db_update.setOnClickListener(new OnClickListener() {
    		public void onClick( View view ) {
    			dl_Parse_and_update_config(false);
    		}});
        
        btn_about.setOnClickListener(new OnClickListener() {
    		public void onClick( View view ) {
    			Utilities.show_install_lang_dialog(First.this);
    		}});
        
        // Runs when the V6 first-run flag is unset: current coin, tip and count values are copied
        // to backup keys in the same commit that clears the flag, then the release notes dialog is
        // shown.
        if(firstrunningV6){
        	int backup_coins = settings.getInt("coins_int", 0);
        	int backup_supertips = settings.getInt("supertip_int", 0);
        	int count10 = settings.getInt("count10int", 0);
	    	int count15 = settings.getInt("count15int", 0);
	    	int count20 = settings.getInt("count20int", 0);
        	
        	Editor e = settings.edit();
    	    e.putBoolean("firstrun_cantonV6", false);
    	    e.putInt("backup_coins_v5", backup_coins);
    	    e.putInt("backup_supertips_v5", backup_supertips);
    	    e.putInt("backup_count10_v5", count10);
    	    e.putInt("backup_count15_v5", count15);
    	    e.putInt("backup_count20_v5", count20);
    	    e.commit();
    	    
    	    // buttonV_click does not read its view argument, so a freshly inflated layout only
    	    // satisfies the signature.
    	    View view1 = getLayoutInflater().inflate(R.layout.first2, null);
    	    buttonV_click(view1);
    	    
        }
        
        // Loaded after the grant dialogs are built; their listeners run only on later user
        // actions, after this line, so their additions start from the stored count.
        coin_int = settings.getInt("coins_int", 0);
        supertip = settings.getInt("supertip_int", 0);
        coin_Button.setText("金幣: "+coin_int);
        
    }
    
    
    
    /**
     * Shows an update prompt with the given title and message; the dialog is kept in a field so
     * its button listeners can dismiss it.
     */
    public void newer_version_dialog(String titling, String messaging) {
    	newer_version_dialog = new Dialog(First.this, android.R.style.Theme_Translucent_NoTitleBar);
    	LayoutParams lp = newer_version_dialog.getWindow().getAttributes();
		lp.dimAmount=0.5f; // 黑暗度
		newer_version_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		newer_version_dialog.getWindow().setGravity(Gravity.CENTER);
		newer_version_dialog.setContentView(R.layout.alert_dialog);
		newer_version_dialog.setCancelable(true);
		newer_version_dialog.show();
		
		TextView thankyou = (TextView) newer_version_dialog.findViewById(R.id.thankyou);
		TextView Title_V1 = (TextView) newer_version_dialog.findViewById(R.id.Title_V1);
		
		Button alert_cancel = (Button)newer_version_dialog.findViewById(R.id.button_cancel);
		Button alert_quit = (Button)newer_version_dialog.findViewById(R.id.button_ok);
		
		//dialog Font & Textsize setting:
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics(); 
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
	    Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
		RelativeLayout frame = (RelativeLayout) newer_version_dialog.findViewById(R.id.frame);
		Utilities.setFont(frame, tf);
        Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
        
		thankyou.setText(""+titling);
		Title_V1.setText(""+messaging);
		alert_cancel.setText("取消");
		alert_quit.setText("前往更新");
		
		alert_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				newer_version_dialog.dismiss();
			}
		});
		// Closes the prompt and opens the app's store page, while this screen stays open behind
		// it.
		alert_quit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				newer_version_dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.tortetor.cantonese"));   
                startActivity(intent);
			}
		});
    }
    
    
    
    /**
     * Seeds the three lesson tables from bundled string arrays, then starts the remote download
     * with is_first_time set. Each array item is split on "----", and fields 1 and 2 become
     * question and answer: "x----Q----A" gives question Q and answer A, and field 0 is not used.
     */
    @SuppressWarnings("unchecked")
	public void save_to_local_database() {
    	show_progress_dialog();
    	
    	// L1 Records saving:
    	local_list_L1 = getResources().getStringArray(R.array.Cantonese_List_Lesson1_vocab);
        
        // Items are numbered from 1 in array order, and that number fills both numeric constructor
        // arguments, just as a Parse row's Qref does in dl_parse_records.
        for(int m=0; m<local_list_L1.length; m++) {
        	String[] temp = local_list_L1[m].split("----");
        	String question = temp[1];
        	String answer = temp[2];
        	
        	RecordsL1 n1 = new RecordsL1(m+1, "系統", "accepted", "L1", m+1, ""+question, ""+answer, "true");
        	dl_collection_local1.add(n1);
        }
        	
        // saveInTx writes the whole list in one Sugar transaction instead of one write per record.
        RecordsL1.saveInTx(dl_collection_local1);
        
        
        // L2 Records saving:
        local_list_L2 = getResources().getStringArray(R.array.Cantonese_List_Lesson2_dialog);
        
        for(int m=0; m<local_list_L2.length; m++) {
        	String[] temp = local_list_L2[m].split("----");
        	String question = temp[1];
        	String answer = temp[2];
        	
        	RecordsL2 n2 = new RecordsL2(m+1, "系統", "accepted", "L2", m+1, ""+question, ""+answer, "true");
        	dl_collection_local2.add(n2);
        }
        	
        RecordsL2.saveInTx(dl_collection_local2);
        
        
        // L3 Records saving:
        local_list_L3 = getResources().getStringArray(R.array.Cantonese_List_Lesson3_pair);
        
        for(int m=0; m<local_list_L3.length; m++) {
        	String[] temp = local_list_L3[m].split("----");
        	String question = temp[1];
        	String answer = temp[2];
        	
        	RecordsL3 n3 = new RecordsL3(m+1, "系統", "accepted", "L3", m+1, ""+question, ""+answer, "true");
        	dl_collection_local3.add(n3);
        }
        	
        RecordsL3.saveInTx(dl_collection_local3);
        
        // Dismissed before the download starts, because show_progress_dialog creates a new dialog
        // and replaces the mLoadingDialog field.
        mLoadingDialog.dismiss();
        
        // is_first_time true makes Show_dl_dialog mark the conversion done, but only if the whole
        // L1, L2, L3 chain reaches it.
        dl_Parse_and_update_config(true);
    }
    
	/**
	 * Fetches remote config, caches it in preferences, then starts the record chain with L1;
	 * without a network it shows the retry dialog and starts nothing.
	 */
	public void dl_Parse_and_update_config(final boolean is_first_time) {
		if (Advertise.isNetworkAvailable(First.this)){
	    	show_progress_dialog();
	    	// Stays disabled until the chain ends or fails, so a second tap cannot start an
	    	// overlapping chain that shares the same counters and lists.
	    	button_db_update.setEnabled(false);
	    	
			ParseConfig.getInBackground(new ConfigCallback() {
				public void done(ParseConfig config, ParseException e) {
					if (e == null) {
						// Get all values of settings:
						ad_poster_header = config.getString("ad_poster_header", ad_poster_header);
						ad_poster_appname = config.getString("ad_poster_appname", ad_poster_appname);
						ad_poster_desc = config.getString("ad_poster_desc", ad_poster_desc);
						ad_poster_link = config.getString("ad_poster_link", ad_poster_link);
						ad_poster_visit = config.getString("ad_poster_visit", ad_poster_visit);
						ad_poster_btn_positive = config.getString("ad_poster_btn_positive", ad_poster_btn_positive);
						ad_poster_btn_negative = config.getString("ad_poster_btn_negative", ad_poster_btn_negative);
						config_freq_ad = config.getInt("config_freq_ad", config_freq_ad);
						config_freq_poster = config.getInt("config_freq_poster", config_freq_poster);
						config_google_play_version = config.getInt("config_google_play_version", config_google_play_version);
						config_google_play_update_message = config.getString("config_google_play_update_message", config_google_play_update_message);
						config_pass = config.getString("config_pass", config_pass);
						Editor e1;
						// Persisting these lets check_for_update and later launches use them
						// without fetching again.
						e1 = settings.edit();
						
						e1.putString("ad_poster_header", ad_poster_header);
						e1.putString("ad_poster_appname", ad_poster_appname);
						e1.putString("ad_poster_desc", ad_poster_desc);
						e1.putString("ad_poster_link", ad_poster_link);
						e1.putString("ad_poster_visit", ad_poster_visit);
						e1.putString("ad_poster_btn_positive", ad_poster_btn_positive);
						e1.putString("ad_poster_btn_negative", ad_poster_btn_negative);
						e1.putInt("config_freq_ad", config_freq_ad);
						e1.putInt("config_freq_poster", config_freq_poster);
						e1.putInt("config_google_play_version", config_google_play_version);
						e1.putString("config_google_play_update_message", config_google_play_update_message);
						e1.putString("config_pass", config_pass);
						e1.commit();
					} else {
					    // On failure the values already held in fields and preferences stay in
					    // use.
					    Log.e("TAG", "Failed to fetch. Using Cached Config.");
					    ParseConfig.getCurrentConfig();
					}
					// Reached on both success and failure, so the record download goes ahead even
					// when the config could not be fetched.
					obtain_parse_max_L1(is_first_time);
				}
				
			});
			
		}else{
			show_message_dialog();
		}
	}
	
	
	
	
	/**
	 * Returns the highest stored qref for L1, L2 or L3. On an empty table first() gives no row,
	 * the lookup fails inside the try and the result stays 0; any other category string also
	 * returns 0.
	 */
	public int get_local_max_key(String category) {
    	
    	int key = 0;
    	
    	if(category.equals("L1")){
    		try{
    			RecordsL1 r = (RecordsL1) Select.from(RecordsL1.class)
            	.orderBy("qref DESC").first();
    			key = r.get_qref();
            }catch(Exception e){
            	
            }
    	}
        
        if(category.equals("L2")){
        	key = 0;
        	try{
	        	RecordsL2 r = (RecordsL2) Select.from(RecordsL2.class)
	            	.orderBy("qref DESC").first();
	        	key = r.get_qref();
        	}catch(Exception e){
            	
            }
    	}
        
        if(category.equals("L3")){
        	key = 0;
        	try{
	        	RecordsL3 r = (RecordsL3) Select.from(RecordsL3.class)
	            	.orderBy("qref DESC").first();
	        	key = r.get_qref();
        	}catch(Exception e){
            	
            }
    	}
        
        
        return key;
    	
    	
    }
	
	
	
	/**
	 * Finds the highest remote Qref in canton_L1 with a one-row descending query, then sizes the
	 * paged download from the gap to the local maximum.
	 */
	public void obtain_parse_max_L1(final boolean is_first_time) {
        
        ParseQuery<ParseObject> query = ParseQuery.getQuery("canton_L1");
        query.orderByDescending("Qref");
        query.setLimit(1);
        query.findInBackground(new FindCallback<ParseObject>() { 
         	
        	@Override
         	public void done(List<ParseObject> resultList, ParseException e) { 
        		
         		 if (e == null){ 
         			 
         			 // No remote rows: the chain stops here, so L2 and L3 are not checked and a
         			 // first-time run leaves converted_to_db unset.
         			 if(resultList.size() == 0){
    					 Utilities.custom_toast(First.this, "錯誤, 請稍後再試", "gone", "short", "center");
    					 mLoadingDialog.dismiss();
    					 button_db_update.setEnabled(true);
    				 }else{
    					 // Kept in preferences as well as in the field; dl_parse_records filters
    					 // on the field.
    					 local_max_previous_L1 = get_local_max_key("L1");
            			 Editor e1 = settings.edit();
            			 e1.putInt("local_max_previous_L1", local_max_previous_L1);
            			 e1.commit();
            			 
             			 // The Qref value is cast straight to Integer, so this expects
             			 // whole-number values in that column.
             			 parse_max_L1 = (Integer) resultList.get(0).get("Qref");
             			 
             			 // For continuation of records (Special Case #1)...
             			 total_dl_L1 = parse_max_L1 - local_max_previous_L1;
             			 
             			 // Ceiling division: 2380 gives 3 rounds, 2000 gives exactly 2, and 0
             			 // gives 0 rounds.
             			 if (total_dl_L1 % 1000 == 0){
         					NumOfRound_L1 = total_dl_L1/1000;
             			 }else{
         					NumOfRound_L1 = total_dl_L1/1000 + 1;
             			 }
     					// Reset on every pass so a later manual update starts from the first page
     					// with an empty list.
     					currentRound_L1 = 0;
     					dl_collection_parse1 = new ArrayList<RecordsL1>();
     					 
     					// Start executing processes
     					dl_parse_records(currentRound_L1, "L1", savedprogress_L1, is_first_time);
    				 }
         			 
         				       			 
         			 
         			
                 } 
         		 else{
         			// The exception text goes in as the toast's second argument, and the dialog
         			// and button are released so the user can try again.
         			Utilities.custom_toast(First.this, "錯誤, 請稍後再試", ""+e, "short", "center");
         			mLoadingDialog.dismiss();
         			button_db_update.setEnabled(true);
         		 }
         	} 
         	
         }); 
        
    }
	
	/**
	 * Same steps as obtain_parse_max_L1 for canton_L2, reached from dl_override_records once the
	 * L1 pass has finished.
	 */
	public void obtain_parse_max_L2(final boolean is_first_time) {
        
        ParseQuery<ParseObject> query = ParseQuery.getQuery("canton_L2");
        query.orderByDescending("Qref");
        query.setLimit(1);
        query.findInBackground(new FindCallback<ParseObject>() { 
         	
        	@Override
         	public void done(List<ParseObject> resultList, ParseException e) { 
        		
         		 if (e == null){ 
         			if(resultList.size() == 0){
   					 Utilities.custom_toast(First.this, "錯誤, 請稍後再試", "gone", "short", "center");
   					 mLoadingDialog.dismiss();
   					 button_db_update.setEnabled(true);
	   				 }else{
	   					 local_max_previous_L2 = get_local_max_key("L2");
	           			 Editor e1 = settings.edit();
	           			 e1.putInt("local_max_previous_L2", local_max_previous_L2);
	           			 e1.commit();
	           			 
	            			parse_max_L2 = (Integer) resultList.get(0).get("Qref");
	            			
	            			// For continuation of records (Special Case #1)...
	            			total_dl_L2 = parse_max_L2 - local_max_previous_L2;
	            			
	            			if (total_dl_L2 % 1000 == 0){
								NumOfRound_L2 = total_dl_L2/1000;
							}else{
								NumOfRound_L2 = total_dl_L2/1000 + 1;
							}

							currentRound_L2 = 0;
							dl_collection_parse2 = new ArrayList<RecordsL2>();
	   					 
	   					// Start executing processes
							dl_parse_records(currentRound_L2, "L2", savedprogress_L2, is_first_time);
	   				 }
                 } 
         		 else{
         			Utilities.custom_toast(First.this, "錯誤, 請稍後再試", ""+e, "short", "center");
         			mLoadingDialog.dismiss();
         			button_db_update.setEnabled(true);
         		 }
         	} 
         	
         }); 
        
    }
	
	/**
	 * Same steps for canton_L3; after its override pass the chain ends in Show_dl_dialog instead
	 * of another lookup.
	 */
	public void obtain_parse_max_L3(final boolean is_first_time) {
        
        ParseQuery<ParseObject> query = ParseQuery.getQuery("canton_L3");
        query.orderByDescending("Qref");
        query.setLimit(1);
        query.findInBackground(new FindCallback<ParseObject>() { 
         	
        	@Override
         	public void done(List<ParseObject> resultList, ParseException e) { 
        		
         		 if (e == null){ 
         			if(resultList.size() == 0){
   					 Utilities.custom_toast(First.this, "錯誤, 請稍後再試", "gone", "short", "center");
   					 mLoadingDialog.dismiss();
   					 button_db_update.setEnabled(true);
	   				 }else{
	   					 local_max_previous_L3 = get_local_max_key("L3");
	           			 Editor e1 = settings.edit();
	           			 e1.putInt("local_max_previous_L3", local_max_previous_L3);
	           			 e1.commit();
	           			 
	            			parse_max_L3 = (Integer) resultList.get(0).get("Qref");
	            			
	            			// For continuation of records (Special Case #1)...
	            			total_dl_L3 = parse_max_L3 - local_max_previous_L3;
	            			
	            			if (total_dl_L3 % 1000 == 0){
								NumOfRound_L3 = total_dl_L3/1000;
							}else{
								NumOfRound_L3 = total_dl_L3/1000 + 1;
							}

							currentRound_L3 = 0;
							dl_collection_parse3 = new ArrayList<RecordsL3>();
	   					 
	   					// Start executing processes
							dl_parse_records(currentRound_L3, "L3", savedprogress_L3, is_first_time);
	   				 }
                 } 
         		 else{
         			Utilities.custom_toast(First.this, "錯誤, 請稍後再試", ""+e, "short", "center");
         			mLoadingDialog.dismiss();
         			button_db_update.setEnabled(true);
         		 }
         	} 
         	
         }); 
        
    }
	
	/**
	 * Fetches one page of up to 1000 accepted rows above the local maximum, ascending by Qref,
	 * saves them, then either requests the next page or moves on to the override pass for the
	 * category.
	 */
	public void dl_parse_records(final int round, final String category, final int saved_progress, final boolean is_first_time) {
		
    	ParseQuery<ParseObject> query = null;
    	
    	if(category.equals("L1")){
    		query = ParseQuery.getQuery("canton_L1");
    		query.whereEqualTo("status", "accepted").orderByAscending("Qref");
    		query.whereGreaterThan("Qref", local_max_previous_L1);
        }
    	if(category.equals("L2")){
    		query = ParseQuery.getQuery("canton_L2");
    		query.whereEqualTo("status", "accepted").orderByAscending("Qref");
    		query.whereGreaterThan("Qref", local_max_previous_L2);
        }
    	if(category.equals("L3")){
    		query = ParseQuery.getQuery("canton_L3");
    		query.whereEqualTo("status", "accepted").orderByAscending("Qref");
    		query.whereGreaterThan("Qref", local_max_previous_L3);
        }
    	
    	// Round 2 skips 2000 rows and returns rows 2001 to 3000 of the filtered, sorted result.
    	int skip = round * 1000;
    	
    	query.setSkip(skip);
        query.setLimit(1000);
    	
    	query.findInBackground(new FindCallback<ParseObject>() { 
		 	
    		@SuppressWarnings("unchecked")
			@Override
		 	public void done(List<ParseObject> resultList, ParseException e) { 
		        if (e == null){ 
		        		
					 // An empty page goes straight to the override pass, whatever NumOfRound says;
					 // with 0 rounds the first request either lands here or, if it returns rows,
					 // fails the round check after saving them.
					 if(resultList.size()==0){ // case 1.1: empty records
						 
						 dl_override_records(category, saved_progress, is_first_time);
						 
					 }else{ // case 1.2: not empty record
						 
						 for (int m = 0; m < resultList.size(); m++){
				    		 String status = (String) resultList.get(m).get("status");
				    		 String username = (String) resultList.get(m).get("user");
				    		 int Qref = (Integer) resultList.get(m).get("Qref");
				    		 String question = (String) resultList.get(m).get("question");
				    		 String answer = (String) resultList.get(m).get("answer");
				    		 
				    		 
				    		 // The category decides which list receives the row, and the Qref
				    		 // fills both numeric constructor arguments, matching the index used
				    		 // in save_to_local_database.
				    		 if(category.equals("L1")){
				    			 RecordsL1 n1 = new RecordsL1(Qref, ""+username, ""+status, ""+category, Qref, ""+question, ""+answer, "true");
				    			 dl_collection_parse1.add(n1);
				    		 }
				    		 if(category.equals("L2")){
				    			 RecordsL2 n2 = new RecordsL2(Qref, ""+username, ""+status, ""+category, Qref, ""+question, ""+answer, "true");
				    			 dl_collection_parse2.add(n2);
				    		 }
				    		 if(category.equals("L3")){
				    			 RecordsL3 n3 = new RecordsL3(Qref, ""+username, ""+status, ""+category, Qref, ""+question, ""+answer, "true");
				    			 dl_collection_parse3.add(n3);
				    		 }
				    	 }
				    	 // Saving before executing another round
				    	 if(category.equals("L1")){RecordsL1.saveInTx(dl_collection_parse1);}
				    	 if(category.equals("L2")){RecordsL2.saveInTx(dl_collection_parse2);}
				    	 if(category.equals("L3")){RecordsL3.saveInTx(dl_collection_parse3);}
				    	 
				    	 // execute another round if possible...
				    	 
				 
				    	 if(category.equals("L1")){currentRound_L1++;
				    	 // currentRound has already been incremented, so it is the number of the
				    	 // next round, counted from 0.
				    	 if (currentRound_L1 < NumOfRound_L1){
								dl_parse_records(currentRound_L1, category, saved_progress, is_first_time);
						 }
				    	 else{
				    		 // After the last page, for example the third of 3 rounds, the
				    		 // override pass for this category runs.
				    		 dl_override_records(category, saved_progress, is_first_time);
						 }
				    	 }
				    	 
				    	 // For L2:
				    	 if(category.equals("L2")){currentRound_L2++;
				    	 if (currentRound_L2 < NumOfRound_L2){
								dl_parse_records(currentRound_L2, category, saved_progress, is_first_time);
						 }
				    	 else{
				    		 dl_override_records(category, saved_progress, is_first_time);
						 }
				    	 }
				    	 
				    	// For L3:
				    	 if(category.equals("L3")){currentRound_L3++;
				    	 if (currentRound_L3 < NumOfRound_L3){
								dl_parse_records(currentRound_L3, category, saved_progress, is_first_time);
								
						 }
				    	 else{
				    		 dl_override_records(category, saved_progress, is_first_time);
						 }
				    	 }
					 }
		        } 
		        else{
	    			// 網路不穩!
		        	Utilities.custom_toast(First.this, "ERROR", ""+e, "short", "center");
		        	// A failed page stops the whole chain; pages saved earlier stay stored, and a
		        	// first-time run leaves converted_to_db unset.
		        	mLoadingDialog.dismiss();
         			button_db_update.setEnabled(true);
	    		}
		    } 
			 	
		}); 
    	
	}
	
	/**
	 * Reapplies rows flagged override yes, whatever their Qref, so edited remote rows replace the
	 * copies already stored; afterwards it hands on to the next category, or after L3 to the
	 * summary dialog.
	 */
	public void dl_override_records(final String category, final int saved_progress, final boolean is_first_time) {
		
    	ParseQuery<ParseObject> query = null;
    	
    	if(category.equals("L1")){
    		query = ParseQuery.getQuery("canton_L1");
        }
    	if(category.equals("L2")){
    		query = ParseQuery.getQuery("canton_L2");
        }
    	if(category.equals("L3")){
    		query = ParseQuery.getQuery("canton_L3");
        }
    	// Special Query for Override Mode =======================================================
		query.whereEqualTo("override", "yes");
	    // =======================================================================================

    	query.whereEqualTo("status", "accepted").orderByAscending("Qref");
       	// One request of at most 1000 flagged rows is made here, with no paging as
       	// dl_parse_records does.
       	query.setLimit(1000);
    	
    	query.findInBackground(new FindCallback<ParseObject>() { 
		 	
    		@SuppressWarnings("unchecked")
			@Override
		 	public void done(List<ParseObject> resultList, ParseException e) { 
		        if (e == null){ 
		        		
					 // The empty and non-empty branches continue the chain in the same way, so
					 // having no override rows does not stop it.
					 if(resultList.size()==0){ // case 1.1: empty records
						 
						 // See if any other tests require to download ...
						 if (category.equals("L1")){
							 obtain_parse_max_L2(is_first_time);
						 }
						 
						 if (category.equals("L2")){
							 obtain_parse_max_L3(is_first_time);
						 }
						 
						 if(category.equals("L3")){
							 Show_dl_dialog(total_dl_L1, total_dl_L2, total_dl_L3, is_first_time);
					     }
						 
					 }else{ // case 1.2: not empty record
						 
						 for (int m = 0; m < resultList.size(); m++){
				    		 String status = (String) resultList.get(m).get("status");
				    		 String username = (String) resultList.get(m).get("user");
				    		 int Qref = (Integer) resultList.get(m).get("Qref");
				    		 String question = (String) resultList.get(m).get("question");
				    		 String answer = (String) resultList.get(m).get("answer");
				    		 
				    		// An error on a single row is ignored, so the remaining rows are still
				    		// processed and the chain still continues.
				    		try{
					    		 if(category.equals("L1")){
					    			 RecordsL1 n1 = new RecordsL1(Qref, username, status, category, Qref, question, answer, "true");
					    			 keep_place(n1, RecordsL1.class, Qref);
					    			 n1.save();
					    		 }
					    		 if(category.equals("L2")){
					    			 RecordsL2 n2 = new RecordsL2(Qref, username, status, category, Qref, question, answer, "true");
					    			 keep_place(n2, RecordsL2.class, Qref);
					    			 n2.save();
					    		 }
					    		 if(category.equals("L3")){
					    			 RecordsL3 n3 = new RecordsL3(Qref, username, status, category, Qref, question, answer, "true");
					    			 keep_place(n3, RecordsL3.class, Qref);
					    			 n3.save();
					    		 }
				    		}catch (Exception e1){}
				    	 }
				    	 
				    	 // See if any other tests require to download ...
						 if (category.equals("L1")){
							 obtain_parse_max_L2(is_first_time);
						 }
						 
						 if (category.equals("L2")){
							 obtain_parse_max_L3(is_first_time);
						 }
						 
						 if(category.equals("L3")){
							 Show_dl_dialog(total_dl_L1, total_dl_L2, total_dl_L3, is_first_time);
						 }
					 }
					 
		        } 
		        else{
	    			// 網路不穩!
		        	Utilities.custom_toast(First.this, "ERROR", ""+e, "short", "center");
		        	mLoadingDialog.dismiss();
         			button_db_update.setEnabled(true);
	    		}
		    } 
			 	
		}); 
    	
	}
	
	
	/**
	 * Gives an override row the Sugar id of the stored row with the same recordId, if there is one,
	 * so that saving it replaces that row in place and the question keeps its place in the lesson.
	 */
	private static <T extends SugarRecord> void keep_place(T record, Class<T> type, int recordId) {
		// first() gives null when no stored row matches, so an override row for a Qref not stored
		// yet keeps no id and is saved as a new row.
		T old = Select.from(type).where(Condition.prop("recordId").eq(recordId)).first();
		if(old != null){record.setId(old.getId());}
	}
	
	
	/**
	 * Ends the download chain: it releases the loading dialog and the button, marks the one-time
	 * conversion done when is_first_time is set, and reports each category's count.
	 */
	public void Show_dl_dialog(int dl_L1, int dl_L2, int dl_L3, boolean is_first_time) {
		mLoadingDialog.dismiss();
		button_db_update.setEnabled(true);
		
		if(is_first_time){
			Editor e = settings.edit();
			e.putBoolean("converted_to_db", true);
			e.commit();
		}
		
		dl_dialog = new Dialog(First.this, android.R.style.Theme_Translucent_NoTitleBar);
    	LayoutParams lp11 = dl_dialog.getWindow().getAttributes();
		lp11.dimAmount=0.7f; // 黑暗度
		dl_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dl_dialog.getWindow().setGravity(Gravity.CENTER);
		dl_dialog.setContentView(R.layout.alert_dialog_note);
		dl_dialog.setCancelable(true);
		dl_dialog.show();
		dl_dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		TextView header = (TextView)dl_dialog.findViewById(R.id.header);
		TextView message_content = (TextView)dl_dialog.findViewById(R.id.message_content);
		Button okButton = (Button)dl_dialog.findViewById(R.id.okButton);
		
		String content1, content2, content3;
		
		// A count of 0 shows the up-to-date line; counts 5, 0 and 12 give two added lines and one
		// up-to-date line. The counts are the Qref gaps from the obtain_parse_max methods.
		if(dl_L1 == 0){
			content1 = "你的L1資料庫已是最新版本!";
		}else{
			content1 = "L1資料庫更新完成! 增加" + dl_L1 + "題";
		}
		
		if(dl_L2 == 0){
			content2 = "你的L2資料庫已是最新版本!";
		}else{
			content2 = "L2資料庫更新完成! 增加" + dl_L2 + "題";
		}
		
		if(dl_L3 == 0){
			content3 = "你的L3資料庫已是最新版本!";
		}else{
			content3 = "L3資料庫更新完成! 增加" + dl_L3 + "題";
		}
		
		message_content.setText(content1 + "\n" + content2 + "\n" + content3 + "\n");
		header.setText("更新資料庫");
		
		//dialog Font & Textsize setting:
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics(); 
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
	    Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
		RelativeLayout frame = (RelativeLayout) dl_dialog.findViewById(R.id.frame);
		Utilities.setFont(frame, tf);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);

		header.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_15);
		
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				dl_dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * One-time grant for returning users: every exit, through either button or by cancelling, adds
	 * 60 coins and stores cust_for_v6_taken_already.
	 */
	public void continuall_dialog() {
		new_cust_dialog1 = new Dialog(First.this, android.R.style.Theme_Translucent_NoTitleBar);
    	LayoutParams lp11 = new_cust_dialog1.getWindow().getAttributes();
		lp11.dimAmount=0.5f; // 黑暗度
		new_cust_dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		new_cust_dialog1.getWindow().setGravity(Gravity.CENTER);
		new_cust_dialog1.setContentView(R.layout.alert_dialog_coin_continual);
		new_cust_dialog1.setCancelable(true);
		new_cust_dialog1.show();
		
		
		Button button_ok = (Button)new_cust_dialog1.findViewById(R.id.button_ok);
		Button button_ok2 = (Button)new_cust_dialog1.findViewById(R.id.button_ok2);
		TextView add_coin = (TextView)new_cust_dialog1.findViewById(R.id.add_coin);
		
		//dialog Font & Textsize setting:
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics(); 
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
	    Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
		RelativeLayout frame = (RelativeLayout) new_cust_dialog1.findViewById(R.id.frame);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
        tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
        Utilities.setFont(frame, tf);
		add_coin.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_15);
		// Dialog.dismiss() does not trigger OnCancelListener, so a button tap and a cancel such as
		// a back press cannot both grant coins.
		new_cust_dialog1.setOnCancelListener(new OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			new_cust_dialog1.dismiss();
			Utilities.custom_toast(First.this, "你已成功領取!", "gone", "short", "center");
			coin_int += 60;
			Editor e = settings.edit();
			e.putBoolean("cust_for_v6_taken_already", true);
			e.putInt("coins_int", coin_int);
			e.commit();
			coin_Button.setText("金幣: "+coin_int);
		}
		});
		button_ok.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			new_cust_dialog1.dismiss();
			Utilities.custom_toast(First.this, "你已成功領取!", "gone", "short", "center");
			coin_int += 60;
			Editor e = settings.edit();
			e.putBoolean("cust_for_v6_taken_already", true);
			e.putInt("coins_int", coin_int);
			// Writes the unchanged super tip count as well; returning users get coins only.
			e.putInt("supertip_int", supertip);
			e.commit();
			coin_Button.setText("金幣: "+coin_int);
		}
		});
		button_ok2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new_cust_dialog1.dismiss();
				Utilities.custom_toast(First.this, "你已成功領取!", "gone", "short", "center");
				coin_int += 60;
				Editor e = settings.edit();
				e.putBoolean("cust_for_v6_taken_already", true);
				e.putInt("coins_int", coin_int);
				e.putInt("supertip_int", supertip);
				e.commit();
				coin_Button.setText("金幣: "+coin_int);
			}
		});
	}
	
	/**
	 * Grant for new users with the same three exits as continuall_dialog, each adding 60 coins and
	 * 5 super tips; 0 coins and 0 tips become 60 and 5.
	 */
	public void new_cust_dialog() {
		new_cust_dialog1 = new Dialog(First.this, android.R.style.Theme_Translucent_NoTitleBar);
    	LayoutParams lp11 = new_cust_dialog1.getWindow().getAttributes();
		lp11.dimAmount=0.5f; // 黑暗度
		new_cust_dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		new_cust_dialog1.getWindow().setGravity(Gravity.CENTER);
		new_cust_dialog1.setContentView(R.layout.alert_dialog_coin_new_cust);
		new_cust_dialog1.setCancelable(true);
		new_cust_dialog1.show();
		
		
		Button button_ok = (Button)new_cust_dialog1.findViewById(R.id.button_ok);
		Button button_ok2 = (Button)new_cust_dialog1.findViewById(R.id.button_ok2);
		TextView add_coin = (TextView)new_cust_dialog1.findViewById(R.id.add_coin);
		
		//dialog Font & Textsize setting:
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics(); 
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
	    Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
		RelativeLayout frame = (RelativeLayout) new_cust_dialog1.findViewById(R.id.frame);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
        tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
        Utilities.setFont(frame, tf);
		add_coin.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_15);
		// Cancelling grants the same amounts as the buttons.
		new_cust_dialog1.setOnCancelListener(new OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			new_cust_dialog1.dismiss();
			Utilities.custom_toast(First.this, "你已成功領取!", "gone", "short", "center");
			coin_int += 60;
			supertip += 5;
			Editor e = settings.edit();
			e.putBoolean("cust_for_v6_taken_already", true);
			e.putInt("coins_int", coin_int);
			e.putInt("supertip_int", supertip);
			e.commit();
			coin_Button.setText("金幣: "+coin_int);
		}
		});
		button_ok.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			new_cust_dialog1.dismiss();
			Utilities.custom_toast(First.this, "你已成功領取!", "gone", "short", "center");
			coin_int += 60;
			supertip += 5;
			Editor e = settings.edit();
			e.putBoolean("cust_for_v6_taken_already", true);
			e.putInt("coins_int", coin_int);
			e.putInt("supertip_int", supertip);
			e.commit();
			coin_Button.setText("金幣: "+coin_int);
		}
		});
		button_ok2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new_cust_dialog1.dismiss();
				Utilities.custom_toast(First.this, "你已成功領取!", "gone", "short", "center");
				coin_int += 60;
				supertip += 5;
				Editor e = settings.edit();
				e.putBoolean("cust_for_v6_taken_already", true);
				e.putInt("coins_int", coin_int);
				e.putInt("supertip_int", supertip);
				e.commit();
				coin_Button.setText("金幣: "+coin_int);
			}
		});
	}
    
    /**
     * Runs after onCreate and on every return to this screen: it initialises Parse, reloads the
     * coin count, refreshes the labels that depend on installed apps, and resizes text and buttons
     * from the current screen width.
     */
    @Override
    protected void onResume() {
      	super.onResume();
      	
      	Utilities.initParse(this);
      	
    	coin_int = settings.getInt("coins_int", 0);
	    coin_Button.setText("金幣: "+coin_int);
	    
	    checkButton();
	    
      	//dialog Font & Textsize setting:
      	DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics(); 
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
	    Constants.SCREEN_H = localDisplayMetrics.heightPixels;
	    // On a 1080px-wide screen these come to 21px and 15px.
	    Constants.DIALOG_DESC_LISTVIEW50 = Constants.SCREEN_W / 50;
	    Constants.DIALOG_REMARK = Constants.SCREEN_W / 70;
		// Integer division truncates, so at 1080px these are 108, 72, 54 and 43.
		int h10 = Constants.SCREEN_W / 10;
		int h15 = Constants.SCREEN_W / 15;
		int h20 = Constants.SCREEN_W / 20;
		int h25 = Constants.SCREEN_W / 25;
		
		RelativeLayout frame = (RelativeLayout) findViewById(R.id.frame);
		
		// View references are looked up again on each resume; btn_about and Vversion keep the
		// references found in onCreate.
		starbutton = (Button) findViewById(R.id.starbutton);
	      tv_title = (TextView) findViewById(R.id.tv_title);
	      Versionbutton = (Button) findViewById(R.id.versionbutton);
	      button_lesson1 = (Button) findViewById(R.id.button_lesson1);
	      button_lesson2 = (Button) findViewById(R.id.button_lesson2);
	      button_lesson3 = (Button) findViewById(R.id.button_lesson3);
	      button_summary = (Button) findViewById(R.id.button_summary);
	      buttonPaid = (Button) findViewById(R.id.buttonPaid);
	      button_download_iq = (Button) findViewById(R.id.button_download_iq);
	      button_download_joke = (Button) findViewById(R.id.button_download_joke);
	      button_download_slang = (Button) findViewById(R.id.button_download_slang);
	      button_download_tt = (Button) findViewById(R.id.button_download_tt);
	      coin_Button = (Button) findViewById(R.id.coin_Button);
	      button_db_update = (Button) findViewById(R.id.button_db_update);
	      button_new = (Button) findViewById(R.id.button_new);
	      buttonIntro = (Button) findViewById(R.id.buttonIntro);
	      buttonPaid = (Button) findViewById(R.id.buttonPaid);
	      buttonOpinion = (Button) findViewById(R.id.buttonOpinion);
		
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h10);
		button_summary.setTextSize(TypedValue.COMPLEX_UNIT_PX, h10); 
		
		
	    button_lesson1.setTextSize(TypedValue.COMPLEX_UNIT_PX, h15);
	    button_lesson2.setTextSize(TypedValue.COMPLEX_UNIT_PX, h15);
	    button_lesson3.setTextSize(TypedValue.COMPLEX_UNIT_PX, h15);
	    
		
		button_db_update.setTextSize(TypedValue.COMPLEX_UNIT_PX, h20);
		coin_Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, h20);
		Versionbutton.setTextSize(TypedValue.COMPLEX_UNIT_PX, h20);
		starbutton.setTextSize(TypedValue.COMPLEX_UNIT_PX, h20);

	    
	    button_download_iq.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
	    button_download_joke.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
	    button_download_slang.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
	    button_download_tt.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
	    button_new.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
	    buttonIntro.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
	    buttonPaid.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
	    buttonOpinion.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
	    btn_about.setTextSize(TypedValue.COMPLEX_UNIT_PX, h25);
	    Vversion.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.DIALOG_REMARK);
		
        tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);
	    
	    
	    ViewGroup.LayoutParams params;
		params = findViewById(R.id.versionbutton).getLayoutParams();
		// The multiplication comes first in integer arithmetic: 1080 * 2 / 7 gives 308px, about
		// two sevenths of the width.
		params.width = Constants.SCREEN_W * 2 /7;
		
		params = findViewById(R.id.starbutton).getLayoutParams();
		params.width = Constants.SCREEN_W * 2 /7;
		
		params = findViewById(R.id.button_db_update).getLayoutParams();
		params.width = Constants.SCREEN_W * 2 /7;
		
		params = findViewById(R.id.coin_Button).getLayoutParams(); 
		params.width = Constants.SCREEN_W * 2 /7;
		

    }
    
    
    
    /**
     * For each companion package it sets the label and colour according to whether the package is
     * installed, and attaches a listener that reads the downloaded flag set by isPackageExists.
     */
    public void checkButton() {
    	if (isPackageExists("com.tortetor.iq2")){
    		button_download_iq.setText("開啟爆趣IQ 2");
    		button_download_iq.setTextColor(getApplication().getResources().getColor(R.color.black));
    	}else{
    		button_download_iq.setText("下載爆趣IQ 2!");
    		button_download_iq.setTextColor(getApplication().getResources().getColor(R.color.bright_red));
    	}
    	
    	button_download_iq.setOnClickListener(new OnClickListener() {
    		public void onClick( View view ) {
    			// If installed, it launches that app and closes this screen; otherwise it opens
    			// the store page and this screen stays.
    			if(downloaded_iq){
    				Intent app = getPackageManager().
                            getLaunchIntentForPackage("com.tortetor.iq2");
        			startActivity(app);
	    			finish();
    			}else{
    				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.tortetor.iq2"));   
	                startActivity(intent);
    			}
    		}});
    	
    	if (isPackageExists("com.tortetor.jokes")){
    		button_download_joke.setText("開啟爆趣笑話集");
    		button_download_joke.setTextColor(getApplication().getResources().getColor(R.color.black));
    	}else{
    		button_download_joke.setText("下載爆趣笑話集!");
    		button_download_joke.setTextColor(getApplication().getResources().getColor(R.color.bright_red));
    	}
    	
    	button_download_joke.setOnClickListener(new OnClickListener() {
    		public void onClick( View view ) {
    			if(downloaded_jokes){
    				Intent app = getPackageManager().
                            getLaunchIntentForPackage("com.tortetor.jokes");
        			startActivity(app);
	    			finish();
    			}else{
    				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.tortetor.jokes"));   
	                startActivity(intent);
    			}
    		}});
    	
    	if (isPackageExists("com.tortetor.slang")){
    		button_download_slang.setText("開啟歇後語大全");
    		button_download_slang.setTextColor(getApplication().getResources().getColor(R.color.black));
    	}else{
    		button_download_slang.setText("下載歇後語大全!");
    		button_download_slang.setTextColor(getApplication().getResources().getColor(R.color.bright_red));
    	}
    	
    	button_download_slang.setOnClickListener(new OnClickListener() {
    		public void onClick( View view ) {
    			if(downloaded_slang){
    				Intent app = getPackageManager().
                            getLaunchIntentForPackage("com.tortetor.slang");
        			startActivity(app);
	    			finish();
    			}else{
    				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.tortetor.slang"));   
	                startActivity(intent);
    			}
    		}});
    	
    	if (isPackageExists("com.tortetor.tonguetwister")){
    		button_download_tt.setText("開啟繞口令大全");
    		button_download_tt.setTextColor(getApplication().getResources().getColor(R.color.black));
    	}else{
    		button_download_tt.setText("下載繞口令大全!");
    		button_download_tt.setTextColor(getApplication().getResources().getColor(R.color.bright_red));
    	}
    	
    	button_download_tt.setOnClickListener(new OnClickListener() {
    		public void onClick( View view ) {
    			if(downloaded_tt){
    				Intent app = getPackageManager().
                            getLaunchIntentForPackage("com.tortetor.tonguetwister");
        			startActivity(app);
	    			finish();
    			}else{
    				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.tortetor.tonguetwister"));   
	                startActivity(intent);
    			}
    		}});
    }
    
    /**
     * Opens the listing screen without a transition and finishes this one, so this screen is no
     * longer on the back stack.
     */
    public void button_summary_click( View view ) {   
    	Intent intent = new Intent(First.this, Lesson1_listing_index.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent,0);
        overridePendingTransition(0, 0);
        finish();
    	
        
    }
    
    
    /**
     * Refreshes the minimum version and the update message from the values cached by the last
     * config fetch; when the show_counter preference is true it also shows the fetched version in
     * a toast.
     */
    public void check_for_update(){
    	config_google_play_version = settings.getInt("config_google_play_version", config_google_play_version);
	    boolean show = settings.getBoolean("show_counter", false);
	    if(show){
	    	Utilities.custom_toast(First.this, "Published version:", ""+config_google_play_version, "short", "center");
	    }
	    config_google_play_update_message = settings.getString("config_google_play_update_message", "請立即到商店下載更新啦!");
    }
    
    
    
    /**
     * Blocks entry with the update prompt while the installed versionCode is below the cached
     * minimum: installed 18 against a minimum of 19 shows the prompt instead of opening the
     * lesson.
     */
    public void button_lesson1_click( View view ) {
		check_for_update();
		if (versioncode < config_google_play_version){
			newer_version_dialog("程式重大更新", "對不起!\n程式需要更新才可繼續!");
		}else{
    		Intent intent = new Intent(this, Lesson1_index.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        startActivityForResult(intent,0);
	        overridePendingTransition(0, 0);
	        finish();
		}
   }
   
   /**
    * Same version gate as button_lesson1_click, leading to the L2 index.
    */
   public void button_lesson2_click( View view ) {
	   check_for_update();
	   if (versioncode < config_google_play_version){
			newer_version_dialog("程式重大更新", "對不起!\n程式需要更新才可繼續!");
		}else{
    		Intent intent = new Intent(this, Lesson2_index.class);
        	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        startActivityForResult(intent,0);
	        overridePendingTransition(0, 0);
	        finish();
		}
   }
   
   /**
    * Same version gate, leading to the L3 index.
    */
   public void button_lesson3_click( View view ) {
	   check_for_update();
	   if (versioncode < config_google_play_version){
			newer_version_dialog("程式重大更新", "對不起!\n程式需要更新才可繼續!");
		}else{
    		Intent intent = new Intent(this, Lesson3_index.class);
        	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        startActivityForResult(intent,0);   
	        overridePendingTransition(0, 0);
	        finish();
		}
   }
   
   
   
   /**
    * Stores coming_source as startup, the same value the back dialog's feedback button stores,
    * before opening DB_parse_upload_user and finishing.
    */
   public void button_New_click( View view ) {
   			Editor e = settings.edit();
           	e.putString("coming_source", "startup");
           	e.commit();
    	   
	   		Intent intent = new Intent(this, DB_parse_upload_user.class);
        	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        startActivityForResult(intent,0);    
	        overridePendingTransition(0, 0);
	        finish();
   }

   
   public void button_star_click( View view ) {
	   Utilities.custom_toast(First.this, "多謝你的支持!!", "gone", "short", "center");
	   Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.tortetor.cantonese"));   
       startActivity(intent);
   }
   
 
   public void button_Apps_click( View view ) {
	   Utilities.custom_toast(First.this, "喜歡就記著下載啦!!", "gone", "short", "center");
	   Intent intent = new Intent(this, App_Intro.class );        
       intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent,0);  
        overridePendingTransition(0, 0);
        finish();
   }
   
   
   /**
    * Builds the release notes dialog from hard-coded titles and texts; onCreate also opens it when
    * the V6 first-run flag is unset.
    */
   public void buttonV_click( View view ) {
	   final Dialog dialog1 = new Dialog(First.this, android.R.style.Theme_Translucent_NoTitleBar);
       LayoutParams lp1 = dialog1.getWindow().getAttributes();
       lp1.dimAmount=0.5f; // 黑暗度
       dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
       dialog1.getWindow().setGravity(Gravity.CENTER);
       dialog1.setContentView(R.layout.alert_version_description);
       dialog1.setCancelable(true);

       dialog1.show();
       
	    TextView Thankyou = (TextView) dialog1.findViewById(R.id.thankyou);
	    TextView Thankyou2 = (TextView) dialog1.findViewById(R.id.thankyou2);
	    TextView Title_V1 = (TextView) dialog1.findViewById(R.id.Title_V1);
		TextView Title_V2 = (TextView) dialog1.findViewById(R.id.Title_V2);
		TextView Title_V2_1 = (TextView) dialog1.findViewById(R.id.Title_V2_1);
	    TextView Title_V3 = (TextView) dialog1.findViewById(R.id.Title_V3);
	    TextView Title_V4 = (TextView) dialog1.findViewById(R.id.Title_V4);
	    TextView Title_V5 = (TextView) dialog1.findViewById(R.id.Title_V5);
	    TextView Title_V6 = (TextView) dialog1.findViewById(R.id.Title_V6);
	    TextView Description_V1 = (TextView) dialog1.findViewById(R.id.Description_V1);
	    TextView Description_V2 = (TextView) dialog1.findViewById(R.id.Description_V2);
	    TextView Description_V2_1 = (TextView) dialog1.findViewById(R.id.Description_V2_1);
	    TextView Description_V3 = (TextView) dialog1.findViewById(R.id.Description_V3);
	    TextView Description_V4 = (TextView) dialog1.findViewById(R.id.Description_V4);
	    TextView Description_V5 = (TextView) dialog1.findViewById(R.id.Description_V5);
	    TextView Description_V6 = (TextView) dialog1.findViewById(R.id.Description_V6);
	    Button Button_V2_special = (Button) dialog1.findViewById(R.id.Button_V2_special);
	    TextView Description_V2_sepcial = (TextView) dialog1.findViewById(R.id.Description_V2_special);
	    
	    //dialog Font & Textsize setting:
	    DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics(); 
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
	    Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
		RelativeLayout frame = (RelativeLayout) dialog1.findViewById(R.id.frame);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
        tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
        Utilities.setFont(frame, tf);
		Thankyou.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_15);
		Thankyou2.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_15);
		
		
		Thankyou2.setText("廣東話你識幾多!");
		
		// Special Pack Versions:
		Description_V2_sepcial.setText("號外! 爆趣系列第5位成員出場啦!! 岩岩新出左個繞口令大全!\n入面咁多個繞口令之中, 你有幾多個能夠讀得又準又快呢? 快D下載試試你既口才咬字實力!!");
		
		// Titles:
		String tempStringV6 = "第6版 (13.9.2016)";
		// Each title is wrapped in a SpannableString with an UnderlineSpan over its full length,
		// so the whole heading is underlined.
		SpannableString spanStringV6 = new SpannableString(tempStringV6);
		spanStringV6.setSpan(new UnderlineSpan(), 0, spanStringV6.length(), 0);
		Title_V6.setText(spanStringV6);
		
		String tempStringV5 = "第5版 (6.8.2016)";
		SpannableString spanStringV5 = new SpannableString(tempStringV5);
		spanStringV5.setSpan(new UnderlineSpan(), 0, spanStringV5.length(), 0);
		Title_V5.setText(spanStringV5);
		
		String tempStringV4 = "第4版 (31.7.2014)";
		SpannableString spanStringV4 = new SpannableString(tempStringV4);
		spanStringV4.setSpan(new UnderlineSpan(), 0, spanStringV4.length(), 0);
		Title_V4.setText(spanStringV4);
		
		String tempStringV3 = "第3版 (19.1.2014)";
		SpannableString spanStringV3 = new SpannableString(tempStringV3);
		spanStringV3.setSpan(new UnderlineSpan(), 0, spanStringV3.length(), 0);
		Title_V3.setText(spanStringV3);
		
		String tempStringV2_1 = "第2.1版 (6.11.2013)\n第2.2版 (7.11.2013)";
		SpannableString spanStringV2_1 = new SpannableString(tempStringV2_1);
		spanStringV2_1.setSpan(new UnderlineSpan(), 0, spanStringV2_1.length(), 0);
		Title_V2_1.setText(spanStringV2_1);
		
		String tempStringV2 = "第2版 (3.11.2013)";
		SpannableString spanStringV2 = new SpannableString(tempStringV2);
		spanStringV2.setSpan(new UnderlineSpan(), 0, spanStringV2.length(), 0);
		Title_V2.setText(spanStringV2);
		
		String tempStringV1 = "第1版 (30.9.2013)";
		SpannableString spanStringV1 = new SpannableString(tempStringV1);
		spanStringV1.setSpan(new UnderlineSpan(), 0, spanStringV1.length(), 0);
		Title_V1.setText(spanStringV1);
		
		// Descriptions:
		Description_V6.setText("第6版出版喇!!\n\n1. 修正錯誤\n2. 更新了安裝語音引擎步驟, 詳細請參考首頁的聲效幫助鍵\n\n多謝大家支持! ENJOY!!\n");
		Description_V5.setText("第5版出版喇!!\n\n1. 更新了題目及資料庫流暢度!\n2. 新增強大的廣東話語音輸出引擎!\n   安裝語音引擎步驟請參考首頁的聲效幫助鍵\n3. 更新了報料系統!\n4. 更新商店的安全性\n\n多謝大家支持! ENJOY!!\n");
		Description_V4.setText("第4版出版喇!!\n\n1. 更新了報料系統! 而家UPDATE問題就更加方便啦!!! 大家可以按位於首頁頂端的資料庫更新去下載最新的內容!\n\n多謝大家支持! ENJOY!!\n");
		Description_V3.setText("第3版出版喇!!\n\n1. 最緊要梗係新增題目!\n   L1: +50個!\n\tL2: +21個!\n\tL3: +33個!\n\n2. 今期L2加入左常見港式英文語句, 大家不妨估下講緊咩! 不過切記呢D英文唔係正式英文, 只係廣東話式英文!\n\n 大家若果對現有既問題, 處境有更好更搞笑生鬼既idea, 就更加要報料呀!\n\n多謝大家支持! ENJOY!!\n");
		Description_V2_1.setText("第2.1 , 2.2更新\n\n1. 關於金幣系統之更正及說明:\n\t\nA.\n所有下載第2至2.2版的玩家, 都會一次性送60個金幣。\n\nB.\n由第1版更新到第2至2.2 版的舊玩家, 我們會根據你在第1版之進度, 按Lesson1每條2金幣, Lesson2每條5金幣, Lesson3每條3金幣而重發應得之金幣數目。玩家會見到領取金幣之對話框。 請按領取鍵領取金幣。 時間太久就會當放棄領取喇~\n\nC.\n若玩家第1次下載的版本就已經是第2至2.2版, 就不會有過往進度可言, 不會有因進度而生之金幣, 只會有A點所說之贈予之60金幣。\n\nD.\n為針對屏幕較小之玩家, 以上B點之領取金幣對話框， 現可以按退出鍵、 領取鍵去領取以及關掉對話框。\n\n2. 多謝玩家指正錯別字。 已在此版本順帶一起修正。\n\n多謝大家支持! ENJOY!!\n");
		Description_V2.setText("第2版出版喇!!\n\n1. 最緊要梗係新增題目!\n   L1: +70個!\n\tL2: +17個!\n\tL3: +20個!\n\n2. 優化秘笈目錄\n3. 免費貼士功能 - 現每次進題按貼士都只會顯示上次提示過的字, 而不會再隨意顯示\n4. 新增商店 - 大家可以去支持一下, 若果問題太難, 可選擇購買超級貼士去破題!\n5. 更新首頁連結 - 大家可以試下\"繞口令大全\"!\n\n 接到不少意見, 多謝大家既支持! 有D人覺得太難, 但亦有好多人唔駛兩日就爆機...所以...都係暫時保持不變啦! 若果太難...或者考慮購買超級貼士~!\n 另請注意, 這APP只會用口語 (兼大量同音字)去表達, 不要深究文法用字, 只不過大家若果對某個內容覺得有不正確之處, 請指出問題再指正, 謝謝!\n\n 大家若果對現有既問題, 處境有更好更搞笑生鬼既idea, 就更加要報料呀!\n\n多謝大家支持! ENJOY!!\n");
		Description_V1.setText("第1版出版喇!! 多謝下載爆趣系列第4彈: 廣東話秘笈!\n\n若果你唔識講廣東話, 呢個就真係一個專門為你而設既廣東話APP, 因為裏面搜羅左好多地道廣東話, 係你黎之前你可以飽讀入面既內容, 咁當你黎到廣東, 去到香港等地, 你都會知道自己係咪俾人讚緊, 彈緊定係鬧緊!\n\n若果你係操廣東話既人, 你更加要知道入面既每一個! 入面咁多個之中, 你又識幾多, 聽過幾多個呢?\n\n而所謂既爆趣系列, 而家構思當中, 除左屬於大家既IQ題, 笑話, 歇後語, 廣東話, 繞口令, 黎緊仲有其他更爆更趣既題材, 而家積極準備中!\n\n大家緊記報料!! 大家若果對某個內容覺得有不正確之處, 又或者對現有既問題, 處境有更好更搞笑生鬼既idea, 就更加要報料呀!\n\n多謝大家支持! ENJOY!!\n");
		
		Button_V2_special.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.tortetor.tonguetwister"));   
                startActivity(intent);
			}
		});
		
		Button alert_close = (Button)dialog1.findViewById(R.id.Button01);
		alert_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		
	}
	
	
	/**
	 * ACTION_SENDTO with a mailto URI limits handling to mail apps; the subject and body come from
	 * string resources.
	 */
	public void button_Email_click( View view ) {
	   Utilities.custom_toast(First.this, "多謝你的意見", "gone", "short", "center"); 
	   Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@contact.example"));
	   String title = getString(R.string.email_title_cantonese);
	   String text = getString(R.string.email_content_cantonese);
	   
	   email.putExtra(Intent.EXTRA_SUBJECT, title);
	   email.putExtra(Intent.EXTRA_TEXT, text);
	   startActivity(email);
   }
	
	public void button_subsidy_click( View view ) {
		subsidy();
	}
	
	/**
	 * Opens the in-app billing screen and finishes this one; the back dialog's support button also
	 * comes here.
	 */
	public void subsidy(){
		Utilities.custom_toast(First.this, "多謝你的支持", "gone", "short", "center");
	
		Intent intent = new Intent(First.this, InAppBillingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent,0);
	    overridePendingTransition(0, 0);
	    finish();
	    
	}
   
   /**
    * Does not call super, so the back key only opens this dialog; in this class the dialog's quit
    * and feedback buttons close the screen, and its support button does so through subsidy.
    */
   @Override
	public void onBackPressed(){
		   
		   final Dialog dialog1 = new Dialog(First.this, android.R.style.Theme_Translucent_NoTitleBar);
	    	LayoutParams lp1 = dialog1.getWindow().getAttributes();
			lp1.dimAmount=0.5f; // 黑暗度
			dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog1.getWindow().setGravity(Gravity.CENTER);
			dialog1.setContentView(R.layout.alert_dialog_quit_with_email);
			dialog1.setCancelable(true);
			dialog1.show();
			
			TextView thankyou = (TextView) dialog1.findViewById(R.id.thankyou);
			Button alert_cancel = (Button)dialog1.findViewById(R.id.button_cancel);
			Button alert_quit = (Button)dialog1.findViewById(R.id.button_ok);
			Button button_email = (Button)dialog1.findViewById(R.id.button_emailll);
			Button button_subsidy = (Button)dialog1.findViewById(R.id.button_subsidy);
			
			
			
			//dialog Font & Textsize setting:
			DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics(); 
			Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		    Constants.SCREEN_H = localDisplayMetrics.heightPixels;
			Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
			Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
			RelativeLayout frame = (RelativeLayout) dialog1.findViewById(R.id.frame);
			Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
            tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
            Utilities.setFont(frame, tf);
            thankyou.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_15);
			
			alert_cancel.setText("留低\n繼續解題");
			alert_quit.setText("再見\n下次再秘笈");

			alert_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			alert_quit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					finish();
				}
			});
			button_email.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same coming_source value as button_New_click, written before the upload
					// screen opens.
					Editor e = settings.edit();
		           	e.putString("coming_source", "startup");
		           	e.commit();
					Intent intent = new Intent(First.this, DB_parse_upload_user.class);
			    	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			        startActivityForResult(intent,0);  
			        overridePendingTransition(0, 0);
			        finish();
			        dialog1.dismiss();
				}
			});
			
			button_subsidy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					subsidy();
					dialog1.dismiss();
				}
			});
	}
   
   
   
   /**
    * Scans the installed application list for an exact package name match, sets the matching
    * downloaded flag to the result, and returns it.
    */
   public boolean isPackageExists(String targetPackage){
       PackageManager pm=getPackageManager();
       // Flag 0 requests no extra metadata; only package names are compared.
       List<ApplicationInfo> packages = pm.getInstalledApplications(0);
       for (ApplicationInfo packageInfo : packages) {
           if(packageInfo.packageName.equals(targetPackage)){
        	   if(targetPackage.equals("com.tortetor.iq2")){
        		   downloaded_iq = true;
        	   }
        	   if(targetPackage.equals("com.tortetor.jokes")){
        		   downloaded_jokes = true;
        	   }
        	   if(targetPackage.equals("com.tortetor.slang")){
        		   downloaded_slang = true;
        	   }
        	   if(targetPackage.equals("com.tortetor.tonguetwister")){
        		   downloaded_tt = true;
        	   }
               // Returns on the first match and leaves the other packages' flags untouched.
               return true;
           }
       }
       // Not installed (any more), so its button downloads it again.
       if(targetPackage.equals("com.tortetor.iq2")){downloaded_iq = false;}
       if(targetPackage.equals("com.tortetor.jokes")){downloaded_jokes = false;}
       if(targetPackage.equals("com.tortetor.slang")){downloaded_slang = false;}
       if(targetPackage.equals("com.tortetor.tonguetwister")){downloaded_tt = false;}
       return false;
   }
	
	/**
	 * Non-cancelable loading dialog held in mLoadingDialog; the end of the download chain and each
	 * failure that stops it dismiss it, and each new call replaces the field.
	 */
	public void show_progress_dialog() {
		mLoadingDialog = new Dialog(First.this, android.R.style.Theme_Translucent_NoTitleBar);
	    LayoutParams lp11 = mLoadingDialog.getWindow().getAttributes();
		lp11.dimAmount=0.5f; // 黑暗度
		mLoadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mLoadingDialog.getWindow().setGravity(Gravity.CENTER);
		mLoadingDialog.setContentView(R.layout.custom_progress_dialog);
		// Sized from the Constants screen size as it stands on entry, before the recompute below:
		// 90% of width and 40% of height, for example 972 by 768 on a 1080 by 1920 screen.
		mLoadingDialog.findViewById(R.id.frame).getLayoutParams().width = Constants.SCREEN_W *9/10;
		mLoadingDialog.findViewById(R.id.frame).getLayoutParams().height = Constants.SCREEN_H *4/10;
		mLoadingDialog.setCancelable(false);
	    mLoadingDialog.show();
	    TextView tv_title = (TextView)mLoadingDialog.findViewById(R.id.tv_title);
	    TextView title_V1 = (TextView)mLoadingDialog.findViewById(R.id.title_V1);
        tv_title.setText("資料庫更新中");
        title_V1.setText("請等等");
        //dialog Font & Textsize setting:
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics(); 
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
	    Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
	    LinearLayout frame = (LinearLayout) mLoadingDialog.findViewById(R.id.frame);
        Utilities.setFontSize(frame, Constants.TEXTSIZE_15);
        tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
        Utilities.setFont(frame, tf);
	}
	
	/**
	 * Offline notice shown by dl_Parse_and_update_config; confirm only closes it.
	 */
	public void show_message_dialog() {
		messageDialog = new Dialog(First.this, android.R.style.Theme_Translucent_NoTitleBar);
	    LayoutParams lp11 = messageDialog.getWindow().getAttributes();
		lp11.dimAmount=0.5f; // 黑暗度
		messageDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		messageDialog.getWindow().setGravity(Gravity.CENTER);
		messageDialog.setContentView(R.layout.custom_message_dialog_new);
		messageDialog.findViewById(R.id.frame).getLayoutParams().width = Constants.SCREEN_W *9/10;
		messageDialog.findViewById(R.id.frame).getLayoutParams().height = Constants.SCREEN_H *4/10;
		messageDialog.setCancelable(false);
	    messageDialog.show();
	    TextView tv_title = (TextView)messageDialog.findViewById(R.id.tv_title);
	    TextView title_V1 = (TextView)messageDialog.findViewById(R.id.title_V1);
	    Button btn_confirm = (Button)messageDialog.findViewById(R.id.btn_confirm);
	    Button btn_retry = (Button)messageDialog.findViewById(R.id.btn_retry);
	    
        tv_title.setText("未能成功更新資料庫");
        title_V1.setText("請檢查網絡連線");
        //dialog Font & Textsize setting:
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics(); 
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
	    Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
		RelativeLayout frame = (RelativeLayout) messageDialog.findViewById(R.id.frame);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
        tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
        Utilities.setFont(frame, tf);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_15);
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
		btn_retry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry calls save_to_local_database, which seeds the bundled records again and
				// starts the download with is_first_time true.
				messageDialog.dismiss();
				save_to_local_database();
			}
		});
	}
}
