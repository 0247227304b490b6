/*
 * Holds the view given at construction. The field is public and can be replaced later.
 */
package view;

import android.view.View;

/**
 * Copy of androidx.core WindowInsetsControllerCompat.Impl30: the view whose window
 * insets are controlled.
 */
public final class ViewControllerApi30 {
    public View view;

    public ViewControllerApi30(View view) {
        this.view = view;
    }
}
