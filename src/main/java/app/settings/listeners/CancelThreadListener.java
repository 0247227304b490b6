/*
 * Interrupts the held thread when its dialog is cancelled; the thread stops only if it checks for
 * or reacts to interruption.
 */
package app.settings.listeners;

import android.content.DialogInterface;

public final class CancelThreadListener implements DialogInterface.OnCancelListener {

    public final Thread thread;

    public CancelThreadListener(Thread thread) {
        this.thread = thread;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        thread.interrupt();
    }
}
