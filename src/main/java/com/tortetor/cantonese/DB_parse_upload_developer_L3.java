/*
 * Edits or deletes one canton_L3 object on the Parse server, whose id and '----\n'-joined fields
 * are read from the "MyApp" shared preferences and shown in the status spinner and edit fields. On
 * start, a background query puts the largest stored Qref plus one into the Q# field. Submit opens
 * a confirmation dialog that shows the question and answer one character per button. On
 * confirmation, submission() fetches the object, saves it, writes the edited fields and saves
 * again. Delete removes the object, and both paths end in onBackPressed, which opens
 * DB_parse_dl_developer_L3 and finishes this screen. A search dialog compares the entered question
 * and answer with the local RecordsL3 table.
 */
package com.tortetor.cantonese;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.orm.query.Select;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.DeleteCallback;
import com.parse.SaveCallback;
import com.tortetor.database.RecordsL3;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class DB_parse_upload_developer_L3 extends Activity {

	/**
	 * The order must match the spinner positions: onCreate selects 0, 1 or 2 from the stored
	 * status, and the listener maps the position back to the string.
	 */
	private static final String[] STATUS_VALUES = {"pending", "accepted", "rejected"};

	ProgressDialog mProgressDialog;
	/**
	 * Written by Get_largest_qref on its background thread and read in its onPostExecute; it stays
	 * null if the query throws.
	 */
	List<ParseObject> ob;

	TextView title;
	/**
	 * Parts of the stored record: 0 status, 1 user, 2 source, 3 question, 4 answer, 7 user id;
	 * indexes 5 and 6 are not read here.
	 */
	String[] temp;
	String temp_object_id;
	String temp_object_record;
	/**
	 * Set only by SpinnerSelectedListener_decision, so submission() depends on the spinner having
	 * reported a selection.
	 */
	String Sedittext_status;
	String Sedittext_user;
	String Sedittext_q;
	String Sedittext_a;
	String Sedittext_w;
	/**
	 * Keeps its last value when the Q# text fails to parse, unless submission() replaces it with
	 * 1.
	 */
	int q_ref_sumbit;
	int largest_qref;
	EditText edittext_user;
	EditText edittext_q;
	EditText edittext_a;
	EditText edittext_w;
	EditText edittext_qref;

	Button button_submit;
	Button button_delete;
	Button btn_check;

	private ArrayAdapter<String> adapter2;

	Spinner spinner_category;
	Spinner spinner_status;

	SharedPreferences settings;

	/**
	 * Reloaded each time the search dialog opens; q_list and a_list hold the numbered text of the
	 * same records at the same indexes.
	 */
	List<RecordsL3> dl_collection = new ArrayList<RecordsL3>();
	ArrayList<String> q_list = new ArrayList<String>();
	ArrayList<String> a_list = new ArrayList<String>();
	/**
	 * Shared by both passes of the search: first it counts matches, then it indexes the result
	 * arrays.
	 */
	int j = 0;
	int search_numberofquestions = 0;
	/**
	 * Index of the search result currently shown; each new search resets it to 0.
	 */
	int Next = 0;

	String[] slang_search_Questions = null;
	String[] slang_search_Answers = null;
	String[] slang_search_Location = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Parse is set up before Get_largest_qref is launched further down, because that task
		// queries the server.
		Utilities.initParse(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.db_upload_page_developer);

		title = (TextView) findViewById(R.id.title);
		button_submit = (Button) findViewById(R.id.button_submit);
		button_delete = (Button) findViewById(R.id.button_delete);
		btn_check = (Button) findViewById(R.id.btn_check);

		edittext_user = (EditText) findViewById(R.id.edittext_user);
		edittext_q = (EditText) findViewById(R.id.edittext_q);
		edittext_a = (EditText) findViewById(R.id.edittext_a);
		edittext_w = (EditText) findViewById(R.id.edittext_w);
		edittext_qref = (EditText) findViewById(R.id.edittext_qref);

		spinner_category = (Spinner) findViewById(R.id.spinner_category);
		spinner_category.setVisibility(spinner_category.INVISIBLE);
		spinner_status = (Spinner) findViewById(R.id.spinner_status);
		adapter2 =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,STATUS_VALUES);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_status.setAdapter(adapter2);
		// When the spinner reports its selection, this listener fills Sedittext_status, including
		// the selection made below from the stored status.
		spinner_status.setOnItemSelectedListener(new SpinnerSelectedListener_decision());
		spinner_status.setVisibility(spinner_status.VISIBLE);

		// Runs while onCreate continues, and overwrites edittext_qref when the query returns.
		new Get_largest_qref().execute();

		settings = getSharedPreferences("MyApp", Context.MODE_PRIVATE);
		temp_object_id = settings.getString("temp_object_id", "");
		temp_object_record = settings.getString("temp_object_record", "");
		temp = null;
		// With the empty default, split returns a single empty part, so reading temp[1] onward
		// needs a stored record with at least five parts, and submission() needs eight.
		temp = temp_object_record.split("----\n", -1); // keeps an empty user id at index 7

		title.setText("" + temp_object_id);
		// A status matching none of the three strings leaves the spinner at its default position.
		if (temp[0].equals("pending")) {
			spinner_status.setSelection(0);
		}
		if (temp[0].equals("accepted")) {
			spinner_status.setSelection(1);
		}
		if (temp[0].equals("rejected")) {
			spinner_status.setSelection(2);
		}
		edittext_user.setText("" + temp[1]);		
		edittext_w.setText("" + temp[2]);
		edittext_q.setText("" + temp[3]);
		edittext_a.setText("" + temp[4]);

		button_delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				ParseQuery<ParseObject> query = ParseQuery.getQuery("canton_L3");
				// The object is fetched by id first because the delete is issued on the fetched
				// ParseObject.
				query.getInBackground(temp_object_id, new GetCallback<ParseObject>() {
					public void done(ParseObject object, ParseException e) {
						if (e == null) {
							object.deleteInBackground(new DeleteCallback() {
								public void done(ParseException e) {
									// The list opens once the server has confirmed the delete.
									if (e == null) {onBackPressed(); custom_toast("record deleted!");}
									else {e.printStackTrace(); custom_toast("error");}
								}
							});
						} else {
							e.printStackTrace();
							custom_toast("error");
						}
					}
				});
			}
		});

		btn_check.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				// The search uses the current text of the fields, which may already differ from
				// the stored record.
				String q_to_search = edittext_q.getText().toString();
				String a_to_search = edittext_a.getText().toString();
				show_search_dialog(q_to_search,a_to_search);
			}
		});

		button_submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				// A new dialog and layout are created on each press, so the two character rows
				// start empty every time.
				final Dialog dialog1 = new Dialog(DB_parse_upload_developer_L3.this, android.R.style.Theme_Translucent_NoTitleBar);
				WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
				lp.dimAmount = 0.5f;
				dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				Window window = dialog1.getWindow();
				window.setGravity(Gravity.CENTER);
				dialog1.setContentView(R.layout.alert_dialog_confirm);
				dialog1.setCancelable(true);
				dialog1.show();

				Sedittext_q=edittext_q.getText().toString();
				Sedittext_a=edittext_a.getText().toString();
				int q_length =Sedittext_q.length();
				int correct_answer_length = Sedittext_a.length(); 

				LinearLayout.LayoutParams params = null;
				Button btn_up = null;
				String puntuation = "";
				LinearLayout button_up_Row1 = (LinearLayout) dialog1.findViewById(R.id.button_up_Row1);
				LinearLayout button_up_Row2 = (LinearLayout) dialog1.findViewById(R.id.button_up_Row2);

				// one button per character, punctuation shown in red
				for(int p=0;p<q_length;p++){
					params = new LinearLayout.LayoutParams( 
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(1, 1, 1, 1);
					btn_up = new Button(DB_parse_upload_developer_L3.this);
					btn_up.setId(p);
					btn_up.setEnabled(true);
					puntuation=Sedittext_q.substring(p,p+1);
					btn_up.setText(Sedittext_q.substring(p,p+1));
					btn_up.setTextColor(Color.BLACK);
					// Only these three full-width marks turn red; ASCII punctuation stays black.
					if(puntuation.equals("！")||	puntuation.equals("？")||puntuation.equals("，")) {
						btn_up.setText(Sedittext_q.substring(p,p+1));
						btn_up.setTextColor(Color.RED);
					}
					btn_up.setBackgroundResource(R.drawable.white_btn_little_corner);
					button_up_Row1.addView(btn_up, params);
					// Tapping a character button has no effect; the rows are only for display.
					btn_up.setOnClickListener(new OnClickListener() {
						public void onClick(View v){
						}
					});
				}
				for(int p=0;p<correct_answer_length;p++){
					params = new LinearLayout.LayoutParams( 
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(1, 1, 1, 1);
					btn_up = new Button(DB_parse_upload_developer_L3.this);
					btn_up.setId(p);
					btn_up.setEnabled(true);
					puntuation=Sedittext_a.substring(p,p+1);
					btn_up.setText(Sedittext_a.substring(p,p+1));
					btn_up.setTextColor(Color.BLACK);
					if(puntuation.equals("！")||	puntuation.equals("？")||puntuation.equals("，")) {
						btn_up.setText(Sedittext_a.substring(p,p+1));
						btn_up.setTextColor(Color.RED);
					}
					btn_up.setBackgroundResource(R.drawable.white_btn_little_corner);
					button_up_Row2.addView(btn_up, params);
					btn_up.setOnClickListener(new OnClickListener() {
						public void onClick(View v){
						}
					});
				}

				TextView thankyou = (TextView) dialog1.findViewById(R.id.thankyou);
				thankyou.setText("Confirm HANDLE THIS WAY???");

				TextView Title_V1 = (TextView) dialog1.findViewById(R.id.Title_V1);
				// The Q# field was prefilled with the largest Qref plus one, so a maintainer
				// amending an existing question must type its old number back.
				Title_V1.setText("1. Take great care for setting Q#\n\nIF NEW Q\t\t: Set Q# as last time's max + 1.\nIF just amend Q content: Keep the same Q# (here the Q# has auto increased by 1\n\n");

				// NO BUTTON
				Button alert_cancel = (Button) dialog1.findViewById(R.id.button_cancel);
				alert_cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v){
						dialog1.dismiss();
					}
				});

				// YES BUTTON
				Button alert_quit = (Button) dialog1.findViewById(R.id.button_ok);
				alert_quit.setText("CORRECT, CONFIRMED\nPOST");
				alert_quit.setBackgroundResource(R.drawable.bright_red_btn);
				alert_quit.setOnClickListener(new OnClickListener() {
					public void onClick(View v){
						dialog1.dismiss();
						// The dialog closes before submission() runs, so any validation toast from
						// submission() appears with no dialog on screen.
						submission();								
					}
				});
			}	
		});
	}

	public void submission(){
		Sedittext_user=edittext_user.getText().toString();
		Sedittext_q=edittext_q.getText().toString();
		Sedittext_a=edittext_a.getText().toString();
		Sedittext_w=edittext_w.getText().toString();
		// For example, "12" gives 12; "" or "12a" throws, and the old value stays unless the
		// status is accepted.
		try {q_ref_sumbit = Integer.parseInt(edittext_qref.getText().toString());}
		catch (NumberFormatException e) {
			// Only an accepted record posts the Q#; any other status posts 1 below.
			if (Sedittext_status.equals("accepted")) {custom_toast("Q# must be a number"); return;}
		}
		// All four fields must be non-empty; otherwise nothing is sent and the toast below is
		// shown.
		if(Sedittext_user.length()>0&&Sedittext_q.length()>0&&Sedittext_a.length()>0&&Sedittext_w.length()>0){
			// only accepted records keep the entered Qref
			if(Sedittext_status.equals("accepted")==false){
				q_ref_sumbit = 1;
			}
			ParseQuery<ParseObject> query = ParseQuery.getQuery("canton_L3");
			query.getInBackground(temp_object_id, new GetCallback<ParseObject>() {
				public void done(final ParseObject object, ParseException e) {
					if (e == null) {
						// The replacement is written into the shared temp array, so a later submit
						// in the same screen sends it without checking again.
						if (temp[7].equals("")) {
							temp[7] = "00000-00000";
						}
						// This first save sends the fetched object unchanged; the new fields are
						// set only in its callback and go out with the second save.
						object.saveInBackground(new SaveCallback() {
							public void done(ParseException e) {
								if (e != null) {e.printStackTrace(); custom_toast("error"); return;}
								object.put("user", Sedittext_user);
								object.put("status", Sedittext_status);
								object.put("source", Sedittext_w);									
								object.put("question", Sedittext_q);
								object.put("answer", Sedittext_a);
								object.put("Qref", q_ref_sumbit);
								// The user id comes from the stored record, not from any edit
								// field.
								object.put("user_id", temp[7]);
								// The screen is left once the second save has gone through.
								object.saveInBackground(new SaveCallback() {
									public void done(ParseException e) {
										if (e != null) {e.printStackTrace(); custom_toast("error"); return;}
										onBackPressed();
										custom_toast("Posting");
										// Hiding both buttons keeps them from being pressed again
										// while the screen is closing.
										button_submit.setVisibility(View.INVISIBLE);
										button_delete.setVisibility(View.INVISIBLE);
									}
								});
							}
						});
					} else {
						e.printStackTrace();
						custom_toast("error");
					}
				}
			});
		} else {
			custom_toast("請把所有空格填上 /\nRejected cannot be posted!");
		}
	}

	/**
	 * Inflates the custom_toast layout, blanks its title, and shows the text centred for a short
	 * time.
	 */
	public void custom_toast(String texting) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.llToast));
		TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitleToast);
		tvTitle.setText("");
		TextView tvText = (TextView) layout.findViewById(R.id.tvTextToast);
		tvText.setText(""+texting);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	public void button_Back_click(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back always goes to the list activity without animation and finishes this one, even
		// after a delete or a submit.
		Intent intent = new Intent(this, DB_parse_dl_developer_L3.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
		finish();
	}

	public void show_search_dialog(String q, String a) {
		final Dialog dialog1 = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
		lp.dimAmount = 0.6f;
		dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		Window window = dialog1.getWindow();
		window.setGravity(Gravity.CENTER);
		dialog1.setContentView(R.layout.alert_search_dialog_developer);
		dialog1.setCancelable(true);
		dialog1.show();

		final EditText search_editText = (EditText) dialog1.findViewById(R.id.search_editText);
		final Button btn_q = (Button) dialog1.findViewById(R.id.btn_q);
		final Button btn_a = (Button) dialog1.findViewById(R.id.btn_a);
		final Button search_button_quantity = (Button) dialog1.findViewById(R.id.search_button_quantity);
		final Button search_button_location = (Button) dialog1.findViewById(R.id.search_button_location);

		final Button search_buttonUp = (Button) dialog1.findViewById(R.id.search_buttonUp);
		final Button search_buttonDown = (Button) dialog1.findViewById(R.id.search_buttonDown);
		final Button search_NextButton = (Button) dialog1.findViewById(R.id.search_NextButton);
		final Button search_DialogCancelButton = (Button) dialog1.findViewById(R.id.search_DialogCancelButton);
		final ImageButton search_DialogYesButton = (ImageButton) dialog1.findViewById(R.id.search_Button);

		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		// These values are written into the static fields of Constants, so other code that reads
		// them sees this screen's metrics. For example, a width of 1080 px gives a text size of 54
		// and a 108×108 search button.
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
		Constants.DIALOG_REMARK = Constants.SCREEN_W / 70;
		RelativeLayout frame1=(RelativeLayout) dialog1.findViewById(R.id.frame);
		Utilities.setFontSize(frame1, Constants.TEXTSIZE_20);
		int w = Constants.SCREEN_W / 10;
		int h = w;
		dialog1.findViewById(R.id.search_Button).getLayoutParams().height = h;
		dialog1.findViewById(R.id.search_Button).getLayoutParams().width = w;

		search_button_quantity.setEnabled(false);
		search_button_location.setEnabled(false);
		search_buttonUp.setEnabled(false);
		search_buttonDown.setEnabled(false);
		search_NextButton.setEnabled(false);
		search_NextButton.setVisibility(search_NextButton.INVISIBLE);

		btn_q.setText(""+q);
		btn_a.setText(""+a);		
		btn_q.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				search_editText.setText(""+btn_q.getText().toString());
			}
		});	
		btn_a.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				search_editText.setText(""+btn_a.getText().toString());
			}
		});		

		// Every local record is loaded, sorted by qref ascending, and numbered in that order: m=0
		// gives "01.", m=8 gives "09.", and m=9 gives "10.".
		dl_collection = Select.from(RecordsL3.class).orderBy("qref ASC").list();
		for(int m = 0 ;m<dl_collection.size();m++){
			String j;
			if(m<9){
				j = "0"+(m+1)+".";
			}else{
				j = (m+1)+".";
			}
			// The number prefix is part of the searched text, so a search for "05." also matches
			// the fifth record.
			q_list.add(""+j+" "+dl_collection.get(m).get_question());	
			a_list.add(""+j+" "+dl_collection.get(m).get_answer());		
		}

		search_DialogYesButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				Next = 0;
				j = 0;
				search_numberofquestions = 0;
				search_NextButton.setEnabled(false);
				// Both the query and the list text are uppercased, which makes Latin letters match
				// regardless of case.
				String edittext = search_editText.getText().toString().toUpperCase();
				if(edittext.trim().equals("")==false){
					// first pass counts the matches, second pass fills the result arrays
					for(int i=0;i<dl_collection.size();i++){
						if(q_list.get(i).toUpperCase().contains(edittext)||a_list.get(i).toUpperCase().contains(edittext)){
							j++;
						}
					}
					search_numberofquestions = j;
					if(search_numberofquestions>0){
						slang_search_Questions = new String[search_numberofquestions];
						slang_search_Answers = new String[search_numberofquestions];
						slang_search_Location = new String[search_numberofquestions];
						j = 0;
						for(int i=0;i<dl_collection.size();i++){
							if(q_list.get(i).toUpperCase().contains(edittext)||a_list.get(i).toUpperCase().contains(edittext)){
								slang_search_Questions[j] = dl_collection.get(i).get_question();
								slang_search_Answers[j] = dl_collection.get(i).get_answer();
								// The location is the 1-based position in the sorted list, the
								// same number used in the prefix.
								slang_search_Location[j] = String.valueOf(i+1);
								j++;
							}
						}
						// With exactly one match, the Next button stays hidden.
						if(search_numberofquestions==1){
							search_buttonUp.setText(slang_search_Questions[0]);	
							search_buttonDown.setText(slang_search_Answers[0]);		  
							search_button_quantity.setText("搜尋結果: "+search_numberofquestions+" 之1");		
							search_button_location.setText("位置: 第"+slang_search_Location[0]+"條");	
							search_NextButton.setVisibility(search_NextButton.INVISIBLE);
						}
						if(search_numberofquestions>1){
							search_buttonUp.setText(slang_search_Questions[0]);	
							search_buttonDown.setText(slang_search_Answers[0]);		  
							search_button_quantity.setText("搜尋結果: "+search_numberofquestions+" 之1");
							search_button_location.setText("位置: 第"+slang_search_Location[0]+"條");	
							search_NextButton.setEnabled(true);
							search_NextButton.setVisibility(search_NextButton.VISIBLE);
						}
					}
					// The result arrays from an earlier search are left in place here, but Next
					// stays hidden, so they are not shown.
					if(search_numberofquestions==0){		
						search_buttonUp.setText("沒有問題符合搜尋條件");	
						search_buttonDown.setText("沒有答案符合搜尋條件");	  
						search_button_quantity.setText("搜尋結果: 0");	
						search_button_location.setText("位置: N/A");
						search_NextButton.setVisibility(search_NextButton.INVISIBLE);	
					}
				} else {
					Utilities.custom_toast(DB_parse_upload_developer_L3.this,"搜尋不可為空白!","gone","short","center");
				}
			}	
		});

		search_NextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				// Next starts at 0 for the first match. With 3 matches, presses show indexes 1 and
				// then 2, and the button hides once Next+1 equals the count.
				if(Next<search_numberofquestions){
					Next=Next+1;
					search_buttonUp.setText(slang_search_Questions[Next]);	
					search_buttonDown.setText(slang_search_Answers[Next]);		  
					search_button_quantity.setText("搜尋結果: "+search_numberofquestions+" 之"+(Next+1));
					search_button_location.setText("位置: 第"+slang_search_Location[Next]+"條");	
					if(Next+1==search_numberofquestions){
						search_NextButton.setVisibility(search_NextButton.INVISIBLE);	
					}
				}
			}	
		});		  

		search_DialogCancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				dialog1.dismiss();
			}	
		});							
	}  

	@Override
	protected void onResume() {
		super.onResume();
		// Parse is set up again each time the screen resumes, not only in onCreate.
		Utilities.initParse(this);
	}

	/**
	 * Finds the single canton_L3 object with the highest Qref. The server call runs off the UI
	 * thread, and the Q# field is filled back on the UI thread. For example, a largest Qref of 41
	 * puts 42 in the field.
	 */
	private class Get_largest_qref extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(DB_parse_upload_developer_L3.this);
			mProgressDialog.setTitle("請等等");
			mProgressDialog.setMessage("讀取LOGIC DB最大Qref值...");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("canton_L3");
			query.orderByDescending("Qref");
			query.setLimit(1);
			try {
				// setLimit(1) limits the results to one object, so the loop in onPostExecute runs
				// once at most.
				ob = query.find();
			} catch (ParseException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			if (ob != null) {
				for (ParseObject parse_table : ob) {
					largest_qref = (Integer) parse_table.get("Qref");	
					custom_toast("Online DB 最Qref值: "+largest_qref);
					edittext_qref.setText(""+(largest_qref + 1));
				}
			}

			// The progress dialog is dismissed whether or not the query returned a result.
			mProgressDialog.dismiss();
		}
	}

	class SpinnerSelectedListener_decision implements OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
			// The position indexes STATUS_VALUES, the array that also backs the adapter, so
			// position 1 gives "accepted".
			Sedittext_status = STATUS_VALUES[position].toString();
		}
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
