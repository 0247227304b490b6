/*
 * State-restore error raised for a given fragment, with a custom message.
 */
package fragment.exception;

import androidx.fragment.app.Fragment;

public final class FragmentRestoreException extends FragmentStateException {
    public FragmentRestoreException(Fragment fragment, String message) {
        super(fragment, message);
    }
}
