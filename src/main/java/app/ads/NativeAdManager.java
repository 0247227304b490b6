/*
 * Loads and holds the native ad for the app list's header row. requestLoad queues message 1 on a
 * private HandlerThread. The handler runs load there, and the loaded ad is stored and the adapter
 * told to rebind. bind collapses or shows the row from the stored ad and starts the first load.
 * cancelled, enabled and lastLoadTime are shared with callers on other threads, hence volatile and
 * atomic fields.
 */
package app.ads;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import app.ui.AppListAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import dev.soldavo.android.applocker.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

/**
 * The native ad of the app list's header row, for its MainActivity. Loads run on its own handler
 * thread (message 1); the header row is shown only while an ad is loaded.
 */
public class NativeAdManager {
    public static final String TAG = "NativeAdManager: ";
    public static final String NATIVE_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public final MainActivity activity;

    public volatile boolean active;
    public volatile boolean enabled;
    /**
     * Zero means no load has been attempted since the last reset; bind relies on that to start the
     * first load.
     */
    public volatile long lastLoadTime;
    public final AtomicBoolean loadPending = new AtomicBoolean(false);
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public final HandlerThread handlerThread;
    public final Handler handler;
    public volatile NativeAd nativeAd;

    public NativeAdManager(MainActivity activity) {
        this.activity = activity;
        handlerThread = new HandlerThread("NativeAdManager_HandlerThread");
        handlerThread.start();
        // Runs on handlerThread, so load and the AdLoader build run off the UI thread.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    load();
                }
            }
        };
    }

    public void requestLoad() {
        active = true;
        cancelled.set(false);
        // Dropping a queued message first collapses repeated requests into one pending load.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    public void load() {
        // Checked on the handler thread at run time, so a request queued before ads were turned
        // off does nothing.
        if (cancelled.get() || !enabled) {
            Logger.debug(TAG + "load: skipped");
            return;
        }
        // Stamped before the request, so a failed load also keeps lastLoadTime non-zero and bind
        // does not start another.
        lastLoadTime = System.currentTimeMillis();
        new AdLoader.Builder(activity, NATIVE_UNIT_ID)
                .forNativeAd(ad -> {
                    nativeAd = ad;
                    // The adapter rebinds the header row, and bind then finds the new ad and shows
                    // the row.
                    AppListAdapter.reloadNativeAd(activity.appListAdapter, false);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Logger.debug(TAG + "load: failed " + error);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public void bind(MainActivity activity, HeaderViewHolder holder) {
        NativeAd ad = nativeAd;
        // Without an ad the row takes no space.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params != null) {
            // Height 0 with GONE keeps an empty row from leaving a gap in the list.
            params.height = ad != null ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            holder.itemView.setLayoutParams(params);
        }
        holder.itemView.setVisibility(ad != null ? View.VISIBLE : View.GONE);
        // Only the first bind with no attempt yet starts a load. Example: enabled, no ad,
        // lastLoadTime 0 requests a load; after load sets lastLoadTime to the current time, later
        // binds without an ad do nothing until lastLoadTime is reset to 0.
        if (enabled && ad == null && lastLoadTime == 0L) {
            requestLoad();
        }
    }
}
