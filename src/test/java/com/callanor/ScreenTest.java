package com.callanor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.callanor.API.ApiClient;
import com.callanor.API.ApiInterface;
import com.callanor.API.LoginRequest;
import com.callanor.API.UserResponse;
import com.callanor.Class.Guest;
import com.callanor.Class.User;
import com.callanor.Utils.AppConfig;
import com.callanor.Utils.AutoRefresh;
import com.callanor.Utils.DataProcessor;
import com.google.android.gms.wallet.PaymentsClient;
import com.stripe.android.Stripe;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs the app's screens under Robolectric against the replacement server, one fresh server and
 * signed-out user per test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /** The settings the splash and tests change, as they were before the first test. */
    private static Map<Field, Object> settings;

    protected Backend server;
    protected Context context;

    @Before
    public void startServer() throws IllegalAccessException {
        restoreSettings();
        context = RuntimeEnvironment.getApplication();
        User.clear(context);
        Guest.clear();
        new DataProcessor(context).clearAllPrefs();
        Stripe.setPaid(false);
        PaymentsClient.setReadyToPay(false);
        // A request a previous test left in flight must not block AutoRefresh's calls here.
        AutoRefresh.canHitAccountBalance = true;
        AutoRefresh.canHitOCPPActiveTransaction = true;
        AutoRefresh.canHitChargingSession = true;
        // Online, but with no active network: Utils.checkConnectivity's speed test then stops
        // before it calls its outside host.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        server = Backend.start();
    }

    @After
    public void stopServer() {
        server.shutdown();
    }

    private static void restoreSettings() throws IllegalAccessException {
        if (settings == null) {
            settings = new HashMap<>();
            for (Class<?> type : new Class<?>[]{AppConfig.class, PaymentConfig.WorldPay.class, PaymentConfig.Stripe.class})
                for (Field field : type.getFields())
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
                        settings.put(field, copy(field.get(null)));
        }
        for (Map.Entry<Field, Object> setting : settings.entrySet()) setting.getKey().set(null, copy(setting.getValue()));
    }

    private static Object copy(Object value) {
        return value instanceof ArrayList ? new ArrayList<>((ArrayList<?>) value) : value;
    }

    /** Logs in through the app's own login call, as the splash does with saved credentials. */
    protected void signIn(String email, String password) throws Exception {
        LoginRequest request = new LoginRequest(context);
        request.email = email;
        request.password = password;
        UserResponse response = ApiClient.getClient().create(ApiInterface.class).login(request).execute().body();
        User.set(response.getData(), true);
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Pauses and resumes a polling screen half an interval after one of its polls, then counts
     * the polls (AutoRefresh's port broadcasts) for one and a half intervals: the new loop polls
     * once in that time, and a loop left over from before the pause once or twice more.
     */
    protected int pollsAfterAPauseAndResume(ActivityController<?> controller, int interval) throws InterruptedException {
        int[] polls = new int[1];
        BroadcastReceiver counter = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                polls[0]++;
            }
        };
        ContextCompat.registerReceiver(context, counter, new IntentFilter(PortActivity.class.getName()), ContextCompat.RECEIVER_NOT_EXPORTED);
        waitFor(() -> polls[0] > 0);
        long poll = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() > poll + interval / 2);
        controller.pause().resume();
        polls[0] = 0;
        long resumed = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() > resumed + interval * 3 / 2);
        context.unregisterReceiver(counter);
        return polls[0];
    }

    /** The next screen the activity starts, waiting for it. */
    protected static Intent nextScreen(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The message of the newest dialog, once one with that text shows. */
    protected static void waitForDialog(String message) throws InterruptedException {
        waitFor(() -> message.equals(dialogMessage()));
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView text = dialog.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /** Waits until a snackbar (or any view) in the activity shows this text. */
    protected static void waitForText(Activity activity, String text) throws InterruptedException {
        waitFor(() -> shows(activity.getWindow().getDecorView(), text));
    }

    protected static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }
}
