package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Stations near a point; each element uses the public field names of Class.Station as keys.
 */
public class StationListResponse {

    @SerializedName("status")
    @Expose
    private int status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private ArrayList<com.callanor.Class.Station> data;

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
    public ArrayList<com.callanor.Class.Station> getData() {
        return data;
    }
}
