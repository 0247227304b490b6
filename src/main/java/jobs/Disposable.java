/*
 * Handle with a single method that releases whatever the implementation holds.
 */
package jobs;

/**
 * Handle that releases what it holds.
 */
public interface Disposable {
    void dispose();
}
