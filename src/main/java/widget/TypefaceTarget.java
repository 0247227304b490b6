/*
 * Single-method callback that receives a typeface once it has been loaded.
 */
package widget;

import android.graphics.Typeface;

/**
 * Copy of appcompat font callback target: receives a loaded typeface.
 */
public interface TypefaceTarget {
    void setTypeface(Typeface typeface);
}
