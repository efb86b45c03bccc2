// Stand-in for Google sign-in's entry points; no account service stands behind it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account the hub answered with, or a failure with status 12501 (cancelled). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Any intent without an "idToken" extra fails with 12501 here; the real library returns
        // whatever status the hub reported.
        if (data != null && data.hasExtra("idToken")) {
            return new Task<>(new GoogleSignInAccount(data.getStringExtra("idToken")), null);
        }
        return new Task<>(null, new ApiException(new Status(12501)));
    }
}
