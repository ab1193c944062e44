package com.callanor.API;

import com.callanor.Class.EV;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The account's vehicles; each element uses the field names of Class.EV as keys.
 */
public class EVListResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private ArrayList<EV> data;

    /**
     * An int, so a reply without "status" reads as 0.
     */
    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no "data"; an empty array gives an empty list.
     */
    public ArrayList<EV> getData() {
        return data;
    }
}
