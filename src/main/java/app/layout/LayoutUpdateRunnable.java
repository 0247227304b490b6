/*
 * Runnable that acts only for kind 1 with a non-zero height, then sets the owner's two text views
 * by device language. The owner is cast only after the guard, so other kinds never touch it.
 */
package app.layout;

import android.view.View;

import app.ui.LayoutChangeListener;
import logging.Logger;

import java.util.Locale;

/**
 * Posted by LayoutChangeListener (kind 1) after the lock-feature description changed between zero
 * and non-zero height. Once it has a height, only the text of the current language is shown:
 * rightView for Vietnamese, leftView for every other language.
 */
public final class LayoutUpdateRunnable implements Runnable {
    public final int newHeight;
    public final int kind;
    public final Object owner;

    public LayoutUpdateRunnable(int newHeight, int kind, Object owner) {
        this.newHeight = newHeight;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Other kinds and a collapsed height leave both views as they are.
        if (kind != 1 || newHeight == 0) {
            return;
        }
        LayoutChangeListener listener = (LayoutChangeListener) owner;
        // Only the language code of the default locale is compared, so regional variants such as
        // vi_VN also count.
        boolean vietnamese = "vi".equals(Locale.getDefault().getLanguage());
        Logger.debug("LayoutUpdateRunnable: run: height=" + newHeight + ", vi=" + vietnamese);
        listener.leftView.setVisibility(vietnamese ? View.GONE : View.VISIBLE);
        listener.rightView.setVisibility(vietnamese ? View.VISIBLE : View.GONE);
    }
}
