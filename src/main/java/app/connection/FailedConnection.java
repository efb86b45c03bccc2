/*
 * Pairs a failed ConnectionResult with the id of its client; both are fixed at construction.
 */
package app.connection;

import com.google.android.gms.common.ConnectionResult;

public final class FailedConnection {
    public final ConnectionResult result;
    public final int clientId;

    public FailedConnection(ConnectionResult result, int clientId) {
        this.result = result;
        this.clientId = clientId;
    }
}
