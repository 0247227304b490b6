/*
 * Sits in androidx.fragment.app so it can copy the package-private
 * FragmentTransition.PLATFORM_IMPL into a public constant for code outside that package.
 */
package androidx.fragment.app;

/**
 * Stand-in for fragment 1.3.6's FragmentTransition, which is package-private: the kind 3 branch of
 * app.ui.DispatchRunnable (constructed by no file) reads its platform transition implementation.
 */
public final class FragmentTransitionAccess {
    public static final FragmentTransitionImpl PLATFORM_IMPL = FragmentTransition.PLATFORM_IMPL;

    private FragmentTransitionAccess() {
    }
}
