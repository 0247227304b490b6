package json;

/**
 * Copy of kotlinx.serialization JsonElement: base of the JSON tree.
 */
public abstract class JsonElement {
}
