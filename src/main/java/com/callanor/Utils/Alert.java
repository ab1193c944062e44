/*
 * Static dialog and snackbar helpers with one piece of shared state, the single progressDialog.
 * Each public method wraps its work in onMainThread, which logs and drops any exception the work
 * throws. On the main thread the work runs at once, while calls from other threads wait in the
 * queue. So a main-thread call can take effect before one made earlier from another thread.
 * showProgress and hideProgress keep no count: each show replaces the previous dialog, and one
 * hide removes it.
 */
package com.callanor.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.callanor.LoginActivity;
import com.callanor.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Dialogs, snackbars and the progress dialog. Callers use these from OkHttp threads too, so every
 * method runs its work on the main thread itself.
 */
public class Alert {

    /**
     * Holds at most one dialog, and the context it was built with, until hideProgress clears it.
     */
    private static AlertDialog progressDialog;

    // Runs now when already on the main thread, otherwise posts to it
    private static void onMainThread(final Runnable runnable) {
        Runnable safe = new Runnable() {
            @Override
            public void run() {
                // A dialog on an activity that has gone away throws; it is dropped.
                try {
                    runnable.run();
                } catch (Exception e) {
                    Log.d("Alert", String.valueOf(e));
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            safe.run();
        } else {
            // A posted runnable runs after the caller has returned, so the caller sees neither its
            // effect nor its exception.
            new Handler(Looper.getMainLooper()).post(safe);
        }
    }

    public static void showProgress(final Context context) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                // Dismissing first keeps at most one progress dialog on screen; for example, show,
                // show, hide leaves none showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ProgressBar progressBar = new ProgressBar(context);
                // The padding is in pixels, 48 above and 48 below the spinner.
                progressBar.setPadding(0, 48, 0, 48);
                progressDialog = new AlertDialog.Builder(context)
                        .setView(progressBar)
                        .setCancelable(false)
                        .create();
                progressDialog.show();
            }
        });
    }

    public static void hideProgress() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Cleared even when no dialog was showing, so the static field stops holding the
                // context.
                progressDialog = null;
            }
        });
    }

    public static void alertOkButton(final Context context, final String title, final String message) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                // A null listener on the positive button means OK only closes the dialog.
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        });
    }

    // OK closes the activity behind the context
    public static void alertOkButtonWithFinishActivity(final Context context, final String title, final String message) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With a non-activity context, OK only closes the dialog.
                                if (context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                            }
                        })
                        .show();
            }
        });
    }

    public static void snackbarOk(final View view, final String message) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
                // No Context is passed in, so the button label is read through the view's context.
                snackbar.setAction(view.getContext().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }
        });
    }

    // The only way out is the store page; the app is closed behind it
    public static void alertForceToUpdateApp(final Context context) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.update_available)
                        .setMessage(R.string.update_app_info)
                        .setCancelable(false)
                        .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The market: link opens the store app. If no app handles it,
                                    // ActivityNotFoundException leads to the web store page
                                    // instead.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                                } catch (ActivityNotFoundException e) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                                }
                                // Runs right after the store is launched. finishAffinity closes
                                // this activity and the ones below it in the task that share its
                                // affinity.
                                if (context instanceof Activity) {
                                    ((Activity) context).finishAffinity();
                                }
                            }
                        })
                        .show();
            }
        });
    }

    // Offers a guest to go to the login screen
    public static void alertGuestToLogin(final Context context, final String message) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // LoginActivity opens on top and this screen stays; Cancel just
                                // closes the dialog.
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });
    }
}
