package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No code reads this reply's payload, so only status and message are kept.
 */
public class PromoCodeResponse {

    /**
     * An int, so a reply without "status" reads as 0; a missing "message" stays null.
     */
    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
