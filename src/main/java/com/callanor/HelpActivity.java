/*
 * Shows a help screen with a back control and two buttons that open web pages from AppConfig in an
 * external viewer through an ACTION_VIEW intent. Each link opens only when Utils.isOnline reports
 * a connection; otherwise a snackbar shows the no-connection message. During creation the action
 * bar is pushed down so it starts below the status bar.
 */
package com.callanor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.callanor.Utils.Alert;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.Utils;

public class HelpActivity extends AppCompatActivity {
	private ConstraintLayout constraintLayoutActionBar;
	private ImageButton imageButtonBack;
	private Button buttonAboutUs, buttonFAQ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		constraintLayoutActionBar = findViewById(R.id.constraintLayoutActionBar);
		imageButtonBack = findViewById(R.id.imageButtonBack);
		buttonAboutUs = findViewById(R.id.buttonAboutUs);
		buttonFAQ = findViewById(R.id.buttonFAQ);
		
		// Set Sizes
		ConstraintLayout.LayoutParams constraintLayoutParamsActionBar = (ConstraintLayout.LayoutParams)
				constraintLayoutActionBar.getLayoutParams();
		// Setting the top margin to the status bar height keeps the action bar from sitting under
		// the status bar; the cast requires the bar's parent to be a ConstraintLayout.
		constraintLayoutParamsActionBar.topMargin = Utils.getStatusBarHeight(this);
		constraintLayoutActionBar.setLayoutParams(constraintLayoutParamsActionBar);
		
		imageButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		buttonAboutUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The link is opened only when online, so the snackbar is the user's only feedback
				// when offline.
				if (Utils.isOnline(HelpActivity.this)) {
					startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(AppConfig.ABOUT_US_URL)));
				} else {
					Alert.snackbarOk(view, getString(R.string.no_internet_connection));
				}
			}
		});
		
		buttonFAQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Utils.isOnline(HelpActivity.this)) {
					startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(AppConfig.FAQ_URL)));
				} else {
					Alert.snackbarOk(view, getString(R.string.no_internet_connection));
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Closes the activity directly rather than going through the default back handling.
		finish();
	}
}
