/*
 * Tests the billing path from the launcher down to the market service that Host registers. It
 * checks which requests reach the market and when the engine is told. It also checks how purchase
 * state broadcasts fill the history table, and how changes the engine refuses are queued and
 * replayed. Results are read from the requests list, the engine log, the history table and
 * Hop_Main's preferences.
 */
package selberel.android.hop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import selberel.android.hop.Consts.PurchaseState;

// In-app billing, against the market stand-in
public class BillingTest extends Host {

	private void change(String item, PurchaseState state) {
		// No DEVELOPER_PAYLOAD extra is put, so the recorded payload is null; every change carries
		// purchase time 1000.
		app.sendBroadcast(new Intent(Consts.ACTION_PURCHASE_STATE_CHANGED).putExtra(Consts.ITEM_ID, item)
				.putExtra(Consts.PURCHASE_STATE, state.ordinal()).putExtra(Consts.PURCHASE_TIME, 1000L));
	}

	// The purchase history: item and state of each change
	private List<String> history() {
		List<String> rows = new ArrayList<String>();
		// Reads the file that PurchaseDatabase wrote, ordered by _id, which is insertion order.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("purchase.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
				Cursor cursor = db.rawQuery("SELECT item_id, state FROM history ORDER BY _id", null)) {
			while (cursor.moveToNext()) {
				// States are stored as ordinals and turned back into names; for example, 2 reads
				// as REFUNDED.
				rows.add(cursor.getString(0) + " " + PurchaseState.valueOf(cursor.getInt(1)));
			}
		}
		return rows;
	}

	private static boolean restored() {
		// The flag lives in Hop_Main's activity preferences, under db_initialized.
		return Hop_Main.instanceOf.getPreferences(Context.MODE_PRIVATE).getBoolean("db_initialized", false);
	}

	@Test
	public void firstStartRestoresTransactionsOnce() {
		launch(selberel.android.Top2.Top2_Main.class);
		assertEquals(List.of(Consts.CHECK_BILLING_SUPPORTED, Consts.RESTORE_TRANSACTIONS), requests);
		assertTrue(restored());
		// The preference outlives the destroyed activity, so the second launch sends only the
		// support check.
		game.destroy();
		requests.clear();
		launch(selberel.android.Top2.Top2_Main.class);
		assertEquals(List.of(Consts.CHECK_BILLING_SUPPORTED), requests);
	}

	@Test
	public void enterStoreInvalidatesItWhenSupported() throws Exception {
		launch(selberel.android.Top2.Top2_Main.class);
		BillingManager.OnEnterStore();
		assertTrue(engine().contains("InvalidateStore"));
	}

	@Test
	public void unboundMarketIsReportedToTheEngine() throws Exception {
		// With the bind refused, each request() returns false and the engine is told. Transactions
		// are never restored, so the flag stays unset.
		shadowOf(app).declareActionUnbindable(Consts.MARKET_BILLING_SERVICE_ACTION);
		launch(selberel.android.Top2.Top2_Main.class);
		BillingManager.OnEnterStore();
		BillingManager.TryGetMarketItem("sword");
		// The engine log lines after its first are one message for the store check and one for the
		// purchase attempt.
		assertEquals(List.of("SendBillingMsg 0", "SendBillingMsg 1"), engine().subList(1, 3));
		assertFalse(restored());
	}

	@Test
	public void marketItemUnlocksOnlyOncePaid() throws Exception {
		launch(selberel.android.Top2.Top2_Main.class);
		BillingManager.TryGetMarketItem("sword");
		idle();
		// The purchase request reaches the market, but until setPaying(true) the market does not
		// pay. So nothing unlocks, and the first attempt writes no history row.
		assertEquals(Consts.REQUEST_PURCHASE, requests.get(requests.size() - 1));
		assertFalse(engine().contains("UnlockProduct sword"));
		market.setPaying(true);
		BillingManager.TryGetMarketItem("sword");
		idle();
		assertTrue(engine().contains("UnlockProduct sword"));
		assertEquals(List.of("sword PURCHASED"), history());
	}

	@Test
	public void refusedChangesQueueUntilReplayed() throws Exception {
		launch(selberel.android.Top2.Top2_Main.class);
		change("sword", PurchaseState.PURCHASED);
		change("shield", PurchaseState.REFUNDED);
		change("bow", PurchaseState.CANCELED);
		idle();
		// The engine refuses before InitGame
		assertEquals(List.of("sword"), BillingManager.unlockList);
		// REFUNDED and CANCELED changes both queue for locking, in arrival order.
		assertEquals(List.of("shield", "bow"), BillingManager.lockList);
		// frames(0) creates the surface without drawing. host() then clears the engine log and
		// registers a fresh market, so the filter below sees only the replay.
		frames(0);
		host();
		BillingManager.processQueuedTransactions();
		// Unlocks are replayed before locks, each list in its own order, and both lists are
		// emptied.
		assertEquals(List.of("UnlockProduct sword", "LockProduct shield", "LockProduct bow"),
				engine().stream().filter(line -> line.contains("Product ")).toList());
		assertTrue(BillingManager.unlockList.isEmpty() && BillingManager.lockList.isEmpty());
		change("axe", PurchaseState.PURCHASED);
		idle();
		// Once the engine accepts changes, a new purchase is applied at once instead of queuing.
		// Every change, refused or not, is in the history.
		assertTrue(BillingManager.unlockList.isEmpty());
		assertEquals(List.of("sword PURCHASED", "shield REFUNDED", "bow CANCELED", "axe PURCHASED"), history());
	}
}
