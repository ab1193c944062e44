/*
 * Gson fills this from a favourite-toggle reply. The outcome is read through
 * getData().getStatus().
 */
package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to a favourite toggle; data.status is "added" or "removed".
 */
public class FavResponse {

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

    public Data getData() {
        return data;
    }

    public class Data {
        /**
         * Shares the key "status" with the outer int field. Gson maps each one within its own JSON
         * object, so the two do not clash.
         */
        @SerializedName("status")
        @Expose
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
