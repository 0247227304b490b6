/*
 * Immutable holder of a content URI, its ClipDescription, a link URI and an int kind, all fixed at
 * construction.
 */
package view;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Copy of androidx.core InputContentInfoCompat.InputContentInfoCompatBaseImpl: the
 * content uri, its description and the link uri.
 */
public final class ContentDescriptor {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;
    public final int kind;

    public ContentDescriptor(Uri contentUri, ClipDescription description, Uri linkUri, int kind) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
        this.kind = kind;
    }
}
