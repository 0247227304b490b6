/*
 * Keeps the shown menus in order, with a Handler on the main looper, so runnables posted for
 * sub-menu hover run on the UI thread.
 */
package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Copy of appcompat CascadingMenuPopup: the shown menus and the sub-menu hover handler.
 */
public class CascadingMenuPopup {
    public final Handler subMenuHoverHandler = new Handler(Looper.getMainLooper());
    public final ArrayList<CascadingMenuInfo> showingMenus = new ArrayList<>();
}
