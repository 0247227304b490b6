/*
 * JSON object node that stores the given map reference itself, not a copy.
 */
package json;

import java.util.Map;

/**
 * Copy of kotlinx.serialization JsonObject: a JSON object over its entries.
 */
public final class JsonObject extends JsonElement {
    public final Map content;

    public JsonObject(Map content) {
        this.content = content;
    }
}
