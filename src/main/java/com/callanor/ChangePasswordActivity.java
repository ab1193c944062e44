/*
 * Declares an activity that adds nothing to AppCompatActivity's default behaviour.
 */
package com.callanor;

import androidx.appcompat.app.AppCompatActivity;

public class ChangePasswordActivity extends AppCompatActivity {}
