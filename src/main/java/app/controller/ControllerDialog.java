/*
 * Pairs a dialog with the mutable Controller it closes.
 */
package app.controller;

/**
 * A dialog owned by a Controller; app.ui.DialogClickListener's default kind dismisses that
 * controller.
 */
public final class ControllerDialog {
    public Controller controller;
}
