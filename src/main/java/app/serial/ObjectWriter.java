/*
 * Writes one value in either of two ways: directly, through the set methods for primitives,
 * Strings and Serializer-encoded objects, or field by field, through a FieldWriter opened with
 * openField or openRecord. openSubgroup returns another ObjectWriter, so nested structures
 * alternate between this interface and FieldWriter.
 */
package app.serial;

import app.config.BillingLogConfig;
import app.descriptors.Descriptor;
import app.serializers.Serializer;

public interface ObjectWriter {
    void setDefault(Descriptor descriptor, int index);

    FieldWriter openField(Descriptor descriptor, int size);

    void setString(String value);

    void clear();

    void setByte(byte value);

    void setShort(short value);

    void setInt(int value);

    void setLong(long value);

    void setBoolean(boolean value);

    void setChar(char value);

    void setFloat(float value);

    void setObject(Serializer serializer, Object value);

    void setDouble(double value);

    FieldWriter openRecord(Descriptor descriptor);

    ObjectWriter openSubgroup(Descriptor descriptor);

    BillingLogConfig getSchema();
}
