package com.callanor.Utils;

import android.content.Context;

public class DataBaseHandler {

    private Context context;

    public DataBaseHandler(Context context) {
        this.context = context;
    }

    /**
     * Accepts a payment amount and request but stores nothing.
     */
    public void savePayment(String amount, String request) {
    }
}
