/*
 * Writes typed field values into a serialized form, each addressed by a Descriptor and an integer
 * index, mirroring FieldReader's reads. Object and tagged values go through a Serializer, and
 * openNested returns an ObjectWriter for a nested value. writeRef differs from the other writes:
 * it takes the index first and the descriptor last. endGroup and isPresent work on the descriptor
 * alone.
 */
package app.serial;

import app.descriptors.Descriptor;
import app.serializers.Serializer;

public interface FieldWriter {
    void writeDouble(Descriptor descriptor, int index, double value);

    void writeFloat(Descriptor descriptor, int index, float value);

    void writeBoolean(Descriptor descriptor, int index, boolean value);

    void writeByte(Descriptor descriptor, int index, byte value);

    void writeChar(Descriptor descriptor, int index, char value);

    void writeShort(Descriptor descriptor, int index, short value);

    void writeLong(Descriptor descriptor, int index, long value);

    void writeString(Descriptor descriptor, int index, String value);

    void writeRef(int index, int value, Descriptor descriptor);

    void writeObject(Descriptor descriptor, int index, Serializer serializer, Object value);

    ObjectWriter openNested(Descriptor descriptor, int index);

    void writeTagged(Descriptor descriptor, int index, Serializer serializer, Object value);

    void endGroup(Descriptor descriptor);

    boolean isPresent(Descriptor descriptor);
}
