/*
 * Immutable triple of untyped references, each set once in the constructor.
 */
package shared;

/**
 * Entry of three parts, any of them null.
 */
public final class SharedEntry {
    public final Object first;
    public final Object second;
    public final Object third;

    public SharedEntry(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
