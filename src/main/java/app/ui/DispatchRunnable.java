/*
 * A single Runnable type that carries five unrelated posted tasks, chosen by kind: restart the
 * search loader, feed a list into the app adapter, reveal the app list, read a fragment's enter
 * transition callback, or apply a lifecycle event once. The shared target, payload and flag fields
 * mean something different for each kind. run casts them back to the types the matching
 * constructor stored.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentTransitionImpl;
import androidx.fragment.app.FragmentTransitionAccess;
import androidx.fragment.app.SpecialEffectsOperation;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import app.tasks.ActionRunner;

import dev.soldavo.android.applocker.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;

// Runnable shared by several posted tasks; kind selects which one runs.
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    /**
     * flag is not final because kind 4 sets it to true after its first run.
     */
    public boolean flag;

    // Kind 0 restarts the search loader, kind 1 feeds a list into the app list adapter.
    public DispatchRunnable(final MainActivity activity, final Serializable payload, final boolean flag, final int kind) {
        // Callers must pass 0 or 1 here. Any other kind would cast the MainActivity target to a
        // type it does not have.
        this.kind = kind;
        target = activity;
        this.payload = payload;
        this.flag = flag;
    }

    // Reveals the app list once its content is ready.
    public DispatchRunnable(final AppListAdapter adapter, final boolean needToNotifyAll, final ArrayList apps) {
        kind = 2;
        target = adapter;
        flag = needToNotifyAll;
        payload = apps;
    }

    // Reads the enter transition callback of one of the two entries.
    public DispatchRunnable(final SpecialEffectsOperation first, final SpecialEffectsOperation second, final boolean useSecond, final ArrayMap map) {
        kind = 3;
        payload = first;
        target = second;
        flag = useSecond;
    }

    // Applies a lifecycle event to the registry at most once.
    public DispatchRunnable(final LifecycleRegistry registry, final Lifecycle.Event event) {
        kind = 4;
        payload = registry;
        target = event;
    }

    @Override
    public final void run() {
        final Object payload = this.payload;
        final Object target = this.target;
        switch (kind) {
            case 0:
                // These keys match the ones AppsLoaderCallbacks reads for loader 2. restartLoader
                // discards a search still running, so only the newest query reports back.
                Bundle loaderArgs = new Bundle();
                loaderArgs.putString("search_query", (String) payload);
                loaderArgs.putBoolean("invisible", this.flag);
                MainActivity mainActivity = (MainActivity) target;
                mainActivity.getLoaderManager().restartLoader(2, loaderArgs, mainActivity.appListLoaderCallbacks);
                return;
            case 1:
                // Starts updateList at index 0 with a null query. ValidationRunnable kind 0
                // continues the same call at index + 1.
                AppListAdapter.updateList(0, ((MainActivity) target).appListAdapter, null, (ArrayList) payload, this.flag);
                return;
            case 2:
                boolean needToNotifyAll = this.flag;
                AppListAdapter appListAdapter = (AppListAdapter) target;
                // Only a full replacement (needToNotifyAll false) jumps back to the top; a
                // notify-all refresh keeps the scroll position.
                if (!needToNotifyAll) {
                    appListAdapter.activity.appListView.scrollToPosition(0);
                }
                appListAdapter.activity.appListView.setVisibility(View.VISIBLE);
                appListAdapter.activity.hideLoadingDialog();
                // ActionRunner kind 2 wraps this runnable and is posted with zero delay, so it
                // runs on a later pass of the message loop, after the list is visible.
                appListAdapter.activity.appListView.postDelayed(new ActionRunner(this, 2), 0L);
                return;
            case 3:
                SpecialEffectsOperation second = (SpecialEffectsOperation) target;
                FragmentTransitionImpl transitionImpl = FragmentTransitionAccess.PLATFORM_IMPL;
                if (this.flag) {
                    second.fragment.getEnterTransitionCallback();
                } else {
                    ((SpecialEffectsOperation) payload).fragment.getEnterTransitionCallback();
                }
                return;
            default:
                // flag makes a repeated run a no-op, so the registry receives the event exactly
                // once.
                if (!this.flag) {
                    ((LifecycleRegistry) payload).handleLifecycleEvent((Lifecycle.Event) target);
                    this.flag = true;
                    return;
                }
                return;
        }
    }
}
