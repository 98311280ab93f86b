/*
 * Bridges native game code to in-app billing through static entry points that share one static
 * BillingService. SetContext builds the service, the purchase database and an observer registered
 * with ResponseHandler. The observer turns purchase state changes into native UnlockProduct or
 * LockProduct calls, and queues any item the native side refuses so processQueuedTransactions can
 * replay it. Static calls need SetContext to have run first, and the constructor must have run to
 * create the queues.
 */
package selberel.android.hop;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import java.util.Vector;

import selberel.android.hop.BillingService.RequestPurchase;
import selberel.android.hop.BillingService.RestoreTransactions;
import selberel.android.hop.Consts.PurchaseState;
import selberel.android.hop.Consts.ResponseCode;

// Static entry points for in-app billing, called from native code
public class BillingManager {

	private static final String LOG_TEXT_KEY = "DUNGEONS_LOG_TEXT";
	private static final String DB_INITIALIZED = "db_initialized";
	
	private Context mContext = null;
	public Activity mActivity = null;
	private Handler mHandler;
	private static BillingService mBillingService;
	private HopPurchaseObserver mHopPurchaseObserver;
	private PurchaseDatabase mPurchaseDatabase;
	private static String mSku;
	private static String mPayloadContents = null;
	
	private static final String TAG = "Billing";
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	
	public static BillingManager instanceOf;
	
	//ctor
	BillingManager()
	{
		//set our previously declared instance to this object
		instanceOf = this;
		Log.i("Hop", "SAM- BillingManager created");
		
		//Create the unlock list
		unlockList = new Vector<String>();
		lockList = new Vector<String>();
		
	}
	
	// Called from the main activity
	public void SetContext(Context c, Activity _activity)
	{
		mContext = c;
		mActivity = _activity;
		
		// The handler and observer are made before the service, so the observer is registered with
		// ResponseHandler ahead of checkBillingSupported, whose answer reaches onBillingSupported
		// and from there restoreDatabase.
		mHandler = new Handler();
		mHopPurchaseObserver = new HopPurchaseObserver(mActivity, mHandler);
		
		mBillingService = new BillingService();
		mBillingService.setContext(mContext);
		
		// Create and initialize the purchase database.
		mPurchaseDatabase = new PurchaseDatabase(mContext);

		// Check if billing is supported.
		ResponseHandler.register(mHopPurchaseObserver);
		if (!mBillingService.checkBillingSupported()) {
			Log.i("Hop", "SAM- Billing Not supported");
		}
		
		
	}
	
	
	// Called when the player enters the store
	public synchronized static void OnEnterStore()
	{
		// A supported check lets native code rebuild its store; otherwise native code gets message
		// 0. Either way mBillingService must already be set by SetContext.
		if (mBillingService.checkBillingSupported()) {
			BillingManager.InvalidateStore();
		} else {
			Log.i("Hop", "SAM- Billing is Unsupported");
			SendBillingMsg(0);
		}
	}
	
	// Requests a purchase of the given item
	public synchronized static void TryGetMarketItem(String sku)
	{
		// Only the last requested SKU is kept in this static field, and no payload is sent; a
		// false return from requestPurchase reaches native code as message 1.
		mSku = sku;
		mPayloadContents = null;
		if (!mBillingService.requestPurchase(mSku, mPayloadContents)) {
			Log.i("Hop", "SAM- Billing is Unsupported, requestPurchase failed");
			SendBillingMsg(1);
		}
	}
	
	/**
	* Restores the database if this is the first time the app is run on a device.
	*/
	private void restoreDatabase() {
		// Check if we've ever performed a restore for this application + account.
		boolean restored = mActivity.getPreferences(Context.MODE_PRIVATE).getBoolean(DB_INITIALIZED,
			false);
		// The flag comes from the activity's private preferences and is set only by
		// onRestoreTransactionsResponse on RESULT_OK, so a restore runs on each supported check
		// until one succeeds.
		if (!restored) {
			mBillingService.restoreTransactions();
		}
	}
	  
	/**
	 * Must follow SetContext, which creates the database and service released here.
	 */
	public void onDestroy() {
		Log.i("Hop", "SAM- onDestroy called for billing manager");
		mPurchaseDatabase.close();
		mBillingService.unbind();
	}
	
	// Products whose change native code could not take yet
	public static Vector<String> unlockList;
	/**
	 * The observer appends to these lists and processQueuedTransactions drains them; both are
	 * created by the constructor.
	 */
	public static Vector<String> lockList;
	
	
	/**
	 * Replays queued unlocks before queued locks, then empties each list whatever the native call
	 * returns, so an item that fails again is dropped.
	 */
	public synchronized static void processQueuedTransactions()
	{
		for(int i = 0; i < unlockList.size(); ++i)
		{
			String itemName = unlockList.get(i);
			UnlockProduct(itemName);
		}
		unlockList.clear();
		
		for(int i = 0; i < lockList.size(); ++i)
		{
			String itemName = lockList.get(i);
			LockProduct(itemName);
		}
		lockList.clear();
	}
	
	private enum Managed { MANAGED, UNMANAGED };
	
	private class HopPurchaseObserver extends PurchaseObserver
	{
		public Activity mParentActivity = null;
		
		public HopPurchaseObserver(Activity _activity, Handler handler) {
			super(_activity, handler);
			
			mParentActivity = _activity;
			Log.i(TAG, "HopPurchaseObserver created");
		}

		@Override
		public void onBillingSupported(boolean supported) {
			if (supported) {
				restoreDatabase();
			} else {
				Log.i(TAG, "Billing not supported");
			}
		}
		
		@Override
		public void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
				int quantity, long purchaseTime, String developerPayload) {
			Log.i(TAG, "onPurchaseStateChange called");
			// PURCHASED unlocks the item, while REFUNDED and CANCELED both lock it. When the
			// native call returns false the item id is queued for a later
			// processQueuedTransactions; other states are ignored.
			if (purchaseState == PurchaseState.PURCHASED)
			{
				Log.i(TAG, "Recieved PurchaseState.PURCHASED for item " + itemId);
				if(!UnlockProduct(itemId))
				{
					unlockList.add(itemId);
				}
			} else if (purchaseState == PurchaseState.REFUNDED) 
			{
				Log.i(TAG, "Recieved PurchaseState.REFUNDED for item " + itemId);
				if(!LockProduct(itemId))
				{
					lockList.add(itemId);
				}
			} else if (purchaseState == PurchaseState.CANCELED) 
			{
				Log.i(TAG, "Recieved PurchaseState.CANCELED for item " + itemId);
				if(!LockProduct(itemId))
				{
					lockList.add(itemId);
				}
			}
		}

		@Override
		public void onRequestPurchaseResponse(RequestPurchase request,
				ResponseCode responseCode) {
			if (responseCode == ResponseCode.RESULT_OK) {
			} else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
			} else {
			}
		}

		@Override
		public void onRestoreTransactionsResponse(RestoreTransactions request,
				ResponseCode responseCode) {
			// Writing DB_INITIALIZED into the same activity's preferences that restoreDatabase
			// reads stops further restores; a failed response leaves the flag false.
			if (responseCode == ResponseCode.RESULT_OK) {
				// Update the shared preferences so that we don't perform a RestoreTransactions again.
				SharedPreferences prefs = mParentActivity.getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				edit.commit();
			}
		}
		
	}
	// End of Hop purchase observer
	
	
	private native static synchronized boolean LockProduct(String itemName);
	/**
	 * A false return from either native call makes the observer queue the item.
	 */
	private native static synchronized boolean UnlockProduct(String itemName);
	private native static synchronized void InvalidateStore();
	private native static synchronized void SendBillingMsg(int msg);
}
