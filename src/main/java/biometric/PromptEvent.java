package biometric;

/**
 * Library fragment (androidx.biometric BiometricErrorData): an error code and its message.
 */
public final class PromptEvent {
}
