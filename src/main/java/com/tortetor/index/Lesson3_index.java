/*
 * Shows the entry screen for lesson 3, following the same flow as the lesson 2 index. The saved
 * count under "L3_savedprogress" is compared with the number of RecordsL3 rows to label or disable
 * the answer button and to label or hide the revision button. onResume sizes text and the back
 * button from the screen width through static Constants fields. The up button leads to
 * Lesson3_exam_middle_2tip, the down button to the lesson 3 revision and back to First, each time
 * without animation and finishing this activity.
 */
package com.tortetor.index;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orm.query.Select;
import com.tortetor.cantonese.First;
import com.tortetor.cantonese.R;
import com.tortetor.database.RecordsL3;
import com.tortetor.exam.Lesson3_exam_middle_2tip;
import com.tortetor.revision.Lesson3_index_revision;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class Lesson3_index extends Activity {

	Button ButtonBack;
	Button buttonUp, buttonDown;
	Typeface tf;
	SharedPreferences settings, Qsettings;
	/**
	 * Number of lesson 3 questions answered so far, defaulting to 0.
	 */
	int savedprogress;
	/**
	 * Overwritten in setButton by a query for all RecordsL3 rows, and only its size matters.
	 */
	List<RecordsL3> dl_collection = new ArrayList<RecordsL3>();
	TextView textview_index_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson3_index);
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);

		textview_index_title = (TextView) findViewById(R.id.textview_index_title);
		ButtonBack = (Button) findViewById(R.id.button_back);
		buttonUp = (Button) findViewById(R.id.buttonUp);
		buttonDown = (Button) findViewById(R.id.buttonDown);
		setButton();
	}

	public void button_up_click(View v) {
		Intent intent = new Intent(this, Lesson3_exam_middle_2tip.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
		finish();
	}

	/**
	 * The revision button is only visible when progress is above 0, so this runs only after at
	 * least one answer.
	 */
	public void button_down_click(View v) {
		Intent intent = new Intent(this, Lesson3_index_revision.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
		finish();
	}

	/**
	 * Depends on settings and the buttons set in onCreate. For example, progress 0 of 8 labels the
	 * up button with question 1 of 8 and hides the down button, while progress 8 of 8 disables the
	 * up button and shows the revision range 1 to 8.
	 */
	public void setButton() {
		dl_collection = Select.from(RecordsL3.class).list();
		savedprogress = settings.getInt("L3_savedprogress", 0);
		if (savedprogress == dl_collection.size()) {
			// every question answered: show the finished state
			buttonUp.setText(getString(R.string.exam_ending_dialog_content));
			buttonUp.setBackgroundResource(R.drawable.transparent_btn);
			buttonUp.setTextColor(getResources().getColor(R.color.black));
			buttonUp.setEnabled(false);
		} else {
			buttonUp.setText("解題!\n第" + (savedprogress + 1) + "呢 (共"
					+ dl_collection.size() + "呢)");
		}

		if (savedprogress != 0) {
			buttonDown.setText("複習!\n第1至第" + savedprogress + "呢");
		} else {
			buttonDown.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = metrics.widthPixels;
		Constants.SCREEN_H = metrics.heightPixels;
		// Integer division of the width: a 720 px screen gives 48 and 36 px text and a 72 px back
		// button.
		Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
		int backButtonSize = Constants.SCREEN_W / 10;
		RelativeLayout frame = (RelativeLayout) findViewById(R.id.frame);
		// The whole frame gets the smaller size first, and the two main buttons are then raised to
		// TEXTSIZE_15.
		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
		buttonUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_15);
		buttonDown.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Constants.TEXTSIZE_15);
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);
		Utilities.setViewSize(Lesson3_index.this, R.id.button_back, backButtonSize, backButtonSize);
		// Equals TEXTSIZE_15 but is computed separately, so changing one does not change the
		// other.
		int titleSize = Constants.SCREEN_W / 15;
		textview_index_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
	}

	public void button_Back_click(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Explicitly returns to First rather than relying on the back stack, since each exit
		// finishes the activity it leaves.
		Intent intent = new Intent(this, First.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
		finish();

	}

}
