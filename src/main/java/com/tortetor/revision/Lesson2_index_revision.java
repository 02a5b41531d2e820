/*
 * Lesson 2 revision menu with the same flow as the other lessons. Order and difficulty are kept
 * under the plain keys "sequential" and "difficulty", and progress under L2_savedprogress, all in
 * the "MyApp" preferences. onCreate also loads the lesson 2 dialog string array and keeps its
 * length. The click handlers repaint their button group and commit the choice. Start either opens
 * the lesson 2 exam, when there is no progress, or the revision activity for the stored
 * difficulty. onResume rescales text, and back returns to the lesson 2 index.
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
import com.tortetor.exam.Lesson2_exam_middle;
import com.tortetor.index.Lesson2_index;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

public class Lesson2_index_revision extends Activity {
	TextView  textview_status, textview_index_title, tv1,tv2;
	Button ButtonBack, button_start, button_sequential,
			button_random, button_easy, button_middle, button_diff;
	Typeface tf;
	/**
	 * Snapshot of the "sequential" key taken only in onCreate; false, the default, means random
	 * order.
	 */
	Boolean sequential;

	SharedPreferences Qsettings;// define SharedPreferences
	/**
	 * Length of RESOURCES_unsplitted, so it always matches the number of entries in the dialog
	 * array resource.
	 */
	int numberofquestions_full;
	String[] RESOURCES_unsplitted;
	/**
	 * Read from L2_savedprogress; 0 (also the default for a missing key) means nothing has been
	 * practised yet.
	 */
	int savedprogress;
	/**
	 * Holds "easy", "middle" or "diff"; the click handlers do not update it, so start reads it
	 * again.
	 */
	String difficulty;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson2_index_revision);
		// link GUI buttons with function
		ButtonBack = (Button) findViewById(R.id.button_back);
		button_sequential = (Button) findViewById(R.id.button_sequential);
		button_random = (Button) findViewById(R.id.button_random);
		button_easy = (Button) findViewById(R.id.button_easy);
		button_middle = (Button) findViewById(R.id.button_middle);
		button_diff = (Button) findViewById(R.id.button_diff);
		button_start = (Button) findViewById(R.id.button_start);
		textview_status = (TextView) findViewById(R.id.textview_status);
		textview_index_title = (TextView) findViewById(R.id.textview_index_title);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView)findViewById(R.id.tv2);
		
		Qsettings = getSharedPreferences("MyApp", MODE_PRIVATE);
		// Unlike the progress key, these two keys carry no lesson prefix, so any code reading
		// "sequential" or "difficulty" from "MyApp" sees the same values.
		sequential = Qsettings.getBoolean("sequential", false);
		difficulty = Qsettings.getString("difficulty", "easy");
		savedprogress = Qsettings.getInt("L2_savedprogress", 0);
		// With zero progress the choice buttons and both labels become invisible, keeping their
		// space in the layout, and start is relabelled to lead to the exam.
		if (savedprogress == 0) {
			textview_status.setText("你未解題點複習! 去先解題!");
			button_start.setText("練功!");
			tv1.setVisibility(TextView.INVISIBLE);
			tv2.setVisibility(TextView.INVISIBLE);
			button_sequential.setVisibility(Button.INVISIBLE);
			button_random.setVisibility(Button.INVISIBLE);
			button_easy.setVisibility(Button.INVISIBLE);
			button_middle.setVisibility(Button.INVISIBLE);
			button_diff.setVisibility(Button.INVISIBLE);
		} else {
			// The count appears twice in the status line; a progress of 5 shows 5 in both places.
			textview_status.setText("你練左" + savedprogress + "呢, 就複習依" + savedprogress + "呢啦~");
		}

		// Loaded once per creation; the array size depends on the resource, not on saved progress.
		RESOURCES_unsplitted = this.getResources().getStringArray(
				R.array.Cantonese_List_Lesson2_dialog);
		numberofquestions_full = RESOURCES_unsplitted.length;

		// Exactly one of the order buttons is painted red, the other grey.
		if (sequential == false) {
			button_sequential.setBackgroundResource(R.drawable.grey_btn);
			button_random.setBackgroundResource(R.drawable.bright_red_btn);
		} else {
			button_sequential.setBackgroundResource(R.drawable.bright_red_btn);
			button_random.setBackgroundResource(R.drawable.grey_btn);
		}

		// Separate checks for each known value; an unknown stored string leaves all three buttons
		// at their layout backgrounds.
		if (difficulty.equals("easy")) {
			button_easy.setBackgroundResource(R.drawable.bright_red_btn);
			button_middle.setBackgroundResource(R.drawable.grey_btn);
			button_diff.setBackgroundResource(R.drawable.grey_btn);
		}
		if (difficulty.equals("middle")) {
			button_easy.setBackgroundResource(R.drawable.grey_btn);
			button_middle.setBackgroundResource(R.drawable.bright_red_btn);
			button_diff.setBackgroundResource(R.drawable.grey_btn);
		}

		if (difficulty.equals("diff")) {
			button_easy.setBackgroundResource(R.drawable.grey_btn);
			button_middle.setBackgroundResource(R.drawable.grey_btn);
			button_diff.setBackgroundResource(R.drawable.bright_red_btn);
		}

	}

	/**
	 * The public View-taking signature fits an android:onClick handler. It marks sequential red
	 * and commits true to the unprefixed key.
	 */
	public void button_sequential_click(View v) {
		button_sequential.setBackgroundResource(R.drawable.bright_red_btn);
		button_random.setBackgroundResource(R.drawable.grey_btn);
		// commit is synchronous, so the value is on disk before the handler returns and a later
		// read sees it.
		Editor editor = Qsettings.edit();
		editor.putBoolean("sequential", true);
		editor.commit();
	}

	public void button_shuffle_click(View v) {
		button_random.setBackgroundResource(R.drawable.bright_red_btn);
		button_sequential.setBackgroundResource(R.drawable.grey_btn);
		Editor editor = Qsettings.edit();
		editor.putBoolean("sequential", false);
		editor.commit();
	}

	/**
	 * The difficulty handlers share one pattern: their own button red, the other two grey, then
	 * commit their string.
	 */
	public void button_easy_click(View v) {
		button_easy.setBackgroundResource(R.drawable.bright_red_btn);
		button_middle.setBackgroundResource(R.drawable.grey_btn);
		button_diff.setBackgroundResource(R.drawable.grey_btn);
		Editor editor = Qsettings.edit();
		editor.putString("difficulty", "easy");
		editor.commit();

	}

	public void button_middle_click(View v) {
		button_easy.setBackgroundResource(R.drawable.grey_btn);
		button_middle.setBackgroundResource(R.drawable.bright_red_btn);
		button_diff.setBackgroundResource(R.drawable.grey_btn);
		Editor editor = Qsettings.edit();
		editor.putString("difficulty", "middle");
		editor.commit();

	}

	public void button_diff_click(View v) {
		button_diff.setBackgroundResource(R.drawable.bright_red_btn);
		button_middle.setBackgroundResource(R.drawable.grey_btn);
		button_easy.setBackgroundResource(R.drawable.grey_btn);
		Editor editor = Qsettings.edit();
		editor.putString("difficulty", "diff");
		editor.commit();

	}

	/**
	 * Zero progress always opens Lesson2_exam_middle. Otherwise "easy", "middle" and "diff" open
	 * the simple, middle and complicated revision activities; for example, a stored "diff" opens
	 * Lesson2_revision_3complicated. A value outside the three opens nothing.
	 */
	public void button_start_click(View v) {
		finish();
		// Read from preferences because the difficulty field still holds the onCreate value.
		difficulty = Qsettings.getString("difficulty", "easy");
		if (savedprogress == 0) {
			Intent previousScreen = new Intent(
					Lesson2_index_revision.this,
					Lesson2_exam_middle.class);
			// No-animation flag plus overridePendingTransition(0, 0) make the switch instant.
			previousScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(previousScreen, 0);
			overridePendingTransition(0, 0);
			finish();
		} else {

		if (difficulty.equals("easy")) {
			Intent previousScreen = new Intent(
					Lesson2_index_revision.this,
					Lesson2_revision_1simple.class);
			previousScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(previousScreen, 0);
			overridePendingTransition(0, 0);
			finish();
		}
		if (difficulty.equals("middle")) {
			Intent previousScreen = new Intent(
					Lesson2_index_revision.this,
					Lesson2_revision_2middle.class);
			previousScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(previousScreen, 0);
			overridePendingTransition(0, 0);
			finish();
		}
		if (difficulty.equals("diff")) {
			Intent previousScreen = new Intent(
					Lesson2_index_revision.this,
					Lesson2_revision_3complicated.class);
			previousScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(previousScreen, 0);
			overridePendingTransition(0, 0);
			finish();
		}
		
		}
	}

	/**
	 * Recomputed on every resume, so a changed width, such as after rotation, resizes everything.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = metrics.widthPixels;
		Constants.SCREEN_H = metrics.heightPixels;
		// Integer division; a 720 px width gives 36.
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;

		LinearLayout frame = (LinearLayout) findViewById(R.id.frame);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);

		// For 720 px, textsize_15 is 48 and length_15 is 72, so the back button becomes 72 by 72
		// px.
		int textsize_15 = (Constants.SCREEN_W / 15);
		int length_15 = (Constants.SCREEN_W / 10);

		// Applied after the frame-wide size and font calls, so these views end at textsize_15.
		textview_index_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				textsize_15);

		button_start.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize_15);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize_15);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize_15);
		Utilities.setViewSize(Lesson2_index_revision.this,
				R.id.button_back, length_15, length_15);
	}

	/**
	 * Shares the system back key's path.
	 */
	public void button_Back_click(View v) {
		onBackPressed();
	}

	/**
	 * Opens the lesson 2 index without animation and finishes, instead of the default finish-only
	 * back.
	 */
	@Override
	public void onBackPressed() {
		Intent previousScreen = new Intent(
				Lesson2_index_revision.this,
				Lesson2_index.class);
		previousScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(previousScreen, 0);
		overridePendingTransition(0, 0);
		finish();
	}

}
