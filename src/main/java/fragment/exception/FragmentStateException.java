package fragment.exception;

import androidx.fragment.app.Fragment;

/**
 * Base class for exceptions containing the fragment which caused the issue.
 */
public abstract class FragmentStateException extends FragmentException {
    /**
     * Only subclasses can construct it; both arguments go straight to FragmentException.
     */
    public FragmentStateException(Fragment fragment, String message) {
        super(fragment, message);
    }
}
