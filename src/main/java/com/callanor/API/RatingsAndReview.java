/*
 * Gson fills one review from a station-details reply's list: reviewer id and name, date text,
 * score and review text.
 */
package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One user review of a station, as listed in a station-details reply.
 */
public class RatingsAndReview {

    /**
     * id, userId and rating are primitive ints, so a missing key reads as 0, never null.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("fullName")
    @Expose
    private String fullName;
    /**
     * Kept as the raw string from the reply. No date parsing happens here.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("rating")
    @Expose
    private int rating;
    @SerializedName("review")
    @Expose
    private String review;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getDate() {
        return date;
    }

    public int getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }
}
