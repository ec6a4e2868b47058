/*
 * Launch screen that checks connectivity, then after a short delay opens MainActivity with the
 * page to show, or else shows a no-internet dialog. The URL comes from the launching intent's data
 * when it points at the configured site or one of its subdomains, and otherwise falls back to the
 * site's own address. The delayed start runs through the handler and is dropped if the activity is
 * destroyed first.
 */
package com.evsavia.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.evsavia.www.besscomputer.R;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends Activity {
    NetworkChecker networkChecker = new NetworkChecker(this);
    public static Activity currentActivity;
    AlertDialog dialog;
    Handler handler = new Handler();
    /**
     * Milliseconds before MainActivity is started.
     */
    private static int splashDelay = 1500;

    private String getTargetUrl() {
        String url = getIntent().getDataString();
        // A missing link or one to another site falls back to the configured site URL with the
        // device marker appended.
        if (url == null || !isSiteUrl(url)) {
            url = getString(R.string.url) + "?device=android";
        }
        return url;
    }

    private boolean isSiteUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String siteHost = Uri.parse(getString(R.string.url)).getHost();
        // Relative or malformed links have no scheme or host and are rejected.
        if (scheme == null || host == null || siteHost == null) {
            return false;
        }
        if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
            return false;
        }
        // Matches the site host or any subdomain: with site host example.com, shop.example.com
        // passes but badexample.com fails, because the suffix checked is ".example.com".
        return host.equalsIgnoreCase(siteHost)
                || host.toLowerCase().endsWith("." + siteHost.toLowerCase());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_splash);

        currentActivity = this;
        //...  Check Network
        if (!networkChecker.isOnline()) {
            showNoInternetDialog();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("url", getTargetUrl());
            handler.postDelayed(new StartActivityRunnable(this, intent), splashDelay);
            Log.i("ShopApp", "FINISH THIS");
            Log.i("ShopApp", "START NEW ");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending StartActivityRunnable so MainActivity isn't opened after the splash is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



    public void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must pick Retry or Exit.
        builder.setCancelable(false);

        builder.setTitle("No Internet Connection");
        builder.setMessage("Check your network setting and try again.");

        builder.setPositiveButton("Retry", new RetryClickListener(this));

        builder.setNegativeButton("Exit", new FinishSplashClickListener(this));

        dialog = builder.create();
        dialog.show();
    }

}
