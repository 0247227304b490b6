package result;

import android.content.Intent;

/**
 * Library fragment (androidx.activity.result ActivityResult): result code and data.
 */
public final class ActivityResult {
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
