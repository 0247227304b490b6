/*
 * Kind 0 adds one entry of a list to the app adapter and hands the next index back to
 * AppListAdapter.updateList. Kind 1 forwards a relationship validation result to the holder's
 * TabsCallback. The fields are reused across kinds: index is the list position or the relation,
 * data is the list or the origin Uri, extra is the query or the extras Bundle, and flag is the
 * invisible-apps option or the result.
 */
package app.ui;

import android.net.Uri;
import android.os.Bundle;

import app.model.AppRow;
import app.tabs.CallbackHolder;
import app.tabs.TabsCallback;

import java.util.ArrayList;

// Kind 0 adds list entries one by one to the adapter; kind 1 forwards a relationship validation result.
public final class ValidationRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object data;
    public final int index;
    public final Object extra;
    public final boolean flag;

    public ValidationRunnable(final int index, final AppListAdapter owner, final String query, final ArrayList appList, final boolean invisibleApps) {
        kind = 0;
        this.owner = owner;
        this.data = appList;
        this.index = index;
        this.extra = query;
        this.flag = invisibleApps;
    }

    public ValidationRunnable(final CallbackHolder owner, final int relation, final Uri origin, final boolean result, final Bundle extras) {
        kind = 1;
        this.owner = owner;
        index = relation;
        this.data = origin;
        this.flag = result;
        extra = extras;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The add, the notify and the hand-off to updateList all happen under the
                // adapter's lock. Java monitors are reentrant, so updateList may take the same
                // lock again.
                synchronized (((AppListAdapter) owner).lock) {
                    ((AppListAdapter) owner).items.add((AppRow) ((ArrayList) data).get(index));
                    ((AppListAdapter) owner).notifyDataSetChanged();
                    AppListAdapter owner = ((AppListAdapter) this.owner);
                    String query = (String) extra;
                    AppListAdapter.updateList(index + 1, owner, query, (ArrayList) data, flag);
                }
                return;
            default:
                // The callback is read from the holder when this runs, not when it was built.
                TabsCallback listener = ((CallbackHolder) owner).callback;
                boolean valid = flag;
                Bundle callbackResponse = (Bundle) extra;
                listener.onRelationshipValidationResult(index, (Uri) data, valid, callbackResponse);
        }
    }
}
