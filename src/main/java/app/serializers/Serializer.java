package app.serializers;

/**
 * Reads or writes one value through the readers and writers of app.serial.
 */
public interface Serializer {
}
