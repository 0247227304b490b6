/*
 * A sub-menu finds its root by following parent links up to a menu that is its own root.
 * parentMenu must be set before getRootMenu is called.
 */
package menu;

/**
 * Copy of appcompat SubMenuBuilder: a sub-menu, its parent and the item that opened it.
 */
public class SubMenuBuilder extends MenuBuilder {
    public MenuBuilder parentMenu;
    public MenuItemImpl item;

    @Override
    public MenuBuilder getRootMenu() {
        return parentMenu.getRootMenu();
    }
}
