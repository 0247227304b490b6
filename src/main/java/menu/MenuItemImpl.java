package menu;

/**
 * Library fragment (appcompat MenuItemImpl): an item and its sub-menu.
 */
public class MenuItemImpl {
}
