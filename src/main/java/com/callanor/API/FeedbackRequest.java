/*
 * Feedback body with userId copied from User at construction; the ids and the rating default to 0.
 */
package com.callanor.API;

import com.callanor.Class.User;

public class FeedbackRequest {

    public int userId = User.userId;
    public int feedbackId = 0;
    public int rating = 0;
    public String sessionId = "";
    public String comment = "";


}
