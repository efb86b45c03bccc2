/*
 * Tells every ConnectionManager in the given set, through its own main-looper handler, that
 * clients may connect again.
 */
package auth.signin;

import android.content.Context;
import android.os.Handler;

import androidx.loader.content.AsyncTaskLoader;

import app.connection.ConnectionManager;

import java.util.Set;

/** Lets every live API client connect again now that the sign-in has changed. */
public final class SignInLoader extends AsyncTaskLoader {
    public final Set<ConnectionManager> clients;

    public SignInLoader(Context context, Set<ConnectionManager> clients) {
        super(context);
        this.clients = clients;
    }

    @Override
    protected void onStartLoading() {
        // Loads on every start rather than keeping an earlier result.
        forceLoad();
    }

    @Override
    public Object loadInBackground() {
        for (ConnectionManager client : clients) {
            Handler handler = client.handler;
            // Message 3 is handled in ConnectionManager.handleMessage, which clears failures on
            // the main thread, not on this loader's thread.
            handler.sendMessage(handler.obtainMessage(3));
        }
        // There is no result; the messages sent are the whole work.
        return null;
    }
}
