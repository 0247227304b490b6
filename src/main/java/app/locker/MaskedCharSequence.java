/*
 * Keeps the wrapped text's length but returns the same mask character at every index. text must be
 * set before length or subSequence is called.
 */
package app.locker;

public final class MaskedCharSequence implements CharSequence {

    public CharSequence text;

    @Override
    public char charAt(int backward) {
        return '\u2b24';
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        MaskedCharSequence masked = new MaskedCharSequence();
        masked.text = text.subSequence(start, end);
        return masked;
    }
}
