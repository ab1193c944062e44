/*
 * Binds three buttons from the activity_main layout in onCreate. Each click listener starts one
 * other screen: NearMeActivity, AccountActivity or HelpActivity. None of them calls finish, so
 * Back from those screens returns here.
 */
package com.callanor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen after login: opens Near me, Account and Help.
 */
public class MainActivity extends AppCompatActivity {
    private Button buttonNearMe, buttonAccount, buttonHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        buttonNearMe = findViewById(R.id.buttonNearMe);
        buttonAccount = findViewById(R.id.buttonAccount);
        buttonHelp = findViewById(R.id.buttonHelp);

        buttonNearMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getBaseContext() only names the package for the explicit Intent. The launch goes
                // through this activity's own startActivity, so no new-task flag is needed; the
                // other two buttons work the same way.
                startActivity(new Intent(getBaseContext(), NearMeActivity.class));
            }
        });

        buttonAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), AccountActivity.class));
            }
        });

        buttonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), HelpActivity.class));
            }
        });
    }
}
