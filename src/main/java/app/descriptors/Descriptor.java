package app.descriptors;

/**
 * Describes the shape of a serialized value; the readers and writers address elements by it.
 */
public interface Descriptor {
}
