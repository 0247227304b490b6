/*
 * Holds an activity's result code and returned Intent. Both fields start unset.
 */
package result;

import android.content.Intent;

/**
 * Copy of androidx.activity.result ActivityResult: result code and data.
 */
public final class ActivityResult {
    public int resultCode;
    public Intent data;
}
