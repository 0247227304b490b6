package biometric;

/**
 * Library fragment (androidx.biometric BiometricErrorData): an error code and its message.
 */
public final class PromptEvent {
    public final int code;
    public final CharSequence message;

    public PromptEvent(int code, CharSequence message) {
        this.code = code;
        this.message = message;
    }
}
