/*
 * Gives code outside androidx.fragment.app a public handle on FragmentActivity's package-private
 * fragment lifecycle registry. It also adds a static walk that lowers every started fragment, and
 * every started fragment view, to CREATED across the whole tree of a FragmentManager.
 */
package androidx.fragment.app;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

/**
 * FragmentActivity with the package members that app/state/StateBundleProvider reaches:
 * fragmentLifecycleRegistry is the activity's fragment lifecycle, markStateCreated moves every
 * started fragment (and its view) back to CREATED and tells whether it changed one.
 */
public class StateSavingFragmentActivity extends FragmentActivity {
    /**
     * Field initializers run after FragmentActivity's constructor, so mFragmentLifecycleRegistry
     * is already set here and this field aliases that same registry rather than a new one.
     */
    public final LifecycleRegistry fragmentLifecycleRegistry = mFragmentLifecycleRegistry;

    public static boolean markStateCreated(FragmentManager manager) {
        boolean changed = false;
        for (Fragment fragment : manager.getFragments()) {
            if (fragment == null) {
                continue;
            }
            if (fragment.getHost() != null) {
                // Children are lowered before their parent, and a change anywhere below makes the
                // whole result true.
                changed |= markStateCreated(fragment.getChildFragmentManager());
            }
            // Only STARTED or RESUMED lifecycles are lowered, and the view before the fragment
            // itself. Example: a RESUMED fragment with a RESUMED view ends with both CREATED and
            // returns true; a tree already at CREATED returns false.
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
