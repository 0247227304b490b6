/*
 * Reports whether the device has a connected active network, whether it is metered and whether it
 * is not roaming, and re-reads this when the connectivity change broadcast arrives. The
 * constructor takes the ConnectivityManager from the context kept by ConstraintTracker. getState
 * builds a fresh NetworkState on every call and caches nothing. startTracking registers the
 * receiver and stopTracking unregisters the same one, so the two calls must alternate.
 */
package app.tracking;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.Logger;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Tracks the active network through the connectivity broadcast; ScreenEventReceiver type 1 feeds
 * it. The state is a WorkManager NetworkState.
 */
public class NetworkStateTracker extends ConstraintTracker {
    public static final String TAG = Logger.tagWithPrefix("NetworkStateTracker");
    public final ConnectivityManager connectivityManager;
    public final ScreenEventReceiver receiver = new ScreenEventReceiver(this, 1);

    public NetworkStateTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
        this.connectivityManager = (ConnectivityManager) this.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public final NetworkState getNetworkState() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        boolean metered = connectivityManager.isActiveNetworkMetered();
        // With no active network, both connected and notRoaming are false.
        boolean notRoaming = info != null && !info.isRoaming();
        // The validated flag is given the connected value, so a connected network always counts as
        // validated.
        return new NetworkState(connected, connected, metered, notRoaming);
    }

    @Override
    public final Object getState() {
        return getNetworkState();
    }

    @Override
    public final void startTracking() {
        Logger.get().debug(TAG, "Registering broadcast receiver");
        this.appContext.registerReceiver(this.receiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    public final void stopTracking() {
        Logger.get().debug(TAG, "Unregistering broadcast receiver");
        // The platform throws IllegalArgumentException if this receiver is not registered, for
        // example when startTracking never ran.
        this.appContext.unregisterReceiver(this.receiver);
    }
}
