/*
 * Gson fills this from a charging-session reply, keeping status and the session id nested under
 * "data".
 */
package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Current charging session; an empty sessionId means none is running.
 */
public class ChargingSessionResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    /**
     * Null when the reply has no "data". Check it before calling getSessionId, which can itself
     * return null.
     */
    public Data getData() {
        return data;
    }

    public class Data {
        @SerializedName("sessionId")
        @Expose
        private String sessionId;

        public String getSessionId() {
            return sessionId;
        }
    }
}
