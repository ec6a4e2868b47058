/*
 * Checks SplashActivity under Robolectric: its fixed 1500 ms delay, which deep links are forwarded
 * to MainActivity, the retry-or-exit dialog shown when offline, and what NetworkChecker counts as
 * online. Time is advanced by hand on the main looper, so delays are exact.
 */
package com.evsavia.www;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String HOME = "https://example.com/?device=android";
    private final ConnectivityManager connectivity = (ConnectivityManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

    private SplashActivity launch(Intent intent) {
        // Only create runs. That is enough to start the delay timer and the network check.
        return Robolectric.buildActivity(SplashActivity.class, intent).create().get();
    }

    private String startedUrl(String link) {
        SplashActivity splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return shadowOf(splash).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void launchOpensMainWithHomeAfterTheDelay() {
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));
        assertFalse(ShadowLog.getLogsForTag("Fabric").isEmpty());
        // 1499 ms starts nothing, and 1 ms more starts MainActivity, which pins the delay at
        // exactly 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(HOME, main.getStringExtra("url"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deepLinksOnTheSiteArePassedOnAndOthersGiveHome() {
        assertEquals("https://example.com/item/1", startedUrl("https://example.com/item/1"));
        // The host match ignores case and accepts subdomains of example.com.
        assertEquals("http://shop.EXAMPLE.com/cart", startedUrl("http://shop.EXAMPLE.com/cart"));
        // notexample.com merely ends with the same letters. It is not a subdomain, so it falls
        // back to HOME.
        assertEquals(HOME, startedUrl("https://notexample.com/item/1"));
        assertEquals(HOME, startedUrl("ftp://example.com/item/1"));
        assertEquals(HOME, startedUrl("/item/1"));
    }

    @Test
    public void offlineLaunchAsksToRetryOrExit() {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());

        // Retry recreates the splash, so currentActivity changes. The network is still off, so
        // nothing starts and a new dialog appears.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotSame(splash, SplashActivity.currentActivity);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SplashActivity.currentActivity.isFinishing());
    }

    @Test
    public void networkCheckerCountsConnectedAndConnectingAsOnline() {
        NetworkChecker checker = new NetworkChecker(RuntimeEnvironment.getApplication());
        assertTrue(checker.isOnline());
        // An active network that is still connecting already counts as online.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(checker.isOnline());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(checker.isOnline());
    }
}
