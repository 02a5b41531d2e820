/*
 * Shop screen that starts a billing flow for one product per button and, when the purchase
 * callback reports success, credits the purchase into the shared "MyApp" preferences, then redraws
 * the status line. Super tips accumulate: each successful supertips_20 purchase adds to
 * supertip_int, while remove_ad only ever sets userpaid_ad to true.
 */
package com.tortetor.cantonese;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.tortetor.utilities.Utilities;

/**
 * The shop: buys super tips (added to supertip_int) and ad removal (sets userpaid_ad) through
 * Play billing. Back returns to First.
 */
public class InAppBillingActivity extends Activity implements BillingClient.PurchasesUpdatedListener {
	public static final String SKU_SUPERTIPS = "supertips_20";
	public static final String SKU_REMOVE_AD = "remove_ad";
	/**
	 * Added to the stored count on each successful super-tip purchase, so a user holding 3 ends
	 * with 23.
	 */
	static final int SUPERTIPS_PER_PURCHASE = 20;

	SharedPreferences settings;
	BillingClient billingClient;
	TextView tv_supertip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_app_billing);
		settings = getSharedPreferences("MyApp", MODE_PRIVATE);
		billingClient = new BillingClient(this);
		tv_supertip = (TextView) findViewById(R.id.tv_supertip);
		Typeface tf = Utilities.setFont2(this);
		Utilities.setFont((ViewGroup) findViewById(R.id.frame), tf);
		show_status();
	}

	void show_status() {
		String ad = settings.getBoolean("userpaid_ad", false) ? "已移除廣告" : "有廣告";
		tv_supertip.setText("超級提示: " + settings.getInt("supertip_int", 0) + "\n" + ad);
	}

	public void button_buy_supertip_click(View view) {
		billingClient.launchBillingFlow(SKU_SUPERTIPS);
	}

	public void button_remove_ad_click(View view) {
		billingClient.launchBillingFlow(SKU_REMOVE_AD);
	}

	/**
	 * Any code other than OK leaves the preferences untouched and shows a failure toast; an OK
	 * with an unrecognised product id changes no value but still thanks the user and redraws.
	 */
	@Override
	public void onPurchasesUpdated(int responseCode, String productId) {
		if (responseCode != BillingClient.OK) {
			Utilities.custom_toast(this, "購買未能完成", "gone", "short", "center");
			return;
		}
		SharedPreferences.Editor editor = settings.edit();
		if (SKU_SUPERTIPS.equals(productId)) {
			editor.putInt("supertip_int", settings.getInt("supertip_int", 0) + SUPERTIPS_PER_PURCHASE);
		} else if (SKU_REMOVE_AD.equals(productId)) {
			editor.putBoolean("userpaid_ad", true);
		}
		// commit writes synchronously, so show_status below reads the updated count rather than
		// the old one.
		editor.commit();
		Utilities.custom_toast(this, "多謝你的支持", "gone", "short", "center");
		show_status();
	}

	/**
	 * Starts First explicitly and finishes this screen, so back does not return here through the
	 * task stack.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(InAppBillingActivity.this, First.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
}
