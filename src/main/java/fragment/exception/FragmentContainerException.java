package fragment.exception;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Exception being thrown when attempting to add a fragment to an invalid container.
 */
public final class FragmentContainerException extends FragmentException {
    /**
     * The container the fragment was being added to, kept so callers can inspect the failure.
     */
    public final ViewGroup container;

    // type 1: the container is not a FragmentContainerView; any other type: <fragment> tag usage
    public FragmentContainerException(Fragment fragment, ViewGroup container, int type) {
        // Only type 1 picks the FragmentContainerView message; any other value, including 0, picks
        // the tag message.
        super(fragment, type == 1
                ? "Attempting to add fragment " + fragment + " to container "
                + container + " which is not a FragmentContainerView"
                : "Attempting to use <fragment> tag to add fragment "
                        + fragment + " to container " + container);
        this.container = container;
    }
}
