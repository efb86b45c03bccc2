/*
 * Reports whether Google Play services is installed and new enough, by looking up its package in
 * the PackageManager.
 */
package availability;

import android.content.Context;
import android.content.pm.PackageManager;

public class ServiceAvailability {
    /** The lowest Google Play services version code this code accepts. */
    public static final int REQUIRED_VERSION = 12451000;

    /** 0 when Google Play services is installed at minVersion or newer, 1 when missing, 2 when older. */
    public int checkAvailability(Context context, int minVersion) {
        try {
            // Equal counts as new enough: a version code exactly at minVersion gives 0.
            return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode >= minVersion ? 0 : 2;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
