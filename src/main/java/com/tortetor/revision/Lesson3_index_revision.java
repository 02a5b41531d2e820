/*
 * Lesson 3 revision menu offering two difficulties, easy and middle, plus sequential or random
 * order. Settings live under L3_ keys in the "MyApp" preferences: onCreate paints buttons from
 * them, and each click handler repaints and commits. Start reads the difficulty again to choose
 * between the two revision activities. With no progress it opens the tip exam for lesson 3
 * instead. onResume rescales text from the screen width, and back returns to the lesson 3 index.
 */
package com.tortetor.revision;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.cantonese.R;
import com.tortetor.exam.Lesson3_exam_middle_2tip;
import com.tortetor.index.Lesson3_index;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

public class Lesson3_index_revision extends Activity {
	TextView  textview_status, textview_index_title, tv1, tv2;
	Button ButtonBack, button_start, button_sequential,
			button_random, button_easy, button_middle;
	Typeface tf;
	/**
	 * Value of L3_sequential at creation; false, the default, selects random order.
	 */
	Boolean sequential;

	SharedPreferences Qsettings;// define SharedPreferences
	/**
	 * Entry count of the lesson 3 pair array, set in onCreate.
	 */
	int numberofquestions_full;
	String[] RESOURCES_unsplitted;
	/**
	 * From L3_savedprogress; 0, also used when the key is missing, means nothing practised yet.
	 */
	int savedprogress;
	/**
	 * Only "easy" and "middle" are recognised in this lesson; the handlers write to preferences,
	 * not to this field.
	 */
	String difficulty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson3_index_revision);
		// link GUI buttons with function
		ButtonBack = (Button) findViewById(R.id.button_back);
		button_sequential = (Button) findViewById(R.id.button_sequential);
		button_easy = (Button) findViewById(R.id.button_easy);
		button_middle = (Button) findViewById(R.id.button_middle);
		button_random = (Button) findViewById(R.id.button_random);
		button_start = (Button) findViewById(R.id.button_start);
		textview_status = (TextView) findViewById(R.id.textview_status);
		textview_index_title = (TextView) findViewById(R.id.textview_index_title);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView)findViewById(R.id.tv2);
		Qsettings = getSharedPreferences("MyApp", MODE_PRIVATE);
		sequential = Qsettings.getBoolean("L3_sequential", false);
		difficulty = Qsettings.getString("L3_difficulty", "easy");
		savedprogress = Qsettings.getInt("L3_savedprogress", 0);
		// Zero progress makes tv1 and the four choice buttons invisible, which keeps their layout
		// space, and relabels start for the exam.
		if (savedprogress == 0) {
			textview_status.setText("你未解題點複習! 去先解題!");
			button_start.setText("練功!");
			tv1.setVisibility(TextView.INVISIBLE);
			button_sequential.setVisibility(Button.INVISIBLE);
			button_easy.setVisibility(Button.INVISIBLE);
			button_middle.setVisibility(Button.INVISIBLE);
			button_random.setVisibility(Button.INVISIBLE);
		} else {
			// The count is inserted twice, e.g. 8 shows as 8 in both places.
			textview_status.setText("你練左" + savedprogress + "呢, 就複習依"
					+ savedprogress + "呢啦~");
		}

		// Loaded on each creation; its size comes from the resource alone.
		RESOURCES_unsplitted = this.getResources().getStringArray(
				R.array.Cantonese_List_Lesson3_pair);
		numberofquestions_full = RESOURCES_unsplitted.length;

		// Exactly one order button is red.
		if (sequential == false) {
			button_sequential.setBackgroundResource(R.drawable.grey_btn);
			button_random.setBackgroundResource(R.drawable.bright_red_btn);
		} else {
			button_sequential.setBackgroundResource(R.drawable.bright_red_btn);
			button_random.setBackgroundResource(R.drawable.grey_btn);
		}

		// Two independent checks; a stored value other than "easy" or "middle" leaves both
		// difficulty buttons at their layout backgrounds.
		if (difficulty.equals("easy")) {
			button_easy.setBackgroundResource(R.drawable.bright_red_btn);
			button_middle.setBackgroundResource(R.drawable.grey_btn);
		}

		if (difficulty.equals("middle")) {
			button_easy.setBackgroundResource(R.drawable.grey_btn);
			button_middle.setBackgroundResource(R.drawable.bright_red_btn);
		}

	}

	/**
	 * The public View-taking form suits an android:onClick handler. It shows sequential as active
	 * and commits true to L3_sequential.
	 */
	public void button_sequential_click(View v) {
		button_sequential.setBackgroundResource(R.drawable.bright_red_btn);
		button_random.setBackgroundResource(R.drawable.grey_btn);
		Editor editor = Qsettings.edit();
		editor.putBoolean("L3_sequential", true);
		// Synchronous write, so the next read of the key sees true.
		editor.commit();
	}

	/**
	 * Paints easy red and middle grey, then commits "easy" for start to read.
	 */
	public void button_easy_click(View v) {
		button_easy.setBackgroundResource(R.drawable.bright_red_btn);
		button_middle.setBackgroundResource(R.drawable.grey_btn);
		Editor editor = Qsettings.edit();
		editor.putString("L3_difficulty", "easy");
		editor.commit();
	}

	public void button_middle_click(View v) {
		button_easy.setBackgroundResource(R.drawable.grey_btn);
		button_middle.setBackgroundResource(R.drawable.bright_red_btn);
		Editor editor = Qsettings.edit();
		editor.putString("L3_difficulty", "middle");
		editor.commit();
	}

	public void button_shuffle_click(View v) {
		button_random.setBackgroundResource(R.drawable.bright_red_btn);
		button_sequential.setBackgroundResource(R.drawable.grey_btn);
		Editor editor = Qsettings.edit();
		editor.putBoolean("L3_sequential", false);
		editor.commit();
	}

	/**
	 * Zero progress opens Lesson3_exam_middle_2tip. Otherwise "easy" opens
	 * Lesson3_revision_1simple and "middle" opens Lesson3_revision_2middle; any other value opens
	 * nothing.
	 */
	public void button_start_click(View v) {
		finish();
		// Read again because the difficulty handlers only update preferences.
		difficulty = Qsettings.getString("L3_difficulty", "easy");
		if (savedprogress == 0) {
			Intent previousScreen = new Intent(
					Lesson3_index_revision.this,
					Lesson3_exam_middle_2tip.class);
			// The flag and overridePendingTransition(0, 0) remove the transition animation.
			previousScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(previousScreen, 0);
			overridePendingTransition(0, 0);
			finish();
		} else {
			if (difficulty.equals("easy")) {
				Intent previousScreen = new Intent(
						Lesson3_index_revision.this,
						Lesson3_revision_1simple.class);
				previousScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(previousScreen, 0);
				overridePendingTransition(0, 0);
				finish();
			}
			if (difficulty.equals("middle")) {
				Intent previousScreen = new Intent(
						Lesson3_index_revision.this,
						Lesson3_revision_2middle.class);
				previousScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(previousScreen, 0);
				overridePendingTransition(0, 0);
				finish();
			}
		}
	}

	/**
	 * Runs on every resume, so sizes track the current screen width.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = metrics.widthPixels;
		Constants.SCREEN_H = metrics.heightPixels;
		// Integer division; a 1440 px width gives 72.
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;

		LinearLayout frame = (LinearLayout) findViewById(R.id.frame);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);

		// For 1440 px, textsize_15 is 96 and length_15 is 144, giving a 144-by-144 px back button.
		int textsize_15 = (Constants.SCREEN_W / 15);
		int length_15 = (Constants.SCREEN_W / 10);

		textview_index_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				textsize_15);
		button_start.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize_15);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize_15);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize_15);
		Utilities.setViewSize(Lesson3_index_revision.this,
				R.id.button_back, length_15, length_15);
	}

	/**
	 * Uses the same path as the system back key.
	 */
	public void button_Back_click(View v) {
		onBackPressed();
	}

	/**
	 * Opens the lesson 3 index without animation and finishes this screen rather than only
	 * finishing.
	 */
	@Override
	public void onBackPressed() {
		Intent previousScreen = new Intent(
				Lesson3_index_revision.this,
				Lesson3_index.class);
		previousScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(previousScreen, 0);
		overridePendingTransition(0, 0);
		finish();
	}

}
