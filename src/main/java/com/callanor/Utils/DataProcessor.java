/*
 * Wraps the app's default SharedPreferences for plain strings and two credential objects. The
 * credential objects are stored as Gson JSON under their class names. Each method fetches the
 * preferences from the application context anew, so instances hold no cached data. Reads never
 * return null: a missing string gives "" and a missing credential gives a fresh default object.
 */
package com.callanor.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.callanor.Class.LoginCredentials;
import com.callanor.Class.RememberMeCredentials;
import com.google.gson.Gson;

public class DataProcessor {

    /**
     * Holds the literal key name "fcmToken", not a token value.
     */
    public String fcmToken = "fcmToken";

    private Context context;

    public DataProcessor(Context context) {
        this.context = context;
    }

    /**
     * Removes every key in the default preferences, including both saved credential objects; any
     * exception is ignored.
     */
    public void clearAllPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();

        try {
            editor.clear();
            editor.apply();
            // The same edits are written twice, first asynchronously by apply and then
            // synchronously by commit.
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * A key that is not present is left alone and nothing is written.
     */
    public void deletePrefs(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();

        try {
            if (prefs.contains(key)) {
                editor.remove(key);
                editor.apply();
                editor.commit();
            }
        } catch (Exception e) {
        }
    }

    public void setString(String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns "" for a missing key, so a stored empty string and an absent one look the same.
     */
    public String getString(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return prefs.getString(key, "");
    }

    public void setRememberMeCredentials(RememberMeCredentials rememberMeCredentials) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        String json = (new Gson()).toJson(rememberMeCredentials);
        // The key is the class's fully qualified name, so moving or renaming the class leaves
        // earlier saved data unreadable by getRememberMeCredentials.
        editor.putString(RememberMeCredentials.class.getName(), json);
        editor.commit();
    }

    public RememberMeCredentials getRememberMeCredentials() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // With no stored JSON this returns a new default RememberMeCredentials rather than null.
        String json = prefs.getString(RememberMeCredentials.class.getName(), null);
        RememberMeCredentials rememberMeCredentials;
        if (json != null) {
            rememberMeCredentials = (new Gson()).fromJson(json, RememberMeCredentials.class);
        } else {
            rememberMeCredentials = new RememberMeCredentials();
        }
        return rememberMeCredentials;
    }

    public void setLoginCredentials(LoginCredentials loginCredentials) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        String json = (new Gson()).toJson(loginCredentials);
        // Stored the same way as remember-me data, under LoginCredentials' fully qualified class
        // name.
        editor.putString(LoginCredentials.class.getName(), json);
        editor.commit();
    }

    public LoginCredentials getLoginCredentials() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // A missing entry yields a new default LoginCredentials, so callers need no null check.
        String json = prefs.getString(LoginCredentials.class.getName(), null);
        LoginCredentials loginCredentials;
        if (json != null) {
            loginCredentials = (new Gson()).fromJson(json, LoginCredentials.class);
        } else {
            loginCredentials = new LoginCredentials();
        }
        return loginCredentials;
    }
}
