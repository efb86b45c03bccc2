// Stand-in for Google Play services' ConnectionResult: only the members this project calls.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {
    public final String message;
    /** The status code. */
    public final int k;
    /** The resolution, or null. */
    public final PendingIntent l;

    public ConnectionResult(String message, PendingIntent resolution, int statusCode) {
        this.message = message;
        this.l = resolution;
        this.k = statusCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + k + ", message=" + message + "}";
    }
}
