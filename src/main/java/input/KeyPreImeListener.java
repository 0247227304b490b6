package input;

/**
 * Marker of the listener OpenEditText calls on BACK before the IME: the listener object holds the
 * lock view whose handleBackPressed runs.
 */
public interface KeyPreImeListener {
}
