/*
 * Empty AppCompatActivity subclass that new WorldPay card payments open, as AddMoneyTest expects.
 */
package com.callanor;

import androidx.appcompat.app.AppCompatActivity;

public class WorldPayActivity extends AppCompatActivity {}
