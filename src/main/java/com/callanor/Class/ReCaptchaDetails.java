package com.callanor.Class;

import com.google.android.gms.common.api.Status;

/**
 * Outcome of a reCAPTCHA check; failDetail says why it failed and may be null when it passed.
 */
public class ReCaptchaDetails {
    private boolean valid = false;
    /**
     * Independent of valid. Nothing here derives one flag from the other or from failDetail.
     */
    private boolean networkError = false;
    private Status failDetail;

    /**
     * All three values are stored exactly as passed, with no checks.
     */
    public ReCaptchaDetails(boolean valid, boolean networkError, Status failDetail) {
        this.valid = valid;
        this.networkError = networkError;
        this.failDetail = failDetail;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isNetworkError() {
        return networkError;
    }

    public Status getFailDetail() {
        return failDetail;
    }
}
