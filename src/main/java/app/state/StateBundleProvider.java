/*
 * Supplies a Bundle to the saved-state registry for one of four owner types, chosen by kind. Kind
 * 0 writes live property holders and nested providers into the store's entries map, then packs
 * every entry into a Bundle. Kind 1 marks fragment state until nothing changes, sends ON_STOP to
 * the fragment lifecycle and returns an empty Bundle. Kind 2 hands the work to the fragment
 * manager. The remaining kind records the result registry's request codes, keys, launched keys,
 * pending results and random object.
 */
package app.state;

import app.tasks.SavedStateStore;

import components.ActivityComponent;

import results.ResultRegistry;


import androidx.fragment.app.StateSavingFragmentActivity;
import androidx.fragment.app.StateSavingFragmentManager;
import androidx.lifecycle.Lifecycle;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistry.SavedStateProvider;

import symbols.ValueMarker;

import androidx.core.os.BundleKt;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import flow.Holder;

import markers.Markers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * kind chooses what source is cast to and how it is saved. Kind 0 is SavedStateStore, 1
 * StateSavingFragmentActivity, 2 StateSavingFragmentManager, and any other kind ActivityComponent.
 */
public final class StateBundleProvider implements SavedStateProvider {

    public final int kind;
    public final Object source;

    public StateBundleProvider(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Bundle saveState() {
        switch (kind) {
            case 0:
                SavedStateStore activity = (SavedStateStore) source;
                // Each holder's current value is written into the entries map through putValue,
                // with the Markers.NULL sentinel turned into a real null first so the bundle holds
                // null rather than the marker; toMap makes a copy, so iteration runs over a
                // snapshot.
                for (Map.Entry entry : (Set<Map.Entry>) MapsKt.toMap((LinkedHashMap) activity.savedProperties).entrySet()) {
                    String key = (String) entry.getKey();
                    Holder holder = (Holder) entry.getValue();
                    ValueMarker nullMarker = Markers.NULL;
                    Object value = Holder.stateUpdater.get(holder);
                    if (value == nullMarker) {
                        value = null;
                    }
                    activity.putValue(value, key);
                }
                // Each nested provider is asked for its own Bundle, which is stored under its key,
                // so its state nests inside this one.
                for (Map.Entry entry : (Set<Map.Entry>) MapsKt.toMap((LinkedHashMap) activity.savedProviders).entrySet()) {
                    String key = (String) entry.getKey();
                    SavedStateProvider provider = (SavedStateProvider) entry.getValue();
                    activity.putValue(provider.saveState(), key);
                }
                LinkedHashMap entries = (LinkedHashMap) activity.bundleEntries;
                Pair[] pairs;
                // An empty map gives an empty Pair array and so an empty Bundle; otherwise each
                // entry becomes one key-value Pair, in map order.
                if (entries.isEmpty()) {
                    pairs = new Pair[0];
                } else {
                    ArrayList list = new ArrayList(entries.size());
                    for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
                        String key = (String) entry.getKey();
                        Object value = entry.getValue();
                        list.add(new Pair(key, value));
                    }
                    pairs = (Pair[]) list.toArray(new Pair[0]);
                }
                // bundleOf throws for value types a Bundle cannot hold, so every stored value must
                // be Bundle-compatible.
                return BundleKt.bundleOf(Arrays.copyOf(pairs, pairs.length));
            case 1:
                StateSavingFragmentActivity fragmentActivity = (StateSavingFragmentActivity) source;
                // Repeat until the call reports no further change
                while (StateSavingFragmentActivity.markStateCreated(fragmentActivity.getSupportFragmentManager())) {
                }
                fragmentActivity.fragmentLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                // The Bundle is empty; only the fragment and lifecycle side effects above matter
                // here.
                return new Bundle();
            case 2:
                return ((StateSavingFragmentManager) source).saveAllStateBundle();
            default:
                ActivityComponent component = (ActivityComponent) source;
                Bundle outState = new Bundle();
                ResultRegistry registry = component.activityResultRegistry;

                HashMap keyToRc = registry.keyToCode;
                // Codes and keys are saved as two parallel lists taken from the same HashMap,
                // whose values and keySet iterate in the same order, so index i in one pairs with
                // index i in the other.
                outState.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList(keyToRc.values()));
                outState.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList(keyToRc.keySet()));

                outState.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList(registry.launchedKeys));

                // pendingResult is cloned so later changes to the registry's bundle do not alter
                // the saved copy.
                outState.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", (Bundle) registry.pendingResult.clone());
                outState.putSerializable("KEY_COMPONENT_ACTIVITY_RANDOM_OBJECT", registry.randomObject);
                return outState;
        }
    }
}
