/*
 * Lets a developer review one submission stored in the canton_L2 Parse class, edit its text,
 * status and Qref, and then post it back or delete it. The record's object id and a
 * "----\n"-joined field string come from the MyApp shared preferences and fill the form in
 * onCreate. Meanwhile a background task fetches the highest online Qref and proposes the next
 * number. Submit shows a confirmation dialog listing each character, then submission() fetches the
 * object by id and saves the form into it. A successful save, a successful delete and the back
 * button all return to DB_parse_dl_developer_L2 through onBackPressed. A search dialog checks the
 * edited text against the RecordsL2 rows in the local database.
 */
package com.tortetor.cantonese;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.tortetor.database.RecordsL2;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Form state lives in fields shared by the onCreate listeners, submission(), the search dialog and
 * the Qref task. All of these callbacks run on the UI thread except doInBackground, which writes
 * only ob.
 */
public class DB_parse_upload_developer_L2 extends Activity {
	/**
	 * Holds every local RecordsL2 row, reloaded in qref order each time the search dialog opens.
	 * The search walks it by index, in step with q_list and a_list.
	 */
	List<RecordsL2> dl_collection = new ArrayList<RecordsL2>();
	/**
	 * Question and answer texts, each prefixed with its 1-based position ("01.", "02.", ...
	 * "10."), so a search term can also match the position number.
	 */
	ArrayList<String>q_list=new ArrayList<String>();
	ArrayList<String>a_list=new ArrayList<String>();
	/**
	 * Search state shared by the search and Next listeners. j first counts matches and then
	 * indexes them, search_numberofquestions is the match count, and Next is the index of the
	 * match on screen.
	 */
	int j = 0, search_numberofquestions = 0, Next = 0;
	/**
	 * Parallel arrays sized to the match count. Location holds each match's 1-based position in
	 * the qref-sorted list.
	 */
	String[] slang_search_Questions = null, slang_search_Answers = null, slang_search_Location = null;

	ProgressDialog mProgressDialog;
	/**
	 * Written in doInBackground and read in onPostExecute. It stays null if the query throws on
	 * the first run.
	 */
	List<ParseObject> ob;
	TextView title;
	Button button_submit, button_delete, btn_check;
	EditText edittext_user, edittext_q, edittext_a, edittext_w, edittext_qref;
	
	String Sedittext_user, Sedittext_q, Sedittext_a, Sedittext_w;
	/**
	 * Sedittext_status is set only by the status spinner listener, and it decides whether
	 * submission posts the typed Q# or 1.
	 */
	String temp_object_id, temp_object_record, Sedittext_status, Sedittext_q_num;
	/**
	 * The stored record split into fields: 0 status, 1 user, 2 source, 3 question, 4 answer, 7
	 * user id.
	 */
	String[] temp;
	SharedPreferences settings;

	Spinner spinner_category, spinner_status;

	/**
	 * largest_qref is the highest Qref found online; q_ref_sumbit is the Qref sent by submission.
	 */
	int largest_qref, q_ref_sumbit;
	/**
	 * The order matches spinner positions 0 to 2. It is used both to preselect the stored status
	 * and to map a selection back to its string.
	 */
	private static final String[] status_options = {"pending", "accepted", "rejected"};
	private ArrayAdapter<String> adapter2;

	@Override
  	  public void onCreate(Bundle savedInstanceState) {
		// Parse is set up first, before the Qref task below starts querying the server.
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
		// Only the status spinner is used on this screen; the category spinner is hidden.
		spinner_category.setVisibility(View.INVISIBLE);
		spinner_status = (Spinner) findViewById(R.id.spinner_status);
		adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, status_options);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_status.setAdapter(adapter2);
		spinner_status.setOnItemSelectedListener(new SpinnerSelectedListener_decision());
		spinner_status.setVisibility(View.VISIBLE);
		// run the sync to update EditText show the Qref
		new Get_largest_qref().execute();
		settings = getSharedPreferences("MyApp", 0);
		temp_object_id = settings.getString("temp_object_id", "");
		temp_object_record = settings.getString("temp_object_record", "");
		temp = null;
		// With limit -1, a record ending in "----\n" still yields a trailing "" element. For
		// example, "x----\ny----\n" gives ["x","y",""], while the default split would give
		// ["x","y"].
		temp = temp_object_record.split("----\n", -1); // keeps an empty user id at index 7
		title.setText("" + temp_object_id);
		// show status
		if (temp[0].equals("pending")) {spinner_status.setSelection(0);}
		if (temp[0].equals("accepted")) {spinner_status.setSelection(1);}
		// A status matching none of the three leaves the spinner on its first item, "pending".
		if (temp[0].equals("rejected")) {spinner_status.setSelection(2);}
		edittext_user.setText("" + temp[1]);
		// Index 2 holds the source, which is shown in edittext_w and posted back as "source".
		edittext_w.setText("" + temp[2]);
		edittext_q.setText("" + temp[3]);
		edittext_a.setText("" + temp[4]);
		
		// Delete fetches the object by id first and then deletes it. The screen returns to the
		// list only when the server reports the delete succeeded.
		button_delete.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// Retrieve the object by id
				ParseQuery<ParseObject> query = ParseQuery.getQuery("canton_L2");
				// temp_object_id is the object Id of an existing object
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
						}
						else {e.printStackTrace(); 
						custom_toast("error");
					    }
				    }
				});
			}
		});
		
		// Passes the current, possibly unsaved, question and answer text to the search dialog as
		// quick search terms.
		btn_check.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				String q_to_search = edittext_q.getText().toString();
				String a_to_search = edittext_a.getText().toString();
				show_search_dialog(q_to_search, a_to_search);
			}
		});
			
		// Submit only opens a confirmation dialog; nothing is saved until its OK button calls
		// submission(). Each press builds a new dialog.
		button_submit.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				final Dialog dialog1 = new Dialog(DB_parse_upload_developer_L2.this, android.R.style.Theme_Translucent_NoTitleBar);
				WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
				lp.dimAmount = 0.5f;
				dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog1.getWindow().setGravity(Gravity.CENTER);
				dialog1.setContentView(R.layout.alert_dialog_confirm);
				dialog1.setCancelable(true);
				dialog1.show();
				// show each character of question and answer, full-width punctuation in red
				Sedittext_q = edittext_q.getText().toString();
				Sedittext_a = edittext_a.getText().toString();
				int q_length = Sedittext_q.length();
				int correct_answer_length = Sedittext_a.length();
				LinearLayout button_up_Row1 = (LinearLayout) dialog1.findViewById(R.id.button_up_Row1);
				LinearLayout button_up_Row2 = (LinearLayout) dialog1.findViewById(R.id.button_up_Row2);
				// Adds one button per character. For example, "你好！" gives three buttons with the
				// last one red. substring(index, index+1) splits by UTF-16 unit, so a character
				// outside the Basic Multilingual Plane becomes two buttons.
				for( int index=0;index<q_length;index++ ) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(1, 1, 1, 1);
					Button btn_up = new Button(DB_parse_upload_developer_L2.this);
					btn_up.setId(index);
					btn_up.setEnabled(true);
					String puntuation = Sedittext_q.substring(index, index+1);
					btn_up.setText(Sedittext_q.substring(index, index+1));
					btn_up.setTextColor(Color.BLACK);	
					// Only the full-width ！？， are shown in red; the ASCII !?, stay black. The
					// inner setText repeats the text already set.
					if (puntuation.equals("！") || puntuation.equals("？") || puntuation.equals("，") ) {
						btn_up.setText(Sedittext_q.substring(index, index+1));	
				 		btn_up.setTextColor(Color.RED);	
					}
					btn_up.setBackgroundResource(R.drawable.white_btn_little_corner);
					button_up_Row1.addView(btn_up, params);
					// The listener is empty, so these buttons are for display only.
					btn_up.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
						}
					    });
				}
				// Same layout for the answer, placed in the second row.
				for( int index=0;index<correct_answer_length;index++ ) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(1, 1, 1, 1);
					Button btn_up = new Button(DB_parse_upload_developer_L2.this);
					btn_up.setId(index);
					btn_up.setEnabled(true);
					String puntuation = Sedittext_a.substring(index, index+1);
					btn_up.setText(Sedittext_a.substring(index, index+1));
					btn_up.setTextColor(Color.BLACK);	
					if (puntuation.equals("！") || puntuation.equals("？") || puntuation.equals("，") ) {
						btn_up.setText(Sedittext_a.substring(index, index+1));	
				 		btn_up.setTextColor(Color.RED);	
					}
					btn_up.setBackgroundResource(R.drawable.white_btn_little_corner);
					button_up_Row2.addView(btn_up, params);
					btn_up.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {}});
			    	}
				TextView thankyou = (TextView) dialog1.findViewById(R.id.thankyou);
				thankyou.setText("Confirm HANDLE THIS WAY???");
				TextView Title_V1 = (TextView) dialog1.findViewById(R.id.Title_V1);
				// edittext_qref was pre-filled by Get_largest_qref with the online maximum plus 1,
				// which is why the text warns that it has already been increased.
				Title_V1.setText("1. Take great care for setting Q#\n\nIF NEW Q\t\t: Set Q# as last time's max + 1.\nIF just amend Q content: Keep the same Q# (here the Q# has auto increased by 1\n\n");
				Button alert_cancel = (Button) dialog1.findViewById(R.id.button_cancel);
				alert_cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {dialog1.dismiss();}
				});
				Button alert_quit = (Button) dialog1.findViewById(R.id.button_ok);
				alert_quit.setText("CORRECT, CONFIRMED\nPOST");
				alert_quit.setBackgroundResource(R.drawable.bright_red_btn);
				alert_quit.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The dialog closes first. submission() then reads the form fields again
						// instead of using the values shown here.
						dialog1.dismiss();
						submission();
					}
				});
			}
		});	
    }

    /**
     * Reads the form and decides the Qref. It then fetches the canton_L2 object by temp_object_id
     * and saves it in two rounds: first the object as fetched, then, in that save's callback, a
     * second save after the form fields are written. Any failure along the chain prints the trace,
     * toasts "error" and stops that chain.
     */
    public void submission () {
		// Get the text fields input by the user
		Sedittext_user = edittext_user.getText().toString();
		Sedittext_q = edittext_q.getText().toString();
		Sedittext_a = edittext_a.getText().toString();
		Sedittext_w = edittext_w.getText().toString();
		// A blank or non-numeric Q# throws here, and q_ref_sumbit keeps its earlier value (0 on
		// first use). For a status other than accepted that does not matter, because the Qref is
		// set to 1 below.
		try {q_ref_sumbit = Integer.parseInt(edittext_qref.getText().toString());}
		catch (NumberFormatException e) {
			// Only an accepted record posts the Q#; any other status posts 1 below.
			if (Sedittext_status.equals("accepted")) {custom_toast("Q# must be a number"); return;}
		}

    	// All four text fields must be non-empty; the status and Q# are not checked here.
    	if ( (Sedittext_user.length()>0 && Sedittext_q.length()>0 && Sedittext_a.length()>0 &&  Sedittext_w.length()>0) ) {
    		// For example, a rejected record with Q# "57" is posted with Qref 1.
    		if ( !Sedittext_status.equals("accepted") ) {q_ref_sumbit = 1;}
        	// Retrieve the object by id
        	ParseQuery<ParseObject> query = ParseQuery.getQuery("canton_L2");
        	// temp_object_id is the object Id of an existing object
        	query.getInBackground(temp_object_id, new GetCallback<ParseObject>() {
    		    public void done(final ParseObject object, ParseException e) {
    		        if (e == null) { 
    		        	// An empty user id is replaced with the placeholder "00000-00000" before
    		        	// posting. Because temp is a field, the placeholder stays for later
    		        	// submissions from this screen.
    		        	if (temp[7].equals("")) {temp[7] = "00000-00000";}
    		        	// If there are no issues, update the object
    		        	object.saveInBackground(new SaveCallback() {
							public void done(ParseException e) {
								if (e != null) {e.printStackTrace(); custom_toast("error"); return;}
		    		        	object.put("user", Sedittext_user);
		    		           	object.put("status", Sedittext_status);		    		           	
		    		           	object.put("source", Sedittext_w);
		    		           	object.put("question", Sedittext_q);
		    		           	object.put("answer", Sedittext_a);
		    		           	// Posted as an int, which is what Get_largest_qref reads back as
		    		           	// Integer.
		    		           	object.put("Qref", q_ref_sumbit);
		    		           	object.put("user_id", temp[7]);
		    		           	object.saveInBackground(new SaveCallback() {
		    		           		public void done(ParseException e) {
		    		           			if (e != null) {e.printStackTrace(); custom_toast("error"); return;}
		    		           			// responds to success by toasting
		    		           			onBackPressed();
		    		           			custom_toast("Posting");
		    		           			button_submit.setVisibility(View.INVISIBLE);
		    		           			button_delete.setVisibility(View.INVISIBLE);
		    		           		}
		    		           	});
							}
		    		        });
    		        } 
                    else {e.printStackTrace(); custom_toast("error");}
                }
    		});
    	}
    	else {
    		// Shown when any of the four text fields is empty.
    		custom_toast("請把所有空格填上 /\nRejected cannot be posted!");
    	}
    	
    }

	/**
	 * Builds a short toast centred on screen from the custom_toast layout, with an empty title and
	 * the given text. Every message in this class goes through it.
	 */
	public void custom_toast (String texting) {
        View layout = LayoutInflater.from(this).inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.llToast));
        TextView tvTitleToast = (TextView) layout.findViewById(R.id.tvTitleToast);
        tvTitleToast.setText("");
        TextView tvTextToast = (TextView) layout.findViewById(R.id.tvTextToast);
        tvTextToast.setText(""+texting);
        final Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
	}

    public void button_Back_click(View view) {onBackPressed();}

    /**
     * Replaces the default back behaviour. It opens DB_parse_dl_developer_L2 with no transition
     * animation and finishes this activity.
     */
    @Override
    public void onBackPressed() {
		Intent intent = new Intent(this, DB_parse_dl_developer_L2.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);
		overridePendingTransition(0, 0);
		finish();
	}
    
    /**
     * Opens a dialog that searches the local RecordsL2 questions and answers for a term. The q and
     * a buttons copy the edited texts into the search field. The search button lists the matches
     * one at a time, and Next steps through the rest.
     */
    public void show_search_dialog (String q, String a) {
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
		// The screen size is written into the shared Constants. The font size is width/20: a 1080
		// px wide screen gives 54, and DIALOG_REMARK becomes 1080/70 = 15. The search button is a
		// square of width/10, here 108 px.
		DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W/20;
		Constants.DIALOG_REMARK = Constants.SCREEN_W/70;
		RelativeLayout frame1 = (RelativeLayout) dialog1.findViewById(R.id.frame);
		Utilities.setFontSize(frame1, Constants.TEXTSIZE_20);
		int w = Constants.SCREEN_W/10;
		dialog1.findViewById(R.id.search_Button).getLayoutParams().height=w;
		dialog1.findViewById(R.id.search_Button).getLayoutParams().width=w;
		// The result controls start disabled, and Next stays hidden until a search finds more than
		// one match.
		search_button_quantity.setEnabled(false);
		search_button_location.setEnabled(false);
		search_buttonUp.setEnabled(false);
		search_buttonDown.setEnabled(false);
		search_NextButton.setEnabled(false);
		search_NextButton.setVisibility(View.INVISIBLE);
		btn_q.setText("" + q);
		btn_a.setText("" + a);
		btn_q.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
	    			search_editText.setText("" + btn_q.getText().toString());
			}
		});
		
		btn_a.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
	    			search_editText.setText("" + btn_a.getText().toString());
			}
		});
		// Reads the local database, not the Parse server, so the check covers only rows already
		// stored on this device.
		dl_collection = Select.from(RecordsL2.class).orderBy("qref ASC").list();
		for (int m = 0; m < dl_collection.size(); m++) {
			String j;
			// Pads positions 1 to 9: m=0 gives "01.", m=9 gives "10." and m=99 gives "100.". This
			// String j hides the int field j only inside this loop.
			if (m < 9) {j = "0" + (m + 1)+".";}
			else {j = (m + 1)+".";}
			q_list.add(j+ " "+dl_collection.get(m).get_question());
			a_list.add(j+ " "+dl_collection.get(m).get_answer());
		}
		search_DialogYesButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each search resets the counters, so results always start from the first match.
				Next = 0;
			    	j = 0;
				search_numberofquestions = 0;
			    	
				search_NextButton.setEnabled(false);
				// Upper-casing both sides makes Latin letters case-insensitive; Chinese text is
				// unchanged by it.
				String edittext = search_editText.getText().toString().toUpperCase();
			    	if (edittext.trim().equals("")) {Utilities.custom_toast (DB_parse_upload_developer_L2.this, "搜尋不可為空白!", "gone", "short", "center");}
			    	else {
			    		// Two passes: the first counts matches to size the arrays, and the second
			    		// fills them in the same order. Matching uses the numbered strings, so
			    		// "03" also finds row 3 through its prefix.
			    		for (int i=0; i < dl_collection.size(); i++) {						
			    			if (q_list.get(i).toUpperCase().contains(edittext) || a_list.get(i).toUpperCase().contains(edittext)) { j = j + 1;}
			    		}
			    		search_numberofquestions = j;
			    		if (search_numberofquestions > 0) {
			    			slang_search_Questions = new String[search_numberofquestions];
			    			slang_search_Answers = new String[search_numberofquestions];
			    			slang_search_Location = new String[search_numberofquestions];
			    			j = 0;			    			
				    		for (int i=0; i < dl_collection.size(); i++) {						
				    			if (q_list.get(i).toUpperCase().contains(edittext) || a_list.get(i).toUpperCase().contains(edittext)) {
									slang_search_Questions[j] = dl_collection.get(i).get_question();
									slang_search_Answers[j] = dl_collection.get(i).get_answer();
									// The same 1-based number as the displayed prefix, e.g. i=4 is
									// stored as "5".
									slang_search_Location[j] = String.valueOf(i+1);
									j=j+1;
				    			}
				    		}
				    		// With a single match, Next stays hidden.
				    		if (search_numberofquestions == 1) {
		    					search_buttonUp.setText(slang_search_Questions[0]);
								search_buttonDown.setText(slang_search_Answers[0]);
								search_button_quantity.setText("搜尋結果: " + search_numberofquestions + " 之1");
								search_button_location.setText("位置: " + "第" +slang_search_Location[0] + "條");
								search_NextButton.setVisibility(View.INVISIBLE);
		    				}
				    		if (search_numberofquestions > 1) {
		    					search_buttonUp.setText(slang_search_Questions[0]);
								search_buttonDown.setText(slang_search_Answers[0]);
								search_button_quantity.setText("搜尋結果: " + search_numberofquestions + " 之1");
								search_button_location.setText("位置: " + "第" +slang_search_Location[0] + "條");
								search_NextButton.setEnabled(true);
								search_NextButton.setVisibility(View.VISIBLE);
		    				}
			    	  }
				    	// Reached only for a non-blank term with no matches; placeholder texts
				    	// replace the results.
				    	if (search_numberofquestions == 0) {
				    		search_buttonUp.setText("沒有問題符合搜尋條件");
				    		search_buttonDown.setText("沒有答案符合搜尋條件");
				    		search_button_quantity.setText("搜尋結果: " + 0);
				    		search_button_location.setText("位置: " + "N/A");
							search_NextButton.setVisibility(View.INVISIBLE);
				    	}	
			    	}
			}
		});
		
		// For example, with 3 matches the first press sets Next=1 and shows "之2". The second press
		// sets Next=2, shows "之3" and hides the button.
		search_NextButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	
		   	if (Next < search_numberofquestions) {
					Next = Next+1;
					search_buttonUp.setText(slang_search_Questions[Next]);
					search_buttonDown.setText(slang_search_Answers[Next]);
					search_button_quantity.setText("搜尋結果: " + search_numberofquestions + " 之" + (Next+1));
					search_button_location.setText("位置: " + "第" +slang_search_Location[Next] + "條");
					if (Next+1 == search_numberofquestions) {search_NextButton.setVisibility(View.INVISIBLE);}
				}					
			}
		});

		search_DialogCancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
	}
    
	@Override
	  protected void onResume() {
	    // Parse is set up again each time the activity returns to the foreground.
	    super.onResume();
	    Utilities.initParse(this);
	}

	// Get the largest Qref on Online DB, so Q# can be set to the right number
	
    private class Get_largest_qref extends AsyncTask<Void, Void, Void> {
    	
		/**
		 * Shows the progress dialog on the UI thread before the query starts. onPostExecute
		 * dismisses it whether or not the query succeeded.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Create a progressdialog
			mProgressDialog = new ProgressDialog(DB_parse_upload_developer_L2.this);
			// Set progressdialog title
			mProgressDialog.setTitle("請等等");
			// Set progressdialog message
			mProgressDialog.setMessage("讀取LOGIC DB最大Qref值...");
			mProgressDialog.setIndeterminate(false);
			// Show progressdialog
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Query the record with the largest Qref from the Parse server
			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("canton_L2");
			// Sorting by Qref in descending order with a limit of 1 returns only the record with
			// the highest Qref. find() blocks, which is why it runs in doInBackground.
			query.orderByDescending("Qref");
			query.setLimit(1);
			// On failure, ob keeps its previous value and the Q# field is not filled.
			try {ob = query.find();}
			catch (ParseException e) {Log.e("Error", e.getMessage()); e.printStackTrace();}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (ob != null) {
				for (ParseObject parse_table : ob) {
					// The loop runs at most once because of the limit. For example, if 120 is
					// found, the Q# field is set to 121.
					largest_qref = (Integer) parse_table.get("Qref");
					custom_toast("Online DB 最Qref值: " + largest_qref);
					edittext_qref.setText("" + (largest_qref+1));
				}
			}
			mProgressDialog.dismiss();
		}
    }

	/**
	 * Keeps Sedittext_status in step with the status spinner's position, including the selection
	 * set in onCreate.
	 */
	class SpinnerSelectedListener_decision implements OnItemSelectedListener  {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Sedittext_status = status_options[position].toString();
		}
		@Override
	    public void onNothingSelected(AdapterView<?> parent) {}
	}

}
