package androidx.fragment.app;

import androidx.core.app.SharedElementCallback;

/**
 * Stand-in for fragment 1.3.6's SpecialEffectsController.Operation, which is package-private: the
 * kind 3 branch of app.ui.DispatchRunnable (constructed by no file) reads the enter-transition
 * callback of the operation's fragment c. Fragment.getEnterTransitionCallback() is package-private
 * too, so c exposes it.
 */
public final class s0_2 {
    public OperationFragment c;

    /** The operation's fragment. */
    public static final class OperationFragment {
        public Fragment fragment;

        public SharedElementCallback getEnterTransitionCallback() {
            return fragment.getEnterTransitionCallback();
        }
    }
}
