package com.callanor;

import androidx.appcompat.app.AppCompatActivity;

public class EditEVActivity extends AppCompatActivity {}
