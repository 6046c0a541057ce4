/*
 * Keeps purchase receipts in the purchaseLog table of mobill.db through SQLiteOpenHelper. onCreate
 * and onUpgrade only log, so createTable must run before insertPurchase; otherwise the insert
 * fails and returns -1. loadPurchases rebuilds billing Purchase objects from the stored receipt
 * and signature and keys each one by its paymentSeq. deletePurchase removes rows by paymentSeq,
 * and dropTable removes the table and then the database file.
 */
package purchase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PurchaseLogDatabase extends SQLiteOpenHelper {
    static public final String TAG = "LegacyGoogleDatabase";

    /**
     * These column names are shared by createTable, insertPurchase, deletePurchase and
     * loadPurchases. Renaming one leaves an existing table unchanged, because of "if not exists",
     * so loadPurchases would then find column index -1 and skip every row.
     */
    static public final String COLUMN_PRIMARY_KEY = "primarykey";
    static public final String COLUMN_PAYMENT_SEQ = "paymentseq";
    static public final String COLUMN_RECEIPT = "receipt";
    static public final String COLUMN_SIGNATURE = "signature";
    static public final String COLUMN_MARKET_ITEM_ID = "marketitemid";
    static public final String COLUMN_USER_ID = "useridentifier";
    static public final String COLUMN_MARKET_TYPE = "markettype";
    static public final String COLUMN_STATUS = "status";
    static public final String COLUMN_PURCHASE_TIME = "purchasetime";

    /**
     * Pairs a stored paymentSeq with the Purchase rebuilt from that row's receipt and signature,
     * so callers can delete the row once the purchase is handled.
     */
    static public class PurchaseRecord {
        @NonNull public final String paymentSeq;
        @NonNull public final Purchase purchase;

        public PurchaseRecord(@NonNull String paymentSeq, @NonNull Purchase purchase) {
            this.paymentSeq = paymentSeq;
            this.purchase = purchase;
        }

        @NonNull
        public String getPaymentSeq() {
            return paymentSeq;
        }

        @NonNull
        public Purchase getPurchase() {
            return purchase;

        }
    }

    /**
     * onUpgrade only logs, so raising this version alters no schema and keeps existing rows as
     * they are.
     */
    static public final int DATABASE_VERSION = 3;
    static public final String DATABASE_NAME = "mobill.db";
    static public final String TABLE_NAME = "purchaseLog";

    public final Context context;

    /**
     * The context is kept for loadPurchases, which checks the database file's path before opening
     * it.
     */
    public PurchaseLogDatabase(@NonNull Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public final void logDebug(@NonNull String s) {
        Log.d(TAG, s);
    }

    public final void logInfo(@NonNull String info) {
        Log.i(TAG, info);
    }

    // Only logs; the table is created on demand by createTable().
    @Override
    public void onCreate(SQLiteDatabase db) {
        logInfo("[LegacyGoogleDatabase] onCreate");
    }

    /**
     * Called when the stored version is below DATABASE_VERSION; nothing is migrated or dropped
     * here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logInfo("[LegacyGoogleDatabase] onUpgrade(" + oldVersion + ", " + newVersion + ")");
    }

    /**
     * Returns the new row id from insertOrThrow, or -1 when the database can't be opened, the
     * table is missing or the insert fails. Exceptions are printed, not rethrown.
     * purchaseTimeMillis is text going into an INTEGER column, and SQLite's type affinity stores
     * numeric text such as "12345" as the integer 12345.
     */
    @SuppressWarnings("SameParameterValue")
    public long insertPurchase(
            @NonNull String paymentSeq,
            @NonNull String receiptJson,
            @NonNull String signature,
            @NonNull String marketItemId,
            @NonNull String userId,
            @NonNull String marketType,
            @NonNull String state,
            @NonNull String purchaseTimeMillis) {
        long result = -1;

        ContentValues values = new ContentValues();
        values.put(COLUMN_PAYMENT_SEQ, paymentSeq);
        values.put(COLUMN_RECEIPT, receiptJson);
        values.put(COLUMN_SIGNATURE, signature);
        values.put(COLUMN_MARKET_ITEM_ID, marketItemId);
        values.put(COLUMN_USER_ID, userId);
        values.put(COLUMN_MARKET_TYPE, marketType);
        values.put(COLUMN_STATUS, state);
        values.put(COLUMN_PURCHASE_TIME, purchaseTimeMillis);

        SQLiteDatabase db = null;

        try {
            db = getWritableDatabase();

            if (db == null) {
                return result;
            }

            // endTransaction in the finally block commits only if setTransactionSuccessful ran;
            // after a failed insert it rolls back.
            db.beginTransaction();
            result = db.insertOrThrow(TABLE_NAME, null, values);
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (null != db) {
                db.endTransaction();
            }
        }

        return result;
    }

    /**
     * Builds "create table if not exists purchaseLog ( primarykey INTEGER PRIMARY KEY
     * AUTOINCREMENT, paymentseq varchar, …, purchasetime INTEGER);". Repeated calls change nothing
     * once the table exists. The method returns true after execSQL and false when the database is
     * null or an SQLException is thrown; SQLiteException from opening is one of these.
     */
    public boolean createTable() {
        StringBuilder createTableQuery = new StringBuilder();

        createTableQuery.append("create table if not exists")
                .append(" ").append(TABLE_NAME)
                .append(" ( ")
                .append(COLUMN_PRIMARY_KEY).append(" ").append("INTEGER").append(" ").append("PRIMARY KEY AUTOINCREMENT")
                .append(", ")
                .append(COLUMN_PAYMENT_SEQ).append(" ").append("varchar")
                .append(", ")
                .append(COLUMN_RECEIPT).append(" ").append("varchar")
                .append(", ")
                .append(COLUMN_SIGNATURE).append(" ").append("varchar")
                .append(", ")
                .append(COLUMN_MARKET_ITEM_ID).append(" ").append("varchar")
                .append(", ")
                .append(COLUMN_USER_ID).append(" ").append("varchar")
                .append(", ")
                .append(COLUMN_MARKET_TYPE).append(" ").append("varchar")
                .append(", ")
                .append(COLUMN_STATUS).append(" ").append("varchar")
                .append(", ")
                .append(COLUMN_PURCHASE_TIME).append(" ").append("INTEGER")
                .append(");");

        logDebug(String.format("QUERY=%s", createTableQuery.toString()));

        try {
            SQLiteDatabase db = getWritableDatabase();

            if (db == null) {
                return false;
            }

            db.execSQL(createTableQuery.toString());

            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Drops the table and then deletes the whole database file through the passed context rather
     * than the stored one. Returns false if either the open or the drop throws SQLException.
     */
    public boolean dropTable(@NonNull Context context) {
        StringBuilder dropTableQuery = new StringBuilder();

        dropTableQuery.append("DROP TABLE IF EXISTS")
                .append(" ").append(TABLE_NAME);

        logDebug(String.format("QUERY=%s", dropTableQuery.toString()));

        try {
            SQLiteDatabase db = getWritableDatabase();

            if (db == null) {
                return false;
            }

            db.execSQL(dropTableQuery.toString());

            // With the file gone, a following loadPurchases fails its existence check and returns
            // null.
            context.deleteDatabase(DATABASE_NAME);

            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    @SuppressWarnings("UnusedReturnValue")
    public boolean deletePurchase(@NonNull String paymentSeq) {
        StringBuilder deleteQuery = new StringBuilder();

        deleteQuery
                .append("DELETE FROM")
                .append(" ")
                .append(TABLE_NAME)
                .append(" ")
                .append("WHERE ")
                .append(COLUMN_PAYMENT_SEQ)
                .append("=")
                .append("?");

        logDebug(String.format("QUERY=%s", deleteQuery.toString()));

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            if (db == null) {
                return false;
            }

            db.beginTransaction();
            db.execSQL(deleteQuery.toString(), new Object[]{paymentSeq});
            db.setTransactionSuccessful();

            // The finally block still runs after this return and commits the delete.
            return true;
        } catch (SQLException e) {
            e.printStackTrace();

            return false;
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns null when the file is missing or no database or cursor is obtained; otherwise it
     * returns a list, which may be empty. The file is checked first because getReadableDatabase
     * would otherwise create an empty database.
     */
    public @Nullable List<PurchaseRecord> loadPurchases() {
        File purchaseLogDatabaseFile = context.getDatabasePath(DATABASE_NAME);

        if (null == purchaseLogDatabaseFile || !purchaseLogDatabaseFile.exists()) {
            Log.d(TAG, "Database file not exists.");

            return null;
        }

        StringBuilder selectQuery = new StringBuilder();
        selectQuery.append("SELECT * FROM").append(" ").append(TABLE_NAME);

        logDebug(String.format("QUERY=%s", selectQuery.toString()));

        List<PurchaseRecord> queryResult = new ArrayList<>();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = getReadableDatabase();

            if (db == null) {
                return null;
            }

            cursor = db.rawQuery(selectQuery.toString(), null);

            if (cursor == null) {
                return null;
            }

            // A row is skipped when a column is missing, when paymentSeq, receipt or signature is
            // null or empty, or when the receipt isn't valid JSON. Only that row is lost; the loop
            // goes on.
            while (cursor.moveToNext()) {
                try {
                    int receiptColumn = cursor.getColumnIndex(COLUMN_RECEIPT);
                    int paymentSeqColumn = cursor.getColumnIndex(COLUMN_PAYMENT_SEQ);
                    int signatureColumn = cursor.getColumnIndex(COLUMN_SIGNATURE);

                    // getColumnIndex gives -1 for a column the table doesn't have, for example a
                    // table created under other column names.
                    if (receiptColumn == -1 || paymentSeqColumn == -1 || signatureColumn == -1) {
                        continue;
                    }

                    String paymentSeq = cursor.getString(paymentSeqColumn);
                    String receipt = cursor.getString(receiptColumn);
                    String signature = cursor.getString(signatureColumn);

                    if (TextUtils.isEmpty(paymentSeq)
                            || TextUtils.isEmpty(receipt)
                            || TextUtils.isEmpty(signature)) {
                        continue;
                    }

                    // Purchase parses the receipt as JSON and throws JSONException on malformed
                    // text; the inner catch handles it.
                    Purchase purchase = new Purchase(receipt, signature);

                    queryResult.add(new PurchaseRecord(paymentSeq, purchase));
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early null returns inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }

        return queryResult;
    }
}
