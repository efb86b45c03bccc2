// Stand-in for Google Play services' Status: a status code.
package com.google.android.gms.common.api;

public final class Status {
    public static final Status RESULT_TIMEOUT = new Status(15);
    public final int code;

    public Status(int code) {
        this.code = code;
    }
}
