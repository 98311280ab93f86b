package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the market's billing service; the market is not here. Purchases go unpaid (the
 * user cancels) unless a test's own call to setPaying makes them paid; a paid item counts as sold.
 * Purchase state changes are broadcast as the market does.
 */
public class MarketBillingService extends IMarketBillingService.Stub {

	// Response codes and purchase states, by their ordinals in the project's Consts
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_DEVELOPER_ERROR = 5;
	private static final int PURCHASED = 0;

	private final Context mContext;
	private final List<String> mSold = new ArrayList<String>();
	private boolean mPaying = false;

	public MarketBillingService(Context context) {
		mContext = context;
	}

	public void setPaying(boolean paying) {
		mPaying = paying;
	}

	/**
	 * Only RESPONSE_CODE is returned. For REQUEST_PURCHASE the market's billing service also
	 * returns a request id and a PendingIntent for its checkout screen; here no screen opens and
	 * mPaying alone decides the outcome.
	 */
	public Bundle sendBillingRequest(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		int code = RESULT_OK;
		if ("RESTORE_TRANSACTIONS".equals(method)) {
			for (String item : mSold) {
				purchased(item, null);
			}
		} else if ("REQUEST_PURCHASE".equals(method)) {
			if (mPaying) {
				mSold.add(request.getString("ITEM_ID"));
				purchased(request.getString("ITEM_ID"), request.getString("DEVELOPER_PAYLOAD"));
			} else {
				code = RESULT_USER_CANCELED;
			}
		} else if (!"CHECK_BILLING_SUPPORTED".equals(method)) {
			code = RESULT_DEVELOPER_ERROR;
		}
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", code);
		return response;
	}

	private void purchased(String item, String payload) {
		Intent intent = new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED");
		intent.putExtra("ITEM_ID", item);
		intent.putExtra("PURCHASE_STATE", PURCHASED);
		intent.putExtra("PURCHASE_TIME", System.currentTimeMillis());
		intent.putExtra("DEVELOPER_PAYLOAD", payload);
		mContext.sendBroadcast(intent);
	}
}
