/*
 * Robolectric tests of the connection code. They check that a ConnectionlessHelper follows its
 * activity's lifecycle, that a pending failure survives recreation, and what each kind of
 * resolution result does. They also check ConnectionKey, ResultHandler, TaggedLogger and
 * ThreadLocalFactory. Each test gets a freshly set-up activity and a new ConnectionManager. Work
 * posted to the main looper runs only when idle() drains it, so assertions that depend on posted
 * steps come after idle().
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import availability.ServiceAvailability;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    /**
     * setup() takes the activity through create, start and resume, so helpers added here join a
     * resumed fragment.
     */
    final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    /**
     * Construction also puts this manager into ApiClientRegistry.
     */
    final ConnectionManager manager = new ConnectionManager();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Error code 4 with a resolution PendingIntent, so connectionFailed takes the resolve path
     * when a helper is started. getActivity with the same request code and intent gives an equal
     * PendingIntent on every call, which the recreation test relies on.
     */
    ConnectionResult resolvable() {
        Intent resolution = new Intent("com.pelrano.app.RESOLVE");
        return new ConnectionResult("sign-in required", PendingIntent.getActivity(controller.get(), 0, resolution, PendingIntent.FLAG_IMMUTABLE), 4);
    }

    ConnectionlessHelper startHelper() {
        ConnectionlessHelper helper = ConnectionlessHelper.get(controller.get(), manager);
        // Idling runs what was queued when the helper was added; afterwards the test expects the
        // helper to be started.
        idle();
        return helper;
    }

    @Test
    public void helperFollowsItsActivityAlsoWhenAddedLate() {
        ConnectionlessHelper helper = startHelper();
        assertTrue(helper.started);
        assertSame(helper, manager.resolver);
        // Pausing and stopping the activity must stop the helper and remove it from the manager.
        controller.pause().stop();
        assertFalse(helper.started);
        assertNull(manager.resolver);

        FragmentActivity later = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Creating the fragment first and idling means the helper below joins a fragment that has
        // already been resumed.
        LifecycleFragment.getFragment(later);
        idle();
        ConnectionlessHelper late = ConnectionlessHelper.get(later, manager);
        idle();
        assertTrue(late.started);
        assertSame(late, manager.resolver);
        assertSame(late, ConnectionlessHelper.get(later, manager));
    }

    @Test
    public void pendingFailureSurvivesRecreation() {
        startHelper();
        // With a started helper as resolver, client 7 becomes the pending failure and its
        // resolution is launched, instead of an entry going into failures.
        manager.connectionFailed(resolvable(), 7);
        // Recreation saves the pending failure into the activity's state, and the new activity's
        // helper restores it after idle.
        controller.recreate();
        ConnectionlessHelper restored = ConnectionlessHelper.get(controller.get(), manager);
        idle();
        FailedConnection failure = (FailedConnection) restored.pendingFailure.get();
        assertEquals(7, failure.clientId);
        assertEquals(4, failure.result.getErrorCode());
        assertEquals(resolvable().getResolution(), failure.result.getResolution());
    }

    @Test
    public void resolutionResultClearsReportsOrRechecksTheFailure() {
        ConnectionlessHelper helper = startHelper();
        FragmentActivity activity = controller.get();
        // A failure without a resolution is only recorded, so client 3 is in failures before the
        // resolution starts.
        manager.reportFailure(new ConnectionResult("no network", null, 7), 3);
        manager.connectionFailed(resolvable(), 7);
        // Read from the shadow, so the test does not depend on which request code resolve uses.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        // RESULT_OK is expected to clear the pending failure and, once idled, every recorded
        // failure, client 3's included.
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
        idle();
        assertNull(helper.pendingFailure.get());
        assertTrue(manager.failures.isEmpty());

        manager.connectionFailed(resolvable(), 7);
        requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        // A cancelled resolution records the failure at once, with the error code from the extra
        // replacing the original 4; no idle is needed.
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("<<ResolutionFailureErrorDetail>>", 21));
        assertNull(helper.pendingFailure.get());
        assertEquals(21, manager.failures.get(7).getErrorCode());

        // Request 2 checks whether Google Play services is there: missing reports the failure.
        ConnectionResult failed = new ConnectionResult("update required", null, 2);
        helper.pendingFailure.set(new FailedConnection(failed, 8));
        LifecycleFragment.getFragment(activity).onActivityResult(2, Activity.RESULT_OK, null);
        // Without the services package installed, the stored failure itself is reported for client
        // 8.
        assertSame(failed, manager.failures.get(8));

        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        // A version code exactly at REQUIRED_VERSION passes, because checkAvailability compares
        // with >=.
        services.versionCode = ServiceAvailability.REQUIRED_VERSION;
        shadowOf(activity.getPackageManager()).installPackage(services);
        helper.pendingFailure.set(new FailedConnection(failed, 8));
        LifecycleFragment.getFragment(activity).onActivityResult(2, Activity.RESULT_OK, null);
        idle();
        // With services present, the failure is dropped and failures is emptied after idle, as on
        // a successful resolution.
        assertNull(helper.pendingFailure.get());
        assertTrue(manager.failures.isEmpty());
    }

    @Test
    public void connectionKeysAreEqualByTheirThreeFields() {
        Api api = new Api();
        ConnectionKey key = new ConnectionKey(api, null, "scope");
        assertEquals(key, new ConnectionKey(api, null, "scope"));
        // Equal fields must give equal keys and equal hash codes, which hash-based lookups need.
        assertEquals(key.hashCode(), new ConnectionKey(api, null, "scope").hashCode());
        assertNotEquals(key, new ConnectionKey(api, null, "other"));
        // The same fields on a different Api instance still make a different key.
        assertNotEquals(key, new ConnectionKey(new Api(), null, "scope"));
    }

    @Test
    public void resultHandlerTimesOutPendingResultsAndLogsUnknownMessages() {
        ResultHandler handler = new ResultHandler(Looper.getMainLooper(), 0);
        BasePendingResult pending = new BasePendingResult();
        // Message 2 carrying a pending result times it out; code 9 is unknown and is only logged.
        handler.sendMessage(handler.obtainMessage(2, pending));
        handler.sendMessage(handler.obtainMessage(9));
        idle();
        assertSame(Status.RESULT_TIMEOUT, pending.status);
        assertEquals("Don't know how to handle message: 9", ShadowLog.getLogsForTag("BasePendingResult").get(0).msg);
    }

    @Test
    public void taggedLoggerLogsDebugLinesOnlyWhenLoggable() {
        ShadowLog.setLoggable("Player", Log.DEBUG);
        // The extra names become a "[a,b] " prefix, so "track %d" with 7 logs "[a,b] track 7".
        new TaggedLogger("Player", "a", "b").logDebug(new Object[]{7}, "track %d");
        ShadowLog.setLoggable("Quiet", Log.INFO);
        // Quiet is loggable only from INFO upward, so this debug line is dropped.
        new TaggedLogger("Quiet").logDebug(new Object[0], "hidden");
        assertEquals("[a,b] track 7", ShadowLog.getLogsForTag("Player").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("Quiet").isEmpty());
        // A 24-character tag is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new TaggedLogger("a-tag-of-twenty-four-chr"));
    }

    @Test
    public void mapBuilderKeepsEveryPairAndRefusesDuplicatesAndNulls() {
        TaggedLogger builder = new TaggedLogger(1);
        builder.addPair("a", 1);
        builder.addAll(List.of(Map.entry("b", 2), Map.entry("c", 3)));
        builder.addPair("d", 4);
        Map<?, ?> map = builder.build();
        assertEquals(Map.of("a", 1, "b", 2, "c", 3, "d", 4), map);
        // The keys come back in the order they were added, whether they were added singly or in
        // bulk.
        assertEquals(List.of("a", "b", "c", "d"), new ArrayList<>(map.keySet()));

        TaggedLogger twice = new TaggedLogger(2);
        twice.addPair("a", 1);
        twice.addPair("a", 2);
        // A repeated key is refused when build runs, not at the second addPair.
        assertThrows(IllegalArgumentException.class, twice::build);
        // A null key or value is refused right away at addPair.
        assertThrows(NullPointerException.class, () -> new TaggedLogger(1).addPair(null, 1));
        assertThrows(NullPointerException.class, () -> new TaggedLogger(1).addPair("a", null));
    }

    @Test
    public void threadLocalFactoryGivesEachThreadItsFirstValue() throws InterruptedException {
        ThreadLocalFactory running = new ThreadLocalFactory(0);
        running.set(true);
        // The one-element array lets the lambda hand back its result, and join makes that write
        // visible here.
        Object[] seen = new Object[1];
        Thread other = new Thread(() -> seen[0] = running.get());
        other.start();
        other.join();
        // The true set on the test thread is not seen by the other thread, which gets its own
        // initial false.
        assertEquals(false, seen[0]);
        assertEquals(0L, new ThreadLocalFactory(1).get());
        assertTrue(new ThreadLocalFactory(2).get() instanceof Random);
    }
}
