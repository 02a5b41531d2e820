/*
 * Lesson 1 revision menu. onCreate reads the saved order, difficulty and progress from the "MyApp"
 * preferences and paints the matching buttons red or grey. Each click handler repaints its group
 * and commits the new choice under an L1_ key. button_start_click then reads the difficulty again
 * to pick which activity to open. With no saved progress the choices are hidden and start opens
 * the exam screen instead. onResume sizes text from the screen width, and both back paths return
 * to the lesson index.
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
import com.tortetor.exam.Lesson1_exam_middle;
import com.tortetor.index.Lesson1_index;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

public class Lesson1_index_revision2 extends Activity {
	TextView  textview_status, textview_index_title, tv1, tv2;
	Button ButtonBack, button_start, button_sequential,
			button_random, button_easy, button_middle, button_diff;
	/**
	 * Copy of L1_sequential taken only in onCreate; true marks in-order revision, false (the
	 * default) marks random.
	 */
	Boolean sequential;
	/**
	 * Holds "easy", "middle" or "diff". It is read in onCreate and again at start, because the
	 * click handlers store the choice without updating this field.
	 */
	String difficulty;
	/**
	 * Read from L1_savedprogress. The default of 0, used when the key is absent, is treated as no
	 * progress yet.
	 */
	int savedprogress;
	Typeface tf;
	SharedPreferences settings;// define SharedPreferences
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson1_index_revision2);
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
		// Values committed to this private preferences file persist, so the next onCreate paints
		// the choices the user last made.
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		sequential = settings.getBoolean("L1_sequential", false);
		difficulty = settings.getString("L1_difficulty", "easy");
		savedprogress = settings.getInt("L1_savedprogress", 0);
		
		// With no progress the order and difficulty controls are made invisible rather than gone,
		// so the layout keeps their space, and the start button is relabelled because it will lead
		// to the exam.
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
			// Embeds the progress count twice; a count of 12 puts 12 in both places.
			textview_status.setText("你練左" + savedprogress + "呢, 就複習依" + savedprogress + "呢啦~");
		}

		// Red marks the active choice and grey the other, so exactly one of the pair is red.
		if (sequential == false) {
			button_sequential.setBackgroundResource(R.drawable.grey_btn);
			button_random.setBackgroundResource(R.drawable.bright_red_btn);
		} else {
			button_sequential.setBackgroundResource(R.drawable.bright_red_btn);
			button_random.setBackgroundResource(R.drawable.grey_btn);
		}

		// Three separate checks; a stored string other than these three matches none, and the
		// difficulty buttons keep their layout backgrounds.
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
	 * Has the public, View-taking signature used by android:onClick handlers. It repaints the
	 * order pair and commits true for the next onCreate to read.
	 */
	public void button_sequential_click(View v) {
		button_sequential.setBackgroundResource(R.drawable.bright_red_btn);
		button_random.setBackgroundResource(R.drawable.grey_btn);
		// commit writes synchronously, so a later read in this activity sees the new value at
		// once.
		Editor editor = settings.edit();
		editor.putBoolean("L1_sequential", true);
		editor.commit();
	}

	public void button_shuffle_click(View v) {
		button_random.setBackgroundResource(R.drawable.bright_red_btn);
		button_sequential.setBackgroundResource(R.drawable.grey_btn);
		Editor editor = settings.edit();
		editor.putBoolean("L1_sequential", false);
		editor.commit();
	}

	/**
	 * Each difficulty handler paints its own button red and the other two grey, then commits its
	 * string; the difficulty field is left as it was.
	 */
	public void button_easy_click(View v) {
		button_easy.setBackgroundResource(R.drawable.bright_red_btn);
		button_middle.setBackgroundResource(R.drawable.grey_btn);
		button_diff.setBackgroundResource(R.drawable.grey_btn);
		Editor editor = settings.edit();
		editor.putString("L1_difficulty", "easy");
		editor.commit();

	}

	public void button_middle_click(View v) {
		button_easy.setBackgroundResource(R.drawable.grey_btn);
		button_middle.setBackgroundResource(R.drawable.bright_red_btn);
		button_diff.setBackgroundResource(R.drawable.grey_btn);
		Editor editor = settings.edit();
		editor.putString("L1_difficulty", "middle");
		editor.commit();

	}

	public void button_diff_click(View v) {
		button_diff.setBackgroundResource(R.drawable.bright_red_btn);
		button_middle.setBackgroundResource(R.drawable.grey_btn);
		button_easy.setBackgroundResource(R.drawable.grey_btn);
		Editor editor = settings.edit();
		editor.putString("L1_difficulty", "diff");
		editor.commit();

	}

	/**
	 * Zero progress opens the lesson 1 exam whatever the difficulty. Otherwise the stored
	 * difficulty picks the simple, middle or complicated revision; e.g. after tapping middle, the
	 * read below yields "middle" and Lesson1_revision_2middle opens. An unknown value starts
	 * nothing.
	 */
	public void button_start_click(View v) {
		finish();
		difficulty = settings.getString("L1_difficulty", "easy");
		if (savedprogress == 0) {
			Intent previousScreen = new Intent(
					Lesson1_index_revision2.this,
					Lesson1_exam_middle.class);
			// The flag together with overridePendingTransition(0, 0) suppresses the transition
			// animation.
			previousScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(previousScreen, 0);
			overridePendingTransition(0, 0);
			finish();
		} else {

		if (difficulty.equals("easy")) {
			Intent previousScreen = new Intent(
					Lesson1_index_revision2.this,
					Lesson1_revision_1simple.class);
			previousScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(previousScreen, 0);
			overridePendingTransition(0, 0);
			finish();
		}
		if (difficulty.equals("middle")) {
			Intent previousScreen = new Intent(
					Lesson1_index_revision2.this,
					Lesson1_revision_2middle.class);
			previousScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(previousScreen, 0);
			overridePendingTransition(0, 0);
			finish();
		}
		if (difficulty.equals("diff")) {
			Intent previousScreen = new Intent(
					Lesson1_index_revision2.this,
					Lesson1_revision_3complicated.class);
			previousScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(previousScreen, 0);
			overridePendingTransition(0, 0);
			finish();
		}
		
		}
	}

	/**
	 * Runs on every resume, so sizes follow the current screen width, e.g. after a rotation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = metrics.widthPixels;
		Constants.SCREEN_H = metrics.heightPixels;
		// Integer division: a width of 1080 px gives 54, and 1079 gives 53.
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;

		LinearLayout frame = (LinearLayout) findViewById(R.id.frame);
		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);

		// For a 1080 px width, textsize_15 is 72 px and length_15 is 108 px, making the back
		// button a 108-by-108 square.
		int textsize_15 = (Constants.SCREEN_W / 15);
		int length_15 = (Constants.SCREEN_W / 10);

		// Set after the frame-wide calls, so whatever size those gave these four views is replaced
		// by textsize_15.
		textview_index_title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				textsize_15);

		button_start.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize_15);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize_15);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize_15);
		Utilities.setViewSize(Lesson1_index_revision2.this,
				R.id.button_back, length_15, length_15);
	}

	/**
	 * Sends the on-screen back button through the same path as the system back key.
	 */
	public void button_Back_click(View v) {
		onBackPressed();
	}

	/**
	 * Replaces the default back behaviour: opens the lesson 1 index without animation and finishes
	 * this screen.
	 */
	@Override
	public void onBackPressed() {
		Intent previousScreen = new Intent(
				Lesson1_index_revision2.this,
				Lesson1_index.class);
		previousScreen.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(previousScreen, 0);
		overridePendingTransition(0, 0);
		finish();
	}

}
