/*
 * Forwards padding and child lookups to the parent ViewGroup, which must be set before any call.
 * height is a plain stored value.
 */
package recycler;

import android.view.View;
import android.view.ViewGroup;

/**
 * Copy of recyclerview RecyclerView.LayoutManager: the parent's size, padding and
 * children.
 */
public class LayoutManager {
    public ViewGroup parent;
    public int height;

    public int getPaddingTop() {
        return parent.getPaddingTop();
    }

    public int getPaddingBottom() {
        return parent.getPaddingBottom();
    }

    public View getChildAt(int index) {
        return parent.getChildAt(index);
    }
}
