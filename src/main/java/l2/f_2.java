package l2;

/**
 * String join outline of the library copies (ssl/socket): the prefix comes second.
 */
public final class f_2 {
    public static String h(Object suffix, String prefix) {
        return prefix + suffix;
    }
}
