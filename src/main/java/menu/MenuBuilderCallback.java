package menu;

import android.view.MenuItem;

/**
 * Library fragment (appcompat MenuBuilder.Callback), item selection part.
 */
public interface MenuBuilderCallback {
    boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);
}
