/*
 * Runs the real start-up path once under Robolectric. The launcher intent becomes a deep link when
 * the link property is set. SplashActivity's delay is allowed to pass, then MainActivity starts
 * with the intent the splash queued, and the URL its WebView loaded is printed.
 */
package com.evsavia.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The app's start on Robolectric: mvn -q test -Dtest=Launch [-Dlink=URL]. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("link") != null) {
            launcher.setAction(Intent.ACTION_VIEW).setData(Uri.parse(System.getProperty("link")));
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // 1500 ms is the splash delay that SplashActivityTest measures. With less time,
        // getNextStartedActivity would return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Showing MainActivity with " + shadowOf(main.webView).getLastLoadedUrl());
    }
}
