/*
 * Lets a host hand back its stored ConnectionlessHelper or accept a new one.
 */
package app.connection;

public interface LifecycleHost {
    ConnectionlessHelper getCallback();

    void addCallback(ConnectionlessHelper helper);
}
