/*
 * Lists rows of the Parse class canton_L2 whose status matches the one picked with three buttons,
 * and lets the user open a row in the upload screen. onCreate and each button set to_update and
 * start a RemoteDataTask. Its doInBackground runs the query into ob, and onPostExecute turns each
 * result into a record string in arr_conso, binds ListViewAdapter to that list and shows the row
 * count on the chosen button. Tapping a row's id button stores that row's id and record in shared
 * preferences and opens DB_parse_upload_developer_L2; back opens DB_parse_dl_developer_summary.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class DB_parse_dl_developer_L2 extends Activity {

	ListView listview;
	ListViewAdapter myadapter;

	SharedPreferences settings;

	String saved_username;
	
	
    /**
     * Query results, written by doInBackground on a worker thread and read by onPostExecute on the
     * UI thread; null after a failed query.
     */
    List<ParseObject> ob;
    
 // Progress Dialog
    ProgressDialog mProgressDialog;


    /**
     * One record string per row, with fields joined by "----\n". The adapter holds this same list
     * instance, so clearing and refilling it changes what the list shows.
     */
    ArrayList<String> arr_conso = new ArrayList<String>();
    /**
     * Status filter for the query; it starts as "pending", so the load started in onCreate shows
     * pending rows.
     */
    String to_update = "pending";
    String temp[];

    TextView user_title;
    Button button_pending;
    Button button_accepted;
    Button button_rejected;
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	// Parse setup runs here, before the first query that this method starts below, and again
    	// in onResume.
    	Utilities.initParse(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.db_download_page_developer);

		// Private preferences file that the row buttons use to store the selected record.
		settings = getSharedPreferences("MyApp",MODE_PRIVATE);

		button_pending = (Button) findViewById(R.id.button_pending);
		button_accepted = (Button) findViewById(R.id.button_accepted);
		button_rejected = (Button) findViewById(R.id.button_rejected);
		user_title = (TextView) findViewById(R.id.user_title);
		user_title.setText("L2 index");
		// Execute RemoteDataTask AsyncTask
		listview= (ListView) findViewById(R.id.listview);
		new RemoteDataTask().execute();
		
		button_pending.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is set before execute because doInBackground and onPostExecute both
				// read it to pick the filter, order and button label.
				to_update = "pending";
				new RemoteDataTask().execute();
			}
		});
		
		button_accepted.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				to_update = "accepted";
				new RemoteDataTask().execute();
			}
		});
		
		button_rejected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				to_update = "rejected";
				new RemoteDataTask().execute();
			}
		});
		

	}
    /**
     * Its View parameter matches the signature of a layout onClick handler; it leads to the same
     * navigation as the system back key.
     */
    public void button_Back_click(View v) {
   	   
    	onBackPressed();
    }

   /**
    * Back opens the summary screen instead of returning to the previous one, and finish() removes
    * this screen so it is not left under the summary.
    */
   @Override
   public void onBackPressed() {
   	
   	 Intent x = new Intent(DB_parse_dl_developer_L2.this, DB_parse_dl_developer_summary.class);
     x.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
     startActivityForResult(x, 0);
     // Together with FLAG_ACTIVITY_NO_ANIMATION, this makes the switch happen without a
     // transition.
     overridePendingTransition(0,0);
     finish();
   }

	/**
	 * Adapter over the record strings; getCount is the list size, so an empty list, as after a
	 * failed query, shows no rows.
	 */
	public class ListViewAdapter extends BaseAdapter {
		// Declare Variables
		public Activity context;
    	ArrayList<String> arr_calllog_name = new ArrayList<String>();
		public LayoutInflater inflater;
		public String[] title;
		public String[] description;

		public ListViewAdapter(Activity context, ArrayList<String> arr_calllog_name1) {
			this.context = context;
			arr_calllog_name= arr_calllog_name1;
			
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		 * Cached child views of one row, stored as the row view's tag so recycled rows skip
		 * findViewById.
		 */
		public class ViewHolder {
		  TextView t_username;
		  TextView t_status;
		  TextView t_source;
		  TextView t_q;
		  TextView t_a;
		  Button t_id;
		  TextView tv_qref;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new row view is inflated only when the ListView has none to recycle.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.db_listview_item, parent, false);
				// Locate the views in db_listview_item.xml
				
				holder.t_username = (TextView) convertView.findViewById(R.id.t_username);
				holder.t_status = (TextView) convertView.findViewById(R.id.t_status);
				holder.t_source = (TextView) convertView.findViewById(R.id.t_source);
				holder.t_q = (TextView) convertView.findViewById(R.id.t_q);
				holder.t_a = (TextView) convertView.findViewById(R.id.t_a);
				holder.t_id = (Button) convertView.findViewById(R.id.t_id);
				holder.tv_qref = (TextView) convertView.findViewById(R.id.tv_qref);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// For example, "pending----\nu1----\nweb----\nq----\na----\nabc----\n12----\nid9"
			// splits into index 0 status, 1 user, 2 source, 3 question, 4 answer, 5 object id, 6
			// Qref and 7 user_id; index 7 is not shown.
			final String conso_result=arr_calllog_name.get(position);
			                   						
			temp = null;
			temp = conso_result.split("----\n");
			// A Qref of "1" is shown as "NA"; only the displayed text changes, and conso_result
			// still holds "1".
			if(temp[6].equals("1")){
				temp[6] = "NA";
			}
			holder.t_status.setText(temp[0]);
			holder.t_username.setText(temp[1]);
			holder.t_source.setText(temp[2]);
			holder.t_q.setText(temp[3]);
			holder.t_a.setText(temp[4]);
			holder.t_id.setText(temp[5]);
			holder.tv_qref.setText(temp[6]);
			
			// The listener is set again on every bind, so a recycled row acts on the record it
			// shows now.
			holder.t_id.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
										
					// The button text is the object id taken from index 5 of the record.
					String object_id = holder.t_id.getText().toString();
					SharedPreferences.Editor e = settings.edit();
					e.putString("temp_object_id", object_id );
					e.putString("temp_object_record", conso_result );
					// commit() writes synchronously, so both values are stored before the upload
					// screen starts.
					e.commit();
					
					Intent x = new Intent(DB_parse_dl_developer_L2.this, DB_parse_upload_developer_L2.class);
		            x.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		            startActivityForResult(x, 0);
		            overridePendingTransition(0,0);
		            finish();
				}
			});
			
			return convertView;
		}

	}
		/**
		 * Loads the rows for one status: onPreExecute shows a progress dialog on the UI thread,
		 * doInBackground runs the blocking query, and onPostExecute rebuilds the list, dismisses
		 * the dialog and updates the labels.
		 */
		private class RemoteDataTask extends AsyncTask<Void, Void, Void> {
			
    @Override
    		protected void onPreExecute() {
    			super.onPreExecute();
    			// Create a progressdialog
    			mProgressDialog = new ProgressDialog(DB_parse_dl_developer_L2.this);
    			// Set progressdialog title
    			mProgressDialog.setTitle("請等等");
    			// Set progressdialog message
    			mProgressDialog.setMessage("加載中...");
    			mProgressDialog.setIndeterminate(false);
    			// Show progressdialog
    			mProgressDialog.show();
    		}

    @Override
    		protected Void doInBackground(Void... params) {
    			ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
    					"canton_L2");
    			// Filter by the selected status; the sort order depends on it
    					query.whereEqualTo("status", to_update);
    					// Pending rows come oldest first by creation time, accepted rows by Qref
    					// from highest down, and rejected rows by most recent update. to_update is
    					// only ever set to one of these three values, so exactly one order
    					// applies.
    					if (to_update.equals("pending")){
    						query.orderByAscending("createdAt");
    					}
    					if (to_update.equals("accepted")){
    						query.orderByDescending("Qref");
    					}
    					if (to_update.equals("rejected")){
    						query.orderByDescending("updatedAt");
    					}
    					
    			try {
    				// When find fails, ob is cleared, so no rows of an earlier status are shown.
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
    			// The list is cleared first so it holds only this status's rows. When ob is null
    			// it stays empty and a toast is shown instead.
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
        			
        			// The field order here must match the indices getView reads. user_id is not
        			// displayed but stays in the record that the row button stores.
        			String conso=t_status+"----\n"+t_user+"----\n"+t_source+"----\n"+t_q+"----\n"+t_a+"----\n"+t_objectID+"----\n"
        						+t_qref+"----\n"+t_user_id;
    				arr_conso.add(conso);		
    			}
    			} else {Utilities.custom_toast(DB_parse_dl_developer_L2.this, "錯誤, 請稍後再試", "gone", "short", "center");}
    			        			

    			
    			myadapter = new ListViewAdapter(DB_parse_dl_developer_L2.this, arr_conso);
    			listview.setAdapter(myadapter);

    			// Close the progressdialog
    			mProgressDialog.dismiss();
    			// Only the chosen status's button shows a count, for example "Pending x3" after
    			// three pending rows load, and the other two get their plain labels back; after a
    			// failed query the count is 0.
    			if (to_update.equals("pending")){
    				button_pending.setText("Pending x" + arr_conso.size());
					button_accepted.setText("Accepted");
					button_rejected.setText("Rejected");
    			}
    			
    			if (to_update.equals("accepted")){
    				button_accepted.setText("Accepted x" + arr_conso.size());
					button_pending.setText("Pending");
					button_rejected.setText("Rejected");
    			}
    			if (to_update.equals("rejected")){
    				button_rejected.setText("Rejected x" + arr_conso.size());
					button_pending.setText("Pending");
					button_accepted.setText("Accepted");
    			}
    			
    			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    				@Override
    				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				}
    			});
    		}		
	}
	
	/**
	 * Parse setup runs again each time the screen comes back to the foreground.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        Utilities.initParse(this);
    }
}
