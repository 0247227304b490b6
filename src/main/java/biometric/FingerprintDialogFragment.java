/*
 * Fragment that holds what a dialog state update needs: the icon, the help text view, the error
 * and normal text colors, and a runnable that resets the dialog.
 */
package biometric;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Copy of androidx.biometric FingerprintDialogFragment: the views and state its state
 * observer updates.
 */
public class FingerprintDialogFragment extends Fragment {
    /**
     * Tied to the main looper, so runnables posted here, such as the reset runnable, run on the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ViewModel viewModel = new ViewModel();
    public Runnable resetDialogRunnable;
    public ImageView fingerprintIcon;
    public TextView helpMessageView;
    public int errorTextColor;
    public int normalTextColor;

    public static final class ViewModel {
        public int previousState;
    }
}
