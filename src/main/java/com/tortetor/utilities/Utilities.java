/*
 * Static helpers for an app that teaches Cantonese. They set up the Parse backend, warn when media
 * volume is low, share question text, build custom toasts, and apply the bundled font and pixel
 * text sizes across view trees. Two dialogs handle text-to-speech voice data: a download prompt
 * and a step-by-step install guide, which the prompt opens from its help button or when no
 * installer activity exists. Most methods first store the display's width and height in
 * Constants.SCREEN_W/SCREEN_H and then size text and views as fractions of the screen width. The
 * dialogs and the last loaded Typeface live in static fields, so click listeners can reach them
 * after the method returns.
 */
package com.tortetor.utilities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.Parse;
import com.tortetor.cantonese.R;
import com.squareup.picasso.Picasso;

public class Utilities extends Application{
	public static int SCREEN_W;
	public static int SCREEN_H;
    /**
     * Holds the font last loaded by either dialog method; each call replaces it before applying it
     * to its frame.
     */
    static Typeface tf;
    /**
     * Kept static so the close button's listener can dismiss the dialog; it always refers to the
     * most recently created guide dialog, even from an older dialog's listener.
     */
    static Dialog dialog_lang;

    /**
     * Static for the same reason as dialog_lang: all three button listeners of the download prompt
     * dismiss whatever this holds at click time.
     */
    static Dialog dialog_dl_lang;
    static String Parse_AppID="YOUR_PARSE_APP_ID";
    static String Parse_ClientKey = "YOUR_PARSE_CLIENT_KEY";
	public void onCreate(){
	}
	/**
	 * The server URL comes from the "parse.server" system property, with a built-in default when
	 * it is unset. Any exception during setup is printed and swallowed, so the caller carries on
	 * without knowing whether initialization worked.
	 */
	public static void initParse(Activity act){
        try {
            Parse.initialize(new Parse.Configuration.Builder(act).applicationId(Parse_AppID).clientKey(Parse_ClientKey).server(System.getProperty("parse.server", "https://parseapi.back4app.com")).build());
        }catch(Exception e){
            e.printStackTrace();
        }
    }
	/**
	 * Compares the music stream's volume to its maximum as a float ratio and shows a centered
	 * short toast below 10%. For example, 1 of 15 gives 0.067 and the toast shows, while 2 of 15
	 * gives 0.133 and it does not. With a maximum of 0, the ratio 0f/0f is NaN, which fails the
	 * comparison, so no toast shows.
	 */
	public static void check_volume(Activity act){
    	AudioManager audio = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
    	int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
	   	int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	   	float volumePercent = (float)currentVolume/(float)maxVolume;
	   	if (volumePercent<0.1f)	Utilities.custom_toast(act, "請調高音量", "gone", "short", "center");
    }
    /**
     * Puts the text on the clipboard, then offers it through a system share chooser. The clipboard
     * copy happens first, so a share target that ignores EXTRA_TEXT can still take a paste.
     */
    public static void sharing_it(Activity act, boolean Is_standard, int Q_ref, String standard_content, String  custom_string){
    	try{
    		ClipboardManager clipboard = (ClipboardManager)act.getSystemService(Context.CLIPBOARD_SERVICE); 
            String shareBody;
            // Q_ref is zero-based and shown one-based: Q_ref 0 becomes "第1功" in the message.
            if (Is_standard){
    		shareBody = "廣東話秘笈!\n"+
                    "廣東話你識幾多! \n\n"+
                    "第"+(Q_ref+1)+"功"+"\n" + standard_content + 
                            "\n\n答案係咩?!\n\n你又想玩? 想識多D廣東話?? 想報料? 快d下載廣東話秘笈啦!\n"+
                    "https://play.google.com/store/apps/details?id=com.tortetor.cantonese";
                clipboard.setText(shareBody);

            }
            else{
                 // String concatenation turns a null custom_string into the text "null" instead of
                 // throwing.
                 shareBody = "" + custom_string;
                clipboard.setText(shareBody);
            }

		    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		    sharingIntent.setType("text/plain");
		    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		    act.startActivity(Intent.createChooser(sharingIntent, "分享至..."));
		    // The same toast is queued twice in a row, so the clipboard notice stays up for two
		    // short toast periods.
		    for (int i=0; i<2; i++){
		    Utilities.custom_toast(act, "已經複製至剪貼簿"+", "+"\n若想分享至FB請選擇FB之後貼上", "gone", "short", "center");
		    }
    	} catch (Exception e){
	    	// Any failure in clipboard, intent or chooser ends here; it only prints diagnostics to
	    	// standard output and nothing is shown to the user.
	    	System.out.println("filIn: "+e.fillInStackTrace());
	    	System.out.println("cause: "+e.getCause());
	    	System.out.println("local: "+e.getLocalizedMessage());
	    	System.out.println("messa: "+e.getMessage());
	    	System.out.println("trace: "+e.getStackTrace());
	    	System.out.println();
	    	System.out.print("trace: "); e.printStackTrace();
	    	System.out.println();
	    	System.out.print("string: "); e.toString();
	    	System.out.println();
	    	System.out.println();
	    	System.out.println("Oops, your Android version is too low! " + "Unable to share!");
	    	
	    	
    	}
    }
    /**
     * Builds a toast from the custom_toast layout, with a title and an optional body, both in the
     * bundled font. Passing "gone" as texting hides the body. Any length other than "long" gives a
     * short toast. A position other than "center", "top" or "bottom" leaves the toast's gravity
     * unset, so the system default placement applies.
     */
    public static void custom_toast(Activity act, String titling, String texting, String length, String position){
    	android.util.DisplayMetrics localDisplayMetrics = act.getResources().getDisplayMetrics
    	        ();
    	// Refreshes the shared screen size on every call; other methods here read these Constants
    	// fields.
    	Constants.SCREEN_W = localDisplayMetrics.widthPixels;
    	Constants.SCREEN_H = localDisplayMetrics.heightPixels;
    	int TEXTSIZE_15 = Constants.SCREEN_W / 15;
        int TEXTSIZE_18 = Constants.SCREEN_W / 18;
        int TEXTSIZE_20 = Constants.SCREEN_W / 20;

		LayoutInflater inflater = act.getLayoutInflater();
        
		final View view = inflater.inflate(R.layout.custom_toast, (ViewGroup) act.findViewById(R.id.llToast));
		TextView title = (TextView) view.findViewById(R.id.tvTitleToast);
		title.setText(""+titling);
		TextView text = (TextView) view.findViewById(R.id.tvTextToast);

        // Text size is in raw pixels at one eighteenth of screen width: a 1080-pixel-wide screen
        // gives 60 px for title and body.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXTSIZE_18);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXTSIZE_18);

        View ll = view.findViewById(R.id.llToastContent);
		// Stretches the content area to the full screen width in pixels.
		ll.getLayoutParams().width=Constants.SCREEN_W;

        // The font is read from assets again on every toast; it is not cached.
        Typeface tf = Typeface.createFromAsset(act.getAssets(), "font/font.ttf");
        title.setTypeface(tf);
        text.setTypeface(tf);

		
		// "gone" is a sentinel compared with equals; a null texting would throw here.
		if (texting.equals("gone")){
			text.setVisibility(View.GONE);
		} else {
			text.setText(""+texting);
		}
		
		Toast toast = new Toast(act);
		if (length.equals("long")){
			toast.setDuration(Toast.LENGTH_LONG);
		}else{
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setView(view);
		
		
		// These are separate ifs, not else-ifs, but the strings cannot match more than one branch,
		// so at most one gravity is applied.
		if (position.equals("center")){
			toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
		}if (position.equals("top")){
			toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
		}if (position.equals("bottom")){
			toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		toast.show();
	}

    /**
     * Works like custom_toast but inflates custom_toast_color and can recolor the text. Only
     * "green" and "dark_blue" change the color, and any other value keeps the layout's own color.
     * Unlike custom_toast, it does not widen the content area to screen width.
     */
    public static void custom_toast_color(Activity act, String titling, String texting, String length, String position, String color){
        android.util.DisplayMetrics localDisplayMetrics = act.getResources().getDisplayMetrics
                ();
        Constants.SCREEN_W = localDisplayMetrics.widthPixels;
        Constants.SCREEN_H = localDisplayMetrics.heightPixels;
        int TEXTSIZE_15 = Constants.SCREEN_W / 15;
        int TEXTSIZE_18 = Constants.SCREEN_W / 18;
        int TEXTSIZE_20 = Constants.SCREEN_W / 20;

        LayoutInflater inflater = act.getLayoutInflater();

        final View view = inflater.inflate(R.layout.custom_toast_color, (ViewGroup) act.findViewById(R.id.llToast));
        TextView title = (TextView) view.findViewById(R.id.tvTitleToast);
        title.setText(""+titling);
        TextView text = (TextView) view.findViewById(R.id.tvTextToast);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXTSIZE_18);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXTSIZE_18);

        if (color.equals("green")) {
            // Resources.getColor(int) is the single-argument form; both title and body get the
            // same color.
            title.setTextColor(act.getResources().getColor(R.color.green));
            text.setTextColor(act.getResources().getColor(R.color.green));
        }
        if (color.equals("dark_blue")) {
            title.setTextColor(act.getResources().getColor(R.color.dark_blue));
            text.setTextColor(act.getResources().getColor(R.color.dark_blue));
        }
        Typeface tf = Typeface.createFromAsset(act.getAssets(), "font/font.ttf");
        title.setTypeface(tf);
        text.setTypeface(tf);


        if (texting.equals("gone")){
            text.setVisibility(View.GONE);
        } else {
            text.setText(""+texting);
        }

        Toast toast = new Toast(act);
        if (length.equals("long")){
            toast.setDuration(Toast.LENGTH_LONG);
        }else{
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setView(view);


        if (position.equals("center")){
            toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
        }if (position.equals("top")){
            toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
        }if (position.equals("bottom")){
            toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        toast.show();
    }

    /**
     * A plain system toast with the default look, always short.
     */
    public static void normal_toast(Activity act, String titling){
        Toast toast = Toast.makeText(act, ""+titling, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Loads the bundled font afresh each call and returns it to the caller.
     */
    public static Typeface setFont2(Context c){
		Typeface tf = Typeface.createFromAsset(c.getAssets(), "font/font.ttf");
		return tf;
	}
    /**
     * Walks the tree depth-first and sets the font on every TextView. EditText and Button are
     * TextView subclasses, so the first test already covers them. Any other ViewGroup is searched
     * recursively, and views that are neither are skipped.
     */
    public static void setFont(ViewGroup group, Typeface font) {
        int count = group.getChildCount();
        View v;
        for (int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            if (v instanceof TextView || v instanceof EditText || v instanceof Button)
                ((TextView) v).setTypeface(font);
            else if (v instanceof ViewGroup)
                setFont((ViewGroup) v, font);
        }
    }
    /**
     * Same walk as setFont, but sets every TextView's size in raw pixels, not scaled units.
     */
    public static void setFontSize(ViewGroup group, int size) {
        int count = group.getChildCount();
        View v;
        for (int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            if (v instanceof TextView || v instanceof EditText || v instanceof Button)
                ((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            else if (v instanceof ViewGroup)
                setFontSize((ViewGroup) v, size);
        }
    }

    /**
     * Argument order is height then width. If rid is not in the activity's current layout,
     * findViewById returns null and the call throws.
     */
    public static void setViewSize(Activity act, int rid, int h, int w){
        act.findViewById(rid).getLayoutParams().height 	= h;
        act.findViewById(rid).getLayoutParams().width 	= w;
    }

    /**
     * Whether the answer holds, outside the fixed positions, a character other than first, so that
     * a free tip can draw a second position.
     */
    public static boolean has_second_tip(String answer, String first, int... fixed){
        // Example: answer "ABA", first "A", fixed {1} visits p=0 ("A", same as first), skips p=1,
        // and p=2 is also "A", so it returns false. With answer "ABC", p=2 gives "C" and it
        // returns true. An empty answer returns false. Positions are UTF-16 code units.
        for (int p = 0; p < answer.length(); p++) {
            boolean free = true;
            for (int f : fixed) {if (p == f) {free = false;}}
            if (free && !answer.substring(p, p + 1).equals(first)) {return true;}
        }
        return false;
    }

    public static void show_install_lang_dialog(final Activity act){
        // A new dialog is made on every call and replaces the earlier reference in dialog_lang.
        dialog_lang = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = dialog_lang.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        dialog_lang.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog_lang.getWindow().setGravity(Gravity.CENTER);
        dialog_lang.setContentView(R.layout.custom_install_lang_dialog);
        dialog_lang.setCancelable(true);
        dialog_lang.show();

        RelativeLayout frame = (RelativeLayout) dialog_lang.findViewById(R.id.frame);
        Button btn_close = (Button) dialog_lang.findViewById(R.id.btn_close);
        TextView tv_title = (TextView) dialog_lang.findViewById(R.id.tv_title);
        TextView tv_content1 = (TextView) dialog_lang.findViewById(R.id.tv_content1);
        TextView tv_content2 = (TextView) dialog_lang.findViewById(R.id.tv_content2);
        TextView tv_content3 = (TextView) dialog_lang.findViewById(R.id.tv_content3);
        TextView tv_content4 = (TextView) dialog_lang.findViewById(R.id.tv_content4);
        TextView tv_content5 = (TextView) dialog_lang.findViewById(R.id.tv_content5);
        TextView tv_content6 = (TextView) dialog_lang.findViewById(R.id.tv_content6);
        TextView tv_content7 = (TextView) dialog_lang.findViewById(R.id.tv_content7);
        TextView tv_content8 = (TextView) dialog_lang.findViewById(R.id.tv_content8);
        TextView tv_content9 = (TextView) dialog_lang.findViewById(R.id.tv_content9);

        ImageView imageView1 = (ImageView) dialog_lang.findViewById(R.id.imageView1);
        ImageView imageView2 = (ImageView) dialog_lang.findViewById(R.id.imageView2);
        ImageView imageView3 = (ImageView) dialog_lang.findViewById(R.id.imageView3);
        ImageView imageView4 = (ImageView) dialog_lang.findViewById(R.id.imageView4);
        ImageView imageView5 = (ImageView) dialog_lang.findViewById(R.id.imageView5);
        ImageView imageView6 = (ImageView) dialog_lang.findViewById(R.id.imageView6);
        ImageView imageView7 = (ImageView) dialog_lang.findViewById(R.id.imageView7);




        // Steps 1 to 8 describe the path through system settings to install the voice data;
        // tv_content9 is left blank.
        tv_content1.setText("1. 設定 > ... > 選擇語言與輸入設定");
        tv_content2.setText("2. 文字轉語音輸出");
        tv_content3.setText("3. 選擇並打開Google文字轉語音引擎\n(本APP要設定用Google作為引擎)");
        tv_content4.setText("4. 安裝本APP所需的語音資料");
        tv_content5.setText("5. 安裝以下語音資料");
        tv_content6.setText("6. 下載語音資料");
        tv_content7.setText("7. 語音資料下載及安裝完成");
        tv_content8.setText("8. 重新啟動本APP ");
        tv_content9.setText(" ");

        android.util.DisplayMetrics localDisplayMetrics = act.getResources().getDisplayMetrics
                ();
        Constants.SCREEN_W = localDisplayMetrics.widthPixels;
        Constants.SCREEN_H = localDisplayMetrics.heightPixels;

        // Frame is 95% of each screen dimension: 1080x1920 gives 1026x1824.
        int w = Constants.SCREEN_W * 95/100;
        int h = Constants.SCREEN_H * 95/100;
        dialog_lang.findViewById(R.id.frame).getLayoutParams().width = w;
        dialog_lang.findViewById(R.id.frame).getLayoutParams().height = h;

        // Image sizes follow screen width only, so their aspect ratios are fixed whatever the
        // height. On a 1080-wide screen, images 1 and 3 are 972x972 and images 2 and 4 are 972x777
        // (972*4/5 with integer division).
        int w1 = Constants.SCREEN_W * 90 / 100;
        int h1 = Constants.SCREEN_W * 90/100;
        dialog_lang.findViewById(R.id.imageView1).getLayoutParams().width = w1;
        dialog_lang.findViewById(R.id.imageView1).getLayoutParams().height = h1;

        int w2 = Constants.SCREEN_W * 90 / 100;
        int h2 = Constants.SCREEN_W * 90/100 * 4 / 5;
        dialog_lang.findViewById(R.id.imageView2).getLayoutParams().width = w2;
        dialog_lang.findViewById(R.id.imageView2).getLayoutParams().height = h2;

        dialog_lang.findViewById(R.id.imageView3).getLayoutParams().width = w1;
        dialog_lang.findViewById(R.id.imageView3).getLayoutParams().height = h1;

        dialog_lang.findViewById(R.id.imageView4).getLayoutParams().width = w2;
        dialog_lang.findViewById(R.id.imageView4).getLayoutParams().height = h2;

        int w5 = Constants.SCREEN_W * 90 / 100;
        // Image 5 is 8/5 as tall as it is wide: 972 wide gives 1555 high. Images 6 and 7 are half
        // as tall as wide: 972x486.
        int h5 = Constants.SCREEN_W * 90/100 * 8 / 5;
        dialog_lang.findViewById(R.id.imageView5).getLayoutParams().width = w5;
        dialog_lang.findViewById(R.id.imageView5).getLayoutParams().height = h5;

        int w6 = Constants.SCREEN_W * 90 / 100;
        int h6 = Constants.SCREEN_W * 90/100 / 2;
        dialog_lang.findViewById(R.id.imageView6).getLayoutParams().width = w6;
        dialog_lang.findViewById(R.id.imageView6).getLayoutParams().height = h6;



        dialog_lang.findViewById(R.id.imageView7).getLayoutParams().width = w6;
        dialog_lang.findViewById(R.id.imageView7).getLayoutParams().height = h6;

        // Each screenshot drawable is loaded through Picasso into its matching ImageView after the
        // view is sized.
        Picasso.with(act).load(R.drawable.screen_lang01).into(imageView1);
        Picasso.with(act).load(R.drawable.screen_lang02).into(imageView2);
        Picasso.with(act).load(R.drawable.screen_lang03).into(imageView3);
        Picasso.with(act).load(R.drawable.screen_lang04).into(imageView4);
        Picasso.with(act).load(R.drawable.screen_lang05).into(imageView5);

        Picasso.with(act).load(R.drawable.screen_lang06).into(imageView6);
        Picasso.with(act).load(R.drawable.screen_lang07).into(imageView7);

        // The close button is one third of the frame width: 1026/3 = 342 px.
        dialog_lang.findViewById(R.id.btn_close).getLayoutParams().width = w/3;

        tf = Typeface.createFromAsset(act.getAssets(), "font/font.ttf");
        setFont(frame, tf);
        // These also overwrite the shared Constants text sizes: 1080/15 = 72 px for the title and
        // button, 1080/20 = 54 px for the rest.
        Constants.TEXTSIZE_15 = Constants.SCREEN_W / 15;
        Constants.TEXTSIZE_20 			= Constants.SCREEN_W / 20;
        // setFontSize sets every TextView in the frame, title and button included, to the smaller
        // size. The two lines after it then raise only the title and button.
        setFontSize(frame, Constants.TEXTSIZE_20);

        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_15);
        btn_close.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants.TEXTSIZE_15);
        btn_close.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {dialog_lang.dismiss();}});
    }
    /**
     * Shows the prompt to download text-to-speech voice data. Cancel closes it, help swaps it for
     * the install guide, and OK asks the system to install voice data.
     */
    public static void show_dl_lang_material_dialog(final Activity act){
        dialog_dl_lang = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar);
        dialog_dl_lang.getWindow().getAttributes().dimAmount = 0.5f;
        dialog_dl_lang.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog_dl_lang.getWindow().setGravity(Gravity.CENTER);
        dialog_dl_lang.setContentView(R.layout.alert_dialog_download_lang);
        dialog_dl_lang.setCancelable(true);
        dialog_dl_lang.show();
        // These read the screen size already stored in Constants by an earlier call; this method
        // refreshes the values only further down.
        int w = Constants.SCREEN_W * 95/100;
        int h = Constants.SCREEN_H * 80/100;
        dialog_dl_lang.findViewById(R.id.frame).getLayoutParams().width = w;
        dialog_dl_lang.findViewById(R.id.frame).getLayoutParams().height = h;
        RelativeLayout frame = (RelativeLayout) dialog_dl_lang.findViewById(R.id.frame);
        TextView view   = (TextView) dialog_dl_lang.findViewById(R.id.tv_title);
        Button button_cancel = (Button) dialog_dl_lang.findViewById(R.id.button_cancel);
        Button button_ok = (Button) dialog_dl_lang.findViewById(R.id.button_ok);
        Button btn_help = (Button) dialog_dl_lang.findViewById(R.id.btn_help);

        button_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog_dl_lang.dismiss();
            }
        });
        btn_help.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Dismissing first keeps the two dialogs from stacking, since the guide opens as a
                // separate dialog.
                dialog_dl_lang.dismiss();
                show_install_lang_dialog(act);
            }
        });
        button_ok.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog_dl_lang.dismiss();
                Intent installIntent = new Intent();
                installIntent.setAction(
                        TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                // This asks the system TTS engine to install its voice data; with no activity for
                // the action, the install guide shows instead.
                try {act.startActivity(installIntent);}
                catch (android.content.ActivityNotFoundException e) {show_install_lang_dialog(act);}
            }
        });


        android.util.DisplayMetrics localDisplayMetrics = act.getResources().getDisplayMetrics
                ();
        Constants.SCREEN_W = localDisplayMetrics.widthPixels;
        Constants.SCREEN_H = localDisplayMetrics.heightPixels;
        // The refreshed width sets a text size of one twentieth of it, 54 px on a 1080-wide
        // screen, for every TextView in the frame.
        Constants.TEXTSIZE_20 = Constants.SCREEN_W / 20;

        tf = Typeface.createFromAsset(act.getAssets(), "font/font.ttf");
        Utilities.setFont(frame, tf);
        Utilities.setFontSize(frame, Constants.TEXTSIZE_20);

    }


    
}
