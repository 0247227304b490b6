/*
 * Static view helpers: hiding the soft keyboard, measuring the widest row of an adapter, enabling
 * or disabling a layout tree, and posting scroll or show actions to a view's message queue.
 */
package app.locker;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.locker.base.LockGuardActivity;
import app.tasks.ActionRunner;
import app.tasks.TaskRunner;
import app.util.ErrorLogger;

public abstract class ViewUtils {

    public static final String TAG = ViewUtils.class.getSimpleName() + ":";

    /**
     * Hides the keyboard for the window that holds token. A null InputMethodManager is skipped and
     * any failure is ignored.
     */
    public static void hideKeyboard(ContextWrapper activity, View token) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(token.getWindowToken(), 0);
        } catch (Exception ignore) {
        }
    }

    /**
     * Builds each adapter row inside a throwaway FrameLayout, measures it with UNSPECIFIED specs
     * (mode 0) and returns the largest natural width, or 0 for an empty adapter.
     */
    public static int measureMaxWidth(LockGuardActivity activity, ArrayAdapter adapter) {
        View itemView = null;
        FrameLayout measureParent = null;
        int maxWidth = 0;
        int viewType = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            int positionType = adapter.getItemViewType(i);
            // A view is reused only while consecutive rows share a view type. When the type
            // changes, the recycled view is dropped so getView never receives a view of the wrong
            // type.
            if (positionType != viewType) {
                itemView = null;
                viewType = positionType;
            }
            if (measureParent == null)
                measureParent = new FrameLayout(activity);
            itemView = adapter.getView(i, itemView, measureParent);
            itemView.measure(widthSpec, heightSpec);
            int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > maxWidth)
                maxWidth = itemWidth;
        }
        return maxWidth;
    }

    public static void scrollToBottom(ScrollView scrollView) {
        try {
            // Posting with zero delay runs the ActionRunner on a later turn of the view's message
            // queue rather than inside this call. A failed post is logged.
            scrollView.postDelayed(new ActionRunner(scrollView, 6), 0);
        } catch (Exception e) {
            ErrorLogger.logError(new StringBuilder(), TAG, "scrollViewTo: ", e);
        }
    }

    /**
     * Recurses only into LinearLayout and RelativeLayout children. Any other child, including
     * other ViewGroup types, is toggled by itself without touching its descendants. The parent is
     * set last, and a null layout is ignored.
     */
    public static void setEnabledRecursive(ViewGroup layout, boolean enabled) {
        try {
            if (layout != null) {
                for (int index = 0; index < layout.getChildCount(); ++index) {
                    View view = layout.getChildAt(index);
                    if (view instanceof LinearLayout)
                        setEnabledRecursive((LinearLayout) view, enabled);
                    else if (view instanceof RelativeLayout)
                        setEnabledRecursive((RelativeLayout) view, enabled);
                    else
                        view.setEnabled(enabled);
                }
                layout.setEnabled(enabled);
            }
        } catch (Exception e) {
            ErrorLogger.logError(new StringBuilder(), TAG, "setEnabledLayout: ", e);
        }
    }

    public static void showViewDelayed(ContextWrapper activity, View primeView, boolean show) {
        // When show is true the TaskRunner is posted with a 200 ms delay; otherwise it is posted
        // with no delay.
        primeView.postDelayed(new TaskRunner(6, activity, primeView), show ? 200 : 0);
    }
}
