/*
 * ListView with a public slot for a hover runnable. drawableStateChanged is widened to public and
 * only calls the superclass.
 */
package widget;

import android.content.Context;
import android.widget.ListView;

/**
 * Copy of appcompat DropDownListView: list whose hover runnable clears itself.
 */
public class HoverListView extends ListView {
    public Runnable hoverRunnable;

    public HoverListView(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
