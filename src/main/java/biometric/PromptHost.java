/*
 * Holds one PromptState that is made with the host and never replaced.
 */
package biometric;

/**
 * Copy of androidx.biometric BiometricFragment: holds the prompt state.
 */
public final class PromptHost {
    public final PromptState state = new PromptState();
}
