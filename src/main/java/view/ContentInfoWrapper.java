/*
 * Exposes the clip, flags and source of a platform ContentInfo, plus the wrapped object itself.
 */
package view;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * Copy of androidx.core ContentInfoCompat.Compat: access to a wrapped ContentInfo.
 */
public interface ContentInfoWrapper {
    ClipData getClip();

    int getFlags();

    int getSource();

    ContentInfo getWrapped();
}
