/*
 * Lists the records that the stored user name has submitted at one of three levels, read from the
 * Parse classes canton_L1 to canton_L3. Each level button sets userchoice, clears arr_conso and
 * runs RemoteDataTask, and onCreate runs the task once for level 1 while the list is still empty.
 * The task shows a blocking progress dialog, queries in the background, then joins each row's six
 * fields into one "----\n"-separated string, appends it to arr_conso and binds a fresh
 * ListViewAdapter that splits the strings back into row views. onResume and show_progress_dialog
 * size fonts and views from the screen size stored in Constants.
 */
package com.tortetor.cantonese;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class DB_parse_dl_user extends Activity {
	List<ParseObject> ob;
	ListView listview;
	ListViewAdapter myadapter;
	Button button_L1, button_L2, button_L3;
	/**
	 * Shared by the task and the adapter: the task appends to this list and the adapter reads the
	 * same list. It must be cleared before each new query, or the earlier level's rows stay in
	 * front of the new ones.
	 */
	ArrayList<String> arr_conso = new ArrayList<String>();
	/**
	 * The check_L1 default makes the first load in onCreate show level 1; only the three values
	 * the buttons set map to a query class.
	 */
	String userchoice = "check_L1";
	SharedPreferences settings;
	ProgressDialog mProgressDialog;
	Dialog mLoadingDialog;
	Typeface tf;
	/**
	 * Read once in onCreate. Every query filters the user column by this name, or by the fallback
	 * text when no name was stored.
	 */
	String saved_username;
	TextView user_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.db_download_page_user);

		Utilities.initParse(this);

		settings = getSharedPreferences("MyApp", 0);

		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");

		user_title = (TextView) findViewById(R.id.user_title);
		button_L1 = (Button) findViewById(R.id.button_L1);
		button_L2 = (Button) findViewById(R.id.button_L2);
		button_L3 = (Button) findViewById(R.id.button_L3);

		button_L1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userchoice = "check_L1";
				arr_conso.clear();
				new RemoteDataTask().execute();
			}
		});

		button_L2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userchoice = "check_L2";
				arr_conso.clear();
				new RemoteDataTask().execute();
			}
		});

		button_L3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userchoice = "check_L3";
				arr_conso.clear();
				new RemoteDataTask().execute();

			}
		});

		saved_username = settings.getString("saved_username", "沒有姓名的");
		user_title.setText("報料記錄");

		new RemoteDataTask().execute();

	}

	public void button_Back_click(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back leads to DB_parse_upload_user, not to whichever screen opened this one, with no
		// animation, and this screen is finished.
		Intent intent = new Intent(this, DB_parse_upload_user.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		DB_parse_dl_user.this.startActivityForResult(intent, 0);

		// Activity Transitions
		DB_parse_dl_user.this.overridePendingTransition(0, 0);
		DB_parse_dl_user.this.finish();

	}

	/**
	 * Adapter over the joined strings. getItem and getItemId return fixed placeholders, so all the
	 * display work happens in getView.
	 */
	public class ListViewAdapter extends BaseAdapter {
		// Declare Variables
		public Activity context;
		public LayoutInflater inflater;
		public String[] title;
		public String[] description;
		ArrayList<String> arr_calllog_name = new ArrayList<String>();

		public ListViewAdapter(Activity context,
				ArrayList<String> arr_calllog_name) {
			this.context = context;
			this.arr_calllog_name = arr_calllog_name;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arr_calllog_name.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Holds a row's child views in the row's tag, so recycled rows skip the findViewById
		 * lookups.
		 */
		public class ViewHolder {
			TextView t_username;
			TextView t_status;
			TextView t_source;
			TextView t_q;
			TextView t_a;
			TextView tv_qref;
			Button t_id;
			TextView textView_id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.db_listview_item,
						parent, false);
				// Locate the TextViews in db_listview_item.xml
				holder.t_username = (TextView) convertView
						.findViewById(R.id.t_username);
				holder.t_status = (TextView) convertView
						.findViewById(R.id.t_status);
				holder.t_source = (TextView) convertView
						.findViewById(R.id.t_source);

				holder.t_q = (TextView) convertView.findViewById(R.id.t_q);
				holder.t_a = (TextView) convertView.findViewById(R.id.t_a);

				holder.t_id = (Button) convertView.findViewById(R.id.t_id);
				holder.textView_id = (TextView) convertView
						.findViewById(R.id.textView_id);

				holder.tv_qref = (TextView) convertView
						.findViewById(R.id.tv_qref);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Splits the entry built in onPostExecute back into status, user, source, question,
			// answer and Qref. The fields must not contain the separator themselves, or the parts
			// shift and temp[5] no longer holds Qref.
			String temp[] = arr_calllog_name.get(position).split("----\n");

			// set NA in reference number
			if (temp[5].equals("1")) {
				temp[5] = "NA";
			}

			holder.t_status.setText(temp[0]);
			holder.t_username.setText(temp[1]);

			holder.t_source.setText(temp[2]);
			holder.t_q.setText(temp[3]);
			holder.t_a.setText(temp[4]);
			holder.tv_qref.setText(temp[5]);

			// Hidden on every bind, not just on inflate, since a recycled view keeps whatever
			// visibility it had.
			holder.t_id.setVisibility(View.GONE);
			holder.textView_id.setVisibility(View.GONE);

			return convertView;
		}

	}

	private class RemoteDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			show_progress_dialog();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Pick the Parse class for the chosen level
			ParseQuery<ParseObject> query = null;

			if (userchoice.equals("check_L1")) {
				query = new ParseQuery<ParseObject>("canton_L1");
			}

			if (userchoice.equals("check_L2")) {
				query = new ParseQuery<ParseObject>("canton_L2");
			}

			if (userchoice.equals("check_L3")) {
				query = new ParseQuery<ParseObject>("canton_L3");
			}

			// Fetches only rows whose user column equals the stored name, highest Qref first, e.g.
			// 12, 7, 1.
			query.whereEqualTo("user", saved_username);
			query.orderByDescending("Qref");

			try {
				// If find() throws, ob is cleared, so no rows of another level are shown, and
				// onPostExecute still runs, tells of the error and closes the dialog.
				ob = query.find();
			} catch (ParseException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
				ob = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// The list view gets a new adapter on every run, so setAdapter replaces the rows shown
			// before.
			listview = (ListView) findViewById(R.id.listview);
			// Loop through the array elements
			if (ob != null) {
				for (ParseObject parse_table : ob) {
					// A null text field turns into the word null when the strings are concatenated
					// below.
					String t_status = (String) parse_table.get("status");
					String t_user = (String) parse_table.get("user");
					String t_source = (String) parse_table.get("source");
					String t_q = (String) parse_table.get("question");
					String t_a = (String) parse_table.get("answer");

					int t_qref = (Integer) parse_table.get("Qref");

					// join the six fields into one entry
					String conso = t_status + "----\n" + t_user + "----\n"
							+ t_source + "----\n" + t_q + "----\n" + t_a + "----\n"
							+ t_qref;

					// For example, status "ok", user "u", source "s", question "q", answer "a" and
					// Qref 7 give "ok----\nu----\ns----\nq----\na----\n7", which getView splits
					// back into six parts.
					arr_conso.add(conso);

				}
			} else {
				// Shown when the query threw. The list is still rebound below with arr_conso,
				// which is empty because each run starts from a cleared list, so the title count
				// reads 0.
				Utilities.custom_toast(DB_parse_dl_user.this, "錯誤, 請稍後再試", "gone", "short", "center");
			}
			// Pass the results into ListViewAdapter.java
			myadapter = new ListViewAdapter(DB_parse_dl_user.this, arr_conso);
			// Binds the Adapter to the ListView
			listview.setAdapter(myadapter);

			dismiss_progress_dialog();

			// User List Record
			user_title.setText("報料記錄 (" + arr_conso.size() + "筆)");

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

				}
			});

		}
	}

	public void show_progress_dialog() {

		// A dialog on a translucent theme with no title bar, with the window behind it dimmed by
		// half.
		mLoadingDialog = new Dialog(DB_parse_dl_user.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		mLoadingDialog.getWindow().getAttributes().dimAmount = 0.5f;
		mLoadingDialog.getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 背景不透明
		mLoadingDialog.getWindow().setGravity(Gravity.CENTER);
		mLoadingDialog.setContentView(R.layout.custom_progress_dialog);

		// 全屏范围窗口范围为90%
		mLoadingDialog.findViewById(R.id.frame).getLayoutParams().width = Constants.SCREEN_W * 9 / 10;
		// Height is 40% of the stored screen height, e.g. 1920 gives 768 px, and width is 90%,
		// e.g. 1080 gives 972. Both read Constants before this method refreshes it further down.
		mLoadingDialog.findViewById(R.id.frame).getLayoutParams().height = Constants.SCREEN_H * 4 / 10;

		// Not cancelable, so the back key can't close it; it stays until dismiss_progress_dialog
		// runs from onPostExecute.
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();

		// These title views can be found because the dialog's content view was set above.
		TextView tv_title = (TextView) mLoadingDialog
				.findViewById(R.id.tv_title);
		TextView title_V1 = (TextView) mLoadingDialog
				.findViewById(R.id.title_V1);
		tv_title.setText("資料庫更新中");
		title_V1.setText("請等等");

		DisplayMetrics localDisplayMetrics = (getResources()
				.getDisplayMetrics());
		// Refreshes the shared screen size. TEXTSIZE_20 is a twentieth of the width, e.g. 1080 px
		// gives 54 px, and it is applied to the dialog text below.
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;

		LinearLayout frame = (LinearLayout) mLoadingDialog
				.findViewById(R.id.frame);

		Utilities.setFontSize(frame, Constants.TEXTSIZE_20);
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);

	}

	/**
	 * Closes only the most recently created dialog, since mLoadingDialog is replaced on each show.
	 */
	public void dismiss_progress_dialog() {
		mLoadingDialog.dismiss();
	}

	@Override
	protected void onResume() {

		super.onResume();

		Utilities.initParse(this);

		DisplayMetrics localDisplayMetrics = (getResources()
				.getDisplayMetrics());
		Constants.SCREEN_W = localDisplayMetrics.widthPixels;
		Constants.SCREEN_H = localDisplayMetrics.heightPixels;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;

		RelativeLayout frame = (RelativeLayout) findViewById(R.id.frame);
		tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
		Utilities.setFont(frame, tf);

		// Both sizes derive from the width: a 1080 px wide screen gives h10 = 108 and h15 = 72, so
		// the back button is a 108 px square and the frame text is 72 px.
		int h10 = Constants.SCREEN_W / 10;
		int h15 = Constants.SCREEN_W / 15;

		Utilities.setViewSize(this, R.id.buttonBack, h10, h10);

		Utilities.setFontSize(frame, h15);

		// Set last, so the title ends at h10 whatever size setFontSize gave the frame.
		user_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, h10);

	}

}
