/*
 * Told when the pointer enters or leaves a menu item, with both the menu and the item.
 */
package widget;

import menu.MenuBuilder;
import menu.MenuItemImpl;

/**
 * Copy of appcompat MenuItemHoverListener.
 */
public interface MenuItemHoverListener {
    void onItemHoverEnter(MenuBuilder menu, MenuItemImpl item);

    void onItemHoverExit(MenuBuilder menu, MenuItemImpl item);
}
