/*
 * An activity class that declares nothing beyond AppCompatActivity's defaults.
 */
package com.callanor;

import androidx.appcompat.app.AppCompatActivity;

public class MyProfileActivity extends AppCompatActivity {}
