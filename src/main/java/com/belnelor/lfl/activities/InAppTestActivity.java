package com.belnelor.lfl.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.android.vending.billing.BillingService;
import com.belnelor.httputils.AsyncTaskListener;
import com.belnelor.httputils.HttpAsyncRequest;
import com.belnelor.httputils.TaskResult;
import com.belnelor.lfl.bl.UserManager;
import com.belnelor.lfl.config.Constants;
import com.belnelor.lfl.data.GetUser;
import com.belnelor.lfl.data.User;
import com.belnelor.lfl.parsers.GetUserParser;
import com.belnelor.lfl.parsers.PurchaseHashKeyParser;

/**
 * The in-app purchase screen, started for result 1010. It buys the yearly subscription from the
 * store with the user's purchase key from the web service as its payload, sends the purchase to
 * the web service, reads the user back into UserManager and answers RESULT_OK. A purchase not
 * completed answers RESULT_CANCELED, and says so.
 */
public class InAppTestActivity extends Activity {

	/**
	 * The store's product id of the yearly subscription.
	 */
	public static final String SUBSCRIPTION_ID = "lfl_yearly_subscription";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new HttpAsyncRequest<String>(this, Constants.PURCHASE_HASH_KEY, HttpAsyncRequest.RequestType.RESTRICTED_AUTH,
				new PurchaseHashKeyParser(), new AsyncTaskListener<String>() {

					@Override
					public void onComplete(TaskResult<String> result) {
						if (result.isSuccess()) {
							BillingService.purchaseSubscription(InAppTestActivity.this, SUBSCRIPTION_ID, result.getData(), mPurchaseListener);
						} else {
							cancel(result.message);
						}
					}
				}).execute();
	}

	BillingService.OnPurchaseFinishedListener mPurchaseListener = new BillingService.OnPurchaseFinishedListener() {

		@Override
		public void onPurchaseFinished(BillingService.Purchase purchase) {
			if (purchase == null) {
				cancel("Purchase not completed");
				return;
			}
			HttpAsyncRequest<GetUser> req = new HttpAsyncRequest<GetUser>(InAppTestActivity.this, Constants.UPDATE_USER_SUBSCRIPTION,
					HttpAsyncRequest.RequestType.RESTRICTED_AUTH, new GetUserParser(InAppTestActivity.this), new AsyncTaskListener<GetUser>() {

						@Override
						public void onComplete(TaskResult<GetUser> result) {
							if (result.isSuccess()) {
								new HttpAsyncRequest<GetUser>(InAppTestActivity.this, Constants.GET_USER, HttpAsyncRequest.RequestType.RESTRICTED_AUTH,
										new GetUserParser(InAppTestActivity.this), mGetUserListener).execute();
							} else {
								cancel(result.message);
							}
						}
					});
			req.addParam("developer_payload", purchase.developerPayload);
			req.addParam("product_id", purchase.productId);
			req.addParam("purchase_token", purchase.purchaseToken);
			req.addParam("order_id", purchase.orderId);
			req.execute();
		}
	};

	/**
	 * Keeps the subscription the web service now has for the user, and answers RESULT_OK.
	 */
	AsyncTaskListener<GetUser> mGetUserListener = new AsyncTaskListener<GetUser>() {

		@Override
		public void onComplete(TaskResult<GetUser> result) {
			if (!result.isSuccess()) {
				cancel(result.message);
				return;
			}
			User user = UserManager.getInstance(InAppTestActivity.this).getUser();
			user.subscribed = result.getData().subscribed;
			user.subscription_expiration_date = result.getData().subscription_expiration_date;
			UserManager.getInstance(InAppTestActivity.this).initUser(user);
			Toast.makeText(InAppTestActivity.this, "Subscribed until " + user.subscription_expiration_date, Toast.LENGTH_LONG).show();
			setResult(RESULT_OK);
			finish();
		}
	};

	private void cancel(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		setResult(RESULT_CANCELED);
		finish();
	}
}
