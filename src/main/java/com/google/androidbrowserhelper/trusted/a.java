package com.google.androidbrowserhelper.trusted;

import com.pelrano.app.FCMService;

/** Registers a push token with the server; run on a background thread. */
public final class a implements Runnable {
    public final String token;
    public final int kind;

    public a(String token, int kind) {
        this.token = token;
        this.kind = kind;
    }

    @Override
    public void run() {
        FCMService.registerToken(token);
    }
}
