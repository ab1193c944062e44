/*
 * An activity screen with nothing beyond what AppCompatActivity provides.
 */
package com.callanor;

import androidx.appcompat.app.AppCompatActivity;

public class GuestPortActivity extends AppCompatActivity {}
