/*
 * Holds a presenter's menu and the callback told when menus close or sub-menus open.
 */
package widget;

import menu.MenuBuilder;
import menu.MenuPresenterCallback;

/**
 * Copy of appcompat ActionMenuPresenter: its menu, callback and overflow state.
 */
public class ActionMenuPresenter {
    public MenuBuilder menu;
    public MenuPresenterCallback callback;
}
