package json;

/**
 * Library fragment (kotlinx.serialization JsonElement): base of the JSON tree.
 */
public abstract class JsonElement {
}
