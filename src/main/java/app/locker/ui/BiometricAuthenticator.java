/*
 * Wraps BiometricManager checks and owns the BiometricPrompt used by the lock screen. The
 * FragmentActivity constructor builds the prompt on a single-thread executor, with a
 * BiometricCancelCallback that forwards to the given BiometricAuthCallback. The ContextWrapper
 * constructor supports only availability checks and leaves promptHolder null.
 */
package app.locker.ui;

import dev.soldavo.android.applocker.R;
import android.content.ContextWrapper;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import toast.ToastMaker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BiometricAuthenticator {

  public static final String TAG = BiometricAuthenticator.class.getSimpleName() + ": ";
  /**
   * Also supplies the strings for the prompt's cancel button and description.
   */
  public final ContextWrapper context;
  public final BiometricManager biometricManager;
  /**
   * Null unless built from a FragmentActivity; LockScreenBaseView.authenticate then ends in its
   * catch block and shows password entry.
   */
  public BiometricPrompt promptHolder;

  public BiometricAuthenticator(ContextWrapper ctx) {
    this.context = ctx;
    this.biometricManager = BiometricManager.from(ctx);
  }

  /**
   * Returns true only when canAuthenticate reports 0, the success result. Every other result
   * returns false, and when alertNotAvailable is set a short toast gives the matching reason;
   * unlisted codes use the unknown-error message.
   */
  public final boolean checkAvailability(boolean alertNotAvailable) {
    final int result = biometricManager.canAuthenticate();

    switch (result) {
      case 0:
        return true;

      case -2: {
        if (alertNotAvailable) {
          ToastMaker.make(context, R.string.biometric_error_unsupported, Toast.LENGTH_SHORT).show();
        }
        break;
      }

      case 15: {
        if (alertNotAvailable) {
          ToastMaker.make(context, R.string.biometric_error_security_update_required, Toast.LENGTH_SHORT).show();
        }
        break;
      }

      case 1: {
        if (alertNotAvailable) {
          ToastMaker.make(context, R.string.biometric_error_hw_unavailable, Toast.LENGTH_SHORT).show();
        }
        break;
      }

      case 11: {
        if (alertNotAvailable) {
          ToastMaker.make(context, R.string.biometric_error_none_enrolled, Toast.LENGTH_SHORT).show();
        }
        break;
      }

      case 12: {
        if (alertNotAvailable) {
          ToastMaker.make(context, R.string.biometric_error_no_hardware, Toast.LENGTH_SHORT).show();
        }
        break;
      }

      default:
        if (alertNotAvailable) {
          ToastMaker.make(context, R.string.biometric_error_unknown, Toast.LENGTH_SHORT).show();
        }
    }

    return false;
  }

  public BiometricAuthenticator(FragmentActivity activity, BiometricAuthCallback callback) {
    this.context = activity;
    this.biometricManager = BiometricManager.from(activity);

    // Prompt callbacks run on this background thread rather than the main thread, which is why
    // BiometricAuthCallback posts its error handling to the main looper.
    ExecutorService executor = Executors.newSingleThreadExecutor();
    final BiometricCancelCallback biometricCancelCallbackInner = new BiometricCancelCallback(this, callback);
    if (activity == null) {
      throw new IllegalArgumentException("FragmentActivity must not be null.");
    }
    if (executor == null) {
      throw new IllegalArgumentException("Executor must not be null.");
    }
    // BiometricCancelCallback later cancels the prompt through this holder.
    this.promptHolder = new BiometricPrompt(activity, executor, biometricCancelCallbackInner);
  }
}
