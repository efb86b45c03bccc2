/*
 * Bridges a sign-in loader to SignInHubActivity: it builds a SignInLoader over the registered API
 * clients, and once loading ends it returns the result already stored on the activity and closes
 * it.
 */
package auth.signin;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public final class SignInHubLoaderCallbacks
        implements LoaderManager.LoaderCallbacks {

    public final SignInHubActivity activity;

    public SignInHubLoaderCallbacks(SignInHubActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // A new loader is built per call, using the client list as it stands when the
        // LoaderManager asks.
        return new SignInLoader(this.activity, apiclient.ApiClientRegistry.getClients());
    }

    @Override
    public void onLoadFinished(Loader loader, Object unused) {
        // The loaded value is ignored; only the activity's resultCode and resultData fields are
        // returned, so they must be set before loading finishes.
        activity.setResult(activity.resultCode, activity.resultData);
        activity.finish();
    }

    @Override
    public void onLoaderReset(Loader loader) {}
}
