package com.callanor;

import androidx.appcompat.app.AppCompatActivity;

public class PromoCodeActivity extends AppCompatActivity {}
