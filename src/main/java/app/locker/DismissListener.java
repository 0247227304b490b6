/*
 * Dialog button listener that just dismisses the dialog, whichever button was pressed.
 */
package app.locker;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    public DismissListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int choice) {
        dialog.dismiss();
    }
}
