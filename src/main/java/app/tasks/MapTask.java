/*
 * Accumulates map entries into one shared HashMap.
 */
package app.tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * A task that takes over the entries of a map (DispatchTask kind 0).
 */
public final class MapTask {
    public final HashMap values = new HashMap();

    public static void applyMap(MapTask task, Map map) {
        // Later maps overwrite the values of keys already present.
        task.values.putAll(map);
    }
}
