package com.callanor;

import androidx.appcompat.app.AppCompatActivity;

public class PortActivity extends AppCompatActivity {}
