/*
 * Holds the paint, text direction, break strategy and hyphenation frequency that shape text
 * layout, and gives these four values value equality. equals compares the paint attribute by
 * attribute rather than by identity. equals, hashCode and toString all use the locale list or the
 * single locale depending on the SDK level. Instances are built either from separate values or
 * from a platform PrecomputedText.Params.
 */
package app.text;

import app.api.ApiCompat;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextLayoutParams {
    public final int breakStrategy;
    public final TextPaint paint;
    public final TextDirectionHeuristic textDir;
    public final int hyphenationFrequency;

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TextLayoutParams) {
            TextLayoutParams other = (TextLayoutParams) o;
            // Break strategy and hyphenation frequency are compared only on API 23 and above; on
            // older releases, two params that differ only in those values compare equal.
            if (Build.VERSION.SDK_INT >= 23) {
                if (this.breakStrategy != other.breakStrategy || this.hyphenationFrequency != other.hyphenationFrequency) {
                    return false;
                }
            }
            TextPaint textPaint = this.paint;
            TextPaint otherPaint = other.paint;
            // The paint check covers size, scale, skew, letter spacing, font feature settings
            // (compared null-safely through TextUtils.equals), flags and elegant text height; any
            // mismatch returns false at once.
            if (textPaint.getTextSize() == otherPaint.getTextSize() && textPaint.getTextScaleX() == otherPaint.getTextScaleX() && textPaint.getTextSkewX() == otherPaint.getTextSkewX() && textPaint.getLetterSpacing() == otherPaint.getLetterSpacing() && TextUtils.equals(textPaint.getFontFeatureSettings(), otherPaint.getFontFeatureSettings()) && textPaint.getFlags() == otherPaint.getFlags() && textPaint.isElegantTextHeight() == otherPaint.isElegantTextHeight()) {
                // API 24 and above compare the whole locale list; older releases compare only the
                // single text locale.
                if (Build.VERSION.SDK_INT >= 24) {
                    if (!Objects.equals(otherPaint.getTextLocales(), textPaint.getTextLocales())) {
                        return false;
                    }
                } else if (!textPaint.getTextLocale().equals(otherPaint.getTextLocale())) {
                    return false;
                }
                // The typeface check is null-safe, while textDir is compared by reference, so two
                // distinct heuristic objects never match.
                if ((textPaint.getTypeface() == null ? otherPaint.getTypeface() == null : textPaint.getTypeface().equals(otherPaint.getTypeface())) && this.textDir == other.textDir) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        TextPaint textPaint = this.paint;
        TextDirectionHeuristic textDirectionHeuristic = this.textDir;
        // The hash uses the same paint fields as equals except font feature settings, and picks
        // the locale list or the single locale with the same SDK check.
        if (Build.VERSION.SDK_INT >= 24) {
            return Objects.hash(new Object[]{Float.valueOf(textPaint.getTextSize()), Float.valueOf(textPaint.getTextScaleX()), Float.valueOf(textPaint.getTextSkewX()), Float.valueOf(textPaint.getLetterSpacing()), Integer.valueOf(textPaint.getFlags()), textPaint.getTextLocales(), textPaint.getTypeface(), Boolean.valueOf(textPaint.isElegantTextHeight()), textDirectionHeuristic, Integer.valueOf(this.breakStrategy), Integer.valueOf(this.hyphenationFrequency)});
        }
        return Objects.hash(new Object[]{Float.valueOf(textPaint.getTextSize()), Float.valueOf(textPaint.getTextScaleX()), Float.valueOf(textPaint.getTextSkewX()), Float.valueOf(textPaint.getLetterSpacing()), Integer.valueOf(textPaint.getFlags()), textPaint.getTextLocale(), textPaint.getTypeface(), Boolean.valueOf(textPaint.isElegantTextHeight()), textDirectionHeuristic, Integer.valueOf(this.breakStrategy), Integer.valueOf(this.hyphenationFrequency)});
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("{");
        TextPaint textPaint = this.paint;
        sb.append("textSize=" + textPaint.getTextSize());
        sb.append(", textScaleX=" + textPaint.getTextScaleX());
        sb.append(", textSkewX=" + textPaint.getTextSkewX());
        sb.append(", letterSpacing=" + textPaint.getLetterSpacing());
        sb.append(", elegantTextHeight=" + textPaint.isElegantTextHeight());
        if (Build.VERSION.SDK_INT >= 24) {
            sb.append(", textLocale=" + textPaint.getTextLocales());
        } else {
            sb.append(", textLocale=" + textPaint.getTextLocale());
        }
        sb.append(", typeface=" + textPaint.getTypeface());
        // Font variation settings appear in the text only from API 26 and take no part in equals
        // or hashCode.
        if (Build.VERSION.SDK_INT >= 26) {
            sb.append(", variationSettings=" + textPaint.getFontVariationSettings());
        }
        sb.append(", textDir=" + this.textDir);
        sb.append(", breakStrategy=" + this.breakStrategy);
        sb.append(", hyphenationFrequency=" + this.hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }

    /**
     * On API 29 and above, the four values are also fed through ApiCompat to a platform params
     * builder built from the paint; on every level, the fields take the arguments directly.
     */
    public TextLayoutParams(TextPaint textPaint, TextDirectionHeuristic textDirectionHeuristic, int breakStrategy, int hyphenationFrequency) {
        if (Build.VERSION.SDK_INT >= 29) {
            ApiCompat.build(ApiCompat.createParamsBuilder(textPaint).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDirectionHeuristic));
        }
        this.paint = textPaint;
        this.textDir = textDirectionHeuristic;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    /**
     * Copies the paint, direction, break strategy and hyphenation frequency from a platform
     * PrecomputedText.Params.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.textDir = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }
}
