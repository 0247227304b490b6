/*
 * Runnable whose fields are untyped and cast in run according to kind, so callers must pass the
 * objects each branch expects.
 */
package app.runners;

import androidx.appcompat.widget.ListPopupWindow;

import app.ui.AppListAdapter;

import dev.soldavo.android.applocker.MainActivity;

import java.util.ArrayList;

/**
 * A posted task shared by two screens; kind picks the branch. Kind 4 feeds a search result into
 * the app list (AppsLoaderCallbacks), kind 8 shows the lock-type list popup (ShowListDialogListener).
 */
public final class DialogShowRunnable implements Runnable {

    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;
    public final boolean flag;

    public DialogShowRunnable(Object target, Object first, Object second, int kind, boolean flag) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Every kind other than 4 falls to the popup branch, which needs first to be a
        // ListPopupWindow.
        switch (kind) {
            case 4:
                // Kind 4 needs target to be a MainActivity, first the query String and second the
                // result list; flag is passed through.
                AppListAdapter.updateList(0, ((MainActivity) target).appListAdapter, (String) first,
                        (ArrayList) second, flag);
                return;
            default:
                // second is the clicked view; the popup is already anchored to the type button.
                ((ListPopupWindow) first).show();
                return;
        }
    }
}
