/*
 * Declares an activity with no behaviour beyond what AppCompatActivity provides.
 */
package com.callanor;

import androidx.appcompat.app.AppCompatActivity;

public class AddRatingReviewActivity extends AppCompatActivity {}
