/*
 * Reports the parent's edges, a child's edges and a child by index, so that child bounds can be
 * compared against the parent's.
 */
package recycler;

import android.view.View;

/**
 * Copy of recyclerview ViewBoundsCheck.Callback.
 */
public interface ViewBoundsCallback {
    int getParentStart();

    int getParentEnd();

    int getChildStart(View view);

    int getChildEnd(View view);

    View getChildAt(int index);
}
