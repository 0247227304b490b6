package measurement;

/**
 * Request type of MeasurementWrapper; it carries nothing that the wrapper reads.
 */
public final class DeletionRequest {
}
