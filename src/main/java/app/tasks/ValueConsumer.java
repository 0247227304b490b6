package app.tasks;

/**
 * Library fragment: a one-argument callback (TaskRunner kind 1).
 */
public interface ValueConsumer {
    void accept(Object value);
}
