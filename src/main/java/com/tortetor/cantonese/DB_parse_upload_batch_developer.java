/*
 * Shows a form where a contributor enters a name, a question, an answer and a source, picks one of
 * three lessons, and sends the entry as a pending record to the Parse class for that lesson. On
 * create, the activity makes sure a device key exists in the "MyApp" preferences. It then reads
 * back that key, the saved name and the coming_source marker, and uses the marker to preselect a
 * lesson. The spinner listener keeps Sedittext_category in step with the chosen entry, and the
 * submit handler reads it to pick the target class. onBackPressed uses the same marker to choose
 * the next screen, and onResume sizes text and the back button from the screen width. A successful
 * save remembers the name but leaves the form open.
 */
package com.tortetor.cantonese;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.tortetor.listing.Lesson1_listing_details;
import com.tortetor.listing.Lesson2_listing_details;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.Random;

public class DB_parse_upload_batch_developer extends Activity {

	/**
	 * Read once in onCreate; it decides both the preselected lesson and where back navigation
	 * leads.
	 */
	String coming_source;
	SharedPreferences settings;
	Typeface tf;

	TextView tv_user_key;
	TextView title;
	Button upload_record, button_submit, Button_clear;
	EditText edittext_user, edittext_q, edittext_a, edittext_w;

	String Sedittext_q_num;
	String Sedittext_user,Sedittext_q, Sedittext_a, Sedittext_w;
	String saved_username;
	
	/**
	 * Shown in the header and stored as user_id on every upload; it holds "00000-00000" only if no
	 * key was stored.
	 */
	String user_key;

	/**
	 * Order matters: position 0 is the placeholder, and positions 1 to 3 match lessons 1 to 3 and
	 * the classes canton_L1 to canton_L3. The submit handler compares these exact strings, so a
	 * changed label must be changed there too.
	 */
	private static final String[] categories = { "請選擇Lesson....", "L1: 基本詞語 - 口語，單詞", "L2: 你講我講 - 對話", "L3: 自由發揮"};
	/**
	 * Written only by the spinner listener and read by the submit handler.
	 */
	String Sedittext_category;

	Spinner spinner_category;
	private ArrayAdapter<String> adapter_q;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Parse is set up before any view work; onResume repeats the call each time the screen
		// returns.
		Utilities.initParse(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.db_upload_page_user);

		settings = getSharedPreferences("MyApp", 0);
		
		// Must run before the getString below, so that a first launch reads the key just stored
		// rather than the default.
		generate_user_key_once();
		user_key =  settings.getString("stored_user_key", "00000-00000");
		
		saved_username = settings.getString("saved_username", "");
		coming_source = settings.getString("coming_source", "");

		title = (TextView)findViewById(R.id.title);
		
		tv_user_key = (TextView)findViewById(R.id.tv_user_key);
		
		upload_record = (Button) findViewById(R.id.upload_record);
		Button_clear = (Button) findViewById(R.id.Button_clear);
		button_submit = (Button) findViewById(R.id.button_submit);

		edittext_user = (EditText) findViewById(R.id.edittext_user);
		edittext_q = (EditText) findViewById(R.id.edittext_q);
		edittext_a = (EditText) findViewById(R.id.edittext_a);
		edittext_w = (EditText) findViewById(R.id.edittext_w);

		edittext_user.setText("" + saved_username);

		// A remembered name moves focus to the question field, since the name is already filled
		// in.
		if (saved_username.equals("")) {
			edittext_user.setFocusable(true);
		} else {
			edittext_q.setFocusable(true);
		}

		tv_user_key.setText("ID: "+user_key);
		
		// lesson category spinner
		spinner_category = (Spinner) findViewById(R.id.spinner_category);
		adapter_q = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categories);
		adapter_q
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_category.setAdapter(adapter_q);
		// The listener is attached before the preselection below, so a preset lesson reaches
		// Sedittext_category through onItemSelected.
		spinner_category.setOnItemSelectedListener(new SpinnerSelectedListener_q());
		spinner_category.setVisibility(View.VISIBLE);

		// index 0 is the "please choose" entry, lessons start at index 1
		if (coming_source.equals("come_from_lesson1")) {
			// A marker such as "Lesson1_listing_details" matches none of these three, which leaves
			// the placeholder selected.
			spinner_category.setSelection(1);
		}
		if (coming_source.equals("come_from_lesson2")) {
			spinner_category.setSelection(2);
		}

		if (coming_source.equals("come_from_lesson3")) {
			spinner_category.setSelection(3);
		}

		upload_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DB_parse_upload_batch_developer.this,
						DB_parse_dl_user.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, 0);
				overridePendingTransition(0, 0);

			    // Finishing after the launch keeps this form off the back stack.
			    DB_parse_upload_batch_developer.this.finish();
				
			}
		});
		
		Button_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edittext_user.setText("");
				edittext_q.setText("");
				edittext_a.setText("");
				edittext_w.setText("");
				// Going back to index 0 makes the listener store the placeholder, so the next
				// submit asks for a lesson again.
				spinner_category.setSelection(0);
					
			}
		});

		button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Sedittext_user = edittext_user.getText().toString();
				Sedittext_q = edittext_q.getText().toString();
				Sedittext_a = edittext_a.getText().toString();
				Sedittext_w = edittext_w.getText().toString();
				
				// verify all fields are filled
				if (Sedittext_user.length() > 0 && Sedittext_q.length() > 0
						&& Sedittext_a.length() > 0 && Sedittext_w.length() > 0
						&& Sedittext_category.length() > 0) {
					
					ParseObject database = null;
					// These checks map the label to its Parse class; choosing position 2, for
					// example, gives canton_L2.
					if (Sedittext_category.equals("L1: 基本詞語 - 口語，單詞")) {
						database = new ParseObject("canton_L1");
					}
					if (Sedittext_category.equals("L2: 你講我講 - 對話")) {
						database = new ParseObject("canton_L2");
					}
					if (Sedittext_category.equals("L3: 自由發揮")) {
						database = new ParseObject("canton_L3");
					}
					// With the placeholder chosen, no object is built or sent and the "choose a
					// lesson" toast is shown instead.
					if (!Sedittext_category.equals("請選擇Lesson....")) {
						
						// Every new entry starts with Qref 1 and status "pending"; the source text
						// goes under "source".
						database.put("Qref", 1);
						database.put("user", Sedittext_user);
						database.put("user_id", user_key);
						database.put("status", "pending");
						database.put("source", Sedittext_w);
						database.put("question", Sedittext_q);
						database.put("answer", Sedittext_a);
						// The thank-you toast waits for the save; a failed save tells of the error.
						database.saveInBackground(new SaveCallback() {
							public void done(ParseException ex) {
								if (ex != null) {
									Utilities.custom_toast(DB_parse_upload_batch_developer.this, "錯誤, 請稍後再試", "gone", "short", "center");
									return;
								}

								// The name is stored only after a successful save, so a failed
								// upload does not replace the remembered name.
								SharedPreferences.Editor e = settings.edit();
								e.putString("saved_username", Sedittext_user);
								e.commit();

								Utilities.custom_toast(DB_parse_upload_batch_developer.this,"多謝你的報料!","gone", "short","center");
							}
						});

					} else {
						Utilities.custom_toast(DB_parse_upload_batch_developer.this,"請選擇Lesson","gone", "short","center");	
					}
				} else {
					Utilities.custom_toast(DB_parse_upload_batch_developer.this,"請把所有資料填上!","gone", "short","center");	
				}
				

			}
		});

	}

	/**
	 * Sends the on-screen back button through the same navigation as the hardware back key.
	 */
	public void button_Back_click(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {

		// Only these two markers lead back to a listing screen.
		if (coming_source.equals("Lesson1_listing_details")) {

			Intent intent = new Intent(this, Lesson1_listing_details.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
		    finish();
		    
		} else if (coming_source.equals("Lesson2_listing_details")) {

			Intent intent = new Intent(this, Lesson2_listing_details.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
		    finish();		    

		} else {
			// Any other marker, including the come_from_lessonN values and the empty default,
			// returns to First.
			Intent intent = new Intent(this, First.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
		    finish();
		}

	}

	class SpinnerSelectedListener_q implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes categories directly, so the adapter must keep showing this same
			// array.
			Sedittext_category = categories[position].toString();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	
	// generate a "xxxxx-xxxxx" user key once
	public void generate_user_key_once() {
		
		// The flag, rather than the key string, decides whether a key is still needed.
		boolean uploaded_user_key = settings.getBoolean("user_key_is_already_set", false);
		
		if(uploaded_user_key==false)
		{
			// Each draw is 1 to 10, so a part is 5 to 10 characters; the draws 3, 7, 10, 1, 5 give
			// "371015".
			String a = ""+generate_key()+generate_key()+generate_key()+generate_key()+generate_key();
			String b = ""+generate_key()+generate_key()+generate_key()+generate_key()+generate_key();
			
			String user_key = a+"-"+b;
			
			SharedPreferences.Editor e = settings.edit();
			e.putString("stored_user_key", user_key);
			// Key and flag go in one commit, so the key is made once and then reused until the
			// preferences are cleared.
			e.putBoolean("user_key_is_already_set", true);
			e.commit();
		}
	}
	
	// generate a random number from 1 to 10
	public int generate_key()
	{
		int min = 1;
		Random rand = new Random();
		// nextInt(10) gives 0 to 9, and adding min shifts the range to 1 to 10.
		int ran = rand.nextInt(10) + min;
		return ran;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utilities.initParse(this);

		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		// Writes shared Constants, so other screens see the latest size.
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;

		RelativeLayout frame = (RelativeLayout) findViewById(R.id.frame);
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);

		// On a 1080 px wide screen this gives a 108 px title and back button, 72 px body text and
		// a 54 px key label.
		int TEXT_SIZE = Constants.SCREEN_W / 10;
		int BUTTON_SIZE = TEXT_SIZE;
		int TEXT_SIZE15 = Constants.SCREEN_W / 15;
		int TEXT_SIZE20 = Constants.SCREEN_W / 20;
		Utilities.setViewSize(this, R.id.buttonBack, BUTTON_SIZE, BUTTON_SIZE);
		// Applied to the whole frame first; the title and the key label then override it.
		Utilities.setFontSize(frame, TEXT_SIZE15);
		
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
		tv_user_key.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE20);

	}

}
