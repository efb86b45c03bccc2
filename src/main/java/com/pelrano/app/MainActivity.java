/*
 * Hosts the site in a full-screen WebView and bridges it to the device. The page calls
 * window.Android for downloads, toasts, location permission and Google sign-in, and answers come
 * back as calls to window functions on the page. Network work, namely token registration and the
 * sign-in login, runs on fresh threads. Its outcome is queued back to the UI thread as a
 * MainActivityAction or MainActivityTask, with a code chosen at each call.
 */
package com.pelrano.app;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;

import java.net.HttpURLConnection;

public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";
    static final String BASE_URL = "https://melodia.example";
    static final int LOCATION_REQUEST = 1;
    static final int SIGN_IN_REQUEST = 2;

    WebView webView;
    GoogleSignInClient signInClient;
    String fcmToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on both for the site and for the bridge below to be callable.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Registered under the name Android, so the page reaches these methods as window.Android.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        webView.setWebViewClient(new MainWebViewClient(this));

        // Asking for an id token makes the sign-in result carry one, which
        // sendGoogleIdTokenToServer posts to the site.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();
        signInClient = GoogleSignIn.getClient(this, options);

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                fcmToken = task.getResult();
                // Registration does network work, so it runs on its own thread rather than the UI
                // thread.
                new Thread(new TokenRegistration(fcmToken)).start();
                // Action 0 is also queued when a page finishes loading. injectFcmTokenIntoWebView
                // does nothing while fcmToken is still null.
                runOnUiThread(new MainActivityAction(this, 0));
            }
        });

        // A notification's tap opens its url
        String url = getIntent().getStringExtra("url");
        // Without a url extra, as in a plain launch, the base address opens.
        webView.loadUrl(url != null ? url : BASE_URL);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String url = intent.getStringExtra("url");
        // An intent without a url leaves the current page as it is.
        if (url != null) {
            runOnUiThread(new MainActivityTask(this, url, 2));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST) {
            // An empty grantResults, as when the request is interrupted, counts as denied. Code 1
            // reports granted and code 2 reports denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            runOnUiThread(new MainActivityAction(this, granted ? 1 : 2));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGN_IN_REQUEST) {
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which leads
                // to action 3 below.
                String idToken = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class).getIdToken();
                // Posting the token is network work, which Android does not allow on the main
                // thread.
                new Thread(new MainActivityTask(this, idToken, 0)).start();
            } catch (ApiException e) {
                Log.w(TAG, "Google sign-in failed: " + e.getMessage());
                runOnUiThread(new MainActivityAction(this, 3));
            }
        }
    }

    /** Calls window.function(argument) on the page, when the page defines it. */
    private void callPage(String function, String argument) {
        // The argument is pasted in as JavaScript source, so callers pass a literal such as true
        // or an already quoted string.
        webView.evaluateJavascript("if (window." + function + ") window." + function + "(" + argument + ");", null);
    }

    static void injectFcmTokenIntoWebView(MainActivity activity) {
        if (activity.fcmToken != null) {
            // quote turns the token into a string literal with its quotes, so abc becomes "abc".
            activity.callPage("onFcmToken", JSONObject.quote(activity.fcmToken));
        }
    }

    static void notifyLocationPermissionGranted(MainActivity activity) {
        activity.callPage("onLocationPermission", "true");
    }

    static void notifyLocationPermissionDenied(MainActivity activity) {
        activity.callPage("onLocationPermission", "false");
    }

    static void showGoogleSignInFailure(MainActivity activity) {
        showToastMessage(activity, "Google sign-in failed");
    }

    /** On a background thread: logs the user in on the site with the Google id token. */
    static void sendGoogleIdTokenToServer(MainActivity activity, String idToken) {
        // Stays 0 when the request throws, which the check below treats as a failure.
        int responseCode = 0;
        try {
            // quote escapes the token into a JSON string, so the hand-built body stays valid JSON.
            HttpURLConnection connection = FCMService.postJson("/api/google_login.php", "{\"id_token\":" + JSONObject.quote(idToken) + "}");
            try {
                responseCode = connection.getResponseCode();
                CookieManager cookieManager = CookieManager.getInstance();
                // Header index 0 of HttpURLConnection is the status line, whose key is null.
                // Starting from 0 would therefore end the loop at once; the loop runs until the
                // first index that has no key.
                for (int i = 1; connection.getHeaderFieldKey(i) != null; i++) {
                    if (connection.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) {
                        // Each Set-Cookie value goes into the WebView's cookie store under the
                        // base address, so the reloaded site sends the session.
                        cookieManager.setCookie(BASE_URL, connection.getHeaderField(i));
                    }
                }
                // Writes the cookies to storage now, before the site is reloaded.
                cookieManager.flush();
            } finally {
                // The connection is released whether reading the headers succeeded or threw.
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error sending Google id token: " + e.getMessage());
        }
        // Only a 200 reloads the base address. Any other code, even 201, or an exception leads to
        // action 3 and its failure toast.
        activity.runOnUiThread(responseCode == 200 ? new MainActivityTask(activity, BASE_URL, 2) : new MainActivityAction(activity, 3));
    }

    static void showToastMessage(MainActivity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    static void loadWebViewUrl(MainActivity activity, String url) {
        activity.webView.loadUrl(url);
    }

    static void downloadApk(MainActivity activity, String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setMimeType("application/vnd.android.package-archive")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment())
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) activity.getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
    }

    /** The page's bridge, window.Android; its methods run on a background thread. */
    public static class WebAppInterface {
        public final MainActivity activity;

        WebAppInterface(MainActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void downloadApk(String url) {
            // Bridge calls arrive off the UI thread, so the download is handed over to it.
            activity.runOnUiThread(new WebCallback(url, 1, this));
        }

        @JavascriptInterface
        public void showToast(String message) {
            // Toasts are shown from the UI thread, hence the hand-off.
            activity.runOnUiThread(new MainActivityTask(activity, message, 1));
        }

        @JavascriptInterface
        public void requestLocationPermission() {
            // When permission is already granted, the page is told at once and no system dialog
            // appears.
            if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                activity.runOnUiThread(new MainActivityAction(activity, 1));
            } else {
                // The answer arrives later in onRequestPermissionsResult under LOCATION_REQUEST.
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
            }
        }

        @JavascriptInterface
        public void googleSignIn() {
            // The result comes back to onActivityResult under SIGN_IN_REQUEST.
            activity.startActivityForResult(activity.signInClient.getSignInIntent(), SIGN_IN_REQUEST);
        }

        public static void runDownloadApk(WebAppInterface bridge, String url) {
            MainActivity.downloadApk(bridge.activity, url);
        }
    }
}
