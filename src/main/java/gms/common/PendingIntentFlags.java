/*
 * Yields FLAG_MUTABLE from API level S on, else 0, so callers can OR it in unconditionally.
 */
package gms.common;

import android.app.PendingIntent;
import android.os.Build;

public abstract class PendingIntentFlags {
    public static final int mutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
}
