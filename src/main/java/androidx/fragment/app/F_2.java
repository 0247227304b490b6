package androidx.fragment.app;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

/**
 * FragmentActivity with the package members that app/state/StateBundleProvider reaches: x_3 is
 * the activity's fragment lifecycle, u moves every started fragment (and its view) back to
 * CREATED and tells whether it changed one.
 */
public class F_2 extends FragmentActivity {
    public final LifecycleRegistry x_3 = mFragmentLifecycleRegistry;

    public static boolean u(FragmentManager manager) {
        boolean changed = false;
        for (Fragment fragment : manager.getFragments()) {
            if (fragment == null) {
                continue;
            }
            if (fragment.getHost() != null) {
                changed |= u(fragment.getChildFragmentManager());
            }
            if (fragment.mViewLifecycleOwner != null
                    && fragment.mViewLifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                fragment.mViewLifecycleOwner.setCurrentState(Lifecycle.State.CREATED);
                changed = true;
            }
            if (fragment.mLifecycleRegistry.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                fragment.mLifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
                changed = true;
            }
        }
        return changed;
    }
}
