// Stand-in for the Stripe client. Cards are declined unless a test calls setPaid(true); the
// replacement backend's payment endpoints ask isPaid() too. Answers arrive on the main thread.
// The card form takes no cardholder name, so the token's card has none.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.CardBrand;
import com.stripe.android.model.CardParams;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {
    private static boolean paid = false;

    private final String publishableKey;

    public Stripe(Context context, String publishableKey) {
        // No key check is done here, while Stripe's constructor rejects a blank or secret key.
        this.publishableKey = publishableKey;
    }

    // Test switch: false (the default) means every card is declined and no payment goes through.
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static boolean isPaid() {
        return paid;
    }

    public void createCardToken(final CardParams cardParams, final ApiResultCallback<Token> callback) {
        final boolean accepted = paid && cardParams != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!accepted) {
                    callback.onError(new Exception("Your card was declined."));
                    return;
                }
                String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
                String number = cardParams.getNumber();
                Card card = new Card("card_" + id, number.substring(number.length() - 4),
                        cardParams.getExpMonth(), cardParams.getExpYear(), null,
                        CardBrand.fromCardNumber(number));
                callback.onSuccess(new Token("tok_" + id, card));
            }
        });
    }
}
