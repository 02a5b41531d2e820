/*
 * Shows the lesson 1 menu and routes to the exam, revision or home screen. setButton labels both
 * main buttons by comparing the saved "L1_savedprogress" count with the number of RecordsL1 rows;
 * onCreate calls it, and so do both dialogs. Reset and developer buttons appear only when the
 * "show_counter" preference is true. Reset zeroes lesson 1 progress and score, while the developer
 * dialog edits the progress of three lessons, coins, supertips and several flags in the "MyApp"
 * preferences. Every navigation path starts the next activity without animation and finishes this
 * one, and each dialog commit restarts this screen so it rereads the new values.
 */
package com.tortetor.index;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orm.query.Select;
import com.tortetor.cantonese.First;
import com.tortetor.cantonese.R;
import com.tortetor.database.RecordsL1;
import com.tortetor.exam.Lesson1_exam_middle;
import com.tortetor.revision.Lesson1_index_revision2;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class Lesson1_index extends Activity {

	/**
	 * The "MyApp" preferences. It must be assigned before setButton runs, because setButton reads
	 * progress from it.
	 */
	SharedPreferences settings;
	/**
	 * Replaced by every setButton call with all RecordsL1 rows. Only its size is used.
	 */
	List<RecordsL1> dl_collection = new ArrayList<RecordsL1>();

	Button ButtonBack, buttonUp, buttonDown, button_reset, Button_developer;
	Typeface tf;
	TextView textview_index_title;
	/**
	 * Number of lesson 1 items already done, which is also the zero-based index of the next one.
	 */
	int savedprogress;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson1_index);
		// This assignment has to come before setButton at the call below, or settings would still
		// be null there.
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);

		textview_index_title = (TextView) findViewById(R.id.textview_index_title);
		ButtonBack = (Button) findViewById(R.id.button_back);
		buttonUp = (Button) findViewById(R.id.buttonUp);
		buttonDown = (Button) findViewById(R.id.buttonDown);
		button_reset = (Button) findViewById(R.id.button_reset);
		Button_developer = (Button) findViewById(R.id.Button_developer);

		// Set Button Listeners
		button_reset.setOnClickListener(resetButtonUpListener);

		// Runs before the visibility code below; it may already have hidden buttonDown.
		setButton();

		// hide the button reset:
		button_reset.setVisibility(View.INVISIBLE);
		Button_developer.setVisibility(View.INVISIBLE);
		button_reset.setEnabled(false);
		Button_developer.setEnabled(false);

		// "show_counter" defaults to false, so on a fresh install reset and developer stay hidden
		// and disabled.
		boolean show = settings.getBoolean("show_counter", false);
		if (show) {
			button_reset.setVisibility(View.VISIBLE);
			Button_developer.setVisibility(View.VISIBLE);
			button_reset.setEnabled(true);
			Button_developer.setEnabled(true);
		}

	}

	/**
	 * Finishing right after the start means pressing back from the exam does not return to this
	 * screen.
	 */
	public void button_up_click(View v) {
		Intent intent = new Intent(Lesson1_index.this, Lesson1_exam_middle.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		// this prevents the screen from blinking:
		overridePendingTransition(0, 0);
		// finish this activity:
		finish();
	}

	public void button_down_click(View v) {
		Intent intent = new Intent(Lesson1_index.this, Lesson1_index_revision2.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);

		// this prevents the screen from blinking:
		overridePendingTransition(0, 0);
		// finish this activity:
		finish();
	}

	/**
	 * Attached to button_reset in onCreate. It only delegates, so all reset logic lives in one
	 * method.
	 */
	public View.OnClickListener resetButtonUpListener = new View.OnClickListener() {
		public void onClick(View v) {
			button_reset_click();
		}
	};

	/**
	 * Asks for confirmation. Cancel only closes the dialog, while confirm clears lesson 1 progress
	 * and restarts the screen.
	 */
	public void button_reset_click() {

		final Dialog dialog1 = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		// Together with FLAG_DIM_BEHIND, this darkens the screen behind the dialog to half
		// brightness.
		dialog1.getWindow().getAttributes().dimAmount = 0.5f;
		dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog1.getWindow().setGravity(Gravity.CENTER);
		dialog1.setContentView(R.layout.alert_dialog_quit);
		dialog1.setCancelable(true);
		dialog1.show();

		TextView thankyou = (TextView) dialog1.findViewById(R.id.thankyou);
		TextView Title_V1 = (TextView) dialog1.findViewById(R.id.Title_V1);
		Button alert_cancel = (Button) dialog1.findViewById(R.id.button_cancel);
		Button alert_quit = (Button) dialog1.findViewById(R.id.button_ok);

		thankyou.setText("重設?");
		Title_V1.setText("重設進度~?");
		alert_cancel.setText("取消!");
		alert_quit.setText("重設!");
		alert_quit.setBackgroundResource(R.drawable.bright_red_btn);

		alert_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});

		alert_quit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				SharedPreferences.Editor e = settings.edit();
				// Only the lesson 1 keys change; progress for lessons 2 and 3 is kept.
				e.putInt("L1_savedprogress", 0);
				e.putInt("L1_savedscore", 0);
				e.commit();

				dialog1.dismiss();

				setButton();
				// setButton never re-enables buttonUp. If the lesson had been completed, the
				// button was disabled earlier, so it is re-enabled here explicitly.
				buttonUp.setEnabled(true);

				// Restarting this activity reruns onCreate and onResume, so every label is rebuilt
				// from the newly committed values.
				Intent intent = new Intent(Lesson1_index.this, Lesson1_index.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 0);

				// this prevents the screen from blinking:
				overridePendingTransition(0, 0);
				// finish this activity:
				finish();
			}
		});

	}

	/**
	 * Builds an editable panel. It is filled with one-based progress for three lessons, coins and
	 * supertips, read-only backup counts and flags, and checkboxes bound to preference flags.
	 * Checkbox changes are saved the moment they are clicked; the numeric fields are saved only
	 * through OK.
	 */
	public void button_developer_click(View v) {

		final Dialog dialog1 = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

		WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		Window window = dialog1.getWindow();
		window.setGravity(Gravity.CENTER);
		dialog1.setContentView(R.layout.alert_dialog_developer);
		dialog1.setCancelable(true);
		dialog1.show();

		final EditText Title_L1 = (EditText) dialog1.findViewById(R.id.Title_L1);
		final EditText Title_L2 = (EditText) dialog1.findViewById(R.id.Title_L2);
		final EditText Title_L3 = (EditText) dialog1.findViewById(R.id.Title_L3);
		final EditText Title_V2 = (EditText) dialog1.findViewById(R.id.Title_V2);
		final EditText Title_V4 = (EditText) dialog1.findViewById(R.id.Title_V4);

		final CheckBox Checkbox1 = (CheckBox) dialog1.findViewById(R.id.Checkbox1);
		final CheckBox Checkbox2 = (CheckBox) dialog1.findViewById(R.id.Checkbox2);
		final CheckBox Checkbox3 = (CheckBox) dialog1.findViewById(R.id.Checkbox3);
		final CheckBox Checkbox4 = (CheckBox) dialog1.findViewById(R.id.Checkbox4);
		final CheckBox Checkbox5 = (CheckBox) dialog1.findViewById(R.id.Checkbox5);

		TextView old_cust = (TextView) dialog1.findViewById(R.id.old_cust);
		TextView backup_coins = (TextView) dialog1.findViewById(R.id.backup_coins);
		TextView backup_supertips = (TextView) dialog1.findViewById(R.id.backup_supertips);
		int backup_coin = settings.getInt("backup_coins_v5", 0);
		int backup_supertip = settings.getInt("backup_supertips_v5", 0);
		backup_coins.setText("backup coins: " + backup_coin);
		backup_supertips.setText("backup supertips: " + backup_supertip);

		TextView xx5 = (TextView) dialog1.findViewById(R.id.xx5);
		TextView xx6 = (TextView) dialog1.findViewById(R.id.xx6);
		TextView xx7 = (TextView) dialog1.findViewById(R.id.xx7);
		int savedprogressL1 = settings.getInt("L1_savedprogress", 0);
		int savedprogressL2 = settings.getInt("L2_savedprogress", 0);
		int savedprogressL3 = settings.getInt("L3_savedprogress", 0);

		// Progress is shown one-based: a stored 4 appears as "5", and the OK handler subtracts 1
		// again.
		Title_L1.setText("" + (savedprogressL1 + 1));
		Title_L2.setText("" + (savedprogressL2 + 1));
		Title_L3.setText("" + (savedprogressL3 + 1));

		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		int supertip = settings.getInt("supertip_int", 0);
		
		boolean userpaid_ad = settings.getBoolean("userpaid_ad", false);

		boolean old_cust_taken_already = settings.getBoolean("cust_for_v3_taken_already", false);
		boolean firstrunningV2 = settings.getBoolean("firstrun_cantonV2", true);
		boolean firstrunningV2_1 = settings.getBoolean("firstrun_cantonV2_1", true);
		boolean firstrunningV2_2 = settings.getBoolean("firstrun_cantonV2_2", true);

		int coins_int = settings.getInt("coins_int", 0);
		Title_V4.setText("" + coins_int);
		Title_V2.setText("" + supertip);

		// old_customer is false only when both first-run flags are still true, which is their
		// default. For example, V2 true and V2_1 false gives true.
		boolean old_customer = true;
		if (firstrunningV2 == true && firstrunningV2_1 == true)
			old_customer = false;
		else
			old_customer = true;

		old_cust.setText("old customer? " + old_customer);
		xx5.setText("firstrunningV2=" + firstrunningV2);
		xx6.setText("firstrunningV2_1=" + firstrunningV2_1);
		xx7.setText("firstrunningV2_2=" + firstrunningV2_2);


		if (userpaid_ad) {
			Checkbox1.setChecked(true);
		} else {
			Checkbox1.setChecked(false);
		}

		// When this flag is set, Checkbox3 to Checkbox5 keep the checked state from the layout,
		// and Checkbox1 gets no listener, so clicking it then writes nothing.
		if (old_cust_taken_already) {
			Checkbox2.setChecked(true);
		} else {
			Checkbox2.setChecked(false);
			if (firstrunningV2) {
				Checkbox3.setChecked(true);
			} else {
				Checkbox3.setChecked(false);
			}
			if (firstrunningV2_1) {
				Checkbox4.setChecked(true);
			} else {
				Checkbox4.setChecked(false);
			}
			if (firstrunningV2_2) {
				Checkbox5.setChecked(true);
			} else {
				Checkbox5.setChecked(false);
			}

			// Writes "userpaid_ad" immediately and relabels the box TRUE or FALSE, without waiting
			// for OK.
			Checkbox1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Is the view now checked?
					boolean checked = ((CheckBox) v).isChecked();
					if (checked) {
						Checkbox1.setText("TRUE");
						SharedPreferences settings1 = getSharedPreferences("MyApp", MODE_PRIVATE);
						SharedPreferences.Editor e = settings1.edit();
						e.putBoolean("userpaid_ad", true);
						e.commit();
					} else {
						Checkbox1.setText("FALSE");
						SharedPreferences settings1 = getSharedPreferences("MyApp", MODE_PRIVATE);
						SharedPreferences.Editor e = settings1.edit();
						e.putBoolean("userpaid_ad", false);
						e.commit();
					}
				}
			});

		}

		// This listener and the three below commit on every click, so closing with cancel does not
		// undo a flag already toggled.
		Checkbox2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Is the view now checked?
				boolean checked = ((CheckBox) v).isChecked();
				if (checked) {
					SharedPreferences settings1 = getSharedPreferences("MyApp", MODE_PRIVATE);
					SharedPreferences.Editor e = settings1.edit();
					e.putBoolean("cust_for_v3_taken_already", true);
					e.commit();
				} else {
					SharedPreferences settings1 = getSharedPreferences("MyApp", MODE_PRIVATE);
					SharedPreferences.Editor e = settings1.edit();
					e.putBoolean("cust_for_v3_taken_already", false);
					e.commit();
				}
			}
		});

		Checkbox3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Is the view now checked?
				boolean checked = ((CheckBox) v).isChecked();
				if (checked) {
					SharedPreferences settings1 = getSharedPreferences("MyApp", MODE_PRIVATE);
					SharedPreferences.Editor e = settings1.edit();
					e.putBoolean("firstrun_cantonV2", true);
					e.commit();
				} else {
					SharedPreferences settings1 = getSharedPreferences("MyApp", MODE_PRIVATE);
					SharedPreferences.Editor e = settings1.edit();
					e.putBoolean("firstrun_cantonV2", false);
					e.commit();
				}
			}
		});

		Checkbox4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Is the view now checked?
				boolean checked = ((CheckBox) v).isChecked();
				if (checked) {
					SharedPreferences settings1 = getSharedPreferences("MyApp", MODE_PRIVATE);
					SharedPreferences.Editor e = settings1.edit();
					e.putBoolean("firstrun_cantonV2_1", true);
					e.commit();
				} else {
					SharedPreferences settings1 = getSharedPreferences("MyApp", MODE_PRIVATE);
					SharedPreferences.Editor e = settings1.edit();
					e.putBoolean("firstrun_cantonV2_1", false);
					e.commit();
				}
			}
		});

		Checkbox5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Is the view now checked?
				boolean checked = ((CheckBox) v).isChecked();
				if (checked) {
					SharedPreferences settings1 = getSharedPreferences("MyApp", MODE_PRIVATE);
					SharedPreferences.Editor e = settings1.edit();
					e.putBoolean("firstrun_cantonV2_2", true);
					e.commit();
				} else {
					SharedPreferences settings1 = getSharedPreferences("MyApp", MODE_PRIVATE);
					SharedPreferences.Editor e = settings1.edit();
					e.putBoolean("firstrun_cantonV2_2", false);
					e.commit();
				}
			}
		});

		Button button_cancel = (Button) dialog1.findViewById(R.id.button_cancel);
		Button button_ok = (Button) dialog1.findViewById(R.id.button_ok);

		button_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});

		button_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String text_L1 = Title_L1.getText().toString();
				String text_L2 = Title_L2.getText().toString();
				String text_L3 = Title_L3.getText().toString();
				String text_supertip = Title_V2.getText().toString();
				String text_coins = Title_V4.getText().toString();

				// Every field must hold an integer; otherwise nothing is saved and the dialog stays.
				int progress_L1, progress_L2, progress_L3, supertip_new, coins_new;
				try {
					// Converts back to zero-based, so entering "5" stores 4 and entering "0"
					// stores -1.
					progress_L1 = Integer.parseInt(text_L1) - 1;
					progress_L2 = Integer.parseInt(text_L2) - 1;
					progress_L3 = Integer.parseInt(text_L3) - 1;
					supertip_new = Integer.parseInt(text_supertip);
					coins_new = Integer.parseInt(text_coins);
				} catch (NumberFormatException ex) {
					Utilities.custom_toast(Lesson1_index.this, "請填上數字!", "gone", "short", "center");
					return;
				}

				SharedPreferences.Editor e = settings.edit();
				e.putInt("L1_savedprogress", progress_L1);
				e.putInt("L2_savedprogress", progress_L2);
				e.putInt("L3_savedprogress", progress_L3);
				// The lesson 1 score is always cleared here, even if its progress value is
				// unchanged; scores for lessons 2 and 3 are left alone.
				e.putInt("L1_savedscore", 0);
				e.putInt("supertip_int", supertip_new);
				e.putInt("coins_int", coins_new);
				e.commit();

				dialog1.dismiss();

				setButton();
				// Re-enabled for the same reason as in the reset dialog, before the screen
				// restarts.
				buttonUp.setEnabled(true);

				Intent intent = new Intent(Lesson1_index.this, Lesson1_index.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 0);

				// this prevents the screen from blinking:
				overridePendingTransition(0, 0);
				// finish this activity:
				finish();
			}
		});

	}

	/**
	 * Reloads every RecordsL1 row and the saved progress. If progress equals the row count,
	 * buttonUp shows the ending text, turns transparent with black text and is disabled; otherwise
	 * it shows the next item and the total, so progress 3 of 10 gives "第4呢 (共10呢)". buttonDown
	 * shows the completed range, for example 3 gives "第1至第3呢", and is hidden at 0. It is never
	 * made visible again here.
	 */
	public void setButton() {

		// Loads full rows only to count them.
		dl_collection = Select.from(RecordsL1.class).list();

		savedprogress = settings.getInt("L1_savedprogress", 0);

		// An empty table with zero progress also matches here, so buttonUp is disabled in that
		// case.
		if (savedprogress == dl_collection.size()) {
			buttonUp.setText(getString(R.string.exam_ending_dialog_content));
			buttonUp.setBackgroundResource(R.drawable.transparent_btn);
			buttonUp.setTextColor(getResources().getColor(R.color.black));
			buttonUp.setEnabled(false);
		} else {
			buttonUp.setText("解題!\n第" + (savedprogress + 1) + "呢 (共" +
					(dl_collection.size()) + "呢)");
		}

		if (savedprogress != 0) {
			buttonDown.setText("複習!\n第1至第" + (savedprogress) + "呢");
		} else {
			buttonDown.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();

		// Recomputed on every resume and written to shared static fields. For a width of 1080 px,
		// TEXTSIZE_15 is 72, TEXTSIZE_20 is 54 and DIALOG_REMARK is 15 after integer division.
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
		Constants.DIALOG_REMARK = Constants.SCREEN_W / 70;

		// Back button side in pixels: 108 for a 1080 px wide screen.
		int h10 = Constants.SCREEN_W / 10;

		// Font sizes scaled to the screen width
		RelativeLayout frame = (RelativeLayout) findViewById(R.id.frame);
		// Sets the frame-wide size first, so the two larger sizes set next for buttonUp and
		// buttonDown take effect over it.
		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);

		buttonUp.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_15);
		buttonDown.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_15);

		// Font Type Face
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		// The typeface is loaded from assets on each resume and applied to every view in the
		// frame.
		Utilities.setFont(frame, tf);

		// Back Button
		Utilities.setViewSize(this, R.id.button_back, h10, h10);

		// Title text size
		int h15 = Constants.SCREEN_W / 15;
		// Same value as TEXTSIZE_15, given in raw pixels so it ignores the system font scale.
		textview_index_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h15);

	}

	/**
	 * Gives the on-screen back button the same behaviour as the system back key.
	 */
	public void button_Back_click(View v) {
		onBackPressed();
	}

	/**
	 * super is not called. Instead the home screen is started and this activity finishes, so this
	 * screen is removed rather than left in the stack.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(Lesson1_index.this, First.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		// this prevents the screen from blinking:
		overridePendingTransition(0, 0);

		finish();

	}

}
