package com.tortetor.utilities;

public final class Constants {

	// SCREEN SIZE
	public static int SCREEN_W;
	public static int SCREEN_H;
	
	/**
	 * Evaluated once at class load while SCREEN_W is still 0, so every size here starts as 0; only
	 * TEXTSIZE_20 is recomputed elsewhere.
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
