/*
 * Callback for an item selected in a menu, returning a boolean result.
 */
package menu;

import android.view.MenuItem;

/**
 * Copy of appcompat MenuBuilder.Callback, item selection part.
 */
public interface MenuBuilderCallback {
    boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);
}
