/*
 * Runnable that starts an APK download for url through either a MainWebViewClient or a
 * WebAppInterface, chosen by kind.
 */
package com.pelrano.app;

public final class WebCallback implements Runnable {
    public final int kind;
    public final Object target;
    public final String url;

    public WebCallback(String url, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.url = url;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainWebViewClient.runApkDownloadFromPage((MainWebViewClient) target, url);
                return;
            // Any kind but 0 casts target to WebAppInterface, so a mismatched target throws
            // ClassCastException when run.
            default:
                MainActivity.WebAppInterface.runDownloadApk((MainActivity.WebAppInterface) target, url);
                return;
        }
    }
}
