// Stand-in for com.andrognito.patternlockview.utils.PatternLockUtils (PatternLockView library
// 1.0.0, not served by any registry here): the pattern as a string of dot ids.
package com.andrognito.patternlockview.utils;

import java.util.List;

import com.andrognito.patternlockview.PatternLockView;

public final class PatternLockUtils {

    private PatternLockUtils() {
    }

    /**
     * Dot ids (row * 3 + column) concatenated, e.g. the top row drawn left to right gives "012".
     */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            sb.append(dot.getId());
        }
        return sb.toString();
    }
}
