/*
 * Signs in a driver. A layout is chosen from AppConfig.APP_STYLE, fields are prefilled from stored
 * remember-me credentials, and Login checks for empty inputs before login sends a LoginRequest
 * through Retrofit asynchronously. The callback checks the body status, then role "Driver",
 * account currency against AppConfig.CURRENCY_CODE, the enabled flag and profile status "ACTIVE",
 * in that order. A user passing all checks is stored with User.set, credentials are saved through
 * DataProcessor, MainActivity starts and a broadcast closes PreLoginActivity. A receiver
 * registered in onCreate lets other screens close this one by broadcasting this class's name.
 */
package com.callanor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.LoginRequest;
import com.callanor.API.UserResponse;
import com.callanor.Class.LoginCredentials;
import com.callanor.Class.RememberMeCredentials;
import com.callanor.Class.User;
import com.callanor.Utils.Alert;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.DataProcessor;
import com.callanor.Utils.ResponseMessage;
import com.callanor.Utils.Utils;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
	private EditText editTextUsername, editTextPassword;
	private CheckBox checkBoxRememberMe;
	private Button buttonForgotPassword, buttonLogin, buttonSignUp;
	private Button buttonBack;
	
	private ImageButton imageButtonBack;
	
	private ApiInterface apiService;
	private DataProcessor dataProcessor;
	
	/**
	 * Finishes this screen when an intent arrives whose action is LoginActivity's fully qualified
	 * class name; registered at the end of onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(LoginActivity.class.getName())) {
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Styles 1 to 3 pick alternative layouts and any other value falls back to activity_login;
		// each layout must provide the view ids looked up below.
		if (AppConfig.APP_STYLE == 1) {
			setContentView(R.layout.activity_login1);
		} else if (AppConfig.APP_STYLE == 2) {
			setContentView(R.layout.activity_login2);
		} else if (AppConfig.APP_STYLE == 3) {
			setContentView(R.layout.activity_login3);
		} else {
			setContentView(R.layout.activity_login);
		}
		
		// Glide plays logo_anim as an animated GIF in imageViewLogo when GIF_LOGO is set.
		if (AppConfig.GIF_LOGO) {
			ImageView logo = findViewById(R.id.imageViewLogo);
			Glide.with(LoginActivity.this).asGif().load(R.drawable.logo_anim).into(logo);
		}
		
		editTextUsername = findViewById(R.id.editTextUsername);
		editTextPassword = findViewById(R.id.editTextPassword);
		checkBoxRememberMe = findViewById(R.id.checkBoxRememberMe);
		buttonForgotPassword = findViewById(R.id.buttonForgotPassword);
		buttonLogin = findViewById(R.id.buttonLogin);
		buttonSignUp = findViewById(R.id.buttonSignUp);
		
		apiService = ApiClient.getClient().create(ApiInterface.class);
		dataProcessor = new DataProcessor(this);
		
		// Prefill happens only when the stored email is non-empty; the password is restored too
		// and the box ticked, so a new login saves the same values again.
		RememberMeCredentials rememberMeCredentials = dataProcessor.getRememberMeCredentials();
		if (rememberMeCredentials.email.length() > 0) {
			editTextUsername.setText(rememberMeCredentials.email);
			editTextPassword.setText(rememberMeCredentials.password);
			checkBoxRememberMe.setChecked(true);
		}
		
		buttonForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getBaseContext(), ForgotPasswordActivity.class));
			}
		});
		
		// Style 3 uses an action bar with an image back button placed below the status bar; other
		// styles use buttonBack. Only the matching field is assigned and the other stays null.
		if (AppConfig.APP_STYLE == 3) {
			ConstraintLayout constraintLayoutActionBar = findViewById(R.id.constraintLayoutActionBar);
			ConstraintLayout.LayoutParams constraintLayoutParamsActionBar =
					(ConstraintLayout.LayoutParams) constraintLayoutActionBar.getLayoutParams();
			constraintLayoutParamsActionBar.topMargin = Utils.getStatusBarHeight(LoginActivity.this);
			constraintLayoutActionBar.setLayoutParams(constraintLayoutParamsActionBar);
			
			imageButtonBack = findViewById(R.id.imageButtonBack);
			imageButtonBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		} else {
			buttonBack = findViewById(R.id.buttonBack);
			buttonBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		}
		
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				Utils.hideKeyBoard(LoginActivity.this);
				
				// Only emptiness is checked here; wrong or unknown credentials are reported from
				// the server's message.
				if (editTextUsername.getText().toString().length() == 0) {
					Alert.snackbarOk(view, getString(R.string.enter_valid_email_or_mobile));
				} else if (editTextPassword.getText().toString().length() == 0) {
					Alert.snackbarOk(view, getString(R.string.enter_password));
				} else {
					// The checkbox state at click time decides whether credentials are saved after
					// a successful login.
					login(LoginActivity.this, checkBoxRememberMe.isChecked());
				}
			}
		});
		
		buttonSignUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sign-up replaces this screen instead of stacking on top of it.
				startActivity(new Intent(getBaseContext(), RegisterActivity.class));
				finish();
			}
		});
		
		registerReceiver(broadcastReceiver, new IntentFilter(LoginActivity.class.getName()));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Any exception from unregisterReceiver is swallowed so destruction always completes.
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Requires a connection; the progress indicator shown before the call is hidden first thing in
	 * both onResponse and onFailure.
	 */
	private void login(final Context context, final Boolean rememberMe) {
		if (Utils.isOnline(context)) {
			Alert.showProgress(context);
			
			final LoginRequest request = new LoginRequest(context);
			request.email = editTextUsername.getText().toString();
			request.password = editTextPassword.getText().toString();
			
			Call<UserResponse> call = apiService.login(request);
			call.enqueue(new Callback<UserResponse>() {
				@Override
				public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
					Alert.hideProgress();
					
					if (response.isSuccessful()) {
						Utils.printResponseTime(response);
						
						// A body status of 200 means the login was accepted; any other status is
						// routed by the message text below.
						if (response.body().getStatus() == 200) {
							UserResponse.User user = response.body().getData();
							
							// Each failed check shows its own alert and leaves the user on this
							// screen.
							if (user.getRole().getName().equalsIgnoreCase("Driver")) {
								if (user.getAccount().getCurrencyCode().equalsIgnoreCase(AppConfig.CURRENCY_CODE)) {
									if (user.getEnabled()) {
										if (user.getProfile().getStatus().equalsIgnoreCase("ACTIVE")) {
											User.set(user, true);
											
											// With rememberMe false, freshly created unfilled
											// credential objects are saved, overwriting earlier
											// stored values.
											LoginCredentials loginCredentials = new LoginCredentials();
											if (rememberMe) {
												loginCredentials.email = request.email;
												loginCredentials.password = request.password;
											}
											dataProcessor.setLoginCredentials(loginCredentials);
											
											RememberMeCredentials rememberMeCredentials = new RememberMeCredentials();
											if (rememberMe) {
												rememberMeCredentials.email = request.email;
												rememberMeCredentials.password = request.password;
											}
											dataProcessor.setRememberMeCredentials(rememberMeCredentials);
											
											startActivity(new Intent(getBaseContext(), MainActivity.class));
											// Sent after starting MainActivity, using the same
											// class-name-as-action pattern as this screen's
											// receiver; finish then closes the login screen too.
											sendBroadcast(new Intent(PreLoginActivity.class.getName()));
											finish();
										} else {
											// A profile that is not ACTIVE goes to OTP
											// verification with the email returned by the server
											// rather than the typed username; this screen stays
											// open in this branch.
											LoginCredentials loginCredentials = new LoginCredentials();
											loginCredentials.email = user.getEmail();
											loginCredentials.password = request.password;
											
											Intent intent = new Intent(getBaseContext(), OTPVerificationActivity.class);
											intent.putExtra("loginCredentials", new Gson().toJson(loginCredentials));
											intent.putExtra("rememberMe", rememberMe);
											startActivity(intent);
										}
									} else {
										Alert.alertOkButton(context, null, getString(R.string.user_disabled));
									}
								} else {
									Alert.alertOkButton(context, null, String.format(getString(R.string.user_can_not_access_s),
											getString(R.string.app_name)));
								}
							} else {
								Alert.alertOkButton(context, null, getString(R.string.use_driver_credentials_for_login));
							}
						} else {
							// Messages are compared case-insensitively with ResponseMessage
							// constants; here the typed username is passed on as the email.
							if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.EMAIL_NOT_VERIFIED)) {
								LoginCredentials loginCredentials = new LoginCredentials();
								loginCredentials.email = request.email;
								loginCredentials.password = request.password;
								
								Intent intent = new Intent(getBaseContext(), OTPVerificationActivity.class);
								intent.putExtra("loginCredentials", new Gson().toJson(loginCredentials));
								intent.putExtra("rememberMe", rememberMe);
								startActivity(intent);
							} else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.EMAIL_NOT_EXIST)) {
								Alert.alertOkButton(context, null, getString(R.string.email_mobile_not_exist));
							} else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.INVALID_PASSWORD)) {
								Alert.alertOkButton(context, null, getString(R.string.invalid_password));
							} else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.USER_DISABLED)) {
								Alert.alertOkButton(context, null, getString(R.string.user_account_disabled));
							} else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.INVALID_ORG_ID)) {
								Alert.alertOkButton(context, null, String.format(getString(R.string.user_can_not_access_s),
										getString(R.string.app_name)));
							} else if (response.body().getMessage().equalsIgnoreCase(ResponseMessage.UNAUTHORIZED_ACCESS)) {
								Alert.alertOkButton(context, null, getString(R.string.use_driver_credentials_for_login));
							} else {
								Alert.alertOkButton(context, null, getString(R.string.somthing_went_wrong));
							}
						}
					} else {
						// Reached for non-2xx HTTP responses, where no body is read.
						Alert.alertOkButton(context, null, getString(R.string.server_failed));
					}
				}
				
				@Override
				public void onFailure(Call<UserResponse> call, Throwable t) {
					Alert.hideProgress();
					// The snackbar is anchored on buttonLogin because no clicked view is available
					// in the callback.
					Alert.snackbarOk(buttonLogin, getString(R.string.server_failed));
				}
			});
		} else {
			Alert.snackbarOk(buttonLogin, getString(R.string.no_internet_connection));
		}
	}
}
