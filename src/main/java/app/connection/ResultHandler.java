/*
 * Handler that dispatches messages by their what code; code 2 times out a pending result and
 * unknown codes are logged.
 */
package app.connection;

import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import gms.common.LooperHandler;

public final class ResultHandler extends LooperHandler {
	public ResultHandler(Looper looper, int i) {
		super(looper, i);
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			Pair pair = (Pair) message.obj;
			if (pair.first != null) {
				throw new ClassCastException();
			}
			
			apis.CallResult result = (apis.CallResult) pair.second;
			throw null;
		case 2:
			((BasePendingResult) message.obj).forceFailureUnlessReady(Status.RESULT_TIMEOUT);
			return;
		default:
			// The new Exception attaches a stack trace to the log entry.
			Log.wtf("BasePendingResult",
					"Don't know how to handle message: " + message.what,
					new Exception());
			return;
		}
	}
}
