package com.callanor;

import androidx.appcompat.app.AppCompatActivity;

public class RFIDListActivity extends AppCompatActivity {}
