/*
 * Callback that receives a single untyped value and returns nothing.
 */
package app.tasks;

/**
 * A one-argument callback (TaskRunner kind 1).
 */
public interface ValueConsumer {
    void accept(Object value);
}
