/*
 * Delivers billing results on a chosen thread. ResponseHandler calls the package-private post
 * methods from whatever thread an answer arrives on. Each one wraps the matching abstract callback
 * in a Runnable posted to mHandler. A subclass implements the four callbacks, which therefore run
 * on the handler's looper, in post order.
 */
package selberel.android.hop;

import android.app.Activity;
import android.os.Handler;

import selberel.android.hop.BillingService.RequestPurchase;
import selberel.android.hop.BillingService.RestoreTransactions;
import selberel.android.hop.Consts.PurchaseState;
import selberel.android.hop.Consts.ResponseCode;

/**
 * Hears the billing service's answers. ResponseHandler calls the post methods, and the callbacks
 * run on the handler given here.
 */
public abstract class PurchaseObserver {

	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);

	void postBillingSupported(final boolean supported) {
		// Returns at once; the callback runs later on the handler's thread, reading the captured
		// final parameters.
		mHandler.post(new Runnable() {
			public void run() {
				onBillingSupported(supported);
			}
		});
	}

	void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId,
			final long purchaseTime, final String developerPayload) {
		mHandler.post(new Runnable() {
			public void run() {
				// Always reports a quantity of 1, since the broadcast that starts this path
				// carries no quantity.
				onPurchaseStateChange(purchaseState, itemId, 1, purchaseTime, developerPayload);
			}
		});
	}

	void postRequestPurchaseResponse(final RequestPurchase request, final ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			public void run() {
				onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	void postRestoreTransactionsResponse(final RestoreTransactions request, final ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			public void run() {
				onRestoreTransactionsResponse(request, responseCode);
			}
		});
	}
}
