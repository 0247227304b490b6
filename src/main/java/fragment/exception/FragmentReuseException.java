/*
 * Error raised for a fragment instance that is being reused.
 */
package fragment.exception;

import androidx.fragment.app.Fragment;

public final class FragmentReuseException extends FragmentException {
    public FragmentReuseException(Fragment fragment, String message) {
        super(fragment, message);
    }
}
