package com.callanor;

import androidx.appcompat.app.AppCompatActivity;

public class RequestRFIDActivity extends AppCompatActivity {}
