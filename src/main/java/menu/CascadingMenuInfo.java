package menu;

/**
 * Library fragment (appcompat CascadingMenuPopup.CascadingMenuInfo): one shown menu.
 */
public final class CascadingMenuInfo {
    public MenuBuilder menu;
}
