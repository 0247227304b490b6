/*
 * Posted step that shows the app list, scrolls to the top unless reveal is true, hides the loading
 * dialog and turns the vertical scrollbar back on. It does the same as DispatchRunnable kind 2
 * plus the scrollbar step.
 */
package app.ui;

import android.view.View;

public final class ScrollEnableRunnable implements Runnable {
    public final AppListAdapter owner;
    public final boolean reveal;

    public ScrollEnableRunnable(final AppListAdapter adapter, final boolean revealAppList) {
        this.owner = adapter;
        this.reveal = revealAppList;
    }

    @Override
    public final void run() {
        if (!this.reveal) this.owner.activity.appListView.scrollToPosition(0);
        this.owner.activity.appListView.setVisibility(View.VISIBLE);
        this.owner.activity.hideLoadingDialog();
        this.owner.activity.appListView.setVerticalScrollBarEnabled(true);
    }
}
