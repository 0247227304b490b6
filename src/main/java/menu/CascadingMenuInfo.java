/*
 * Carries one menu in a popup's list of shown menus. The field starts null.
 */
package menu;

/**
 * Copy of appcompat CascadingMenuPopup.CascadingMenuInfo: one shown menu.
 */
public final class CascadingMenuInfo {
    public MenuBuilder menu;
}
