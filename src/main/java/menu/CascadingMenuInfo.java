package menu;

/**
 * Library fragment (appcompat CascadingMenuPopup.CascadingMenuInfo): one shown menu.
 */
public final class CascadingMenuInfo {
    public final MenuBuilder menu;

    public CascadingMenuInfo(MenuBuilder menu) {
        this.menu = menu;
    }
}
