/*
 * Helpers that append parts to a StringBuilder and then either log the text or return it.
 */
package app.util;

import logging.Logger;

public final class ErrorLogger {
    private ErrorLogger() {
    }

    /**
     * Appends to the caller's builder, so the text stays in it; passing the same builder again
     * logs the earlier text too.
     */
    public static void log(StringBuilder sb, String a) {
        sb.append(a);
        Logger.debug(sb.toString());
    }

    public static void log(StringBuilder sb, String a, String b) {
        sb.append(a).append(b);
        Logger.debug(sb.toString());
    }

    /**
     * The throwable is appended through its toString, so the log gets its class and message but no
     * stack trace.
     */
    public static void logError(StringBuilder sb, String a, String b, Throwable e) {
        sb.append(a).append(b).append(e);
        Logger.error(sb.toString());
    }

    public static StringBuilder builderOf(String a, String b, String c, String d, String e) {
        StringBuilder sb = new StringBuilder();
        sb.append(a).append(b).append(c).append(d).append(e);
        return sb;
    }

    public static String appendToString(StringBuilder sb, String a, String b) {
        sb.append(a).append(b);
        return sb.toString();
    }
}
