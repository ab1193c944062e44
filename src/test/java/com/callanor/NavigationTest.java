/*
 * Checks that buttons on the pre-login, main and help screens start the expected screens or open
 * web pages. It also checks that help shows a no-connection message when offline. screenAfterClick
 * clicks a button and returns the class name of the activity the click started. nextScreen removes
 * each intent it reads, so several calls on one activity each read their own click's intent.
 */
package com.callanor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.callanor.Utils.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NavigationTest extends ScreenTest {

    @Test
    public void preLoginButtonsOpenLoginSignUpAndGuest() throws Exception {
        PreLoginActivity preLogin = open(PreLoginActivity.class);

        assertEquals(LoginActivity.class.getName(), screenAfterClick(preLogin, R.id.buttonLogin));
        assertEquals(RegisterActivity.class.getName(), screenAfterClick(preLogin, R.id.buttonSignUp));
        assertEquals(GuestActivity.class.getName(), screenAfterClick(preLogin, R.id.buttonGuest));
    }

    @Test
    public void mainButtonsOpenNearMeAccountAndHelp() throws Exception {
        MainActivity main = open(MainActivity.class);

        assertEquals(NearMeActivity.class.getName(), screenAfterClick(main, R.id.buttonNearMe));
        assertEquals(AccountActivity.class.getName(), screenAfterClick(main, R.id.buttonAccount));
        assertEquals(HelpActivity.class.getName(), screenAfterClick(main, R.id.buttonHelp));
    }

    @Test
    public void helpButtonsViewAboutUsAndFaq() throws Exception {
        HelpActivity help = open(HelpActivity.class);

        help.findViewById(R.id.buttonAboutUs).performClick();
        Intent aboutUs = nextScreen(help);
        // Help's pages open as ACTION_VIEW intents on the URLs in AppConfig.
        assertEquals(Intent.ACTION_VIEW, aboutUs.getAction());
        assertEquals(AppConfig.ABOUT_US_URL, aboutUs.getDataString());
        help.findViewById(R.id.buttonFAQ).performClick();
        Intent faq = nextScreen(help);
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals(AppConfig.FAQ_URL, faq.getDataString());
    }

    @Test
    public void helpOfflineShowsNoInternetConnection() throws Exception {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // Puts a disconnected mobile network in place of the one ScreenTest leaves, so the app's
        // connectivity check fails.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        HelpActivity help = open(HelpActivity.class);

        help.findViewById(R.id.buttonFAQ).performClick();

        waitForText(help, context.getString(R.string.no_internet_connection));
        // Nothing is started, not even a browser intent.
        assertEquals(null, shadowOf(help).getNextStartedActivity());
    }

    /**
     * Returns the class name from the intent the click started, and removes it from the shadow's
     * queue.
     */
    private static String screenAfterClick(Activity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        return nextScreen(activity).getComponent().getClassName();
    }
}
