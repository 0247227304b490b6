/*
 * Runnable posted for a hovered item. It closes the menu of nextInfo with allMenusAreClosing
 * false, which marks only that menu closed.
 */
package tasks;

import app.webview.compat.MultiTypeAdapter;

import menu.CascadingMenuInfo;
import menu.MenuBuilder;
import menu.MenuItemImpl;

/**
 * Copy of appcompat CascadingMenuPopup hover runnable: closes the next shown menu
 * before the hovered item's sub-menu opens.
 */
public final class PendingRunnable implements Runnable {
    public final MultiTypeAdapter owner;
    public final CascadingMenuInfo nextInfo;
    public final MenuItemImpl item;
    public final MenuBuilder menu;
    public final int kind;

    public PendingRunnable(MultiTypeAdapter owner, CascadingMenuInfo nextInfo, MenuItemImpl item, MenuBuilder menu, int kind) {
        this.owner = owner;
        this.nextInfo = nextInfo;
        this.item = item;
        this.menu = menu;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A null nextInfo means no menu follows, so nothing closes. When nextInfo is present, its
        // menu must be set.
        if (nextInfo != null) {
            nextInfo.menu.close(false);
        }
    }
}
