/*
 * Exposes one shared instance through INSTANCE and adds no members of its own.
 */
package app.viewmodel.extras;

/**
 * The empty CreationExtras: no entries, one shared instance.
 */
public final class EmptyCreationExtras extends CreationExtras {
    public static final EmptyCreationExtras INSTANCE = new EmptyCreationExtras();
}
