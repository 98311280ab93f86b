/*
 * Holds the strings and integer codes shared with the market's billing service: the bind action
 * and package, the purchase state broadcast action, the keys and method names of request bundles,
 * and the extras of a state change. The two enums turn the integers the market sends into
 * constants by ordinal, with a fallback for anything out of range.
 */
package selberel.android.hop;

// The market billing service's codes, requests and extras
public class Consts {

	// The response codes of a request, by ordinal
	public enum ResponseCode {
		/**
		 * The order of these constants is the mapping from the market's integers, so reordering
		 * them changes every code's meaning.
		 */
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		// An unknown code is RESULT_ERROR
		public static ResponseCode valueOf(int index) {
			// Example: 3 gives RESULT_BILLING_UNAVAILABLE, while -1 or 7 fall outside 0..6 and
			// give RESULT_ERROR. This overloads, and does not replace, the enum's valueOf(String).
			ResponseCode[] values = ResponseCode.values();
			if (index < 0 || index >= values.length) {
				return RESULT_ERROR;
			}
			return values[index];
		}
	}

	// The states of a purchase, by ordinal
	public enum PurchaseState {
		/**
		 * PurchaseDatabase stores these ordinals, so their order also fixes what stored rows mean.
		 */
		PURCHASED,
		CANCELED,
		REFUNDED;

		// An unknown state is CANCELED
		public static PurchaseState valueOf(int index) {
			// Example: 2 gives REFUNDED, and the -1 that BillingService reads for a missing extra
			// gives CANCELED.
			PurchaseState[] values = PurchaseState.values();
			if (index < 0 || index >= values.length) {
				return CANCELED;
			}
			return values[index];
		}
	}

	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String MARKET_PACKAGE = "com.android.vending";
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	// Keys of a request Bundle and of its answer
	public static final String BILLING_REQUEST = "BILLING_REQUEST";
	public static final String PACKAGE_NAME = "PACKAGE_NAME";
	public static final String ITEM_ID = "ITEM_ID";
	public static final String DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";

	// Values of BILLING_REQUEST
	public static final String CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
	public static final String REQUEST_PURCHASE = "REQUEST_PURCHASE";
	public static final String RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS";

	// Extras of a purchase state change, beside ITEM_ID and DEVELOPER_PAYLOAD
	public static final String PURCHASE_STATE = "PURCHASE_STATE";
	public static final String PURCHASE_TIME = "PURCHASE_TIME";
}
