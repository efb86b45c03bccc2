package androidx.webkit.internal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;

/** The API 26 notification channel helpers. */
public abstract class b_2 {
    public static NotificationChannel b() {
        return new NotificationChannel("pelrano_notifications", "Notifications", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void r(NotificationChannel channel) {
        channel.setDescription("Messages and news from Melodia");
    }

    public static void s(NotificationChannel channel, Uri uri) {
        channel.setSound(uri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
    }

    public static void B(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void C(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void D(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }
}
