/*
 * Tests the in-app shop screen. setUp launches First offline, cancels its first dialog and waits
 * until the preference flag for that dialog is set; each test then opens InAppBillingActivity from
 * the paid button. A purchase is refused unless BillingClient.allowNextPurchase was first called
 * with that product id, so the tests can check both a refusal and the stored results in the
 * supertip and ad preferences.
 */
package com.tortetor.cantonese;

import static com.tortetor.cantonese.TestSupport.*;
import static org.junit.Assert.*;

import com.android.billingclient.api.BillingClient;
import com.tortetor.index.Lesson1_index;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop, opened from First's subsidy button, buying through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	First first;

	@Before
	public void setUp() throws Exception {
		resetParse();
		network(false);
		first = Robolectric.buildActivity(First.class).setup().get();
		// Cancelling the start dialog comes before the await, which returns once the flag is
		// stored, so every test starts from a settled First.
		first.new_cust_dialog1.cancel();
		await(() -> prefs().getBoolean("cust_for_v6_taken_already", false));
	}

	InAppBillingActivity openShop() {
		first.findViewById(R.id.buttonPaid).performClick();
		return follow(first);
	}

	@Test
	public void anUnpaidPurchaseIsRefusedAndChangesNothing() {
		InAppBillingActivity shop = openShop();
		shop.findViewById(R.id.button_buy_supertip).performClick();
		shop.findViewById(R.id.button_remove_ad).performClick();
		assertTrue(toastTexts().contains("購買未能完成"));
		// The supertip count starts at 5 and stays there; the ad flag stays false.
		assertEquals(5, prefs().getInt("supertip_int", 0));
		assertFalse(prefs().getBoolean("userpaid_ad", false));
	}

	@Test
	public void aPurchaseLetThroughAddsSuperTips() {
		InAppBillingActivity shop = openShop();
		BillingClient.allowNextPurchase(InAppBillingActivity.SKU_SUPERTIPS);
		shop.findViewById(R.id.button_buy_supertip).performClick();
		// A let-through supertip purchase raises the count from 5 to 25, and the shop's text shows
		// the new count at once.
		assertEquals(25, prefs().getInt("supertip_int", 0));
		assertTrue(texts(shop.findViewById(R.id.frame)).contains("超級提示: 25"));

		shop.onBackPressed();
		assertTrue(follow(shop) instanceof First);
	}

	@Test
	public void removingAdsGivesTheLessonsTheirPaidLayout() {
		InAppBillingActivity shop = openShop();
		BillingClient.allowNextPurchase(InAppBillingActivity.SKU_REMOVE_AD);
		shop.findViewById(R.id.button_remove_ad).performClick();
		assertTrue(prefs().getBoolean("userpaid_ad", false));

		shop.onBackPressed();
		First again = follow(shop);
		again.findViewById(R.id.button_lesson1).performClick();
		Lesson1_index index = follow(again);
		index.findViewById(R.id.buttonUp).performClick();
		android.app.Activity exam = follow(index);
		// With the ad flag set, the exam screen reached from lesson 1's index has no ad view.
		assertNull(exam.findViewById(R.id.adView));
	}
}
