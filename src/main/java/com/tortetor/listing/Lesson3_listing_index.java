/*
 * Shows the Lesson 3 index. It loads every RecordsL3 row and lists each question joined to its
 * answer, numbered with two digits. Rows at or past the saved progress count from the "MyApp"
 * preferences are masked. Tapping a locked row shows a toast, and tapping an unlocked row has no
 * effect here. The tab buttons switch to the Lesson 1 and Lesson 2 indexes and back goes to First,
 * each closing this screen without animation. onResume sizes the buttons and font from the screen
 * metrics, and the inner adapter highlights the row saved as the last opened detail page.
 */
package com.tortetor.listing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.orm.query.Select;
import com.tortetor.cantonese.First;
import com.tortetor.cantonese.R;
import com.tortetor.database.RecordsL3;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Lesson3_listing_index extends Activity {
    
    int current_version_position = 53;
    
    ListView lv;
    SharedPreferences settings;  //SharedPreferences 

    
    Button button_1,button_2,button_3;

     /**
      * Count of unlocked entries: a row whose index is below it shows its question and answer.
      */
     int savedprogress;
     
     /**
      * Saved row index used to scroll the list and, through the adapter, to highlight that row.
      */
     int current_detail_page_index;
     
     Typeface tf;
     
     List<RecordsL3> dl_collection = new ArrayList<>();

    String[] Questions_full = null;
    String[] Answers_full = null; 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listing_index);
        
        // Uses the same list view id as the Lesson 2 screen because both inflate the listing_index
        // layout.
        lv = (ListView) findViewById(R.id.lesson2_listview);
        button_1 = (Button) findViewById(R.id.button_1);
        button_2 = (Button) findViewById(R.id.button_2);
        button_3 = (Button) findViewById(R.id.button_3);

        button_1.setBackgroundResource(R.drawable.grey_btn);
        button_2.setBackgroundResource(R.drawable.grey_btn);
        // Orange marks the Lesson 3 tab; the other two stay grey.
        button_3.setBackgroundResource(R.drawable.orange_btn);
        
        settings = getSharedPreferences("MyApp", 0);
        // With no saved value the progress is 0, so every row is masked.
        savedprogress = settings.getInt("L3_savedprogress", 0);
        
        dl_collection = Select.from(RecordsL3.class).list();

        Questions_full = new String[dl_collection.size()];
        Answers_full = new String[dl_collection.size()];
        
          // Fills both arrays in query order, so index i in each belongs to the same record and to
          // list row i.
          for (int m=1;m<=dl_collection.size();m++){
              Questions_full[m-1] = dl_collection.get(m-1).get_question();
              Answers_full[m-1] = dl_collection.get(m-1).get_answer();
          }
        // Entries beyond the saved progress are masked
        ArrayList<String> list = new ArrayList<>();
           for (int i=0;i<Questions_full.length;i++){
               String j;
               // Pads numbers below ten with a zero ("01." to "09.", then "10."), which also keeps
               // every row string distinct for the adapter's id map.
               if (i<9){
               j="0"+(i+1)+".";
               } else {
               j=(i+1)+".";   
               }
               
              if (i<savedprogress){
                // Unlocked rows show the question followed directly by the answer, with no
                // separator.
                list.add(j+" "+Questions_full[i]+Answers_full[i]);
              } else {
               list.add(j+" ？？？？？");   
              }
        }
        // Read before the adapter is attached; getView reads this field each time a row is drawn.
        current_detail_page_index = settings.getInt("current_detail_page_L3", 0);
        
        MyCustomArrayAdapter adapter = new MyCustomArrayAdapter(this, R.layout.list_item, list);
        lv.setAdapter(adapter); 
        // Scrolls so the saved row sits about five rows below the top; for example, a saved index
        // of 8 selects row 3.
        lv.setSelection(current_detail_page_index-5);
         lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               
              // With savedprogress 3, positions 3 and above get the not-yet-reached toast, and
              // rows 0 to 2 do nothing.
              if (position>=savedprogress){ 
                   Utilities.custom_toast(Lesson3_listing_index.this, "~廣東話秘笈~", "你未修煉到呢度!", "short", "center");
              }

            }		
          });
    }
 
    /**
     * Switches to the Lesson 1 index and closes this one.
     */
    public void button_1_click(View v){
        Intent gotoIndex1 = new Intent(Lesson3_listing_index.this, Lesson1_listing_index.class);
        gotoIndex1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(gotoIndex1, 0);
        overridePendingTransition(0, 0);
         finish();
    }
    
    /**
     * Switches to the Lesson 2 index and closes this one.
     */
    public void button_2_click(View v){ 
        Intent gotoIndex2 = new Intent(Lesson3_listing_index.this, Lesson2_listing_index.class);
        gotoIndex2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(gotoIndex2, 0);
        overridePendingTransition(0, 0);
         finish();
    }
 
    /**
     * Does nothing, since button 3 is the tab of this screen.
     */
    public void button_3_click(View v){ 
 
        
    }
 
    public void button_Back_click(View v){
        onBackPressed();
    }
 
  /**
   * Back always leads to First rather than to the previous activity, and this screen is finished.
   */
  @Override
    public void onBackPressed() {
          Intent GoHome = new Intent(Lesson3_listing_index.this, First.class);
          GoHome.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
          startActivityForResult(GoHome, 0);
          overridePendingTransition(0, 0);
          finish();

    }
 
    @Override
    protected void onResume() {
    super.onResume();
     
    // Saves the screen size to shared static fields and sizes the views from it. A 720 x 1280
    // screen gives 36 px text, tabs 80 px high and 205 px wide, and a 72 px square back button.
    DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
    Constants.SCREEN_W = localDisplayMetrics.widthPixels;
    Constants.SCREEN_H = localDisplayMetrics.heightPixels;
    RelativeLayout frame = (RelativeLayout) findViewById(R.id.frame);
    button_1.setTextSize(0, (Constants.SCREEN_W / 20));
    button_2.setTextSize(0, (Constants.SCREEN_W / 20));
    button_3.setTextSize(0, (Constants.SCREEN_W / 20));

    // The font is reloaded from assets on every resume and applied to the views under the frame
    // layout.
    tf = Typeface.createFromAsset(getAssets(), "font/font.ttf");
    Utilities.setFont(frame, tf);
    int h1 = (Constants.SCREEN_H * 63) / 1000;
    int w1 = (Constants.SCREEN_W * 2) / 7;

    Utilities.setViewSize(this, R.id.button_1, h1, w1);
    Utilities.setViewSize(this, R.id.button_2, h1, w1);
    Utilities.setViewSize(this, R.id.button_3, h1, w1);
   
    int h2 = (Constants.SCREEN_W / 10);
    Utilities.setViewSize(this, R.id.button_back, h2, h2);
 
    }
 
    /**
     * Adapter whose row ids equal row indexes and which draws the saved detail row highlighted.
     */
    private class MyCustomArrayAdapter extends ArrayAdapter<String> {
      HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

      public MyCustomArrayAdapter(Context context, int textViewResourceId,
          ArrayList<String> objects) {
        super(context, textViewResourceId, objects);
        // Each row text maps to its index; the numbered prefix keeps keys unique, so no entry is
        // overwritten.
        for (int i = 0; i < objects.size(); ++i) {
          mIdMap.put(objects.get(i), i);
        }
      }

      @Override
      public long getItemId(int position) {
        // The lookup by text returns the same value as position for these rows.
        String item = getItem(position);
        return mIdMap.get(item);
      }

      @Override
      public boolean hasStableIds() {
        return true;
      }
      
      
         @Override
         public View getView(int position, View convertView, ViewGroup parent) {
               View view = super.getView(position, convertView, parent); 
               // Resets to the plain background first, because a recycled convertView may still
               // show another row's highlight.
               view.setBackgroundResource(R.drawable.white_btn_no_corner); 
               
              // Highlight the row of the last opened detail page
              if (position == current_detail_page_index ){
                  view.setBackgroundResource(R.drawable.btn_for_listview_no_corner_selected);
              }

              return view;
         }        
      

    }
}
