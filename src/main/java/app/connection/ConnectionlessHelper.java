/*
 * Lets a fragment-hosted activity resolve connection failures for a ConnectionManager. While it is
 * started, it is the manager's resolver. resolve() remembers the failure in pendingFailure and
 * launches the resolution, and restore() rebuilds that pending failure from saved state after the
 * activity is recreated. Lifecycle steps arrive through update(), stop() and DispatchTask.
 */
package app.connection;

import android.content.IntentSender;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import availability.ServiceAvailability;
import com.google.android.gms.common.ConnectionResult;

import java.util.concurrent.atomic.AtomicReference;

public final class ConnectionlessHelper {
    /**
     * Holds a FailedConnection while a resolution is out, else null.
     */
    public final AtomicReference pendingFailure = new AtomicReference();
    public final ConnectionManager manager;
    public final ServiceAvailability availability = new ServiceAvailability();
    public final LifecycleFragment fragment;
    public boolean started;

    public ConnectionlessHelper(LifecycleFragment fragment, ConnectionManager manager) {
        this.fragment = fragment;
        this.manager = manager;
    }

    public static ConnectionlessHelper get(FragmentActivity activity, ConnectionManager manager) {
        LifecycleFragment fragment = LifecycleFragment.getFragment(activity);
        // There is one helper per fragment: a second call returns the first helper and ignores the
        // manager passed in.
        ConnectionlessHelper helper = fragment.getCallback();
        if (helper == null) {
            helper = new ConnectionlessHelper(fragment, manager);
            fragment.addCallback(helper);
        }
        return helper;
    }

    public FragmentActivity getHost() {
        return fragment.getActivity();
    }

    public void restore(Bundle bundle) {
        // Saved state without resolving_error, or no state at all, leaves pendingFailure as it is.
        if (bundle != null && bundle.getBoolean("resolving_error")) {
            ConnectionResult result = new ConnectionResult(null, bundle.getParcelable("failed_resolution"), bundle.getInt("failed_status"));
            pendingFailure.set(new FailedConnection(result, bundle.getInt("failed_client_id")));
        }
    }

    public void update() {
        if (started) {
            manager.resolver = this;
        }
    }

    public void stop() {
        started = false;
        // The resolver is cleared only while it is still this helper, so a newer started helper
        // keeps its place.
        if (manager.resolver == this) {
            manager.resolver = null;
        }
    }

    public void resolve(ConnectionResult result, int clientId) {
        // Set before launching, so the result can be matched to this failure and client.
        pendingFailure.set(new FailedConnection(result, clientId));
        try {
            fragment.startIntentSenderForResult(result.getResolution().getIntentSender(), 1, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            // If the resolution cannot be sent, the failure is recorded as unresolved, as if no
            // helper were started.
            pendingFailure.set(null);
            manager.reportFailure(result, clientId);
        }
    }
}
