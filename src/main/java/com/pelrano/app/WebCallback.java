package com.pelrano.app;

public final class WebCallback implements Runnable {
    public final int kind;
    public final Object target;
    public final String message;

    public WebCallback(String str, int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
        this.message = str;
    }

    @Override
    public final void run() {
        String str = this.message;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                MainWebViewClient.runApkDownloadFromPage((MainWebViewClient) obj, str);
                return;
            default:
                MainActivity.WebAppInterface.runDownloadApk((MainActivity.WebAppInterface) obj, str);
                return;
        }
    }
}
