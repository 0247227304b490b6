package biometric;

/**
 * Library fragment (androidx.biometric BiometricViewModel): the pending prompt event, created
 * lazily.
 */
public final class PromptState {
    public LiveValue pending;
}
