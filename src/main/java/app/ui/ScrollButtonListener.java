/*
 * Shows the scroll buttons while the main app list is scrolling and hides them after a pause. On
 * each non-idle scroll state with a visible, non-empty list, it cancels the pending hideRunnable
 * and makes hiddenView visible. It then picks which buttons show, and which way the up button
 * points, from the fully visible item positions. Finally it reposts hideRunnable one second later.
 */
package app.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.recyclerview.widget.RecyclerView;

import app.tasks.DispatchTask;
import dev.soldavo.android.applocker.MainActivity;

public final class ScrollButtonListener extends RecyclerView.OnScrollListener {
    public final MainActivity activity;
    public final View hiddenView;
    public final DispatchTask hideRunnable;
    public final View downButton;
    public final View upButton;
    public final AlphaAnimation fadeOutAnimation;

    public ScrollButtonListener(MainActivity activity, View view, DispatchTask task, View downButton, View upButton, AlphaAnimation animation)
    {
        this.activity = activity;
        this.hiddenView = view;
        this.hideRunnable = task;
        this.downButton = downButton;
        this.upButton = upButton;
        this.fadeOutAnimation = animation;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        // In search mode, hiddenView is hidden on every scroll state change and the rest is
        // skipped.
        if (activity.searchActive) {
            this.hiddenView.setVisibility(View.GONE);
            return;
        }
        // Show the scroll buttons while scrolling and hide them again a second later
        if (newState != 0 && recyclerView.getVisibility() == View.VISIBLE) {
            RecyclerView directRecycler = activity.appListView;
            RecyclerView.Adapter directAdapter = directRecycler != null ? directRecycler.getAdapter() : null;
            // The count comes from appListView's adapter, not from the recyclerView argument. A
            // missing view or adapter counts as 0, and then nothing is shown.
            int count = directAdapter != null ? directAdapter.getItemCount() : 0;
            if (count > 0) {
                // Removing the pending hide first restarts the one-second timer on each change, so
                // hides do not stack up.
                activity.uiHandler.removeCallbacks(this.hideRunnable);
                this.hiddenView.setVisibility(View.VISIBLE);
                NoScrollLayoutManager manager = activity.appListLayoutManager;
                int firstPos = manager.findFirstCompletelyVisibleItemPosition();
                // True when the first fully visible item is past position 0. A value of -1 (none
                // fully visible) or 0 counts as being at the top.
                boolean scrolledFromTop = firstPos > 0;
                if (scrolledFromTop) {
                    int lastPos = -1;
                    lastPos = activity.appListLayoutManager.findLastCompletelyVisibleItemPosition();
                    RecyclerView recycler = activity.appListView;
                    RecyclerView.Adapter adapter = recycler != null ? recycler.getAdapter() : null;
                    // Example: with 20 items and last fully visible position 15, 15 < 19, so both
                    // buttons show and the up button is rotated 180 degrees. At position 19 the
                    // list is at its end.
                    if (lastPos < (adapter != null ? adapter.getItemCount() : 0) - 1) {
                        this.downButton.setVisibility(View.VISIBLE);
                        this.upButton.setVisibility(View.VISIBLE);
                        this.upButton.setRotation(180.0F);
                    } else {
                        // At the end of the list, the down button fades out and the up button
                        // shows with rotation 0.
                        this.downButton.startAnimation(this.fadeOutAnimation);
                        this.downButton.setVisibility(View.INVISIBLE);
                        this.upButton.setVisibility(View.VISIBLE);
                        if (scrolledFromTop) {
                            this.upButton.setRotation(0.0F);
                        } else {
                            this.upButton.setRotation(180.0F);
                        }
                    }
                } else {
                    // At the top of the list, the down button fades out and the up button shows
                    // rotated 180 degrees.
                    this.downButton.startAnimation(this.fadeOutAnimation);
                    this.downButton.setVisibility(View.INVISIBLE);
                    this.upButton.setVisibility(View.VISIBLE);
                    if (scrolledFromTop) {
                        this.upButton.setRotation(0.0F);
                    } else {
                        this.upButton.setRotation(180.0F);
                    }
                }
                // hideRunnable runs on uiHandler after 1000 ms unless another scroll state change
                // removes it first.
                activity.uiHandler.postDelayed(this.hideRunnable, 1000L);
            }
        }
    }
}
