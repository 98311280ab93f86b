/*
 * Appends each purchase state change as a row of the history table in purchase.db. The database is
 * opened for writing in the constructor and closed by close, so one instance serves one batch of
 * inserts.
 */
package selberel.android.hop;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import selberel.android.hop.Consts.PurchaseState;

// The history of purchase state changes
public class PurchaseDatabase {

	private static final String DATABASE_NAME = "purchase.db";
	private static final String HISTORY_TABLE = "history";

	private final DatabaseHelper mDatabaseHelper;
	private final SQLiteDatabase mDb;

	public PurchaseDatabase(Context context) {
		mDatabaseHelper = new DatabaseHelper(context);
		// Creates the file and the table on first use, through DatabaseHelper.onCreate.
		mDb = mDatabaseHelper.getWritableDatabase();
	}

	public void close() {
		mDatabaseHelper.close();
	}

	/**
	 * The state is stored as its ordinal, so it reads back with PurchaseState.valueOf. Rows get
	 * increasing _id values in insert order.
	 */
	public void insertOrder(String itemId, PurchaseState state, long purchaseTime, String developerPayload) {
		ContentValues values = new ContentValues();
		values.put("item_id", itemId);
		values.put("state", state.ordinal());
		values.put("time", purchaseTime);
		values.put("payload", developerPayload);
		mDb.insert(HISTORY_TABLE, null, values);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			// Version 1 with no cursor factory; onCreate runs only when the file does not exist
			// yet.
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + HISTORY_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "item_id TEXT, state INTEGER, time INTEGER, payload TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
