/*
 * Wraps FCMService.registerToken as a Runnable, so a token can be registered on its own thread.
 */
package com.pelrano.app;

/** Registers a push token with the server; run on a background thread. */
public final class TokenRegistration implements Runnable {
    public final String token;

    public TokenRegistration(String token) {
        this.token = token;
    }

    @Override
    public void run() {
        FCMService.registerToken(token);
    }
}
