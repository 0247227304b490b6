/*
 * Holds one shared empty context entry and a mutable current-context slot.
 */
package coroutines;

import shared.SharedEntry;

public abstract class CoroutineContexts {

    public static final SharedEntry emptyContext = new SharedEntry(null, null, null);

    public static SharedEntry currentContext;
}
