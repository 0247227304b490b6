package androidx.fragment.app;

/**
 * Stand-in for fragment 1.3.6's FragmentTransition, which is package-private: the kind 3 branch of
 * app.ui.DispatchRunnable (constructed by no file) reads its platform transition implementation.
 */
public final class i0_2 {
    public static final FragmentTransitionImpl a = FragmentTransition.PLATFORM_IMPL;

    private i0_2() {
    }
}
