/*
 * Shows the entry screen with login, sign-up and guest buttons, and takes its layout and logo
 * options from AppConfig. While the screen lives it listens for connectivity changes, on which it
 * reruns the connectivity check. It also listens for an action named after its own class and
 * finishes when it receives it; OTPVerificationActivity sends that action after a successful
 * login. Both receivers are registered at the end of onCreate and unregistered in onDestroy.
 */
package com.callanor;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.Utils;

public class PreLoginActivity extends AppCompatActivity {

    private Button buttonLogin, buttonSignUp, buttonGuest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // APP_STYLE values 1 to 3 select a numbered layout, and any other value uses the default
        // one. The findViewById calls below expect the chosen layout to contain these ids.
        if (AppConfig.APP_STYLE == 1)
            setContentView(R.layout.activity_pre_login1);
        else if (AppConfig.APP_STYLE == 2)
            setContentView(R.layout.activity_pre_login2);
        else if (AppConfig.APP_STYLE == 3)
            setContentView(R.layout.activity_pre_login3);
        else
            setContentView(R.layout.activity_pre_login);

        // The animated logo is loaded into imageViewLogo with Glide only when GIF_LOGO is set;
        // otherwise the image from the layout stays.
        if (AppConfig.GIF_LOGO) {
            ImageView imageViewLogo = findViewById(R.id.imageViewLogo);
            Glide.with(this)
                    .asGif()
                    .load(R.drawable.logo_anim)
                    .into(imageViewLogo);
        }

        if (!AppConfig.POWERED_BY_LOGO) {
            // If textViewPoweredBy is missing from the chosen layout, findViewById returns null
            // and the exception is ignored, so imageViewPoweredBy is then not hidden either.
            try {
                findViewById(R.id.textViewPoweredBy).setVisibility(View.GONE);
                findViewById(R.id.imageViewPoweredBy).setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }

        buttonLogin = findViewById(R.id.buttonLogin);
        buttonSignUp = findViewById(R.id.buttonSignUp);
        buttonGuest = findViewById(R.id.buttonGuest);

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), LoginActivity.class));
            }
        });

        buttonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), RegisterActivity.class));
            }
        });

        buttonGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getBaseContext(), GuestActivity.class));
            }
        });

        // Checked once at start; networkReceiver repeats the check on every connectivity
        // broadcast.
        Utils.checkConnectivity(this);

        // Asks for notification permission only when it is not already granted, using the request
        // code from AppConfig.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, AppConfig.NOTIFICATION_PERMISSIONS_REQUEST);

        // The filter is the class name, which matches the action that OTPVerificationActivity
        // broadcasts.
        registerReceiver(broadcastReceiver, new IntentFilter(PreLoginActivity.class.getName()));
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again before finishing, although the registered filter already
            // allows only this action.
            if (intent.getAction().equals(PreLoginActivity.class.getName())) {
                finish();
            }
        }
    };

    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.checkConnectivity(PreLoginActivity.this);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each unregister call has its own try block, so a failure on the first receiver does not
        // prevent the second from being unregistered.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
    }
}
