package com.callanor;

import androidx.appcompat.app.AppCompatActivity;

public class RFIDRequestListActivity extends AppCompatActivity {}
