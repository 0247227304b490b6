/*
 * Holds a shared sentinel that prints as <NULL> and is equal only to itself.
 */
package markers;

import symbols.ValueMarker;

/**
 * NULL stands for a stored null where null itself means "no value".
 */
public final class Markers {
    public static final ValueMarker NULL = new ValueMarker("NULL");
}
