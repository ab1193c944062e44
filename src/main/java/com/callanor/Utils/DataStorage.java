/*
 * Holds one app-wide, mutable rating-and-reviews object in a static field.
 */
package com.callanor.Utils;

import com.callanor.Class.Station;

public class DataStorage {
    public static Station.RatingAndReviews ratingAndReviews = new Station.RatingAndReviews();
}
