package com.callanor;

import androidx.appcompat.app.AppCompatActivity;

public class RatingsReviewsActivity extends AppCompatActivity {}
