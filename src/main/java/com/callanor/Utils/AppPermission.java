/*
 * Wraps Android runtime permission checks for a given activity; checkLocationPermission returns
 * true only when fine location itself has been granted, so a coarse-only grant yields false.
 */
package com.callanor.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class AppPermission {

    public static boolean checkLocationPermission(Activity context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermission(Activity context) {
    }

    public static void requestNotificationPermission(Activity context) {
    }

}
