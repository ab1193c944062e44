/*
 * Runs the splash screen against the mock server: a config value changed on the server must reach
 * the app's static settings before PreLogin opens, and a failing config request must bring up the
 * server-failed dialog.
 */
package com.callanor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.callanor.Utils.AppConfig;

import org.junit.Test;

import okhttp3.mockwebserver.MockResponse;

public class SplashTest extends ScreenTest {

    @Test
    public void appliesTheServersConfigAndOpensPreLogin() throws Exception {
        // Edited before the splash opens, because the config is fetched during startup.
        server.data.getAsJsonObject("config").addProperty("currencyCode", "CAD");
        FullscreenActivity splash = open(FullscreenActivity.class);

        Intent next = nextScreen(splash);

        assertEquals(PreLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CAD", AppConfig.CURRENCY_CODE);
        assertEquals("pk_test_usd_local", PaymentConfig.Stripe.PK_USD);
    }

    @Test
    public void aServerErrorShowsServerFailed() throws Exception {
        // Makes the config endpoint answer with a 500.
        server.route("GET", "info/config/setting", req -> new MockResponse().setResponseCode(500));
        open(FullscreenActivity.class);

        waitForDialog(context.getString(R.string.server_failed));
    }
}
