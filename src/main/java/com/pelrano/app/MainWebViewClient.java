/*
 * Intercepts navigation to links ending in .apk and hands them to DownloadManager. Every other
 * link loads normally in the WebView.
 */
package com.pelrano.app;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The page client: a link to an APK is downloaded, not opened. */
public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The whole string is matched, so a link ending in app.apk?v=2 is not intercepted.
        if (!url.endsWith(".apk")) {
            return false;
        }
        view.post(new WebCallback(url, 0, this));
        // Returning true stops the WebView from loading the file itself.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Every finished page gets action 0 again, the same action the token listener queues.
        view.post(new MainActivityAction(activity, 0));
    }

    public static void runApkDownloadFromPage(MainWebViewClient client, String url) {
        MainActivity.downloadApk(client.activity, url);
    }
}
