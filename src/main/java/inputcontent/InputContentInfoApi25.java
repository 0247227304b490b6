/*
 * Wraps a newly made platform InputContentInfo, a class that exists only from API 25.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/**
 * Copy of androidx.core InputContentInfoCompat.InputContentInfoCompatApi25Impl: wraps
 * the framework InputContentInfo.
 */
public final class InputContentInfoApi25 {
    public final InputContentInfo info;

    public InputContentInfoApi25(Uri contentUri, ClipDescription description, Uri linkUri) {
        // The platform rejects a null content URI or description; the link URI may be null.
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }
}
