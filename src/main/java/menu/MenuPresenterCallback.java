/*
 * Callbacks for a menu closing, with an all-menus flag, and for a sub-menu opening.
 */
package menu;

/**
 * Copy of appcompat MenuPresenter.Callback.
 */
public interface MenuPresenterCallback {
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBuilder menu);
}
