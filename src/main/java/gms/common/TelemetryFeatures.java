/*
 * Declares one Feature named CLIENT_TELEMETRY and an array holding it as the only entry.
 */
package gms.common;

import com.google.android.gms.common.Feature;

public abstract class TelemetryFeatures {
    public static final Feature clientTelemetry = new Feature("CLIENT_TELEMETRY", -1, 1L, false);
    public static final Feature[] allFeatures = {clientTelemetry};
}
