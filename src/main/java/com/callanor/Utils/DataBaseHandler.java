/*
 * Appends payment records to a local SQLite database. Each call opens the file through a one-off
 * helper, which creates the table on first use, inserts one row and closes.
 */
package com.callanor.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHandler {

    private Context context;

    public DataBaseHandler(Context context) {
        this.context = context;
    }

    /**
     * Stores a payment amount and request, with the time, as a row of the payment table.
     */
    public void savePayment(String amount, String request) {
        // A new helper is built for each save; onCreate runs only when payments.db does not exist
        // yet, and onUpgrade is empty because the version stays 1.
        SQLiteDatabase db = new SQLiteOpenHelper(context, "payments.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE payment (id INTEGER PRIMARY KEY AUTOINCREMENT, amount TEXT, request TEXT, timestamp TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("amount", amount);
        values.put("request", request);
        // The time comes from AppConfig.timestamp() and is stored as text alongside the two string
        // columns.
        values.put("timestamp", AppConfig.timestamp());
        db.insert("payment", null, values);
        // Closing after each insert means no connection is held between saves.
        db.close();
    }
}
