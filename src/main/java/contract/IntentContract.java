/*
 * Abstract pairing of an intent builder with a result parser for an activity launch;
 * getSynchronousResult returns null unless overridden.
 */
package contract;

import androidx.activity.result.contract.ActivityResultContract.SynchronousResult;

import android.content.Context;
import android.content.Intent;

public abstract class IntentContract {
    public abstract Intent createIntent(Context context, Object input);
    public abstract Object parseResult(int i, Intent intent);

    public SynchronousResult getSynchronousResult(Context context, Object input) {
        return null;
    }
}
