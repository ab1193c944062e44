/*
 * Runs one reCAPTCHA check through the SafetyNet client as soon as the object is constructed. One
 * ReCaptchaDetails goes back to the activity through answer. Success yields a passed flag derived
 * from the token. Failure yields a not-passed result that flags network errors and carries the API
 * status when the exception is an ApiException.
 */
package com.callanor.Utils;

import android.app.Activity;
import android.util.Log;

import com.callanor.Class.ReCaptchaDetails;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Creating it starts a reCAPTCHA check; the result goes back to the caller, which must implement
 * ReCaptchaStatus.
 */
public class ReCaptchaVerification {

    public interface ReCaptchaStatus {
        void updateReCaptchaStatus(ReCaptchaDetails reCaptchaDetails);
    }

    // The reCAPTCHA site key of the app's registration; none is given here.
    public static String SITE_KEY = "";

    private Activity activity;
    /**
     * Used only as the log tag when the check fails.
     */
    private String callerClassName;

    public ReCaptchaVerification(Activity activity, String callerClassName) {
        this.activity = activity;
        this.callerClassName = callerClassName;

        Task<SafetyNetApi.RecaptchaTokenResponse> task = SafetyNet.getClient(activity).verifyWithRecaptcha(SITE_KEY);
        task.addOnSuccessListener(new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
            @Override
            public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                // A token means the user passed the check
                String token = response.getTokenResult();
                // A null or empty token counts as not passed.
                answer(new ReCaptchaDetails(token != null && token.length() > 0, false, null));
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d(ReCaptchaVerification.this.callerClassName, "reCAPTCHA failed: " + e.getMessage());
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    // The second flag is true only for CommonStatusCodes.NETWORK_ERROR, so the
                    // caller can tell a connection problem from a refusal.
                    answer(new ReCaptchaDetails(false, apiException.getStatusCode() == CommonStatusCodes.NETWORK_ERROR, apiException.getStatus()));
                } else {
                    answer(new ReCaptchaDetails(false, false, null));
                }
            }
        });
    }

    /**
     * If the activity does not implement ReCaptchaStatus, this cast throws ClassCastException when
     * the result arrives.
     */
    private void answer(ReCaptchaDetails reCaptchaDetails) {
        ((ReCaptchaStatus) activity).updateReCaptchaStatus(reCaptchaDetails);
    }
}
