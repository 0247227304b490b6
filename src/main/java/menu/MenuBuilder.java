/*
 * A menu starts open and is marked closed by close. A plain menu is its own root.
 */
package menu;

/**
 * Copy of appcompat MenuBuilder: a menu that can be closed from its root.
 */
public class MenuBuilder {
    public boolean open = true;

    public MenuBuilder getRootMenu() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
        open = false;
    }
}
