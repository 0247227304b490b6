/*
 * Margin layout params with a Rect for decoration insets. The Rect starts at zero on every side
 * and is allocated once per params object.
 */
package recycler;

import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * Copy of recyclerview RecyclerView.LayoutParams: margins plus decoration insets.
 */
public class LayoutParams extends ViewGroup.MarginLayoutParams {
    public final Rect decorInsets = new Rect();

    public LayoutParams(int width, int height) {
        super(width, height);
    }
}
