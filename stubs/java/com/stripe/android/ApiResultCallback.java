// Stand-in for Stripe's ApiResultCallback: the answer of a Stripe request.
package com.stripe.android;

public interface ApiResultCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
