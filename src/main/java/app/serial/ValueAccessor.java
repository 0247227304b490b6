/*
 * Read-side counterpart of ObjectWriter. It exposes one value as a primitive, a String or a
 * Serializer-decoded object, reports whether it is null or empty, and opens a FieldReader or a
 * nested ValueAccessor to walk its fields.
 */
package app.serial;

import app.config.BillingLogConfig;
import app.descriptors.Descriptor;
import app.serializers.Serializer;

public interface ValueAccessor {
    double doubleValue();

    float floatValue();

    boolean isNull();

    boolean isEmpty();

    long longValue();

    short shortValue();

    int indexOf(Descriptor descriptor);

    int sizeValue();

    char charValue();

    String stringValue();

    byte byteValue();

    Object getValue(Serializer serializer);

    ValueAccessor getNested(Descriptor descriptor);

    FieldReader getReader(Descriptor descriptor);

    BillingLogConfig getSchema();
}
