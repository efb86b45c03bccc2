/*
 * Tracks why each client cannot connect. A new failure goes to a started ConnectionlessHelper when
 * it has a resolution, and otherwise into the failures map. A message 3 on the main-looper handler
 * empties the map, and SignInLoader sends that message to every registered manager.
 */
package app.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;

import gms.common.LooperHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConnectionManager implements Handler.Callback {
    public final Handler handler = new LooperHandler(Looper.getMainLooper(), this);
    /** Client id to the failure that keeps it from connecting. */
    public final Map<Integer, ConnectionResult> failures = new ConcurrentHashMap<>();
    /** The helper that resolves failures, while its activity is started. */
    public volatile ConnectionlessHelper resolver;

    public ConnectionManager() {
        // Registering here is what lets SignInLoader reach this manager through ApiClientRegistry.
        apiclient.ApiClientRegistry.add(this);
    }

    @Override
    public boolean handleMessage(Message message) {
        // 3: a resolution finished, so every client may connect again.
        if (message.what != 3) {
            // Returning false leaves any other message to the handler's own handling.
            return false;
        }
        failures.clear();
        return true;
    }

    public void reportFailure(ConnectionResult result, int clientId) {
        failures.put(clientId, result);
    }

    public void connectionFailed(ConnectionResult result, int clientId) {
        // The volatile field is read once, so the check and the call use the same helper even if
        // stop() clears the field in between.
        ConnectionlessHelper helper = resolver;
        if (result.getResolution() != null && helper != null) {
            helper.resolve(result, clientId);
        } else {
            reportFailure(result, clientId);
        }
    }
}
