/*
 * Shows a scrolling list of the apps published in the Parse class App_intro. onCreate wires the
 * back button and initialises Parse. It starts RemoteDataTask only when a connected network
 * exists; otherwise it shows a toast and the list stays empty. The task shows a dimmed progress
 * dialog, queries the rows in the background into applist and ob, and then on the main thread
 * builds each row through AppIntroListAdapter and adds it to a LinearLayout. onResume sizes the
 * back button, the title and the font from the screen width, writing shared values into Constants.
 */
package com.tortetor.cantonese;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.tortetor.adapter.AppIntroListAdapter;
import com.tortetor.database.AppIntroDB;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class App_Intro extends Activity {

	SharedPreferences settings;
	Button button_back;
	TextView tv_title;
	View view1;
	Typeface tf;
	Dialog mProgressDialog;
	LinearLayout listview;
	/**
	 * Raw query result. It stays null unless find returns, which lets onPostExecute tell a failed
	 * query from an empty one.
	 */
	List<ParseObject> ob;
	/**
	 * Written on the background thread and read in onPostExecute; each task run replaces it with a
	 * new list.
	 */
	private List<AppIntroDB> applist = null;
	AppIntroListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.app_introduce_scroll);

		// All SharedPreferences
		settings = getSharedPreferences("MyApp", Context.MODE_PRIVATE);

		// Locate the container for the app list
		listview = (LinearLayout) findViewById(R.id.lv_app);

		tv_title = (TextView) findViewById(R.id.tv_title);

		view1 = (View) findViewById(R.id.view1);

		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Utilities.initParse(App_Intro.this);

		if (isNetworkAvailable()) {
			new RemoteDataTask().execute();
		} else {
			Utilities.custom_toast(App_Intro.this, "請檢查網絡連線!", "gone",
					"short", "center");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		settings = getSharedPreferences("MyApp", Context.MODE_PRIVATE);

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// Screen dimensions
		Constants.SCREEN_W = metrics.widthPixels;
		Constants.SCREEN_H = metrics.heightPixels;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;

		// The back button is a square a tenth of the screen width, and the title text is a
		// fifteenth: on a 1080-pixel-wide screen that is 108 by 108 pixels and 72 pixels.
		int width = Constants.SCREEN_W / 10;
		Utilities.setViewSize(App_Intro.this, R.id.button_back, width, width);

		int ss = Constants.SCREEN_W / 15;
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ss);

		RelativeLayout frame = (RelativeLayout) findViewById(R.id.frame);
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);

	}

	/**
	 * Instead of returning to the previous activity, this starts First and finishes this one.
	 * overridePendingTransition(0, 0) after the start suppresses the transition animation.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(App_Intro.this, First.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);

		overridePendingTransition(0, 0);
		finish();
	}

	/**
	 * Returns true only when an active network exists and reports itself connected; a null
	 * NetworkInfo counts as offline.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Builds a translucent, untitled dialog with the activity behind it dimmed to half strength,
	 * centred on screen.
	 */
	public void show_progress_dialog() {

		mProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mProgressDialog.getWindow().getAttributes().dimAmount = 0.5f;
		mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mProgressDialog.getWindow().setGravity(Gravity.CENTER);
		mProgressDialog.setContentView(R.layout.custom_progress_dialog);

		// View metric
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// Screen dimensions
		Constants.SCREEN_W = metrics.widthPixels;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;

		// The frame is 9/10 of the screen width, with height at 20/26 of that width, evaluated
		// left to right in integers: on a 1080-pixel screen that is 1080*9/10 = 972 wide and
		// 972*20/26 = 747 high.
		mProgressDialog.findViewById(R.id.frame).getLayoutParams().width = Constants.SCREEN_W * 9 / 10;
		mProgressDialog.findViewById(R.id.frame).getLayoutParams().height = Constants.SCREEN_W * 9 / 10 * 20 / 26;

		// Not cancelable, so the user can't dismiss it; only onPostExecute closes it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		LinearLayout frame = (LinearLayout) mProgressDialog.findViewById(R.id.frame);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
	}
	
	// RemoteDataTask AsyncTask
	private class RemoteDataTask extends AsyncTask<Void, Void, Void> {
		
		protected void onPreExecute() {
			super.onPreExecute();

			// Create a progressdialog
			show_progress_dialog();

		}

		/**
		 * Runs off the main thread. A ParseException from find is only logged, leaving ob null and
		 * applist empty.
		 */
		protected Void doInBackground(Void... params) {
			// Create the array
			applist = new ArrayList<AppIntroDB>();
			try {
				// Locate the class table named "App_intro" in Parse.com
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
						"App_intro");

				query.orderByAscending("app_id");

				// Only rows whose publish field is the string "yes" are listed, in ascending
				// app_id order.
				query.whereEqualTo("publish", "yes");
				ob = query.find();
				for (ParseObject App_DB : ob) {
					AppIntroDB map = new AppIntroDB();
					map.setName((String) App_DB.get("app_name"));
					map.setDescription((String) App_DB.get("app_description"));
					map.setLink((String) App_DB.get("app_link"));

					ParseFile image = (ParseFile) App_DB.get("app_image");
					map.setImageUrl(image == null ? null : image.getUrl()); // a row may have no picture

					applist.add(map);
				}
			} catch (ParseException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the main thread, so it may touch views. A failed query still reaches the adapter
		 * step with an empty list, which adds no rows before the dialog is dismissed.
		 */
		protected void onPostExecute(Void result) {
			// ob is set only by a query that went through
			if (ob == null) {Utilities.custom_toast(App_Intro.this, "錯誤, 請稍後再試", "gone", "short", "center");}
			// Pass the results into AppIntroListAdapter
			adapter = new AppIntroListAdapter(App_Intro.this, applist);
			// Rows are built by calling getView directly with no parent and are added one by one
			// to the LinearLayout, so every row view exists at once and none is recycled. Because
			// inflate gets no parent, the MATCH_PARENT/WRAP_CONTENT parameters given here set each
			// row's width and height.
			for(int i=0;i<adapter.getCount();i++)
			{
			// Inflate your view
			View v = adapter.getView(i, null, null);
			// Add the view to your scrollView
			listview.addView(v, new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, 
			LayoutParams.WRAP_CONTENT 
			));
			}
			// Close the progressdialog
			mProgressDialog.dismiss();

		}
	}

}
