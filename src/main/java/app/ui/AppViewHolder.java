/*
 * Holds the views of one app-list row. Each view is looked up once by id in the constructor, so
 * binding code and the row click listeners read these fields instead of searching the view tree on
 * every bind.
 */
package app.ui;

import dev.soldavo.android.applocker.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

// View holder for one row of the app list.
public final class AppViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout container;
    public final View divider;
    public final ImageView icon;
    public final View anchor;
    public final TextView title;
    public final TextView subtitle;
    public final TextView status;
    public final ImageView lockIcon;
    public final ImageView statusIcon;

    /**
     * findViewById returns null for an id missing from the inflated layout. The row layout must
     * contain all nine ids, because RowClickListener uses anchor, lockIcon, status, statusIcon,
     * title and subtitle without null checks.
     */
    public AppViewHolder(final View view) {
        super(view);
        container = view.findViewById(R.id.app_row_container);
        divider = view.findViewById(R.id.app_row_divider);
        icon = view.findViewById(R.id.app_row_icon);
        anchor = view.findViewById(R.id.app_row_anchor);
        title = view.findViewById(R.id.app_row_title);
        subtitle = view.findViewById(R.id.app_row_subtitle);
        status = view.findViewById(R.id.app_row_status);
        lockIcon = view.findViewById(R.id.app_row_lock_icon);
        statusIcon = view.findViewById(R.id.app_row_status_icon);
    }
}
