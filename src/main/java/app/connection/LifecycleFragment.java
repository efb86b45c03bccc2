/*
 * Adds one headless fragment to each FragmentActivity and passes its lifecycle events on to the
 * helper stored in it. The fragment's TaggedLogger serves only as a holder. Its tag is a
 * synchronized map from key to helper. Its level is the last lifecycle step reached: 0
 * constructed, 1 created, 2 started, 3 resumed, 4 stopped, 5 destroyed. Its prefix keeps the
 * Bundle given to onCreate. getFragment finds or adds the fragment, and addCallback registers a
 * helper. onSaveInstanceState writes each helper's pending failure under its map key, and onCreate
 * hands that sub-bundle back to the helper's restore.
 */
package app.connection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import availability.ServiceAvailability;
import com.google.android.gms.common.ConnectionResult;
import gms.common.LooperHandler;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class LifecycleFragment extends Fragment implements LifecycleHost {
	/**
	 * Activities are weak keys and fragments sit behind weak references, so this cache keeps
	 * neither alive.
	 */
	public static final WeakHashMap fragments = new WeakHashMap();
	public final TaggedLogger callbacks;

	public LifecycleFragment() {
		TaggedLogger holder = new TaggedLogger();
		holder.tag = Collections.synchronizedMap(new ArrayMap<>());
		holder.level = 0;
		callbacks = holder;
	}

	/** The activity's fragment: the cached one, the one under its tag, or a new one added there. */
	public static LifecycleFragment getFragment(FragmentActivity activity) {
		WeakReference cached = (WeakReference) fragments.get(activity);
		LifecycleFragment fragment = cached != null ? (LifecycleFragment) cached.get() : null;
		if (fragment == null) {
			FragmentManager manager = activity.getSupportFragmentManager();
			fragment = (LifecycleFragment) manager.findFragmentByTag("LifecycleFragment");
			// A fragment that is being removed counts as absent. The add transaction runs later
			// and is allowed even after state was saved. The cache entry below therefore makes a
			// second call that comes before it runs return this same fragment instead of adding
			// another.
			if (fragment == null || fragment.isRemoving()) {
				fragment = new LifecycleFragment();
				manager.beginTransaction().add(fragment, "LifecycleFragment").commitAllowingStateLoss();
			}
			fragments.put(activity, new WeakReference(fragment));
		}
		return fragment;
	}

	@Override
	public final ConnectionlessHelper getCallback() {
		return ConnectionlessHelper.class.cast(((Map) callbacks.tag).get("ConnectionlessLifecycleHelper"));
	}

	@Override
	public final void addCallback(ConnectionlessHelper helper) {
		Map map = (Map) callbacks.tag;
		// A fragment holds at most one helper, because a second add throws rather than replacing
		// the first.
		if (map.containsKey("ConnectionlessLifecycleHelper")) {
			throw new IllegalArgumentException("LifecycleCallback with tag ConnectionlessLifecycleHelper already added to this fragment.");
		}
		map.put("ConnectionlessLifecycleHelper", helper);

		// A helper added after onCreate missed the earlier lifecycle loops, so a DispatchTask with
		// the holder and helper is posted to the main looper rather than run inside this call.
		if (callbacks.level > 0) {
			Looper mainLooper = Looper.getMainLooper();
			new LooperHandler(mainLooper, 3).post(new tasks.DispatchTask(callbacks, helper, 8, false));
		}
	}


	@Override
	public final void dump(String prefix, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args) {
		super.dump(prefix, fileDescriptor, printWriter, args);
		for (ConnectionlessHelper helper : (Collection<ConnectionlessHelper>) ((Map) this.callbacks.tag).values()) {
			helper.getClass();
		}
	}


	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		for (ConnectionlessHelper helper : (Collection<ConnectionlessHelper>) ((Map) this.callbacks.tag).values()) {
			AtomicReference pendingFailure = helper.pendingFailure;
			ConnectionManager manager = helper.manager;
			FailedConnection connectionResultHolder = (FailedConnection) pendingFailure.get();
		  
			// Request code 1 with RESULT_OK clears the pending failure and sends message 3 to the
			// manager's handler. Request code 2 does the same when availability now returns 0.
			// Code 1 with RESULT_CANCELED reports a rebuilt failure. Other cases fall through and
			// report the stored failure, if any.
			if (requestCode != 1) {
		    	if (requestCode == 2) {
		        	int result = helper.availability.checkAvailability(helper.getHost(), ServiceAvailability.REQUIRED_VERSION);
		    		if (result == 0) {
		    			pendingFailure.set(null);
		    			Handler handler2 = manager.handler;
		    			handler2.sendMessage(handler2.obtainMessage(3));
		    			continue;
		    		}
		    		// Nothing is reported when no failure is pending, or when the stored failure
		    		// and the fresh check both give code 18.
		    		if (connectionResultHolder == null || connectionResultHolder.result.getErrorCode() == 18 && result == 18) {
		    			continue;
		    		}
		    	}
		    } else {
		    	if (resultCode == Activity.RESULT_OK) {
		    		pendingFailure.set(null);
		    		Handler handler2 = manager.handler;
		    		handler2.sendMessage(handler2.obtainMessage(3));
		    		continue;
		    	}
		    	if (resultCode == Activity.RESULT_CANCELED) {
		    		if (connectionResultHolder != null) {
		    			int n = 13;
		    			// The detail code comes from the result intent's extra, defaulting to 13
		    			// when the intent or the extra is missing.
		    			if (intent != null) {
		    			  n = intent.getIntExtra("<<ResolutionFailureErrorDetail>>", 13);
		    			}
		            
		    			ConnectionResult failureResult = new ConnectionResult(connectionResultHolder.result.toString(), null, n);
		    			int clientId = connectionResultHolder.clientId;
		    			// The pending failure is cleared before reporting, so the helper no longer
		    			// holds it while reportFailure runs.
		    			pendingFailure.set(null);
		    			manager.reportFailure(failureResult, clientId);
		    		}
		    		continue;
		    	}
		    }
			if (connectionResultHolder != null) {
				ConnectionResult connectionResult = connectionResultHolder.result;
				int clientId = connectionResultHolder.clientId;
				
				pendingFailure.set(null);
				manager.reportFailure(connectionResult, clientId);
			}
		}
	}


	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		callbacks.level = 1;
		callbacks.prefix = bundle;
		
		for (Map.Entry entry : (Set<Map.Entry>) ((Map) callbacks.tag).entrySet()) {
			Bundle saved = bundle != null ? bundle.getBundle((String) entry.getKey()) : null;
			((ConnectionlessHelper) entry.getValue()).restore(saved);
		}
	}


	@Override
	public final void onDestroy() {
		super.onDestroy();
		TaggedLogger holder = this.callbacks;
		holder.level = 5;

		for (ConnectionlessHelper helper : (Collection<ConnectionlessHelper>) ((Map) holder.tag).values()) {
			helper.getClass();
		}
	}


	@Override
	public final void onResume() {
		super.onResume();
		TaggedLogger holder = this.callbacks;
		holder.level = 3;

		for (ConnectionlessHelper helper : (Collection<ConnectionlessHelper>) ((Map) holder.tag).values()) {
			helper.update();
		}
	}


	@Override
	public final void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Every helper gets a bundle under its key, empty when nothing is pending, otherwise
		// flagged resolving_error with the client id, error code and resolution.
		if (bundle != null) {
			for (Map.Entry entry : (Set<Map.Entry>) ((Map) callbacks.tag).entrySet()) {
				Bundle bundle2 = new Bundle();
				FailedConnection failure = (FailedConnection) ((ConnectionlessHelper) entry.getValue()).pendingFailure.get();
				if (failure != null) {
					ConnectionResult connectionResult = failure.result;
					bundle2.putBoolean("resolving_error", true);
					bundle2.putInt("failed_client_id", failure.clientId);
					bundle2.putInt("failed_status", connectionResult.getErrorCode());
					bundle2.putParcelable("failed_resolution", connectionResult.getResolution());
				}
				bundle.putBundle((String) entry.getKey(), bundle2);
			}
		}
	}


	@Override
	public final void onStart() {
		super.onStart();
		callbacks.level = 2;

		for (ConnectionlessHelper helper : (Collection<ConnectionlessHelper>) ((Map) callbacks.tag).values()) {
			// Unlike onResume, onStart marks each helper as started before calling update.
			helper.started = true;
			helper.update();
		}
	}


	@Override
	public final void onStop() {
		super.onStop();
		callbacks.level = 4;

		for (ConnectionlessHelper helper : (Collection<ConnectionlessHelper>) ((Map) callbacks.tag).values()) {
			helper.stop();
		}
	}
}
