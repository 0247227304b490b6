package app.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dev.soldavo.android.applocker.MainActivity;

/**
 * Scrolls the app list to its top or toward its end, chosen by whether the arrow view is rotated
 * when the click happens.
 */
public final class ToggleListClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final View arrow;

    public ToggleListClickListener(MainActivity activity, View arrow){
        this.activity = activity;
        this.arrow = arrow;
    }

    @Override
    public void onClick(@NonNull View view) {
        int scrollTo = 0;
        // Any non-zero rotation means scroll to the end, e.g. 180 with 40 items targets position
        // 40; rotation 0 targets position 0.
        if (arrow.getRotation() != 0) {
            RecyclerView listView = activity.appListView;
            RecyclerView.Adapter adapter = listView != null ? listView.getAdapter() : null;
            scrollTo = adapter != null ? adapter.getItemCount() : 0;
        }
        // activity.appListView must be non-null here, although the null check above only guards
        // the item count.
        activity.appListView.smoothScrollToPosition(scrollTo);
    }
}
