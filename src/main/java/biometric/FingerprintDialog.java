/*
 * Fragment that owns a small model holding a state number and a message. The setters only store
 * the values and tell nobody that they changed.
 */
package biometric;

import androidx.fragment.app.Fragment;

/**
 * Copy of androidx.biometric FingerprintDialogFragment: the dialog and its state model.
 */
public class FingerprintDialog extends Fragment {
    public final Model model = new Model();

    public static final class Model {
        /**
         * Starts at 0, and message starts at null, until a setter runs.
         */
        public int state;
        public String message;

        public void setState(int state) {
            this.state = state;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
