/*
 * Runnable that calls one of four MainActivity static methods on the held activity, chosen by
 * kind, so such a call can be passed wherever a Runnable is expected.
 */
package com.pelrano.app;

public final class MainActivityAction implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityAction(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MainActivity.injectFcmTokenIntoWebView(activity);
                return;
            case 1:
                MainActivity.notifyLocationPermissionGranted(activity);
                return;
            case 2:
                MainActivity.notifyLocationPermissionDenied(activity);
                return;
            // Any kind other than 0, 1 or 2, negatives included, shows the sign-in failure.
            default:
                MainActivity.showGoogleSignInFailure(activity);
                return;
        }
    }
}
