package biometric;

/**
 * Copy of androidx.biometric BiometricErrorData: an error code and its message.
 */
public final class PromptEvent {
}
