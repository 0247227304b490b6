package app.text;

import app.api.ApiCompat;

import android.os.Build;
import android.os.LocaleList;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

/**
 * Paint and layout settings that decide how text is measured. equals compares paint attributes
 * rather than TextPaint identity, so two paints with the same settings match.
 */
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
            TextLayoutParams textLayoutParams = (TextLayoutParams) o;
            int i2 = Build.VERSION.SDK_INT;
            int i3 = this.breakStrategy;
            int i4 = this.hyphenationFrequency;
            // Break strategy and hyphenation frequency are compared only on API 23 and up. Below
            // that, params differing only in these count as equal.
            if (i2 >= 23) {
                if (i3 != textLayoutParams.breakStrategy || i4 != textLayoutParams.hyphenationFrequency) {
                    return false;
                }
            }
            TextPaint textPaint = this.paint;
            float textSize = textPaint.getTextSize();
            TextPaint textPaint2 = textLayoutParams.paint;
            if (textSize == textPaint2.getTextSize() && textPaint.getTextScaleX() == textPaint2.getTextScaleX() && textPaint.getTextSkewX() == textPaint2.getTextSkewX() && textPaint.getLetterSpacing() == textPaint2.getLetterSpacing() && TextUtils.equals(textPaint.getFontFeatureSettings(), textPaint2.getFontFeatureSettings()) && textPaint.getFlags() == textPaint2.getFlags() && textPaint.isElegantTextHeight() == textPaint2.isElegantTextHeight()) {
                // API 24 added locale lists, so the whole list is compared there. Earlier versions
                // compare the single locale.
                if (i2 >= 24) {
                    LocaleList textLocales = textPaint.getTextLocales();
                    if (!com.google.android.gms.internal.ads.b_2.B(textPaint2.getTextLocales(), textLocales)) {
                        return false;
                    }
                } else if (!textPaint.getTextLocale().equals(textPaint2.getTextLocale())) {
                    return false;
                }
                // The typeface comparison is null-safe. textDir is compared by reference.
                if ((textPaint.getTypeface() == null ? textPaint2.getTypeface() == null : textPaint.getTypeface().equals(textPaint2.getTypeface())) && this.textDir == textLayoutParams.textDir) {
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
        int i2 = Build.VERSION.SDK_INT;
        int i3 = this.hyphenationFrequency;
        int i4 = this.breakStrategy;
        // The locale list is hashed on API 24 and up, and the single locale before that, matching
        // the choice made in equals.
        if (i2 >= 24) {
            return Objects.hash(new Object[]{Float.valueOf(textPaint.getTextSize()), Float.valueOf(textPaint.getTextScaleX()), Float.valueOf(textPaint.getTextSkewX()), Float.valueOf(textPaint.getLetterSpacing()), Integer.valueOf(textPaint.getFlags()), textPaint.getTextLocales(), textPaint.getTypeface(), Boolean.valueOf(textPaint.isElegantTextHeight()), textDirectionHeuristic, Integer.valueOf(i4), Integer.valueOf(i3)});
        }
        return Objects.hash(new Object[]{Float.valueOf(textPaint.getTextSize()), Float.valueOf(textPaint.getTextScaleX()), Float.valueOf(textPaint.getTextSkewX()), Float.valueOf(textPaint.getLetterSpacing()), Integer.valueOf(textPaint.getFlags()), textPaint.getTextLocale(), textPaint.getTypeface(), Boolean.valueOf(textPaint.isElegantTextHeight()), textDirectionHeuristic, Integer.valueOf(i4), Integer.valueOf(i3)});
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("{");
        TextPaint textPaint = this.paint;
        sb.append("textSize=" + textPaint.getTextSize());
        sb.append(", textScaleX=" + textPaint.getTextScaleX());
        sb.append(", textSkewX=" + textPaint.getTextSkewX());
        int i2 = Build.VERSION.SDK_INT;
        sb.append(", letterSpacing=" + textPaint.getLetterSpacing());
        sb.append(", elegantTextHeight=" + textPaint.isElegantTextHeight());
        if (i2 >= 24) {
            sb.append(", textLocale=" + textPaint.getTextLocales());
        } else {
            sb.append(", textLocale=" + textPaint.getTextLocale());
        }
        sb.append(", typeface=" + textPaint.getTypeface());
        // Font variation settings are printed only on API 26 and up.
        if (i2 >= 26) {
            sb.append(", variationSettings=" + textPaint.getFontVariationSettings());
        }
        sb.append(", textDir=" + this.textDir);
        sb.append(", breakStrategy=" + this.breakStrategy);
        sb.append(", hyphenationFrequency=" + this.hyphenationFrequency);
        sb.append("}");
        return sb.toString();
    }

    public TextLayoutParams(TextPaint textPaint, TextDirectionHeuristic textDirectionHeuristic, int i2, int i3) {
        if (Build.VERSION.SDK_INT >= 29) {
            ApiCompat.build(ApiCompat.createParamsBuilder(textPaint).setBreakStrategy(i2).setHyphenationFrequency(i3).setTextDirection(textDirectionHeuristic));
        }
        this.paint = textPaint;
        this.textDir = textDirectionHeuristic;
        this.breakStrategy = i2;
        this.hyphenationFrequency = i3;
    }

    /**
     * Copies the four settings from platform Params. paint is the TextPaint that Params returns.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.textDir = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }
}
