/*
 * Stand-in for the store's billing service (in-app subscriptions), which can't be had here: only
 * the members InAppTestActivity calls. It answers unpaid: no purchase is ever completed. Only test
 * code (src/test) sets paid, to stand for a buyer who pays.
 */
package com.android.vending.billing;

import android.app.Activity;

import java.util.UUID;

public class BillingService {

	/**
	 * Whether the buyer pays. False: nothing outside src/test sets it.
	 */
	public static boolean paid;

	/**
	 * A completed purchase: the store's order id and purchase token, and the payload the purchase
	 * was started with.
	 */
	public static class Purchase {
		public final String orderId = "GPA." + UUID.randomUUID(), purchaseToken = UUID.randomUUID().toString();
		public final String productId, developerPayload;

		Purchase(String productId, String developerPayload) {
			this.productId = productId;
			this.developerPayload = developerPayload;
		}
	}

	public interface OnPurchaseFinishedListener {
		/**
		 * The purchase is null when it was not completed.
		 */
		void onPurchaseFinished(Purchase purchase);
	}

	/**
	 * Buys the subscription with the payload; the listener hears the purchase, or null.
	 */
	public static void purchaseSubscription(Activity activity, String productId, String developerPayload,
			OnPurchaseFinishedListener listener) {
		listener.onPurchaseFinished(paid ? new Purchase(productId, developerPayload) : null);
	}
}
