/*
 * Each instance makes its own ResultRegistry, held in a final field.
 */
package components;

import results.ResultRegistry;

/**
 * Owner of an activity result registry.
 */
public class ActivityComponent {
    public final ResultRegistry activityResultRegistry = new ResultRegistry();
}
