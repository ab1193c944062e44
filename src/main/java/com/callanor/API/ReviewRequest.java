/*
 * A station rating and review text from the current user; reviewId starts at 0.
 */
package com.callanor.API;

import com.callanor.Class.User;

public class ReviewRequest {
    public int userId = User.userId;
    public int stationId = 0;
    public int reviewId = 0;
    public int rating = 0;
    public String review = "";
}
