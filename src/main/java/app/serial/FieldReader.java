/*
 * Reads typed field values from a serialized form, each addressed by a Descriptor plus an integer
 * index. Primitive and String reads return the value directly. readObject and readTagged pass
 * decoding to a Serializer and also receive the field's previous value. readNested returns a
 * ValueAccessor for a nested value, while size, reset and getSchema act on the reader as a whole.
 */
package app.serial;

import app.config.BillingLogConfig;
import app.descriptors.Descriptor;
import app.serializers.Serializer;

public interface FieldReader {
    Object readObject(Descriptor descriptor, int index, Serializer serializer, Object previousValue);

    int readInt(Descriptor descriptor, int index);

    short readShort(Descriptor descriptor, int index);

    byte readByte(Descriptor descriptor, int index);

    boolean readBoolean(Descriptor descriptor, int index);

    char readChar(Descriptor descriptor, int index);

    float readFloat(Descriptor descriptor, int index);

    double readDouble(Descriptor descriptor, int index);

    long readLong(Descriptor descriptor, int index);

    String readString(Descriptor descriptor, int index);

    int size(Descriptor descriptor);

    ValueAccessor readNested(Descriptor descriptor, int index);

    BillingLogConfig getSchema();

    void reset(Descriptor descriptor);

    Object readTagged(Descriptor descriptor, int index, Serializer serializer, Object previousValue);
}
