/*
 * Wraps FragmentManager.saveAllState in a fresh Bundle on every call, under the key
 * FragmentActivity uses, so a reader can handle it like the activity's saved fragment state. A
 * null state gives an empty bundle, never null.
 */
package androidx.fragment.app;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * FragmentManager whose saved fragment state app/state/StateBundleProvider reads: saveAllStateBundle
 * gives it as a bundle under the key FragmentActivity saves it with (empty when there is nothing to
 * save).
 */
public class StateSavingFragmentManager extends FragmentManager {
    public Bundle saveAllStateBundle() {
        Bundle bundle = new Bundle();
        Parcelable state = saveAllState();
        if (state != null) {
            bundle.putParcelable("android:support:fragments", state);
        }
        return bundle;
    }
}
