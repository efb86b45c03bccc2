/*
 * Robolectric tests of the app as the page and the user meet it: MainActivity, its bridge and web
 * client, and FCMService. The site's https requests are rerouted, once for the whole class, to a
 * local HttpServer that records every request in posted and signs everyone in. Work on background
 * threads is awaited with waitFor, which also drains the main looper so UI hand-offs run.
 */
package com.pelrano.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;


import app.connection.ConnectionManager;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Must match MainActivity.BASE_URL, because tests compare loaded URLs and cookies with it.
     */
    static final String SITE = "https://melodia.example";
    /** What the site was sent: each path and body. */
    static final Set<String> posted = ConcurrentHashMap.newKeySet();

    /** Routes the site's https URLs to a local server that signs everyone in. */
    @BeforeClass
    public static void serveTheSiteLocally() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Records the path and the raw body joined by one space, the form the tests look for.
            posted.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            exchange.getResponseHeaders().add("Set-Cookie", "session=signed-in");
            // Every request gets 200, no body (length -1) and a session cookie, so any sign-in
            // succeeds.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String local = "http://127.0.0.1:" + server.getAddress().getPort();
        // A URL stream handler factory can be installed only once per JVM, which is why this runs
        // in @BeforeClass. Returning null for other protocols keeps their default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // getFile keeps path and query, so a request for /api/x?y=1 on the site goes to
                // /api/x?y=1 on the local server.
                return new URL(local + url.getFile()).openConnection();
            }
        });
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 500 rounds of 10 ms, about five seconds, idling the main looper each
        // round so hand-offs from background threads run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held.
        assertTrue(done.getAsBoolean());
    }

    static ActivityController<MainActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static String lastUrl(MainActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    static String lastScript(MainActivity activity) {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    static MainActivity.WebAppInterface bridge(MainActivity activity) {
        // The bridge object that onCreate registered under the name Android.
        return (MainActivity.WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("Android");
    }

    @Test
    public void opensTheSiteOrANotificationsUrl() {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // The launcher intent has no url extra, so the base address loads.
        assertEquals(SITE, lastUrl(launch(packages.getLaunchIntentForPackage("com.pelrano.app")).get()));
        ActivityController<MainActivity> opened = launch(new Intent().putExtra("url", SITE + "/song/7"));
        assertEquals(SITE + "/song/7", lastUrl(opened.get()));
        // On the main thread runOnUiThread runs at once, so the new url is loaded without idling.
        opened.newIntent(new Intent().putExtra("url", SITE + "/news"));
        assertEquals(SITE + "/news", lastUrl(opened.get()));
    }

    @Test
    public void pushMessagesShowANotificationThatOpensTheirUrl() {
        FCMService service = Robolectric.setupService(FCMService.class);
        NotificationManager notifications = service.getSystemService(NotificationManager.class);
        // The channel must exist, at high importance, as soon as the service is created.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("pelrano_notifications").getImportance());

        service.onMessageReceived(new RemoteMessage("sender", Map.of("url", SITE + "/n/1", "type", "news", "id", "1"),
                new RemoteMessage.Notification("New song", "Listen now")));
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("New song", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // Tapping opens the message's url, and the data fields travel along as extras.
        assertEquals(SITE + "/n/1", tap.getStringExtra("url"));
        assertEquals("news", tap.getStringExtra("type"));
        assertEquals("1", tap.getStringExtra("id"));

        // A data-only message takes its title from notification_title and falls back to a default
        // text.
        service.onMessageReceived(new RemoteMessage("sender", Map.of("notification_title", "Data only"), null));
        // It is read back under the same id 0.
        shown = shadowOf(notifications).getNotification(0);
        assertEquals("Data only", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You have a new notification", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tokensArePostedToTheServerAndHandedToThePage() throws InterruptedException {
        Robolectric.setupService(FCMService.class).onNewToken("refreshed-token");
        // onNewToken registers on a background thread, so the test waits for the post to arrive.
        waitFor(() -> posted.contains("/api/push_subscribe_fcm.php {\"fcm_token\":\"refreshed-token\"}"));

        String token = FirebaseMessaging.getInstance().getToken().getResult();
        MainActivity activity = launch(new Intent()).get();
        // The token reaches the page as a quoted string in the guarded onFcmToken call.
        assertEquals("if (window.onFcmToken) window.onFcmToken(\"" + token + "\");", lastScript(activity));
        waitFor(() -> posted.contains("/api/push_subscribe_fcm.php {\"fcm_token\":\"" + token + "\"}"));
    }

    @Test
    public void thePageLearnsWhetherLocationWasGranted() {
        MainActivity activity = launch(new Intent()).get();
        bridge(activity).requestLocationPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission result is fed in by hand with the shadow's recorded request code; denied
        // becomes false.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("if (window.onLocationPermission) window.onLocationPermission(false);", lastScript(activity));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once permission is granted, asking again answers true at once without a new request.
        bridge(activity).requestLocationPermission();
        assertEquals("if (window.onLocationPermission) window.onLocationPermission(true);", lastScript(activity));
    }

    /** Signs in through the hub, which answers with the account that its intent carries, if any. */
    static void signIn(MainActivity activity, String idToken) throws InterruptedException {
        bridge(activity).googleSignIn();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // With no token, the hub gets the unchanged request and answers with no account, so
        // sign-in fails.
        Intent picked = idToken == null ? request : new Intent(request).putExtra("idToken", idToken).putExtra("email", "fan@melodia.example");
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, picked).setup().get();
        // The hub finishes asynchronously, so the test polls until it does.
        waitFor(hub::isFinishing);
        // Delivers the hub's result as onActivityResult for the original request.
        shadowOf(activity).receiveResult(request, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
    }

    @Test
    public void signInPostsTheIdTokenAndLoadsTheSignedInSite() throws InterruptedException {
        MainActivity activity = launch(new Intent().putExtra("url", SITE + "/login")).get();
        signIn(activity, "id-token-1");
        // The login post runs on a thread, and a 200 then reloads the base address, which the test
        // waits for.
        waitFor(() -> SITE.equals(lastUrl(activity)));
        assertTrue(posted.contains("/api/google_login.php {\"id_token\":\"id-token-1\"}"));
        // The server's Set-Cookie must now be in the WebView's cookie store for the site.
        assertTrue(CookieManager.getInstance().getCookie(SITE).contains("session=signed-in"));
    }

    @Test
    public void aCancelledSignInReconnectsClientsAndShowsTheFailure() throws InterruptedException {
        // Constructing the manager registers it in ApiClientRegistry, where a sign-in attempt can
        // reach it.
        ConnectionManager manager = new ConnectionManager();
        manager.reportFailure(new ConnectionResult("sign-in required", null, 4), 1);
        MainActivity activity = launch(new Intent()).get();
        signIn(activity, null);
        // The recorded failure is expected to be gone, which is what message 3 on the manager's
        // handler does.
        assertTrue(manager.failures.isEmpty());
        // A failed sign-in ends with action 3's toast.
        assertEquals("Google sign-in failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePageShowsAToast() {
        // Called on the main thread, the hand-off runs at once, so the toast is already shown.
        bridge(launch(new Intent()).get()).showToast("Saved to your playlist");
        assertEquals("Saved to your playlist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apkLinksAndTheBridgeDownloadThroughDownloadManager() {
        MainActivity activity = launch(new Intent()).get();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, SITE + "/about"));
        // Only the .apk link is intercepted; the other loads normally.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, SITE + "/app.apk"));
        bridge(activity).downloadApk(SITE + "/update.apk");
        // Runs the download posted by the web client; the bridge's download already ran at once on
        // this thread.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        assertEquals(2, downloads.getRequestCount());
        // Hence request 0 is update.apk from the bridge and request 1 is app.apk from the link.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("application/vnd.android.package-archive", request.getMimeType());
        assertTrue(request.getDestination().getPath().endsWith("/Download/update.apk"));
        assertTrue(shadowOf(downloads.getRequest(1)).getDestination().getPath().endsWith("/Download/app.apk"));
    }
}
