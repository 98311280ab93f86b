/*
 * Static relay between BillingService and one PurchaseObserver. Each method forwards to the
 * observer's post method, or drops the answer when none is registered. All methods share the class
 * lock, so register cannot swap the observer midway through a dispatch.
 */
package selberel.android.hop;

import android.content.Context;

import selberel.android.hop.BillingService.RequestPurchase;
import selberel.android.hop.BillingService.RestoreTransactions;
import selberel.android.hop.Consts.PurchaseState;
import selberel.android.hop.Consts.ResponseCode;

// Hands the billing service's answers to the registered PurchaseObserver
public class ResponseHandler {

	/**
	 * At most one observer: register replaces the previous one, and registering null makes every
	 * answer be dropped.
	 */
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void checkBillingSupportedResponse(boolean supported) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postBillingSupported(supported);
		}
	}

	public static synchronized void responseCodeReceived(RequestPurchase request, ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
		}
	}

	public static synchronized void responseCodeReceived(RestoreTransactions request, ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRestoreTransactionsResponse(request, responseCode);
		}
	}

	// Records the change in the purchase history before the observer hears of it
	public static synchronized void purchaseResponse(Context context, PurchaseState purchaseState,
			String itemId, long purchaseTime, String developerPayload) {
		// Uses a new database for each change and closes it before the observer hears of it. The
		// row is written even when no observer is registered.
		PurchaseDatabase db = new PurchaseDatabase(context);
		db.insertOrder(itemId, purchaseState, purchaseTime, developerPayload);
		db.close();
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postPurchaseStateChange(purchaseState, itemId, purchaseTime, developerPayload);
		}
	}
}
