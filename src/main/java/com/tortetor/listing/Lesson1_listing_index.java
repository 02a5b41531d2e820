/*
 * Shows the first lesson's records as a numbered list in which only entries below the saved
 * progress count show their answer text, and the rest show a placeholder. onCreate reads the
 * progress and the last detail index from the "MyApp" preferences, loads every RecordsL1 row,
 * builds the labels and sets a click handler. Tapping an unlocked row stores its position under
 * "ML" and replaces this screen with the details screen. The tab buttons and back each start
 * another activity without animation and finish this one, while onResume sizes the buttons and
 * fonts from the screen metrics.
 */
package com.tortetor.listing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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
import com.tortetor.database.RecordsL1;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Lesson1_listing_index extends Activity {
    List<RecordsL1> dl_collection = new ArrayList<RecordsL1>();
    String[] listing_full = null;
    int current_detail_page_index;
    SharedPreferences settings;
    int savedprogress;
    ListView lv;
    Button button_1, button_2, button_3;
    Typeface tf;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listing_index);
        settings = getSharedPreferences("MyApp",MODE_PRIVATE);
        // Number of unlocked entries; the default of 0 leaves every row locked.
        savedprogress = settings.getInt("L1_savedprogress", 0);
        // Index of the row to highlight in getView and to scroll towards below.
        current_detail_page_index = settings.getInt("current_detail_page_L1", 0);
        lv = (ListView) findViewById(R.id.lesson2_listview);
        button_1 = (Button) findViewById(R.id.button_1);
        button_2 = (Button) findViewById(R.id.button_2);
        button_3 = (Button) findViewById(R.id.button_3);
        button_1.setBackgroundResource(R.drawable.orange_btn);
        button_2.setBackgroundResource(R.drawable.grey_btn);
        button_3.setBackgroundResource(R.drawable.grey_btn);
        // List position maps one-to-one onto the order of the rows this query returns, both for
        // labels and for the position saved on click.
        dl_collection = Select.from(RecordsL1.class).list();
        listing_full = new String[dl_collection.size()];
        // Counts from 1 but always writes index m - 1, so all slots 0 to size - 1 are filled.
        for (int m = 1; m <= dl_collection.size(); m++) {
            listing_full[m - 1] = dl_collection.get(m - 1).get_answer();
        }
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < listing_full.length; ++i) {
            String j;
            // Pads the first nine numbers to two digits: i = 0 gives "01." and i = 9 gives "10.".
            if (i < 9) {
                j = "0" + (i + 1) + ".";
            } else {
                j = (i + 1) + ".";
            }
            // With savedprogress 3, rows 0 to 2 show their answers and row 3 reads "04. ？？？？？".
            if (i < savedprogress)
                list.add(j + " " + listing_full[i]);
            else
                list.add(j + " ？？？？？");
        }
        MyCustomArrayAdapter adapter = new MyCustomArrayAdapter(this,
                R.layout.list_item, list);
        lv.setAdapter(adapter);
        // Scrolls so the highlighted row sits about five rows below the top; index 12 selects row
        // 7.
        lv.setSelection(current_detail_page_index - 5);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                String Q_CounterS = String.valueOf(position);
                // Uses the same savedprogress as the labels, so exactly the placeholder rows show
                // the toast.
                if (position >= savedprogress) {
                    Utilities.custom_toast(Lesson1_listing_index.this, "~廣東話秘笈~", "你未修煉到呢度!", "short", "center");
                } else {
                    SharedPreferences.Editor preferencesEditorLocation  = settings.edit();
                    // The intent carries no extras, so this string entry is the only way the
                    // chosen position is passed on.
                    preferencesEditorLocation.putString("ML", Q_CounterS);
                    preferencesEditorLocation.apply();
                    Intent intent = new Intent(Lesson1_listing_index.this, Lesson1_listing_details.class);
                    //Try clear anim:
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent, 0);
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        });
    }

    /**
     * Gives each label a stable ID equal to its index in the list it was built from.
     */
    private class MyCustomArrayAdapter extends ArrayAdapter<String> {
        /**
         * Keyed by label text; the number prefix makes every label distinct, so no index is
         * overwritten.
         */
        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        public MyCustomArrayAdapter(Context context, int textViewResourceId,
                                    ArrayList<String> collection) {
            super(context, textViewResourceId, collection);
            for (int i = 0; i < collection.size(); ++i) {
                mIdMap.put(collection.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertViewTemp, ViewGroup parent) {
            // The background is reset first because a recycled view may still carry the highlight
            // from another position.
            View view = super.getView(position, convertViewTemp, parent);
            view.setBackgroundResource(R.drawable.white_btn_no_corner);
            if (position == current_detail_page_index)
                view.setBackgroundResource(R.drawable.btn_for_listview_no_corner_selected);
            return view;

        }

    }

    /**
     * This is the current tab, so the click does nothing.
     */
    public void button_1_click(View v) {
    }

    public void button_2_click(View v) {
        Intent intent = new Intent(this, Lesson2_listing_index.class);
        //Try clear anim:
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 0);
        overridePendingTransition(0, 0);
        finish();
    }

    public void button_3_click(View v) {
        Intent intent = new Intent(this, Lesson3_listing_index.class);
        //Try clear anim:
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 0);
        overridePendingTransition(0, 0);
        finish();
    }

    public void button_Back_click(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screen size is written to the shared Constants fields before the sizes below are derived
        // from it.
        DisplayMetrics localDisplayMetrics = getResources().getDisplayMetrics();
        Constants.SCREEN_W = localDisplayMetrics.widthPixels;
        Constants.SCREEN_H = localDisplayMetrics.heightPixels;
        RelativeLayout frame = (RelativeLayout) findViewById(R.id.frame);
        int v = 20, v2 = 10, w = 7, h = 1000;
        // On a 1080 px wide screen FS is 54 px and FS_2 is 108 px; integer division drops any
        // remainder.
        int FS = Constants.SCREEN_W / v;
        int FS_2 = Constants.SCREEN_W / v2;
        button_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, FS);
        button_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, FS);
        button_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, FS);
        tf = Typeface.createFromAsset(getAssets(),
                "font/font.ttf");
        Utilities.setFont(frame, tf);
        // For a 1920 by 1080 screen this passes 1920 * 63 / 1000 = 120 and 1080 * 2 / 7 = 308.
        Utilities.setViewSize(this, R.id.button_1, Constants.SCREEN_H * 63 / h, Constants.SCREEN_W * 2 / w);
        Utilities.setViewSize(this, R.id.button_2, Constants.SCREEN_H * 63 / h, Constants.SCREEN_W * 2 / w);
        Utilities.setViewSize(this, R.id.button_3, Constants.SCREEN_H * 63 / h, Constants.SCREEN_W * 2 / w);
        Utilities.setViewSize(this, R.id.button_back, FS_2, FS_2);
    }

    @Override
    public void onBackPressed() {
        // Back always opens First and finishes this screen, instead of returning to whatever
        // screen came before.
        Intent intent = new Intent(this, First.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 0);
        overridePendingTransition(0, 0);
        finish();
    }
}
