/*
 * Lifecycle error raised for a given fragment, with a custom message.
 */
package fragment.exception;

import androidx.fragment.app.Fragment;

public final class FragmentLifecycleException extends FragmentStateException {
    public FragmentLifecycleException(Fragment fragment, String message) {
        super(fragment, message);
    }
}
