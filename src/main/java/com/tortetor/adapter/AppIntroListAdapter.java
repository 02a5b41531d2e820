/*
 * Turns a list of AppIntroDB records into item views, each showing an app's picture, name and
 * description plus a button that fires a VIEW intent for the record's link. getView inflates a new
 * item layout or reuses a recycled one and fills it from the record at the given position. Every
 * call also rewrites the shared screen and text-size values in Constants from the current display
 * metrics before sizing the item's text.
 */
package com.tortetor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.cantonese.R;
import com.tortetor.database.AppIntroDB;
import com.tortetor.utilities.Constants;
import com.tortetor.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

public class AppIntroListAdapter extends BaseAdapter {
	// Declare Variables
	Context context;
	LayoutInflater inflater;
	/**
	 * Backs getCount, getItem and getView; the reference passed in is stored, so changes the
	 * caller makes to that list show up on the next getView.
	 */
	private List<AppIntroDB> app_intro_list = null;
	private ArrayList<AppIntroDB> arraylist;
	ImageLoader imageLoader;

	public AppIntroListAdapter(Context context,
			List<AppIntroDB> app_intro_list2) {
		this.context = context;
		this.app_intro_list = app_intro_list2;
		inflater = LayoutInflater.from(context);
		this.arraylist = new ArrayList<AppIntroDB>();
		this.arraylist.addAll(app_intro_list2);
		imageLoader = new ImageLoader(context);
	}

	/**
	 * Holds the item's child views and is stored as the view's tag, so a recycled view skips the
	 * findViewById lookups.
	 */
	public class ViewHolder {
		LinearLayout frame;
		TextView app_name;
		ImageView app_image;
		TextView app_desc;
		Button app_btn;
	}

	@Override
	public int getCount() {
		return app_intro_list.size();
	}

	@Override
	public Object getItem(int position) {
		return app_intro_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a record only while the list is
		// unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.list_item_app_intro_item, parent,
					false);
			// Locate the views in the item layout
			holder.frame = (LinearLayout) view.findViewById(R.id.frame);
			holder.app_name = (TextView) view.findViewById(R.id.app_name);
			holder.app_desc = (TextView) view.findViewById(R.id.app_desc);
			holder.app_btn = (Button) view.findViewById(R.id.app_btn);
			holder.app_image = (ImageView) view.findViewById(R.id.app_image);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Capture position and set to the views
		imageLoader.DisplayImage(app_intro_list.get(position).getImageUrl(),
				holder.app_image);
		holder.app_name.setText(app_intro_list.get(position).getName());
		holder.app_desc.setText(app_intro_list.get(position).getDescription());

		holder.app_btn.setTag(app_intro_list.get(position).getLink());

		// Screen dimensions
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// These statics are shared and are also written by App_Intro; a screen 1080 pixels wide
		// gives TEXTSIZE_25 = 43 and TEXTSIZE_20 = 54 after integer division.
		Constants.SCREEN_W = metrics.widthPixels;
		Constants.SCREEN_H = metrics.heightPixels;

		Constants.TEXTSIZE_25 = Constants.SCREEN_W / 25;
		Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;

		// The frame-wide size is set before the description's own size, so the description ends up
		// at TEXTSIZE_25 whatever setFontSize does to it.
		Utilities.setFontSize(holder.frame, Constants.TEXTSIZE_20);

		holder.app_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				Constants.TEXTSIZE_25);

		// A new listener is attached on each call so that it captures this call's position; a
		// recycled button would otherwise open an earlier row's link.
		holder.app_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Concatenating with an empty string turns a null link into the text "null" before
				// Uri.parse sees it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""
						+ app_intro_list.get(position).getLink()));
				context.startActivity(intent);
			}
		});

		return view;
	}
}
