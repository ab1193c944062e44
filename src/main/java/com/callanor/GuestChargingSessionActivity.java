/*
 * An activity that adds no code of its own to AppCompatActivity.
 */
package com.callanor;

import androidx.appcompat.app.AppCompatActivity;

public class GuestChargingSessionActivity extends AppCompatActivity {}
