/*
 * Groups the bookkeeping of a result registry in plain public containers with no methods. Callers
 * must keep keyToCode, launchedKeys and pendingResult consistent with each other.
 */
package results;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Registered activity result keys with their request codes, the keys launched and not yet
 * answered, and results that came while nobody listened.
 */
public final class ResultRegistry {
    public final HashMap keyToCode = new HashMap();
    public final ArrayList launchedKeys = new ArrayList();
    public final Bundle pendingResult = new Bundle();
    public final Serializable randomObject = new Random();
}
