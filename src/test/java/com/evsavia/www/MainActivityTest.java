/*
 * Drives MainActivity under Robolectric by calling its WebViewClients directly and reading the
 * shadows for loaded URLs, visibility and started intents. A loopback HttpServer created fresh for
 * each test stands in for the site. The activity is built against it, so the registration POST
 * that onCreate starts can be captured and checked.
 */
package com.evsavia.www;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    // A loopback server stands for the site.
    private final BlockingQueue<String> posted = new LinkedBlockingQueue<>();
    private HttpServer server;
    private String site;
    private MainActivity activity;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into site.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each request body goes on a blocking queue, so the test thread can wait for the POST
            // that the background task makes.
            posted.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // A length of -1 means the reply has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // setup runs create, start and resume, so the registration task has already started when
        // each test begins.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("url", site)).setup().get();
        // This is the main view's UrlWebViewClient. The popup has its own client.
        client = shadowOf(activity.webView).getWebViewClient();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void mainPageLoadsTheUrlAndShowsProgressUntilFinished() {
        assertEquals(site, shadowOf(activity.webView).getLastLoadedUrl());
        // The main view stays invisible until onPageFinished, and the progress bar covers the
        // wait.
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());
        client.onPageFinished(activity.webView, site);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        // Each new page start shows the progress bar again.
        client.onPageStarted(activity.webView, site, null);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
    }

    @Test
    public void linkTapsGoWhereTheyBelong() {
        // Non-http schemes leave the app through ACTION_VIEW and are not loaded in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "tel:123"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:123", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "whatsapp://send"));
        assertEquals("whatsapp://send", shadowOf(activity).getNextStartedActivity().getDataString());

        String login = "https://m.facebook.com/login.php?next=x";
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, login));
        assertEquals(login, shadowOf(activity.externalWebView).getLastLoadedUrl());

        // An m.me link is not loaded; a fb-messenger URI intent is started instead.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://m.me/shopapp"));
        assertEquals("fb-messenger://user/100000000000", shadowOf(activity).getNextStartedActivity().getDataString());

        String page = "http://127.0.0.1/page";
        // False is returned, yet the shadow records the load, so the client calls loadUrl itself
        // as well.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, page));
        assertEquals(page, shadowOf(activity.webView).getLastLoadedUrl());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the link is swallowed and a toast appears. The last loaded URL
        // stays page.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1/other"));
        assertEquals("No Internet Connection !", ShadowToast.getTextOfLatestToast());
        assertEquals(page, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void loadErrorShowsErrorPageAndRetryLoadsTheFailingUrl() {
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The error swaps in the bundled error page and
        // keeps the broken URL for app:retry.
        client.onReceivedError(activity.webView, -2, "host lookup", "http://127.0.0.1/broken");
        assertEquals("file:///android_asset/html/error.html", shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "app:retry"));
        assertEquals("http://127.0.0.1/broken", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void loginPopupShowsWithTitleAndClosesOnClosePopupPage() {
        WebView popup = activity.externalWebView;
        WebViewClient popupClient = shadowOf(popup).getWebViewClient();
        String login = "https://m.facebook.com/login.php";
        // A page start on about:blank, which is where closeExternalView leaves the popup, must
        // keep it hidden.
        popupClient.onPageStarted(popup, "about:blank", null);
        assertEquals(View.GONE, popup.getVisibility());
        assertFalse(activity.externalToolbar.isShowing());

        activity.openFacebookLogin(login);
        popupClient.onPageStarted(popup, login, null);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertTrue(activity.externalToolbar.isShowing());
        // The action bar title is set to the URL only when the page finishes.
        popupClient.onPageFinished(popup, login);
        assertEquals(login, activity.externalToolbar.getTitle());

        // Reaching close_popup.php closes the popup and reloads the main view exactly once, so the
        // page can reflect the login.
        assertTrue(popupClient.shouldOverrideUrlLoading(popup, "https://m.facebook.com/close_popup.php"));
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        assertEquals(View.GONE, popup.getVisibility());
        assertFalse(activity.externalToolbar.isShowing());
        assertEquals("about:blank", shadowOf(popup).getLastLoadedUrl());
    }

    @Test
    public void backClosesPopupThenGoesBackThenAsksToExit() {
        // A visible popup plus available history checks that the popup wins the first press.
        activity.externalWebView.setVisibility(View.VISIBLE);
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.externalWebView.getVisibility());
        assertEquals(0, shadowOf(activity.webView).getGoBackInvocations());
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());

        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        clickExitButton(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        clickExitButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    private void clickExitButton(int which) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        // Lets the click's queued dismissal run before the dialog state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pushRegistrationSendsTheIdOrHandsOnTheError() throws Exception {
        // Waits up to 10 s for the POST from the task started in setUp.
        String body = posted.poll(10, TimeUnit.SECONDS);
        assertEquals("regid=" + URLEncoder.encode(activity.regId, "UTF-8"), body);

        // With the server stopped, the next connection is refused. The task hands back the error
        // message instead of throwing.
        server.stop(0);
        String msg = new GcmRegisterTask(activity).execute().get(10, TimeUnit.SECONDS);
        assertTrue(msg, msg.contains("refused"));
        // The Crashlytics stub logs under this tag, so a non-empty log shows the exception was
        // passed to logException.
        assertFalse(ShadowLog.getLogsForTag("Crashlytics").isEmpty());
    }
}
