/*
 * Turns Firebase Cloud Messaging pushes into system notifications that reopen MainActivity, and
 * reports new registration tokens to the site's server. onCreate registers the channel before any
 * message arrives. onMessageReceived holds a partial wake lock, takes the title and body from the
 * notification payload or from data keys, and hands them, with the url, type and id data values,
 * to sendNotification. Token uploads go through postJson, which carries the WebView's cookies for
 * MainActivity.BASE_URL.
 */
package com.pelrano.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.OutputStream;

public class FCMService extends FirebaseMessagingService {

    private static final String TAG = "FCMService";
    /**
     * The channel and the builder in sendNotification must use this same id, or posts on API 26
     * and up have no channel to land in.
     */
    private static final String CHANNEL_ID = "pelrano_notifications";

    private void createNotificationChannel() {
        // Channels exist only from API 26; below that, the sound, vibration and priority set on
        // the builder apply instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Messages and news from Melodia");
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            channel.setSound(soundUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            channel.enableLights(true);
            // The first value is the delay, then on and off alternate: wait 200 ms, buzz 100,
            // pause 200, buzz 100, pause 200.
            long[] vibrationPattern = {200, 100, 200, 100, 200};
            channel.setVibrationPattern(vibrationPattern);
            channel.enableVibration(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                // Re-creating an existing channel id leaves its sound and vibration unchanged, so
                // edits above reach only devices where the channel does not exist yet.
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Reads this process's importance; the result feeds only the log line in onMessageReceived.
     */
    private boolean isAppInForeground() {
        android.app.ActivityManager.RunningAppProcessInfo myProcess = new android.app.ActivityManager.RunningAppProcessInfo();
        android.app.ActivityManager.getMyMemoryState(myProcess);
        return myProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        boolean isForeground = isAppInForeground();
        Log.d(TAG, "onMessageReceived called - App state: " + (isForeground ? "FOREGROUND" : "BACKGROUND/CLOSED"));
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        
        // Acquire a partial wake lock while processing
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = null;
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "Melodia:FCM"
            );
            // The timeout frees the lock by itself after 10 000 ms if processing stalls; the
            // finally block frees it sooner.
            wakeLock.acquire(10000); // 10 seconds max
        }
        
        try {
            // Check if message contains a data payload
            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            }
    
            // Check if message contains a notification payload
            if (remoteMessage.getNotification() != null) {
                Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
                // A notification payload wins: its title and body are used as given, while url,
                // type and id still come from the data map and may be null.
                sendNotification(
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    remoteMessage.getData().get("url"),
                    remoteMessage.getData().get("type"),
                    remoteMessage.getData().get("id")
                );
            } else if (remoteMessage.getData().size() > 0) {
                // If no notification payload, but data payload exists, handle it
                String title = remoteMessage.getData().get("title");
                String body = remoteMessage.getData().get("body");
                
                // Fallback if data keys differ
                if (title == null || title.isEmpty()) title = remoteMessage.getData().get("notification_title");
                if (body == null || body.isEmpty()) body = remoteMessage.getData().get("notification_body");
                
                if (title == null || title.isEmpty()) title = "Melodia";
                if (body == null || body.isEmpty()) body = "You have a new notification";
    
                Log.d(TAG, "Handling data-only message: " + title + " - " + body);
                sendNotification(
                    title,
                    body,
                    remoteMessage.getData().get("url"),
                    remoteMessage.getData().get("type"),
                    remoteMessage.getData().get("id")
                );
            }
        } finally {
            // Release wake lock
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        // Send token to server
        registerFCMTokenWithServer(token);
        sendTokenToWebView(token);
    }

    /**
     * Registers FCM token with the server.
     */
    private void registerFCMTokenWithServer(String token) {
        if (token == null || token.isEmpty()) {
            Log.w(TAG, "Cannot register empty FCM token");
            return;
        }

        // Register on a background thread
        new Thread(new TokenRegistration(token)).start();
    }

    /**
     * Runs the request on the calling thread; on the main thread the network call fails and the
     * error is only logged.
     */
    public static void registerToken(String token) {
        sendFcmTokenToServer(token);
    }

    private static void sendFcmTokenToServer(String token) {
        try {
            // The token goes between the quotes as is, e.g. {"fcm_token":"abc"}.
            String jsonPayload = "{\"fcm_token\":\"" + token + "\"}";
            java.net.HttpURLConnection connection = postJson("/api/push_subscribe_fcm.php", jsonPayload);
            
            try {
                // Reading the status completes the request; the body is never read and any status
                // is only logged.
                int responseCode = connection.getResponseCode();
                Log.d(TAG, "FCM token registration response: " + responseCode);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Failures, including a failed write rethrown by postJson, stop here with a log entry
            // and are not retried.
            Log.e(TAG, "Error registering FCM token: " + e.getMessage());
        }
    }

    /** POSTs the JSON to the site's path with the WebView's cookies; the caller reads the answer. */
    static java.net.HttpURLConnection postJson(String path, String jsonPayload) throws java.io.IOException {
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        String baseUrl = MainActivity.BASE_URL;
        // The WebView's cookies for BASE_URL go along so the server sees the page's session; with
        // none stored, no Cookie header is sent.
        String cookies = cookieManager.getCookie(baseUrl);
        
        String endpoint = baseUrl + path;
        java.net.URL url = new java.net.URL(endpoint);
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) url.openConnection();
        
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        if (cookies != null) {
            connection.setRequestProperty("Cookie", cookies);
        }
        connection.setDoOutput(true);
        // A dead server can block the caller about 10 s to connect plus 10 s per read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        
        // Writing the body opens the connection; on an I/O error the connection is dropped and the
        // exception rethrown, so callers get either a sent request or an exception, and must
        // disconnect what they get.
        try (OutputStream os = connection.getOutputStream()) {
            os.write(jsonPayload.getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            connection.disconnect();
            throw e;
        }
        return connection;
    }

    private void sendTokenToWebView(String token) {
        Log.d(TAG, "FCM Token ready: " + token);
    }

    /**
     * The intent flags reuse a running MainActivity rather than stacking another, and the
     * clock-based request code keeps PendingIntents from different moments apart, so
     * FLAG_UPDATE_CURRENT does not rewrite an earlier notification's extras.
     */
    private void sendNotification(String title, String messageBody, String navUrl, String type, String id) {
        Intent intent = new Intent(this, MainActivity.class);
        
        // Add URL, type and id extras to the intent
        if (navUrl != null && !navUrl.isEmpty()) {
            intent.putExtra("url", navUrl);
        }
        // type and id are added whenever non-null, even when empty, unlike url above.
        if (type != null) {
            intent.putExtra("type", type);
        }
        if (id != null) {
            intent.putExtra("id", id);
        }
        
        // Use FLAG_ACTIVITY_NEW_TASK, FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        // Use FLAG_UPDATE_CURRENT and FLAG_IMMUTABLE
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        
        // Build notification with high priority and vibration
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setContentTitle(title != null ? title : "Melodia")
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setVibrate(new long[]{200, 100, 200, 100, 200})
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setDefaults(android.app.Notification.DEFAULT_ALL)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                        .setFullScreenIntent(pendingIntent, false)
                        .setShowWhen(true)
                        .setWhen(System.currentTimeMillis());

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Every post uses id 0, so each new notification replaces the one still shown.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }
}
