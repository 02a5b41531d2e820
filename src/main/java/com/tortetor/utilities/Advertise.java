/*
 * Decides when and which ads to show in an Android app: a banner, a Google interstitial, or an
 * in-app poster dialog whose text, image and link come from the "MyApp" preferences.
 * Show_InterAd_Regularly counts calls in those preferences, and on every interval-th call it picks
 * between the poster and the interstitial; with no network it shows the poster instead. The
 * interstitial lives in one static field that initiate_InterAd creates and requestNewInterstitial
 * reloads, so initiate_InterAd must run before any interstitial is shown or requested.
 * show_self_ad also writes the screen size and a text size into Constants.
 */
package com.tortetor.utilities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.tortetor.cantonese.R;
import com.squareup.picasso.Picasso;

public class Advertise extends Application{
	
	/**
	 * One ad unit id, used by both the banner and the interstitial.
	 */
	public static final String MY_PUBLISHER_ID = "ca-app-pub-0000000000000000/0000000000";
	static  Typeface tf;
	private static SharedPreferences settings;
	/**
	 * Shared by every static method here; it stays null until initiate_InterAd runs.
	 */
	private static InterstitialAd mmmInterstitialAd;
	private static boolean ad_purchased= false;
	/**
	 * These four hold copies of preference values and are refreshed on each Show_InterAd_Regularly
	 * call; selfAdCounter is reloaded only on ad turns.
	 */
	private static int AdfrequencyInt=1;
	private static int interval=10;
	private static int poster_freq=5;
	private static int selfAdCounter=0;
	
	public void onCreate(){
		super.onCreate();
		// The static methods reassign settings from the activity they are given, so they do not
		// depend on this having run.
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		}
	
	
	//CHECK INTERNET CONNECTION STATUS
		public static boolean isNetworkAvailable(Activity act) {
		    ConnectivityManager connectivityManager 
		          = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    // getActiveNetworkInfo returns null when there is no default network, so that case
		    // counts as offline.
		    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
		
		
		
		
	/**
	 * The activity's current layout must contain a LinearLayout with id adView. Each call adds
	 * another AdView to it.
	 */
	public static void loadBannerAd(final Activity act) {
		// With no network, nothing is added to the layout.
		if(!isNetworkAvailable(act)){return;} //check internet first
		

		//Create Banner Ad
				AdView adView = new AdView(act); // held by the layout only, so it goes with its screen
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(MY_PUBLISHER_ID);

				LinearLayout layout = (LinearLayout) act.findViewById(R.id.adView);
				layout.addView(adView);
				

				//Load Banner Ad
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
		}
	
	
    //SELF AD
	public static void show_self_ad(final Activity act){
		
		final Dialog dialog = new Dialog(act,android.R.style.Theme_Translucent_NoTitleBar);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount=0.5f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setContentView(R.layout.alert_dialog_self_ad);
		dialog.setCancelable(true);
		dialog.show();
		
		//DETERMINE SCREEN SIZE
				DisplayMetrics displayMetrics = act.getResources().getDisplayMetrics();
				Constants.SCREEN_W = displayMetrics.widthPixels;
				Constants.SCREEN_H = displayMetrics.heightPixels;
				
				// For example, on a 1080x1920 screen the frame becomes 1026x1824, the square image
				// becomes 923x923 (1026*90/100), and TEXTSIZE_20 becomes 54.
				int h = Constants.SCREEN_H*95/100;
				int w = Constants.SCREEN_W*95/100;
				Constants.TEXTSIZE_20 = Constants.SCREEN_W/20;
				
		//Set Sizes
				dialog.findViewById(R.id.frame).getLayoutParams().width = w; 
				dialog.findViewById(R.id.frame).getLayoutParams().height=h;
				dialog.findViewById(R.id.img_myapp).getLayoutParams().width = w*90/100;
				dialog.findViewById(R.id.img_myapp).getLayoutParams().height=w*90/100;
		

		//declare components
		final RelativeLayout frame = (RelativeLayout)dialog.findViewById(R.id.frame);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		TextView title_V1 = (TextView) dialog.findViewById(R.id.title_V1);
		final ImageView img_myapp = (ImageView) dialog.findViewById(R.id.img_myapp);
		Button button_ok =(Button) dialog.findViewById(R.id.button_ok);
		Button btn_close =(Button) dialog.findViewById(R.id.btn_close);
		
		//DEFINE & ACCESS Variables
		
		settings = act.getSharedPreferences("MyApp", MODE_PRIVATE);
		// Each poster field falls back to its built-in default when its key has never been stored.
		final String ad_poster_header = settings.getString("ad_poster_header", "Good App");
		
		final String ad_poster_appname = settings.getString("ad_poster_appname", "ColorBall");
		final String ad_poster_desc =  settings.getString("ad_poster_desc", "ColorBall: Challenge the game with your friendsss!");
		final String ad_poster_link =  settings.getString("ad_poster_link", "https://files.example/ad_banner5.png");
		final String ad_visit = settings.getString("ad_poster_visit", "https://play.google.com/store/apps/details?id=com.example.colorball");
		String ad_poster_btn_positive = settings.getString("ad_poster_btn_positive", "前往下載");
		String ad_poster_btn_negative = settings.getString("ad_poster_btn_negative", "下次看看");
								
		
		//Update Components
		tv_title.setText(ad_poster_header+"");
		title_V1.setText(ad_poster_appname+ "\n"+ad_poster_desc);
		button_ok.setText(ad_poster_btn_positive+"");
		btn_close.setText(ad_poster_btn_negative+"");
		// Picasso fetches the image from the URL in the background and fills the image view after
		// the dialog is already showing.
		Picasso.with(act).load(ad_poster_link+"").into(img_myapp);
		
		//Button Listener  	
		btn_close.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {	
				dialog.dismiss();  
			}
		});//end button
		
		
		//Button Listener : VISIT
		button_ok.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {
				dialog.dismiss();  

				String url = ""+ad_visit;
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				act.startActivity(i);

			}
		});
		
		// The font is loaded from assets on every call, then applied with the width-based size to
		// all the text inside the frame.
		tf = Typeface.createFromAsset(act.getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
		
	
	}
	
	
	/**
	 * Uses the default interval of 10 as a trace: calls 1 to 9 only store the count, and call 10
	 * is an ad turn that advances the self ad counter. Call 60 is an ad turn that stores 0, so
	 * counting starts again.
	 */
	public static void Show_InterAd_Regularly(Activity act){
		
		settings = act.getSharedPreferences("MyApp", MODE_PRIVATE);
		interval = settings.getInt("config_freq_ad", 10);  //Show an ad every 10 calls, by default
		poster_freq = settings.getInt("config_freq_poster", 5); //Show own poster on every 5th ad turn, by default
		ad_purchased = settings.getBoolean("userpaid_ad", false);
		
		//if user paid, don't show any ad
		if(ad_purchased){return;} 
		
		
		  // The count is kept in preferences, so it carries over across activities and app
		  // launches.
		  AdfrequencyInt =  settings.getInt("AdfrequencyInt",0); //set default as 0
		  AdfrequencyInt++; //increment freq
		  //on an ad turn, advance the self ad counter
		  if (AdfrequencyInt%interval==0){
			  selfAdCounter = settings.getInt("show_self_ad_counter",0); //set default as 0
			  selfAdCounter++;
			  // Counts ad turns from 1 to 61; the save that would store 62 stores 1 instead.
			  if (selfAdCounter>61){selfAdCounter =1;}
			  
			  //Save
				SharedPreferences.Editor mm = settings.edit();
				mm.putInt("show_self_ad_counter", selfAdCounter);
				mm.commit(); //save
			  
		  }
		  //Reset
		  // Only on an ad turn, so the ad check below agrees with the self ad counter above
		  if(AdfrequencyInt>59 && AdfrequencyInt%interval==0){AdfrequencyInt=0;}
		  //Save
		  SharedPreferences.Editor editor = settings.edit();
		  editor.putInt("AdfrequencyInt", AdfrequencyInt);
		  editor.commit(); //save
		  
		  
		  //toast
		  boolean show_ad_toast  = settings.getBoolean("show_counter", false);
		  // The debug toast appears only when the show_counter preference is true.
		  if(show_ad_toast){
			  Utilities.custom_toast(act,"AdfrequencyInt="+AdfrequencyInt+"\nInterval = "+interval+
					  	                    "\nself_ad_count ="+selfAdCounter+"\n @ poster_freq="+poster_freq, 
					  	                    "gone", "short", "center");
		  }
		  
		  
		  
		// On non-ad turns neither branch runs, so nothing is shown.
		if(isNetworkAvailable(act)&&AdfrequencyInt%interval==0){  //SHOW INTERSTITIAL AD
			
			// With poster_freq 5, ad turns 5, 10, 15 and so on show the poster. With interval 10,
			// the first poster therefore comes on the 50th call.
			if(selfAdCounter%poster_freq==0){
				//MY POSTER
				show_self_ad(act);
			}else {
				//GOOGLE ADMOB POSTER
				if (mmmInterstitialAd.isLoaded()) {
			        mmmInterstitialAd.show();
			    } else {
			    	// If the interstitial is not ready, this turn shows nothing and only starts
			    	// loading one for a later turn.
			    	requestNewInterstitial();
			    }
			}								
		}else if (!isNetworkAvailable(act)&&AdfrequencyInt%interval==0){
			//no internet,show my ad
			show_self_ad(act);
			
		}
	}
	
	//SHOW INTERSTITIAL AD
	public void show_InterAd_Immediately(Activity act) {

		//SHOW AD
		if(!isNetworkAvailable(act)){return;} //check internet first
		 // Unlike the regular path, this method ignores the purchase flag and the counters.
		 if (mmmInterstitialAd.isLoaded()) {
		        mmmInterstitialAd.show();
		    } else {
		    	requestNewInterstitial();
		    }
	    	
		
		
	}
	
	
	//INITIALISE INTERSTITIAL AD
	public	static void initiate_InterAd(final Activity act){
	
		// A new instance replaces any earlier one, along with its listener.
		mmmInterstitialAd = new InterstitialAd(act);
		mmmInterstitialAd.setAdUnitId(MY_PUBLISHER_ID);
		 requestNewInterstitial();
		 
		 // The listener is attached after the first request. Reloading in onAdClosed means the
		 // next ad turn usually finds a loaded ad.
		 mmmInterstitialAd.setAdListener(new AdListener() {
		        
		        @Override
		        public void onAdLoaded() {
		        	
		        }

		        @Override
		        public void onAdClosed() {
		            // load the next ad once this one is closed
		             requestNewInterstitial();
		        	
		        }
		    });
	}
	
	public static void requestNewInterstitial(){
		AdRequest adRequest = new AdRequest.Builder()
        .build();
		// Relies on mmmInterstitialAd having been created by initiate_InterAd.
		mmmInterstitialAd.loadAd(adRequest);
	}

	
	
	
}
