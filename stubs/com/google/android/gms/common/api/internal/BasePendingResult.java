// Stand-in for Google Play services' BasePendingResult: a result that comes later, or fails.
package com.google.android.gms.common.api.internal;

import app.connection.ThreadLocalFactory;
import com.google.android.gms.common.api.Status;

public class BasePendingResult {
    /** Whether a result callback is running on this thread. */
    public static final ThreadLocalFactory k = new ThreadLocalFactory(0);
    public Status status;

    /** Fails the result with that status, unless it already has one. */
    public synchronized void z(Status status) {
        if (this.status == null) {
            this.status = status;
        }
    }
}
