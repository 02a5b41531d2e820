package com.tortetor.utilities;

import android.content.res.Resources;

public final class Constants {

	// SCREEN SIZE
	// Start from the device's screen, so the sizes below are not computed from 0
	public static int SCREEN_W = Resources.getSystem().getDisplayMetrics().widthPixels;
	public static int SCREEN_H = Resources.getSystem().getDisplayMetrics().heightPixels;
	
	/**
	 * Evaluated once at class load from the screen width above; screens recompute the ones they use.
	 */
	public static int TEXTSIZE_15 = Constants.SCREEN_W/15;
	public static int TEXTSIZE_20 = Constants.SCREEN_W/20;
	public static int TEXTSIZE_25 = Constants.SCREEN_W/25;
	
	public static int DIALOG_TITLE30 = Constants.SCREEN_W/30;
	public static int TEXTSIZE_35 = Constants.SCREEN_W/35;
	
	public static int DIALOG_DESC_TEXTSIZE45 = Constants.SCREEN_W/45;
	public static int DIALOG_DESC_LISTVIEW50 = Constants.SCREEN_W/50;
	public static int DIALOG_SEEKBAR_TEXTSIZE = Constants.SCREEN_W/50;

	public static int DIALOG_DESC_DEVELOPERR = Constants.SCREEN_W/65;

	public static int DIALOG_REMARK = Constants.SCREEN_W/70;

}
