/*
 * WebView client for MainActivity's main web view: it drives the progress bar and the pageLoaded
 * flag, swaps in a bundled error page on load errors, and routes tapped links to app handlers,
 * external apps, Facebook login, Messenger or the view itself. While offline, no link is followed
 * and a toast is shown instead.
 */
package com.evsavia.www;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evsavia.www.besscomputer.R;

class UrlWebViewClient extends WebViewClient {

    final MainActivity activity;

    UrlWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Marks that a page has finished at least once, which onPageStarted uses to decide whether
        // to raise the progress bar.
        activity.pageLoaded = true;
        activity.progressBar.setVisibility(View.GONE);
        // The web view is looked up by id and made visible once content is ready.
        activity.findViewById(R.id.webView).setVisibility(View.VISIBLE);
        Log.i("ShopApp", "URL ONPAGEFINISHED:===" + url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The bar ends visible on every start; after a first finished page it is also raised above
        // the content.
        if (activity.pageLoaded) {
            activity.progressBar.bringToFront();
        } else {
            activity.progressBar.setVisibility(View.GONE);
        }
        activity.progressBar.setVisibility(View.VISIBLE);
        Log.i("ShopApp", "URL ONPAGESTART:===" + url);
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.i("ShopApp", "ERROR RECEIVED CODE:===" + errorCode);
        // The failing address is kept on the activity before the bundled error page replaces the
        // content.
        activity.failingUrl = failingUrl;
        activity.webView.loadUrl("file:///android_asset/html/error.html");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (activity.networkChecker.isOnline()) {
            if (url.startsWith("app:")) {
                Log.i("ShopApp", "before appUrl==" + url);
                // Strips the four-character "app:" prefix, so "app:share" becomes "share" for
                // handleAppUrl.
                String appUrl = url.substring(4);
                Log.i("ShopApp", "appUrl==" + appUrl);
                activity.handleAppUrl(appUrl);
            } else if (activity.openExternalApp(url)) {
                //...  open external app
                Log.i("ShopApp", "shouldOverrideUrlLoading(TRUE)");
                return true;
            }
            else if (url.contains("facebook.com") && url.contains("login.php")) {
                Log.i("ShopApp", "is FB login(TRUE)");
                activity.openFacebookLogin(url);
            } else if (url.contains("m.me/shopapp")) {
                //... Messenger Link
                String messengerUserId ="100000000000";
                Uri uri = ContentUris.withAppendedId(Uri.parse("fb-messenger://user/"), Long.parseLong(messengerUserId));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } else {
                // Any other link loads in this view.
                view.loadUrl(url);
                Log.i("ShopApp", "URL IS:" + url);
                return false;
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), "No Internet Connection !", Toast.LENGTH_SHORT).show();
        }
        // Returning true means the WebView doesn't load the link itself; app: links, Facebook
        // login, Messenger and offline taps all end here.
        return true;
    }
}
