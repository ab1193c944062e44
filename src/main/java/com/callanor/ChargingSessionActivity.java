/*
 * Declares an activity with no members beyond those AppCompatActivity already provides.
 */
package com.callanor;

import androidx.appcompat.app.AppCompatActivity;

public class ChargingSessionActivity extends AppCompatActivity {}
