/*
 * Shows the stored ad and poster frequencies, the password setting and the counter flag from the
 * "MyApp" preferences on two buttons. One of those buttons flips the stored counter flag. The
 * other buttons open three level screens and a batch upload screen. Every way out of this screen,
 * including back to First, starts the next screen with no animation and then finishes this one.
 */
package com.tortetor.cantonese;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class DB_parse_dl_developer_summary extends Activity {

	Button button_L1, button_L2, button_L3, btn_batch, button_ad_freq,
			button_show_counter;
	/**
	 * This is the same "MyApp" file (mode 0) that the counter toggle writes with commit(), which
	 * saves synchronously, so the flag is stored before the label changes.
	 */
	SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.db_dl_developer_summary);

		settings = getSharedPreferences("MyApp", 0);

		button_L1 = (Button) findViewById(R.id.button_L1);
		button_L2 = (Button) findViewById(R.id.button_L2);
		button_L3 = (Button) findViewById(R.id.button_L3);
		btn_batch = (Button) findViewById(R.id.btn_batch);
		button_ad_freq = (Button) findViewById(R.id.button_ad_freq);
		button_show_counter = (Button) findViewById(R.id.button_show_counter);

		// show the current ad frequency, password and counter settings
		int ad_freq = settings.getInt("config_freq_ad", 5);
		// Both frequencies fall back to 5 when they were never stored, and the label lists them as
		// ad then poster, e.g. "ad_freq=5,5".
		int poster_freq = settings.getInt("config_freq_poster", 5);
		String pass = settings.getString("config_pass", "PASSWORD_PLACEHOLDER");
		boolean show = settings.getBoolean("show_counter", false);

		button_ad_freq.setText("ad_freq=" + ad_freq + "," + poster_freq
				+ "\npass=" + pass);
		button_show_counter.setText("Show Counter\n" + show);
		// Seeds the parity counter from the stored flag: true gives 0 and false gives 1. For
		// example, a stored false sets ii to 1, the first click raises it to 2, and true is
		// stored.
		ii = show ? 0 : 1;

		// each click toggles the "show_counter" setting
		button_show_counter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ii starts from the stored value, so each click stores the opposite of what
				// the button shows: an odd ii stores false, an even one true.
				ii++;

				if (ii % 2 == 0) {
					SharedPreferences.Editor e = settings.edit();
					e.putBoolean("show_counter", true);
					// commit the changes
					e.commit();
					button_show_counter.setText("Show Counter\ntrue");
				} else {

					SharedPreferences.Editor e = settings.edit();
					e.putBoolean("show_counter", false);
					// commit the changes
					e.commit();
					button_show_counter.setText("Show Counter\nfalse");
				}

			}
		});

		button_L1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The four launch handlers differ only in their target class. The no-animation
				// flag and overridePendingTransition(0, 0) switch screens without animation, and
				// finish() then closes this summary so it is not kept under the new screen.
				Intent intent = new Intent(
						DB_parse_dl_developer_summary.this,
						DB_parse_dl_developer_L1.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				DB_parse_dl_developer_summary.this.startActivityForResult(
						intent, 0);
				// Activity Transitions
				DB_parse_dl_developer_summary.this.overridePendingTransition(0,
						0);
				DB_parse_dl_developer_summary.this.finish();
			}

		});

		button_L2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						DB_parse_dl_developer_summary.this,
						DB_parse_dl_developer_L2.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				DB_parse_dl_developer_summary.this.startActivityForResult(
						intent, 0);
				// Activity Transitions
				DB_parse_dl_developer_summary.this.overridePendingTransition(0,
						0);
				DB_parse_dl_developer_summary.this.finish();
			}

		});

		button_L3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						DB_parse_dl_developer_summary.this,
						DB_parse_dl_developer_L3.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				DB_parse_dl_developer_summary.this.startActivityForResult(
						intent, 0);
				// Activity Transitions
				DB_parse_dl_developer_summary.this.overridePendingTransition(0,
						0);
				DB_parse_dl_developer_summary.this.finish();
			}

		});

		btn_batch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						DB_parse_dl_developer_summary.this,
						DB_parse_upload_batch_developer.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				DB_parse_dl_developer_summary.this.startActivityForResult(
						intent, 0);
				// Activity Transitions
				DB_parse_dl_developer_summary.this.overridePendingTransition(0,
						0);
				DB_parse_dl_developer_summary.this.finish();
			}

		});

	}

	/**
	 * Takes a View so it can serve as a click handler, and routes to onBackPressed so the
	 * on-screen back button and the system back key leave the same way.
	 */
	public void button_Back_click(View view) {
		onBackPressed();
	}

	/**
	 * Parity counter for the show-counter toggle; its 0 initializer is always replaced in onCreate
	 * before any click can reach it.
	 */
	int ii = 0;

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour: instead of only closing, it launches First
		// explicitly with no animation and then finishes this screen.
		Intent intent = new Intent(this, First.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		DB_parse_dl_developer_summary.this.startActivityForResult(intent, 0);

		// Activity Transitions
		DB_parse_dl_developer_summary.this.overridePendingTransition(0, 0);
		DB_parse_dl_developer_summary.this.finish();
	}

}
