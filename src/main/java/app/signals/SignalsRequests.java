/*
 * Static helpers for the Android ad services signals API: one builds an UpdateSignalsRequest
 * builder from a URI, one does nothing.
 */
package app.signals;

import android.adservices.signals.UpdateSignalsRequest;
import android.net.Uri;

public abstract class SignalsRequests {

    /**
     * Create new instance of Builder class.
     */
    public static UpdateSignalsRequest.Builder createUpdateBuilder(Uri updateUri) {
        return new UpdateSignalsRequest.Builder(updateUri);
    }

    public static void noOp() {}
}
