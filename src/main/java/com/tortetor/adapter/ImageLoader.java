/*
 * Hands each URL and target ImageView to Picasso, which loads the picture asynchronously and sets
 * it on the view once it arrives.
 */
package com.tortetor.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads each app's picture into its row; Picasso fetches and caches it.
 */
public class ImageLoader {
	Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(String url, ImageView imageView) {
		Picasso.with(context).load(url).into(imageView);
	}
}
