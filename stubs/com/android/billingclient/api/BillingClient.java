/*
 * Stand-in for Google Play in-app billing (not served here), with only the calls the shop makes.
 * It answers unpaid: every purchase is refused, unless a test has let the next purchase of one
 * product through with allowNextPurchase.
 */
package com.android.billingclient.api;

public class BillingClient {
	public static final int OK = 0;
	public static final int BILLING_UNAVAILABLE = 3;

	public interface PurchasesUpdatedListener {
		void onPurchasesUpdated(int responseCode, String productId);
	}

	private static String allowedProductId;

	/** For tests only: the next purchase of this product goes through. */
	public static void allowNextPurchase(String productId) {
		allowedProductId = productId;
	}

	private final PurchasesUpdatedListener listener;

	public BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public void launchBillingFlow(String productId) {
		int responseCode = productId.equals(allowedProductId) ? OK : BILLING_UNAVAILABLE;
		allowedProductId = null;
		// Answers at once, refusing unless allowed; Play Billing shows its purchase screen and
		// reports later.
		listener.onPurchasesUpdated(responseCode, productId);
	}
}
