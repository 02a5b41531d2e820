/*
 * Lets a developer review one question record of the Parse class "canton_L1" and then change its
 * status, edit and repost it, or delete it. onCreate reads the record's object id and a
 * "----\n"-delimited record string from the "MyApp" shared preferences and fills the form. A
 * background task fetches the highest Qref online and proposes that value plus one as the Q#.
 * Submit passes through a confirmation dialog that shows the question and answer one character at
 * a time, then submission fetches the object by id and saves the edits. A search dialog checks the
 * typed text against records in the local database, and every exit from the screen goes through
 * onBackPressed, which opens DB_parse_dl_developer_L1.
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
import com.tortetor.database.RecordsL1;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Its fields are shared by the listeners set up in onCreate, by submission, by the search dialog
 * and by the background Qref task, so one record's state lives here for the life of the screen.
 */
public class DB_parse_upload_developer_L1 extends Activity{
	TextView title;
	Button button_submit, button_delete, btn_check;
	EditText edittext_user, edittext_q, edittext_a, edittext_w, edittext_qref;
	Spinner spinner_category,spinner_status;
	private ArrayAdapter<String> adapter2;
	/**
	 * Spinner positions 0, 1 and 2 map to these values, both when onCreate picks the initial
	 * selection and in SpinnerSelectedListener_decision; the chosen string is posted as-is as the
	 * "status" field.
	 */
	private static final String[] statusOptions = {"pending", "accepted", "rejected"} ;
	/**
	 * Filled only by Get_largest_qref from the highest Qref found on the server.
	 */
	int largest_qref;
	/**
	 * The value posted as Qref; submission forces it to 1 for any status other than "accepted".
	 */
	int q_ref_sumbit;
	SharedPreferences settings;
    /**
     * temp_object_id is the Parse object id used both for the delete and for the update lookup.
     */
    String temp_object_id, temp_object_record;
    String[] temp;
    /**
     * Sedittext_status is written only by the status spinner's listener; submission reads it and
     * compares it with "accepted".
     */
    String Sedittext_user, Sedittext_q, Sedittext_a, Sedittext_w, Sedittext_status;
    ProgressDialog mProgressDialog;
    /**
     * Written by doInBackground and read by onPostExecute of Get_largest_qref.
     */
    List<ParseObject> ob;
	
	/**
	 * Reloaded from the local database each time the search dialog opens; q_list and a_list are
	 * indexed in parallel with it.
	 */
	List<RecordsL1> dl_collection = new ArrayList<RecordsL1>();
	ArrayList<String> q_list = new ArrayList<String>();
	ArrayList<String> a_list = new ArrayList<String>();
	/**
	 * j counts matches during a search; Next is the index of the result on screen; the three
	 * arrays below hold one entry per match.
	 */
	int j = 0;
	int search_numberofquestions = 0;
	int Next = 0;
	String[] slang_search_Questions = null;
	String[] slang_search_Answers = null;
	String[] slang_search_Location = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.db_upload_page_developer);
        // Parse is initialised before the Qref task and the button handlers issue any queries.
        Utilities.initParse(this);
        
        title = (TextView)findViewById(R.id.title);
        button_submit = (Button)findViewById(R.id.button_submit);
        button_delete = (Button)findViewById(R.id.button_delete);
        btn_check = (Button)findViewById(R.id.btn_check);
        edittext_user = (EditText)findViewById(R.id.edittext_user);
        edittext_q = (EditText)findViewById(R.id.edittext_q);
        edittext_a = (EditText)findViewById(R.id.edittext_a);
        edittext_w = (EditText)findViewById(R.id.edittext_w);
        edittext_qref = (EditText)findViewById(R.id.edittext_qref);
        spinner_category = (Spinner)findViewById(R.id.spinner_category);
        spinner_category.setVisibility(View.INVISIBLE);
        spinner_status = (Spinner)findViewById(R.id.spinner_status);
        adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, statusOptions);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_status.setAdapter(adapter2);
		// The listener records the spinner's current value in Sedittext_status, including the one
		// picked by setSelection below.
		spinner_status.setOnItemSelectedListener(new SpinnerSelectedListener_decision());
		spinner_status.setVisibility(View.VISIBLE);
		
		// give the qref as MAX + 1
		new Get_largest_qref().execute();
        
        // Both keys default to an empty string when absent.
        settings = getSharedPreferences("MyApp", MODE_PRIVATE);
    temp_object_id = settings.getString("temp_object_id", "");
    temp_object_record = settings.getString("temp_object_record", "");
    temp = null;
    temp = temp_object_record.split("----\n", -1); // keeps an empty user id at index 7
    // Segment layout: 0 status, 1 user, 2 source, 3 question, 4 answer, 7 user id; the record
    // needs at least five segments here and eight for submission to read index 7.
    title.setText(""+temp_object_id);
    // A status matching none of the three options leaves the spinner on its default first item,
    // "pending".
    if(temp[0].equals("pending"))
        spinner_status.setSelection(0);
    if(temp[0].equals("accepted"))
        spinner_status.setSelection(1);
    if(temp[0].equals("rejected"))
        spinner_status.setSelection(2);
    edittext_user.setText(""+temp[1]);
    edittext_w.setText(""+temp[2]);
    edittext_q.setText(""+temp[3]);
    edittext_a.setText(""+temp[4]);
    
    button_delete.setOnClickListener(new OnClickListener(){
		public void onClick(View v) {

			// Deletes by the stored object id, so the form's edited fields play no part in what
			// gets removed.
			ParseQuery<ParseObject> query = ParseQuery.getQuery("canton_L1");		
			// Retrieve the object by id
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
   
    btn_check.setOnClickListener(new OnClickListener(){
		public void onClick(View v) {
			
			// Takes the current, possibly edited text rather than the stored record, so the search
			// checks what would be posted.
			String q_to_search = edittext_q.getText().toString();
			String a_to_search = edittext_a.getText().toString();
			
			show_search_dialog(q_to_search, a_to_search);
		}
	});
    
    button_submit.setOnClickListener(new OnClickListener(){
		public void onClick(View v) {
			
			// The confirmation dialog previews the text; nothing is posted unless its OK button
			// calls submission.
			final Dialog dialog1 = new Dialog(DB_parse_upload_developer_L1.this, android.R.style.Theme_Translucent_NoTitleBar);
		    WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();		    
		    lp.dimAmount=0.5f;
		    dialog1.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		    dialog1.getWindow().setGravity(Gravity.CENTER);
		    dialog1.setContentView(R.layout.alert_dialog_confirm);
		    dialog1.setCancelable(true);
		    dialog1.show();
		    
		    Sedittext_q = edittext_q.getText().toString();
		    Sedittext_a = edittext_a.getText().toString();
		    int q_length = Sedittext_q.length();
		    int correct_answer_length = Sedittext_a.length();    		        
	        LinearLayout button_up_Row1,button_up_Row2;    	
	        button_up_Row1 = (LinearLayout)dialog1.findViewById(R.id.button_up_Row1);
	        button_up_Row2 = (LinearLayout)dialog1.findViewById(R.id.button_up_Row2);
		    // The question fills the first row and the answer the second, one button per char; for
		    // "你好！" the row gets three buttons, the last one red.
		    for(int p = 0; p < q_length ;p++){
	                LinearLayout.LayoutParams params_question = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	                params_question.setMargins(1, 1, 1, 1);
	                    Button btn_up = new Button(DB_parse_upload_developer_L1.this);
	                    btn_up.setId(p);
	                    btn_up.setEnabled(true);
	                    String puntuation = Sedittext_q.substring(p, p + 1);
	                    btn_up.setText(Sedittext_q.substring(p, p + 1));
	                    btn_up.setTextColor(Color.BLACK);
	                	// Only the full-width marks ！ ？ and ， are highlighted, so ASCII
	                	// punctuation stays black.
	                	if(puntuation.equals("！") || puntuation.equals("？") || puntuation.equals("，")){
	                		btn_up.setText(Sedittext_q.substring(p, p + 1));
	                    	btn_up.setTextColor(Color.RED);
	                	}
	                	btn_up.setBackgroundResource(R.drawable.white_btn_little_corner);
	                	button_up_Row1.addView(btn_up, params_question);
	                	
	                	btn_up.setOnClickListener(new OnClickListener(){
	                		public void onClick(View view) {  
	                		}
	                	});
	            }
		    
		    for(int p = 0; p < correct_answer_length ;p++){
	                LinearLayout.LayoutParams params_question = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	                params_question.setMargins(1, 1, 1, 1);
	                    Button btn_up = new Button(DB_parse_upload_developer_L1.this);
	                    btn_up.setId(p);
	                    btn_up.setEnabled(true);
	                    String puntuation = Sedittext_a.substring(p, p + 1);
	                    btn_up.setText(Sedittext_a.substring(p, p + 1));
	                    btn_up.setTextColor(Color.BLACK);
	                	if(puntuation.equals("！") || puntuation.equals("？") || puntuation.equals("，")){
	                		btn_up.setText(Sedittext_a.substring(p, p + 1));
	                    	btn_up.setTextColor(Color.RED);
	                	}
	                	btn_up.setBackgroundResource(R.drawable.white_btn_little_corner);
	                	button_up_Row2.addView(btn_up, params_question);
	                	
	                	btn_up.setOnClickListener(new OnClickListener(){
	                		public void onClick(View view) {  
	                		}
	                	});
	            }	    
		    TextView thankyou = (TextView) dialog1.findViewById(R.id.thankyou);
		    thankyou.setText("Confirm HANDLE THIS WAY???");
		    
		    TextView Title_V1 = (TextView) dialog1.findViewById(R.id.Title_V1);
		    // Tells the user to keep the old Q# when only amending, since the field was pre-filled
		    // with max + 1 on load.
		    Title_V1.setText("1. Take great care for setting Q#\n\nIF NEW Q\t\t: Set Q# as last time's max + 1.\n" +
		    				"IF just amend Q content: Keep the same Q# (here the Q# has auto increased by 1\n\n");
		    
		    Button alert_cancel = (Button)dialog1.findViewById(R.id.button_cancel);
		    alert_cancel.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        dialog1.dismiss();// close Dialog
		        }
		    });
		    
		    Button alert_quit = (Button)dialog1.findViewById(R.id.button_ok);
		    alert_quit.setText("CORRECT, CONFIRMED\nPOST");
		    alert_quit.setBackgroundResource(R.drawable.bright_red_btn);
		    // Closes the dialog first, then runs submission, which repeats its own field checks.
		    alert_quit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {  
					dialog1.dismiss();//close Dialog
					submission();
				}
		    });
		}
	});
        
    }
    
    /**
     * Reads all fields again at the moment of posting, so edits made while the confirmation dialog
     * was open are still included.
     */
    public void submission(){
    	        
        Sedittext_user = edittext_user.getText().toString();
        Sedittext_q = edittext_q.getText().toString();
        Sedittext_a = edittext_a.getText().toString();
        Sedittext_w = edittext_w.getText().toString();
        try {q_ref_sumbit = Integer.parseInt(edittext_qref.getText().toString());}
        catch (NumberFormatException e) {
        	// Only an accepted record posts the Q#; any other status posts 1 below.
        	if (Sedittext_status.equals("accepted")) {custom_toast("Q# must be a number"); return;}
        }
        // All four text fields must be non-empty; the Q# is not checked here, and a non-accepted
        // status replaces it anyway.
        if(Sedittext_user.length()>0 && Sedittext_q.length()>0 && Sedittext_a.length()>0 && Sedittext_w.length()>0){
        	
            // Example: status "rejected" with Q# 58 posts Qref 1; status "accepted" with Q# 58
            // posts 58.
            if(!Sedittext_status.equals("accepted")){
            	q_ref_sumbit = 1;
            }
            ParseQuery<ParseObject> query = ParseQuery.getQuery("canton_L1");		

            // Retrieve the object by id
            query.getInBackground(temp_object_id, new GetCallback<ParseObject>() {
              public void done(final ParseObject object, ParseException e) {
                if (e == null) {
                	
                	// The replacement is written into temp itself, so it is also what later posts
                	// from this screen use.
                	if(temp[7].equals("")) //temp number 7 is user_id
                		temp[7] = "00000-00000";                	
                	// The field values are put and saved only inside the callback of a first save,
                	// so the object is saved twice and only the second save carries the edits.
                	// The screen is left once that second save has gone through.
                	object.saveInBackground(new SaveCallback() {
                		public void done(ParseException e) {
                			if (e != null) {e.printStackTrace(); custom_toast("error"); return;}
		                	object.put("user", Sedittext_user);
		                	object.put("status", Sedittext_status);
		                	object.put("source", Sedittext_w);
		                    object.put("question", Sedittext_q);//String
		                    object.put("answer", Sedittext_a);//String
		                    object.put("Qref", q_ref_sumbit);//Number
		                    object.put("user_id", temp[7]);
		                    object.saveInBackground(new SaveCallback() {
		                    	public void done(ParseException e) {
		                    		if (e != null) {e.printStackTrace(); custom_toast("error"); return;}
		                    		onBackPressed();
		                    		custom_toast("Posting");
		                    		// Hides the buttons after the saves; the screen is already
		                    		// being finished by onBackPressed.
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
        }else{
            custom_toast("請把所有空格填上 /\nRejected cannot be posted!");
        }
    }
    
    
    /**
     * Builds a centred short toast from the custom_toast layout with an empty title, so only the
     * given text shows.
     */
    public void custom_toast(String texting){ //show toast
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.llToast));
		TextView tvTitleToast = (TextView) layout.findViewById(R.id.tvTitleToast);
		tvTitleToast.setText("");
		TextView tvTextToast = (TextView) layout.findViewById(R.id.tvTextToast);
		tvTextToast.setText("" + texting);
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
		// Back always opens the list screen and finishes this one, never returning to whatever
		// screen came before.
		Intent i = new Intent(this, DB_parse_dl_developer_L1.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(i, 0);
		overridePendingTransition(0, 0);
		finish();
		return;
	}

	

    // Search dialog over the question records in the local database
    public void show_search_dialog(final String q, final String a){
    
    // The dialog searches the local records so the developer can see whether the question or
    // answer already exists.
    final Dialog dialog1 = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
    WindowManager.LayoutParams lp = dialog1.getWindow().getAttributes();
    lp.dimAmount=0.6f;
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
    // These writes change shared values in Constants, not just this dialog; a 1080-pixel-wide
    // screen gives TEXTSIZE_20 54, DIALOG_REMARK 15 and a 108-pixel square search button.
    Constants.SCREEN_W = localDisplayMetrics.widthPixels;
    Constants.SCREEN_H = localDisplayMetrics.heightPixels;
    Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;
    Constants.DIALOG_REMARK = Constants.SCREEN_W/70;
    
    RelativeLayout frame1 = (RelativeLayout) dialog1.findViewById(R.id.frame);
    Utilities.setFontSize(frame1, Constants.TEXTSIZE_20);
    
    int w = Constants.SCREEN_W/10;
    dialog1.findViewById(R.id.search_Button).getLayoutParams().height = w;
    dialog1.findViewById(R.id.search_Button).getLayoutParams().width = w;
    
    // Result buttons stay disabled, so they only display text; Next stays hidden until a search
    // finds more than one match.
    search_button_quantity.setEnabled(false);
    search_button_location.setEnabled(false);
    search_buttonUp.setEnabled(false);
    search_buttonDown.setEnabled(false);
    search_NextButton.setEnabled(false);
    search_NextButton.setVisibility(View.INVISIBLE);
    
    btn_q.setText(""+q);
    btn_a.setText(""+a);
    btn_q.setOnClickListener(new OnClickListener(){
		public void onClick(View v) {// put q to editText			
			search_editText.setText("" + btn_q.getText().toString());
		}
	});
    btn_a.setOnClickListener(new OnClickListener(){
		public void onClick(View v) {// put a to editText			
			search_editText.setText("" + btn_a.getText().toString());
		}
	});
    
    // Records are sorted by qref ascending, so a record's list position follows its Q# order
    // rather than insertion order.
    dl_collection = Select.from(RecordsL1.class).orderBy("qref ASC").list();
    for(int m = 0; m < dl_collection.size(); m++) {  //load the data into the lists
    	//create arraylist for q and a for finding
    	String j;
    	// Positions get a two-digit dot prefix: m 0 gives "01.", m 9 gives "10.", m 99 gives
    	// "100.". The prefix is part of the searched text, so typing "03." also matches the third
    	// record.
    	if(m < 9)
    		j = "0" + (m + 1) + ".";
    	else
    		j = (m + 1) + ".";
    	q_list.add(j + " " + dl_collection.get(m).get_question());
		a_list.add(j + " " + dl_collection.get(m).get_answer());
    }
    
    search_DialogYesButton.setOnClickListener(new OnClickListener(){
		public void onClick(View v) {
			
			// Clears the previous search's counters so that a new search starts from its first
			// result.
			Next = 0;
			j = 0;
			search_numberofquestions = 0;
			search_NextButton.setEnabled(false);
			// Both the query and the list text are upper-cased, so Latin letters match regardless
			// of case; Chinese text is unaffected.
			String edittext = search_editText.getText().toString().toUpperCase();
					
			if(edittext.trim().equals("")){
				Utilities.custom_toast(DB_parse_upload_developer_L1.this,"搜尋不可為空白!", "gone", "short", "center");	
				return;
			}else{
				// The first pass only counts matches, which lets the result arrays be sized
				// exactly before the second pass fills them.
				for(int i = 0; i < dl_collection.size(); i++) {
					if(q_list.get(i).toUpperCase().contains(edittext) ||
						a_list.get(i).toUpperCase().contains(edittext)){
						j++;
					}
				}
				
				search_numberofquestions = j;
				if(search_numberofquestions > 0){
					slang_search_Questions = new String[search_numberofquestions];
				    slang_search_Answers = new String[search_numberofquestions];
				    slang_search_Location = new String[search_numberofquestions];
				    j = 0;
					for(int i = 0; i < dl_collection.size(); i++) {
						if(q_list.get(i).toUpperCase().contains(edittext) ||
							a_list.get(i).toUpperCase().contains(edittext)){
							slang_search_Questions[j] = dl_collection.get(i).get_question();
						    slang_search_Answers[j] = dl_collection.get(i).get_answer();
						    // Stores the 1-based position in the sorted list, matching the number
						    // prefix, e.g. index 4 shows as 5.
						    slang_search_Location[j] = String.valueOf(i+1);
						    j++;
						}
					}
					
					// With one match the first result is shown and Next stays hidden because there
					// is nothing further.
					if(search_numberofquestions == 1){
						search_buttonUp.setText(slang_search_Questions[0]);
					    search_buttonDown.setText(slang_search_Answers[0]);
					    search_button_quantity.setText("搜尋結果: " + search_numberofquestions + " 之" + 1);
					    search_button_location.setText("位置: 第" + slang_search_Location[0] + "條");
					    search_NextButton.setVisibility(View.INVISIBLE);
					}
					// With several matches the first is shown and Next is enabled to step through
					// the rest.
					if(search_numberofquestions > 1){
						search_buttonUp.setText(slang_search_Questions[0]);
					    search_buttonDown.setText(slang_search_Answers[0]);
					    search_button_quantity.setText("搜尋結果: " + search_numberofquestions + " 之" + 1);
					    search_button_location.setText("位置: 第" + slang_search_Location[0] + "條");
					    search_NextButton.setEnabled(true);
					    search_NextButton.setVisibility(View.VISIBLE);
					}
				}
				
				// No match: placeholder texts are shown and Next is hidden.
				if(search_numberofquestions == 0){
					search_buttonUp.setText("沒有問題符合搜尋條件");
					search_buttonDown.setText("沒有答案符合搜尋條件");
					search_button_quantity.setText("搜尋結果: 0");
					search_button_location.setText("位置: N/A");
					search_NextButton.setVisibility(View.INVISIBLE);
				}
				return;
			}
		}
	});
    
    search_NextButton.setOnClickListener(new OnClickListener(){
		public void onClick(View v) {  
			
			// Next starts at 0 for the first result. With 3 matches, one click shows index 1 as
			// result 2 and a second shows index 2 as result 3.
			if(Next < search_numberofquestions){
				Next++;
				
				search_buttonUp.setText(slang_search_Questions[Next]);
				search_buttonDown.setText(slang_search_Answers[Next]);
				search_button_quantity.setText("搜尋結果: " + search_numberofquestions + " 之" + (Next+1));
				search_button_location.setText("位置: 第" + slang_search_Location[Next] + "條");
				
				// Hiding the button after the last result is what keeps a further click from
				// indexing past the arrays.
				if((Next + 1) == search_numberofquestions){
					search_NextButton.setVisibility(View.INVISIBLE);
				}
			}
			return;		
		}
	});
    
    search_DialogCancelButton.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
        dialog1.dismiss();// close Dialog
        }
    });
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Parse is initialised again each time the screen resumes, so queries still work after
    	// returning from another screen.
    	Utilities.initParse(this);
    }
    
    /**
     * Fetches the highest Qref on the server in the background and puts max + 1 into the Q# field,
     * with a progress dialog shown meanwhile.
     */
    private class Get_largest_qref extends AsyncTask<Void, Void, Void> {
    	
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(DB_parse_upload_developer_L1.this);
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
            // Locate the class table named "canton_L1" in Parse
            ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
                    "canton_L1");
            // Sorting descending with a limit of 1 returns only the record holding the largest
            // Qref.
            query.orderByDescending("Qref");
            query.setLimit(1);
            
            try {
                // On failure the error is logged and ob keeps its earlier value, which starts as
                // null.
                ob = query.find();
            } catch (ParseException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        	
            // An empty result or failed query leaves the Q# field unchanged; otherwise the loop
            // runs once, e.g. a stored max of 57 puts 58 in the field.
            if (ob != null) {
                for (ParseObject parse_table : ob) {
                	largest_qref = (Integer) parse_table.get("Qref");
                	custom_toast("Online DB 最Qref值: "+largest_qref);
                	edittext_qref.setText("" + (largest_qref + 1));
                }
            }
            // The progress dialog is dismissed whether or not a value was found.
            mProgressDialog.dismiss();
   
        }
    }
    /**
     * Keeps Sedittext_status in step with the spinner; with no selection it keeps its last value.
     */
    class SpinnerSelectedListener_decision implements AdapterView.OnItemSelectedListener {
	    public void onItemSelected(AdapterView<?> parent, View view, int pos,
	            long id) {
	    	Sedittext_status=statusOptions[pos].toString();
	    }	    	
	    public void onNothingSelected(AdapterView<?> arg0) {}
	}
}
