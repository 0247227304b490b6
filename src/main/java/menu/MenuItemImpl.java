package menu;

/**
 * Copy of appcompat MenuItemImpl: an item and its sub-menu.
 */
public class MenuItemImpl {
}
