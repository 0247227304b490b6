package checks;

/**
 * Library fragment (Kotlin Intrinsics outline): null check and string join.
 */
public final class Checks {

    public static void requireNonNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static String join(String first, String second) {
        return first + second;
    }
}
