// Stand-in for Google Play services' ApiException: a failed call and its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(Status status) {
        // No status is kept, so there is no getStatusCode, unlike the real class.
        super(status.code + ": ");
    }
}
