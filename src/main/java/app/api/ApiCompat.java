/*
 * Thin wrappers that build PrecomputedText.Params from a TextPaint in two steps. They reference
 * the platform class directly, so callers must reach them only where it exists.
 */
package app.api;

import android.text.PrecomputedText;
import android.text.TextPaint;

/**
 * API 29 calls for text measuring parameters.
 */
public final class ApiCompat {
    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }

    public static PrecomputedText.Params build(PrecomputedText.Params.Builder builder) {
        return builder.build();
    }
}
