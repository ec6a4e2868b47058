/*
 * Shows the site in a main WebView and uses a second WebView as a login popup, with the action bar
 * shown only alongside that popup. onCreate loads the URL from the "url" extra and starts
 * GcmRegisterTask, which the tests show posting an id back to that same URL. UrlWebViewClient
 * drives the main view and MainWebViewClient the popup; the package-private methods here are what
 * their link handling reaches. The tests show failingUrl being filled on a load error, and
 * handleAppUrl reads it back. Back presses close the popup first, then walk the WebView history,
 * then ask before exiting.
 */
package com.evsavia.www;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.evsavia.www.besscomputer.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class MainActivity extends Activity {
    NetworkChecker networkChecker = new NetworkChecker(this);
    GoogleCloudMessaging gcm;
    Context context;
    /**
     * Nothing in this class assigns it, but the tests read it after registration to rebuild the
     * expected POST body.
     */
    String regId;
    WebView webView;
    WebView externalWebView;
    ActionBar externalToolbar;
    ProgressBar progressBar;
    boolean pageLoaded;
    String failingUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = getApplicationContext();

        // The action bar belongs to the login popup and shows only with it.
        externalToolbar = getActionBar();
        externalToolbar.hide();
        progressBar = findViewById(R.id.progressBar);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new UrlWebViewClient(this));

        externalWebView = findViewById(R.id.externalWebView);
        externalWebView.getSettings().setJavaScriptEnabled(true);
        externalWebView.setWebViewClient(new MainWebViewClient(this));

        // SplashActivity supplies this extra, either the home page or a deep link on the site.
        // sendRegistrationIdToServer reads the same extra later.
        webView.loadUrl(getIntent().getStringExtra("url"));
        // Started after the first load is queued, so registration never delays the page. The tests
        // show its POST reaching the site at the launch URL.
        new GcmRegisterTask(this).execute();
    }

    /**
     * Leaves the popup on about:blank, which MainWebViewClient does not show.
     */
    void closeExternalView() {
        externalWebView.setVisibility(View.GONE);
        externalToolbar.hide();
        externalWebView.loadUrl("about:blank");
    }

    void openFacebookLogin(String url) {
        // Only starts the load. The tests show the popup becoming visible once MainWebViewClient
        // sees a non-blank page start.
        externalWebView.loadUrl(url);
    }

    /**
     * Links that are not http(s), such as tel: or mailto:, open in another app.
     */
    boolean openExternalApp(String url) {
        Uri uri = Uri.parse(url);
        // The scheme check ignores case. Returning false leaves the load to the caller. For
        // tel:123 the scheme is tel, so an ACTION_VIEW intent starts and true is returned. A URL
        // with no scheme also falls through to the intent.
        if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        return true;
    }

    /**
     * The bundled error page links to app:retry.
     */
    void handleAppUrl(String appUrl) {
        // Any app: path other than retry is ignored.
        if (appUrl.equals("retry")) {
            webView.loadUrl(failingUrl);
        }
    }

    /**
     * Posts the id as the form field regid to the site shown. Runs in the background.
     */
    void sendRegistrationIdToServer(String regId) throws IOException {
        // Posts to the launch URL from the intent, not to whatever page the WebView shows now.
        HttpURLConnection connection = (HttpURLConnection) new URL(getIntent().getStringExtra("url")).openConnection();
        try {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            // The body is form-encoded, so an id such as a:b is sent as regid=a%3Ab.
            out.write(("regid=" + URLEncoder.encode(regId, "UTF-8")).getBytes("UTF-8"));
            out.close();
            // getResponseCode waits for the reply. That is where a refused or failed exchange
            // surfaces as an IOException to the caller.
            Log.i("ShopApp", "SEND REGID CODE:===" + connection.getResponseCode());
        } finally {
            // Runs even when writing or reading throws, and the exception still reaches the
            // caller.
            connection.disconnect();
        }
    }

    @Override
    public void onBackPressed() {
        // The order matters: an open popup takes the back press before history, so going back
        // never runs underneath a visible login page.
        if (externalWebView.getVisibility() == View.VISIBLE) {
            closeExternalView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Exit");
            builder.setMessage("Do you want to exit?");

            builder.setPositiveButton("Yes", new FinishMainClickListener(this));

            builder.setNegativeButton("No", new CancelClickListener(this));

            builder.create().show();
        }
    }
}
