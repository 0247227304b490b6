/*
 * Shared instance whose dispose does nothing, for cases with nothing to release.
 */
package jobs;

/**
 * Handle with nothing to release.
 */
public final class NoOpDisposable implements Disposable {
    public static final NoOpDisposable INSTANCE = new NoOpDisposable();

    @Override
    public final void dispose() {
    }
}
