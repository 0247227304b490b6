/*
 * Click handler for app-list rows, built in two flavours whose constructors differ only in
 * parameter order. Kind 0 toggles the row's lock: it flips the item's selection, stores it, stamps
 * selected_last_time through the content provider, refreshes the count and recolours the row.
 * Every fullscreenAdCount toggles, kind 0 also schedules an ad update. Kind 1 opens a modal
 * ListPopupWindow anchored at the row and wires it to a PopupItemClickListener. Both kinds read
 * shared state from the owning AppListAdapter and its MainActivity.
 */
package app.ui;

import dev.soldavo.android.applocker.R;
import android.content.ContentValues;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.locker.AppStore;
import app.locker.ProviderUris;
import app.model.AppItem;

import androidx.appcompat.widget.ListPopupWindow;

import dev.soldavo.android.applocker.MainActivity;

// Handles a row's lock toggle (kind 0) and shows the row's popup menu (kind 1).
public final class RowClickListener implements View.OnClickListener {
    public final int kind;
    public final AppListAdapter owner;
    public final AppItem item;
    public final AppViewHolder holder;

    /**
     * The argument order (adapter, item, holder) builds the lock toggle.
     */
    public RowClickListener(final AppListAdapter adapter, final AppItem item, final AppViewHolder holder) {
        kind = 0;
        this.owner = adapter;
        this.item = item;
        this.holder = holder;
    }

    /**
     * The argument order (adapter, holder, item) builds the popup handler.
     */
    public RowClickListener(final AppListAdapter adapter, final AppViewHolder holder, final AppItem item) {
        kind = 1;
        this.owner = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(final View v) {
        switch (kind) {
            case 0:
                final AppListAdapter adapter = this.owner;
                // While the list view is disabled, clicks are ignored and nothing changes.
                if (adapter.activity.appListView.isEnabled()) {
                    final AppItem item = this.item;
                    // The item is flipped in memory first, so the stored value and the row colours
                    // below all follow the new state.
                    item.isSelected = !item.isSelected;
                    final MainActivity activity = adapter.activity;
                    activity.recentAppsStore.setSelected(item.packageName, item.isSelected);
                    final MainActivity context = adapter.context;
                    // The Settings app has just been locked.
                    if (item.isSelected && item.packageName.equals("com.android.settings")) {
                        activity.statusHelper.requestAdminPermission(context);
                    }
                    final AppStore store = activity.recentAppsStore;
                    final String[] selectionArgs = {item.packageName};
                    final ContentValues values = new ContentValues();
                    // The timestamp is written whether the app was just locked or unlocked.
                    values.put("selected_last_time", Long.valueOf(System.currentTimeMillis()));
                    try {
                        // This updates rows whose package column equals the item's package; no
                        // matching row is not an error.
                        store.context.getContentResolver().update(ProviderUris.APPS_URI, values, "package=?", selectionArgs);
                    } catch (Exception e) {
                        // A failed update of the selection time is ignored.
                    }
                    activity.showSelectedCount(-1);
                    final AppViewHolder holder = this.holder;
                    // State is shown only by statusIcon; lockIcon and the status text are hidden
                    // in both states.
                    holder.lockIcon.setVisibility(View.GONE);
                    holder.status.setVisibility(View.GONE);
                    if (item.isSelected) {
                        holder.statusIcon.setImageResource(R.drawable.ic_status_locked);
                        holder.statusIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.row_locked_accent)));
                        holder.title.setTextColor(context.getResources().getColor(R.color.row_locked_accent));
                        holder.subtitle.setTextColor(context.getResources().getColor(R.color.row_text_primary));
                    }
                    else {
                        holder.statusIcon.setImageResource(R.drawable.ic_status_unlocked);
                        holder.statusIcon.setImageTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.row_text_primary)));
                        holder.title.setTextColor(context.getResources().getColor(R.color.row_text_primary));
                        holder.subtitle.setTextColor(context.getResources().getColor(R.color.row_text_secondary));
                    }
                    // pendingCount counts toggles across all rows. For example, with
                    // fullscreenAdCount 5 the fifth toggle resets it to 0 and schedules an ad
                    // update. A value of 0 or less fires on every toggle.
                    if (++adapter.pendingCount >= adapter.fullscreenAdCount) {
                        adapter.pendingCount = 0;
                        activity.scheduleAdUpdate();
                    }
                }
                return;
            default:
                final AppListAdapter listAdapter = this.owner;
                // List layout stays suppressed from before the popup is built until show returns.
                listAdapter.activity.appListView.suppressLayout(true);
                View anchorView = this.holder.anchor;
                ListPopupWindow dialogBuilder = new ListPopupWindow(listAdapter.context);
                dialogBuilder.setAdapter(listAdapter.adapter);
                dialogBuilder.setModal(true);
                // Mode 2 is INPUT_METHOD_NOT_NEEDED, so the popup may cover the keyboard.
                dialogBuilder.setInputMethodMode(2);
                dialogBuilder.setAnchorView(anchorView);
                dialogBuilder.setDropDownGravity(Gravity.RIGHT);
                // helperId is applied as the content width in pixels.
                dialogBuilder.setContentWidth(listAdapter.helperId);
                dialogBuilder.setOnItemClickListener(new PopupItemClickListener(listAdapter, dialogBuilder, anchorView, this.item));
                dialogBuilder.show();
                listAdapter.activity.appListView.suppressLayout(false);
        }
    }
}
