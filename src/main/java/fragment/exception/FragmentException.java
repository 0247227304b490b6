package fragment.exception;

import androidx.fragment.app.Fragment;

/**
 * Base class for exceptions containing the fragment which caused the issue.
 */
public abstract class FragmentException extends RuntimeException {
    /**
     * Stored as given; the constructor does not reject null.
     */
    public final Fragment fragment;

    public FragmentException(Fragment fragment, String message) {
        super(message);
        this.fragment = fragment;
    }
}
