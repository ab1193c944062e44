/*
 * Gson maps only the top-level "status" and "message" keys here and ignores any other keys in the
 * reply.
 */
package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply that carries only status and message.
 */
public class StatusResponse {

    /**
     * An int, so a reply without "status" reads as 0.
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
