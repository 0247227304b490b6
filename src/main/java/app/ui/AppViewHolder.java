package app.ui;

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
     * Each row view is looked up once when the holder is created. An id missing from the row
     * layout leaves its field null, and a view of another type fails the cast.
     */
    public AppViewHolder(final View view) {
        super(view);
        container = (LinearLayout) view.findViewById(2131296333);
        divider = view.findViewById(2131296334);
        icon = (ImageView) view.findViewById(2131296331);
        anchor = view.findViewById(2131296332);
        title = (TextView) view.findViewById(2131296337);
        subtitle = (TextView) view.findViewById(2131296336);
        status = (TextView) view.findViewById(2131296338);
        lockIcon = (ImageView) view.findViewById(2131296339);
        statusIcon = (ImageView) view.findViewById(2131296335);
    }
}
