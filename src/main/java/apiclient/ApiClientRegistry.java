/*
 * Keeps a process-wide set of ConnectionManager instances without keeping them alive. Every
 * manager adds itself on construction, and callers walk a copy.
 */
package apiclient;

import app.connection.ConnectionManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/** The live API clients, held weakly so that a client can be collected. */
public abstract class ApiClientRegistry {
    /**
     * Backed by a WeakHashMap, which is not thread-safe, so both methods lock on the class.
     */
    private static final Set<ConnectionManager> clients = Collections.newSetFromMap(new WeakHashMap<>());

    public static synchronized void add(ConnectionManager client) {
        clients.add(client);
    }

    public static synchronized Set<ConnectionManager> getClients() {
        // The copy holds strong references and can be iterated outside the lock.
        return new HashSet<>(clients);
    }
}
