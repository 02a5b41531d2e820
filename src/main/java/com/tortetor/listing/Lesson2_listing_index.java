/*
 * Shows the Lesson 2 index. It loads every RecordsL2 row from the database and lists each answer
 * with a two-digit number. Rows at or past the saved progress count from the "MyApp" preferences
 * are masked. Tapping an unlocked row saves its position under "ML" and switches to
 * Lesson2_listing_details, while a locked row only shows a toast. The three tab buttons switch to
 * the lesson indexes and back goes to First, each closing this screen without animation. onResume
 * sizes the buttons and font from the screen metrics, and the inner adapter highlights the row
 * saved as the last opened detail page.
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
import com.tortetor.database.RecordsL2;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Lesson2_listing_index extends Activity {
    
    ListView lv;
    SharedPreferences settings;  //SharedPreferences    
    
    Button button_1,button_2,button_3;
    
    /**
     * Index of the last opened detail page, read from preferences; it both scrolls the list and
     * tells the adapter which row to highlight.
     */
    int current_detail_page_index;
     /**
      * Count of unlocked entries: a row whose index is below it shows its text and can be opened.
      */
     int savedprogress;
     Typeface tf;
     
     List<RecordsL2> dl_collection = new ArrayList<>();
    String[] listing_full = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listing_index);
        settings = getSharedPreferences("MyApp", 0);
        
        // With no saved value the progress is 0, so every row is masked and locked.
        savedprogress = settings.getInt("L2_savedprogress", 0);
        current_detail_page_index = settings.getInt("current_detail_page_L2", 0);
        
        lv = (ListView) findViewById(R.id.lesson2_listview);
        
        button_1 = (Button) findViewById(R.id.button_1);
        button_2 = (Button) findViewById(R.id.button_2);
        button_3 = (Button) findViewById(R.id.button_3);

        // Orange marks the tab of the lesson shown on this screen; the other two stay grey.
        button_1.setBackgroundResource(R.drawable.grey_btn);
        button_2.setBackgroundResource(R.drawable.orange_btn);
        button_3.setBackgroundResource(R.drawable.grey_btn);
        dl_collection = Select.from(RecordsL2.class).list();
        
        listing_full = new String[dl_collection.size()];
        
          // Copies each record's answer in query order, so array index i becomes list row i.
          for (int m=1;m<=dl_collection.size();m++){
              listing_full[m-1] = dl_collection.get(m-1).get_answer();
          }
        // Entries beyond the saved progress are masked
        ArrayList<String> list = new ArrayList<>();
           for (int i=0;i<listing_full.length;i++){
              String j;
              // Numbers below ten get a leading zero: index 0 gives "01." and index 9 gives "10.".
              // The prefix also makes every row string distinct, which the adapter's id map relies
              // on.
              if (i<9){
              j="0"+(i+1)+".";
              } else {
              j=(i+1)+".";   
              }
              
             if (i<savedprogress){
               list.add(j+" "+listing_full[i]);
             } else {
              list.add(j+" ？？？？？");   
             }
        }
        
        MyCustomArrayAdapter adapter = new MyCustomArrayAdapter(this, R.layout.list_item, list);
        lv.setAdapter(adapter); 
        
        // Scrolls so the saved row sits about five rows below the top; for example, a saved index
        // of 12 selects row 7.
        lv.setSelection(current_detail_page_index-5);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               
               String Q_CounterS = String.valueOf(position);
               
              // Positions equal list indexes, so with savedprogress 3 only rows 0 to 2 open and
              // any other row shows the not-yet-reached toast.
              if (position>=savedprogress){ 
                  
                  Utilities.custom_toast(Lesson2_listing_index.this, "~廣東話秘笈~", "你未修煉到呢度!", "short", "center");

               } else {
                  // The chosen position is stored as a string under "ML" before the detail screen
                  // is started.
                  SharedPreferences.Editor preferencesEditorLocation = settings.edit();
                  preferencesEditorLocation.putString("ML", Q_CounterS);
                  preferencesEditorLocation.apply();
                   Intent gotoDetail = new Intent(Lesson2_listing_index.this, Lesson2_listing_details.class);
                   gotoDetail.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                   startActivityForResult(gotoDetail, 0);
                   overridePendingTransition(0, 0);
                   // Closes this index after launching the next screen, the same pattern every
                   // navigation method here uses.
                   finish();
              }

            }		
          });

    }
 
    /**
     * Switches to the Lesson 1 index and closes this one.
     */
    public void button_1_click(View v){
        Intent gotoIndex1 = new Intent(Lesson2_listing_index.this, Lesson1_listing_index.class);
        gotoIndex1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(gotoIndex1, 0);
        overridePendingTransition(0, 0);
         finish();
    }
    
    /**
     * Does nothing, since button 2 is the tab of this screen.
     */
    public void button_2_click(View v){ 
 
    }
 
    public void button_3_click(View v){ 
        
   Intent gotoIndex3 = new Intent(Lesson2_listing_index.this, Lesson3_listing_index.class);
        gotoIndex3.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(gotoIndex3, 0);
        overridePendingTransition(0, 0);
         finish();
         
    }
 
    public void button_Back_click(View v){
        onBackPressed();
    }
 
  /**
   * Back always leads to First rather than to the previous activity, and this screen is finished.
   */
  @Override
    public void onBackPressed() {
          Intent GoHome = new Intent(Lesson2_listing_index.this, First.class);
          GoHome.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
          startActivityForResult(GoHome, 0);
          overridePendingTransition(0, 0);
            finish();

    }
 
    @Override
    protected void onResume() {
    super.onResume();
     
    // Stores the screen size in shared static fields, then derives sizes from it. For a 1080 x
    // 1920 screen, text is 1080/20 = 54 px (unit 0 is pixels), tabs are 120 px high and 308 px
    // wide, and the back button is 108 px square.
    DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
    Constants.SCREEN_W = localDisplayMetrics.widthPixels;
    Constants.SCREEN_H = localDisplayMetrics.heightPixels;
    RelativeLayout frame = (RelativeLayout) findViewById(R.id.frame);
    button_1.setTextSize(0, (Constants.SCREEN_W / 20));
    button_2.setTextSize(0, (Constants.SCREEN_W / 20));
    button_3.setTextSize(0, (Constants.SCREEN_W / 20));
    // The font is loaded from assets on every resume and applied to the views under the frame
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
     * Adapter that gives each row a stable id equal to its index and draws the saved detail row
     * highlighted.
     */
    private class MyCustomArrayAdapter extends ArrayAdapter<String> {
      HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

      public MyCustomArrayAdapter(Context context, int textViewResourceId,
          ArrayList<String> objects) {
        super(context, textViewResourceId, objects);
        // Maps each row text to its index; the number prefix keeps the texts unique, so no entry
        // overwrites another.
        for (int i = 0; i < objects.size(); ++i) {
          mIdMap.put(objects.get(i), i);
        }
      }

      @Override
      public long getItemId(int position) {
        // Looks the id up by the row's text, so for these rows it returns the same value as
        // position.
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
               // The plain background is reset on every call because a recycled convertView may
               // still carry the highlight from another row.
               view.setBackgroundResource(R.drawable.white_btn_no_corner); 
               
              // Highlight the row of the last opened detail page
              if (position == current_detail_page_index ){
                  view.setBackgroundResource(R.drawable.btn_for_listview_no_corner_selected);
              }
 
         return view;
         }      
    }
}
