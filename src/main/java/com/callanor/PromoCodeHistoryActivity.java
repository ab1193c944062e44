package com.callanor;

import androidx.appcompat.app.AppCompatActivity;

public class PromoCodeHistoryActivity extends AppCompatActivity {}
