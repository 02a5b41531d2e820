/*
 * Lists rows of the Parse class canton_L1, filtered by the status held in to_update, which starts
 * as pending. Each of the three buttons sets that status and starts a fresh RemoteDataTask. The
 * task queries in the background and then, on the main thread, joins each row's fields into one
 * string, hands the list to the inner ListViewAdapter and shows the row count on the active
 * button. Each list item splits its string back into fields. Its id button saves the object id and
 * the whole record to SharedPreferences and opens DB_parse_upload_developer_L1.
 */
package com.tortetor.cantonese;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class DB_parse_dl_developer_L1 extends Activity {
	SharedPreferences settings;

	TextView user_title;
	ListView listview;
	ListViewAdapter myadapter;

	List<ParseObject> ob;
	ProgressDialog mProgressDialog;

	/**
	 * Status filter shared by the query, the ordering and the button labels. The three buttons set
	 * it to pending, accepted or rejected before each query.
	 */
	String to_update = "pending";

	String[] IQ_conso_AnswerNames;
	String[] IQ_conso_QuestionNames;
	String[] IQ_local_AnswerNames;
	String[] IQ_local_QuestionNames;
	String[] IQ_search_Answers;
	String[] IQ_search_Location;
	String[] IQ_search_Questions;

	int conso_numberofquestions;
	int most_updated_local_totalQ;
	int ii = 0;
	int local_numberofquestions = 1;
	int j = 0;
	int search_numberofquestions = 0;
	int Next = 0;
	/**
	 * Joined row strings. Each task run clears and refills this list, and it is handed to the
	 * adapter by reference.
	 */
	ArrayList<String> arr_conso = new ArrayList<String>();

	String saved_username;
	/**
	 * Last split record. It is shared across getView calls, so it holds only the row being bound
	 * at that moment.
	 */
	String[] temp;

	Button button_pending, button_accepted, button_rejected;

	EditText search_editText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Parse is set up before anything else, since the query started below depends on it.
		Utilities.initParse(DB_parse_dl_developer_L1.this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.db_download_page_developer);

		settings = getSharedPreferences("MyApp", Context.MODE_PRIVATE);

		button_pending = (Button) findViewById(R.id.button_pending);
		button_accepted = (Button) findViewById(R.id.button_accepted);
		button_rejected = (Button) findViewById(R.id.button_rejected);

		user_title = (TextView) findViewById(R.id.user_title);
		user_title.setText("L1 index");

		listview = (ListView) findViewById(R.id.listview);

		// The first load shows pending rows, the starting value of to_update.
		new RemoteDataTask().execute();

		button_pending.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				to_update = "pending";
				new RemoteDataTask().execute();
			}
		});

		button_accepted.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				to_update = "accepted";
				new RemoteDataTask().execute();
			}
		});

		button_rejected.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				to_update = "rejected";
				new RemoteDataTask().execute();
			}
		});

	}

	/**
	 * Delegates to onBackPressed, so this view's handler and the device back key lead to the same
	 * place.
	 */
	public void button_Back_click(View view) {

		onBackPressed();
	}

	/**
	 * Opens DB_parse_dl_developer_summary without animation and finishes this activity, instead of
	 * returning to whatever came before.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(DB_parse_dl_developer_L1.this,
				DB_parse_dl_developer_summary.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);

		overridePendingTransition(0, 0);

		finish();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Utilities.initParse(DB_parse_dl_developer_L1.this);
	}

	// RemoteDataTask AsyncTask
	private class RemoteDataTask extends AsyncTask<Void, Void, Void> {


		protected void onPreExecute() {
			super.onPreExecute();
			// Create a progressdialog
			mProgressDialog = new ProgressDialog(
					DB_parse_dl_developer_L1.this);
			// Set progressdialog title
			mProgressDialog.setTitle("請等等");
			// Set progressdialog message
			mProgressDialog.setMessage("加載中...");
			mProgressDialog.setIndeterminate(false);
			// Show progressdialog
			mProgressDialog.show();
		}

		/**
		 * Ordering depends on the status: pending rows oldest first by createdAt, accepted rows
		 * from the highest Qref, rejected rows most recently updated first. Any other to_update
		 * value would run with no ordering.
		 */
		protected Void doInBackground(Void... params) {

			try {
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
						"canton_L1");
				// Filter by the selected status and order by it
				query.whereEqualTo("status", to_update);

				if (to_update.equals("pending")) {
					query.orderByAscending("createdAt");
				}
				if (to_update.equals("accepted")) {
					query.orderByDescending("Qref");
				}
				if (to_update.equals("rejected")) {
					query.orderByDescending("updatedAt");
				}
				ob = query.find();
			} catch (ParseException e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
				ob = null; // no rows of an earlier status are shown under this one
			}
			return null;
		}

		/**
		 * Rebuilds the list from scratch. After a failed query the toast appears, the list becomes
		 * empty and the active button shows a count of 0.
		 */
		protected void onPostExecute(Void result) {
			arr_conso.clear();

			if (ob != null) {
			for (ParseObject parse_table : ob) {

				String t_status = (String) parse_table.get("status");
				String t_user = (String) parse_table.get("user");
				String t_source = (String) parse_table.get("source");
				String t_q = (String) parse_table.get("question");
				String t_a = (String) parse_table.get("answer");
				String t_objectID = parse_table.getObjectId();
				int t_qref = (Integer) parse_table.get("Qref");
				String t_user_id = (String) parse_table.get("user_id");
				// Join the fields with a separator that the list item splits on
				String conso = new StringBuilder(String.valueOf(t_status)).append("----\n")
						.append(t_user).append("----\n")
						.append(t_source).append("----\n")
						.append(t_q).append("----\n").append(t_a)
						.append("----\n").append(t_objectID).append("----\n")
						.append(t_qref).append("----\n")
						.append(t_user_id).toString();
				// Field order in the joined string is status, user, source, question, answer,
				// objectId, Qref, user_id, which become indices 0 to 7 after the split in getView.
				// A null field is appended as the text "null".
				arr_conso.add(conso);

			}
			} else {Utilities.custom_toast(DB_parse_dl_developer_L1.this, "錯誤, 請稍後再試", "gone", "short", "center");}

			// Pass the results into ListViewAdapter
			myadapter = new ListViewAdapter(DB_parse_dl_developer_L1.this,
					arr_conso);
			listview.setAdapter(myadapter);

			// Close the progressdialog
			mProgressDialog.dismiss();

			// Only the active status's button shows a count, for example "Pending x3" for three
			// rows; the other two are reset to their plain labels.
			if (to_update.equals("pending")) {
				button_pending.setText("Pending x" + arr_conso.size());
				button_accepted.setText("Accepted");
				button_rejected.setText("Rejected");
			}
			if (to_update.equals("accepted")) {
				button_accepted.setText("Accepted x" + arr_conso.size());
				button_pending.setText("Pending");
				button_rejected.setText("Rejected");
			}
			if (to_update.equals("rejected")) {
				button_rejected.setText("Rejected x" + arr_conso.size());
				button_pending.setText("Pending");
				button_accepted.setText("Accepted");

			}

			listview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// No action on item click
				}
			});

		}

	}

	/**
	 * Shows each joined record string as one row. It holds the same ArrayList the task clears and
	 * refills, and a new adapter is set after every run.
	 */
	public class ListViewAdapter extends BaseAdapter {

		// Declare Variables
		public Activity context;
		public LayoutInflater inflater;
		ArrayList<String> arr_calllog_name = new ArrayList<String>();

		public String[] title;
		public String[] description;

		public ListViewAdapter(Activity c, ArrayList<String> arr_calllog_name) {
			context = c;
			this.arr_calllog_name = arr_calllog_name;
			inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public class ViewHolder {
			TextView t_status;
			TextView t_username;
			TextView t_source;
			TextView t_q;
			TextView t_a;
			Button t_id;
			TextView tv_qref;
		}

		@Override
		public int getCount() {
			return arr_calllog_name.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.db_listview_item,
						parent, false);

				holder.t_username = (TextView) convertView
						.findViewById(R.id.t_username);
				holder.t_status = (TextView) convertView
						.findViewById(R.id.t_status);
				holder.t_source = (TextView) convertView
						.findViewById(R.id.t_source);
				holder.t_q = (TextView) convertView.findViewById(R.id.t_q);
				holder.t_a = (TextView) convertView.findViewById(R.id.t_a);
				holder.t_id = (Button) convertView.findViewById(R.id.t_id);
				holder.tv_qref = (TextView) convertView.findViewById(R.id.tv_qref);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final String conso_result = arr_calllog_name.get(position);

			temp = null;
			// Splitting on the same separator used when joining restores the fields at their
			// indices. Index 7 (user_id) is not displayed.
			temp = conso_result.split("----\n");

			// A Qref of 1 is displayed as NA; any other number is shown as it is. Only the split
			// copy changes, so conso_result keeps the 1.
			if (temp[6].equals("1")) {
				temp[6] = "NA";
			}
			holder.t_status.setText(temp[0]);
			holder.t_username.setText(temp[1]);
			holder.t_source.setText(temp[2]);
			holder.t_q.setText(temp[3]);
			holder.t_a.setText(temp[4]);
			// The id button's text is the objectId, which the click handler reads back as the key
			// to save.
			holder.t_id.setText(temp[5]);
			holder.tv_qref.setText(temp[6]);

			final ViewHolder holder1 = holder;

			holder.t_id.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The object id comes from the button text set above, and the saved record is
					// the unsplit string. The next screen therefore gets the Qref as stored, for
					// example 1 rather than the NA that was shown.
					String object_id = holder1.t_id.getText().toString();

					SharedPreferences.Editor e = settings.edit();
					e.putString("temp_object_id", object_id);
					e.putString("temp_object_record", conso_result);
					// commit writes synchronously, so both keys are saved before the next activity
					// is started.
					e.commit();

					Intent intent = new Intent(
							DB_parse_dl_developer_L1.this,
							DB_parse_upload_developer_L1.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(intent, 0);

					overridePendingTransition(0, 0);
					finish();
				}
			});

			return convertView;
		}
	}

}
