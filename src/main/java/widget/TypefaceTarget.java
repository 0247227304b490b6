package widget;

import android.graphics.Typeface;

/**
 * Library fragment (appcompat font callback target): receives a loaded typeface.
 */
public interface TypefaceTarget {
    void setTypeface(Typeface typeface);
}
