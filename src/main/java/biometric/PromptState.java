/*
 * Holds the pending LiveValue, which stays null until something assigns it.
 */
package biometric;

/**
 * Copy of androidx.biometric BiometricViewModel: the pending prompt event, created
 * lazily.
 */
public final class PromptState {
    public LiveValue pending;
}
