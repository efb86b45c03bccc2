/*
 * Replays, on a newly added helper, the lifecycle steps its fragment has already passed, reading
 * the fragment's level and saved state from the holder.
 */
package tasks;

import android.os.Bundle;

import app.connection.ConnectionlessHelper;
import app.connection.TaggedLogger;

/** Brings a helper added late up to the lifecycle level its fragment has reached. */
public final class DispatchTask implements Runnable {
    public final TaggedLogger holder;
    public final ConnectionlessHelper helper;

    public DispatchTask(TaggedLogger holder, ConnectionlessHelper helper, int kind, boolean unused) {
        this.holder = holder;
        this.helper = helper;
    }

    @Override
    public void run() {
        int level = holder.level;
        // Each threshold adds one step, in order. Level 3 restores, starts and updates the helper,
        // and level 4 also stops it.
        if (level > 0) {
            Bundle saved = (Bundle) holder.prefix;
            // Only the helper's own sub-bundle is restored; with no saved state, restore gets null
            // and does nothing.
            helper.restore(saved != null ? saved.getBundle("ConnectionlessLifecycleHelper") : null);
        }
        if (level >= 2) {
            helper.started = true;
            helper.update();
        }
        if (level >= 3) {
            helper.update();
        }
        if (level >= 4) {
            helper.stop();
        }
    }
}
