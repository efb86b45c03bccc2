/*
 * Runnable that calls one of three MainActivity static methods with the held activity and string
 * argument, chosen by kind.
 */
package com.pelrano.app;

public final class MainActivityTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String argument;

    public MainActivityTask(MainActivity activity, String argument, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity.sendGoogleIdTokenToServer(activity, argument);
                return;
            case 1:
                MainActivity.showToastMessage(activity, argument);
                return;
            // Every kind except 0 and 1 loads argument as a URL in the WebView.
            default:
                MainActivity.loadWebViewUrl(activity, argument);
                return;
        }
    }
}
