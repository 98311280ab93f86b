/*
 * Sends in-app billing requests to the market's billing service over a bound
 * IMarketBillingService, and passes each answer's response code back to its request. A public
 * method builds a request, and request() binds if needed and queues it. The queue drains at once
 * when connected, otherwise in onServiceConnected. mService, mBound and mPendingRequests are the
 * state this path shares. setContext must run first, since binding, request bundles and unbind all
 * use mContext. Purchase state broadcasts take a separate path, through the receiver registered in
 * setContext, straight to ResponseHandler.
 */
package selberel.android.hop;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.LinkedList;

import selberel.android.hop.Consts.PurchaseState;
import selberel.android.hop.Consts.ResponseCode;

/**
 * Talks to the market's billing service. Requests are queued and sent once the service is
 * connected; the answers and the market's purchase state changes go to ResponseHandler.
 */
public class BillingService implements ServiceConnection {

	private static final String TAG = "BillingService";

	private Context mContext;
	/**
	 * Non-null only from onServiceConnected until a disconnect, a RemoteException or unbind;
	 * requests are sent only while it is set.
	 */
	private IMarketBillingService mService;
	/**
	 * True once bindService succeeded, so request() does not bind again while the connection is
	 * still pending.
	 */
	private boolean mBound = false;
	/**
	 * First in, first out: requests wait here while mService is null and are sent in the order
	 * they were made.
	 */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	/**
	 * Turns the broadcast's extras into a purchase state change. A missing PURCHASE_STATE reads as
	 * -1 and so becomes CANCELED; a missing time reads as 0.
	 */
	private final BroadcastReceiver mPurchaseStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ResponseHandler.purchaseResponse(context,
					PurchaseState.valueOf(intent.getIntExtra(Consts.PURCHASE_STATE, -1)),
					intent.getStringExtra(Consts.ITEM_ID), intent.getLongExtra(Consts.PURCHASE_TIME, 0),
					intent.getStringExtra(Consts.DEVELOPER_PAYLOAD));
		}
	};

	// A request to the market; its answer's response code goes to responseCodeReceived
	abstract class BillingRequest {
		private final String mMethod;

		BillingRequest(String method) {
			mMethod = method;
		}

		// Queues the request; false when the market can't be bound
		boolean request() {
			// If unbound and unconnected, it tries to bind and, on failure, returns false without
			// queuing. If bound but not yet connected, it falls through and queues, and
			// onServiceConnected sends the request later.
			if (mService == null && !mBound && !bindToMarketBillingService()) {
				return false;
			}
			mPendingRequests.add(this);
			if (mService != null) {
				runPendingRequests();
			}
			return true;
		}

		Bundle makeRequestBundle() {
			// Every request carries its method name and the app's package name; subclasses add
			// their own keys to this bundle.
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST, mMethod);
			request.putString(Consts.PACKAGE_NAME, mContext.getPackageName());
			return request;
		}

		abstract void responseCodeReceived(ResponseCode responseCode);
	}

	class CheckBillingSupported extends BillingRequest {
		CheckBillingSupported() {
			super(Consts.CHECK_BILLING_SUPPORTED);
		}

		@Override
		void responseCodeReceived(ResponseCode responseCode) {
			ResponseHandler.checkBillingSupportedResponse(responseCode == ResponseCode.RESULT_OK);
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String itemId, String developerPayload) {
			super(Consts.REQUEST_PURCHASE);
			mProductId = itemId;
			mDeveloperPayload = developerPayload;
		}

		@Override
		Bundle makeRequestBundle() {
			Bundle request = super.makeRequestBundle();
			request.putString(Consts.ITEM_ID, mProductId);
			request.putString(Consts.DEVELOPER_PAYLOAD, mDeveloperPayload);
			return request;
		}

		@Override
		void responseCodeReceived(ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public class RestoreTransactions extends BillingRequest {
		RestoreTransactions() {
			super(Consts.RESTORE_TRANSACTIONS);
		}

		@Override
		void responseCodeReceived(ResponseCode responseCode) {
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	// Purchase state changes are received while the service has a context
	public void setContext(Context context) {
		mContext = context;
		// Each call registers the receiver once more, and unbind unregisters it once.
		mContext.registerReceiver(mPurchaseStateReceiver,
				new IntentFilter(Consts.ACTION_PURCHASE_STATE_CHANGED), Context.RECEIVER_EXPORTED);
	}

	public boolean checkBillingSupported() {
		return new CheckBillingSupported().request();
	}

	public boolean requestPurchase(String itemId, String developerPayload) {
		return new RequestPurchase(itemId, developerPayload).request();
	}

	public boolean restoreTransactions() {
		return new RestoreTransactions().request();
	}

	private boolean bindToMarketBillingService() {
		Intent intent = new Intent(Consts.MARKET_BILLING_SERVICE_ACTION);
		intent.setPackage(Consts.MARKET_PACKAGE);
		try {
			// On a SecurityException mBound keeps its value, which request() has ensured is false,
			// so the call returns false.
			mBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Log.e(TAG, "Security exception: " + e);
		}
		return mBound;
	}

	private void runPendingRequests() {
		// Stops as soon as mService is cleared, leaving the rest queued until the next
		// onServiceConnected.
		while (mService != null && !mPendingRequests.isEmpty()) {
			BillingRequest request = mPendingRequests.remove();
			try {
				Bundle response = mService.sendBillingRequest(request.makeRequestBundle());
				request.responseCodeReceived(ResponseCode.valueOf(response.getInt(Consts.RESPONSE_CODE)));
			} catch (RemoteException e) {
				Log.w(TAG, "remote billing service crashed");
				// The failed request was already removed and is not queued again; clearing
				// mService ends the loop.
				mService = null;
			}
		}
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IMarketBillingService.Stub.asInterface(service);
		// Sends every request queued while the bind was pending.
		runPendingRequests();
	}

	public void onServiceDisconnected(ComponentName name) {
		// mBound stays true, so later requests queue without binding again and wait for a
		// reconnection.
		mService = null;
	}

	public void unbind() {
		if (mBound) {
			mContext.unbindService(this);
			mBound = false;
		}
		// Cleared even when nothing was bound; the unregister call needs the receiver that
		// setContext registered.
		mService = null;
		mContext.unregisterReceiver(mPurchaseStateReceiver);
	}
}
