package androidx.fragment.app;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * FragmentManager whose saved fragment state app/state/StateBundleProvider reads: U gives it as a
 * bundle under the key FragmentActivity saves it with (empty when there is nothing to save).
 */
public class X_2 extends FragmentManager {
    public Bundle U() {
        Bundle bundle = new Bundle();
        Parcelable state = saveAllState();
        if (state != null) {
            bundle.putParcelable("android:support:fragments", state);
        }
        return bundle;
    }
}
