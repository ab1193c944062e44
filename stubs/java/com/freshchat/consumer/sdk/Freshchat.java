// Stand-in for the Freshchat SDK: there is no chat user to reset, so resetUser does nothing.
package com.freshchat.consumer.sdk;

import android.content.Context;

public class Freshchat {
    private Freshchat() {
    }

    public static void resetUser(Context context) {
    }
}
