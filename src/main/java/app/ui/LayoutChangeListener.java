/*
 * Watches a view's layout and, when its height switches between zero and non-zero, posts a
 * LayoutUpdateRunnable on the target view with the new height. The runnable receives this
 * listener, so it can reach the stored left and right views.
 */
package app.ui;

import android.view.View;

import app.layout.LayoutUpdateRunnable;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final View targetView;
    public final View leftView;
    public final View rightView;

    public LayoutChangeListener(View target, View left, View right)
    {
        this.targetView = target;
        this.leftView = left;
        this.rightView = right;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
        int oldHeight = oldBottom - oldTop;
        int newHeight = bottom - top;
        // React only when the height changes from or to zero
        if (oldHeight == 0 && newHeight != 0
                || (oldHeight != 0 && newHeight == 0)) {
            // Posting defers the update until after the current layout pass. For example, a height
            // change from 0 to 120 posts with 120, 120 to 0 posts with 0, and 50 to 80 posts
            // nothing.
            this.targetView.post(new LayoutUpdateRunnable(newHeight, 1, this));
        }
    }
}
