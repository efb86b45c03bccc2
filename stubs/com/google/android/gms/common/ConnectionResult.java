// Stand-in for Google Play services' ConnectionResult: only the members this project calls.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {
    public final String message;
    private final int statusCode;
    private final PendingIntent resolution;

    /**
     * The arguments come in reverse order to the real constructor, which takes the status code
     * first.
     */
    public ConnectionResult(String message, PendingIntent resolution, int statusCode) {
        this.message = message;
        this.resolution = resolution;
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }

    /** The resolution, or null. */
    public PendingIntent getResolution() {
        return resolution;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + ", message=" + message + "}";
    }
}
