package com.pelrano.app;

public final class MainActivityTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final String argument;

    public MainActivityTask(MainActivity activity, String argument, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int i = this.kind;
        String str = this.argument;
        MainActivity activity = this.activity;
        switch (i) {
            case 0:
                MainActivity.sendGoogleIdTokenToServer(activity, str);
                return;
            case 1:
                MainActivity.showToastMessage(activity, str);
                return;
            default:
                MainActivity.loadWebViewUrl(activity, str);
                return;
        }
    }
}
