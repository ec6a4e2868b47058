/*
 * WebView client for MainActivity's external view: it ties page loads to the external toolbar and
 * the shared progress bar, and sets the activity's pageLoaded flag when a page ends.
 */
package com.evsavia.www;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class MainWebViewClient extends WebViewClient {

    final MainActivity activity;

    MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("ShopApp", "shouldOverrideUrlLoading(?)" + url);
        // Facebook's popup-close page ends the external flow: the main page reloads and the
        // external view closes, and returning true stops the WebView from loading it.
        if (url.contains("facebook.com") && url.contains("close_popup.php")) {
            Log.i("ShopApp", "close external view");
            activity.webView.reload();
            activity.closeExternalView();
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The toolbar shows the finished page's own title.
        activity.externalToolbar.setTitle(view.getTitle());
        activity.pageLoaded = true;

        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.i("ShopApp", "EX URL ONPAGESTART:===" + url);

        // Any URL containing about:blank is skipped, so it neither reveals the view nor shows the
        // toolbar.
        if (!url.contains("about:blank")) {
            view.bringToFront();
            view.setVisibility(View.VISIBLE);

            activity.externalToolbar.show();

            activity.progressBar.bringToFront();
            activity.progressBar.setVisibility(View.VISIBLE);
        }


    }
}
