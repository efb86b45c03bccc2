// Stand-in for Google Play services' BasePendingResult: a result that comes later, or fails.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

public class BasePendingResult {
    public Status status;

    /** Fails the result with that status, unless it already has one. */
    public synchronized void forceFailureUnlessReady(Status status) {
        if (this.status == null) {
            // Only stores the status; the real one also completes the result for waiters and
            // callbacks.
            this.status = status;
        }
    }
}
