/*
 * Placed in androidx.fragment.app so OperationFragment can reach the package-private
 * Fragment.getEnterTransitionCallback() and return its result publicly.
 */
package androidx.fragment.app;

import androidx.core.app.SharedElementCallback;

/**
 * Stand-in for fragment 1.3.6's SpecialEffectsController.Operation, which is package-private: the
 * kind 3 branch of app.ui.DispatchRunnable (constructed by no file) reads the enter-transition
 * callback of the operation's fragment. Fragment.getEnterTransitionCallback() is package-private
 * too, so OperationFragment exposes it.
 */
public final class SpecialEffectsOperation {
    /**
     * No constructor sets this or OperationFragment.fragment; callers must assign both before use.
     */
    public OperationFragment fragment;

    /** The operation's fragment. */
    public static final class OperationFragment {
        public Fragment fragment;

        public SharedElementCallback getEnterTransitionCallback() {
            // Throws NullPointerException while fragment is still unset.
            return fragment.getEnterTransitionCallback();
        }
    }
}
