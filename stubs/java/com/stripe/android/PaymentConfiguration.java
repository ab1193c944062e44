// Stand-in for Stripe's PaymentConfiguration: remembers the publishable key given to init.
package com.stripe.android;

import android.content.Context;

public final class PaymentConfiguration {
    private static PaymentConfiguration instance;

    private final String publishableKey;

    private PaymentConfiguration(String publishableKey) {
        this.publishableKey = publishableKey;
    }

    /**
     * The key is kept only in memory in this stub, unlike Stripe, which also saves it to
     * SharedPreferences.
     */
    public static void init(Context context, String publishableKey) {
        instance = new PaymentConfiguration(publishableKey);
    }

    public static PaymentConfiguration getInstance(Context context) {
        if (instance == null) {
            throw new IllegalStateException("PaymentConfiguration was not initialised");
        }
        return instance;
    }

    public String getPublishableKey() {
        return publishableKey;
    }
}
