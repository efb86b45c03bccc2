// Stand-in for Google sign-in's hub screen. There is no account service here: it answers
// cancelled, unless the intent that started it already carries the account the user picked
// (extras "idToken" and "email", set only by a test's or a run's own intent).
package com.google.android.gms.auth.api.signin.internal;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import auth.signin.SignInHubLoaderCallbacks;

public class SignInHubActivity extends FragmentActivity {
    public int resultCode;
    public Intent resultData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean picked = getIntent().hasExtra("idToken");
        // The answer comes only from the starting intent's extras; the real hub shows an account
        // picker instead.
        resultCode = picked ? RESULT_OK : RESULT_CANCELED;
        resultData = picked ? new Intent().putExtras(getIntent()) : new Intent();
        LoaderManager.getInstance(this).initLoader(0, null, new SignInHubLoaderCallbacks(this));
    }
}
