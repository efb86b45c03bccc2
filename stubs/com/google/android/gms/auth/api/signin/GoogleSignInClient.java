// Stand-in for Google sign-in's client: its intent opens the sign-in hub stand-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public final class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        // Only the server client id goes in as an extra; real options also carry scopes and
        // account settings.
        return new Intent(activity, SignInHubActivity.class).putExtra("serverClientId", options.serverClientId);
    }
}
