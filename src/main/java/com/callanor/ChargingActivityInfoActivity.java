/*
 * Declares an activity whose behaviour is entirely AppCompatActivity's own defaults.
 */
package com.callanor;

import androidx.appcompat.app.AppCompatActivity;

public class ChargingActivityInfoActivity extends AppCompatActivity {}
