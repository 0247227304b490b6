/*
 * Single-method contract for closing a controller, optionally with animation.
 */
package app.controller;

/**
 * A dismissible controller, as app.ui.DialogClickListener kinds 1 and 2 (constructed by no file)
 * close it from a dialog button.
 */
public interface Controller {
    void dismiss(boolean animate);
}
