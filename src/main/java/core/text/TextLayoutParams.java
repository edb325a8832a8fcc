/*
 * Holds the paint, text direction, break strategy and hyphenation frequency used to lay out text,
 * built either from separate values or from a platform PrecomputedText.Params. Instances are
 * compared by the paint attributes that affect layout, not by paint identity. equals and hashCode
 * read the paint's current state, so changing the paint after the object is stored in a hash set
 * or map changes its hash.
 */
package core.text;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextLayoutParams {

    public final TextPaint paint;
    public final TextDirectionHeuristic textDirection;
    public final int breakStrategy;
    public final int hyphenationFrequency;

    public TextLayoutParams(TextPaint paint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
        if (Build.VERSION.SDK_INT >= 29) {
            // The built params are not kept
            new PrecomputedText.Params.Builder(paint).setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).setTextDirection(textDirection).build();
        }

        this.paint = paint;
        this.textDirection = textDirection;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }

    /**
     * PrecomputedText.Params exists only from API 28, so this constructor must not be reached on
     * older devices.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        this.paint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TextLayoutParams)) {
            return false;
        } else {
            TextLayoutParams that = (TextLayoutParams)other;
            int sdkInt = Build.VERSION.SDK_INT;
            // Below API 23, break strategy and hyphenation are left out of the comparison. Locales
            // come from getTextLocales on API 24+ and getTextLocale below. Text direction is
            // compared by reference, so two distinct heuristic objects never match.
            return (sdkInt < 23 || this.breakStrategy == that.breakStrategy && this.hyphenationFrequency == that.hyphenationFrequency) && this.paint.getTextSize() == that.paint.getTextSize() && this.paint.getTextScaleX() == that.paint.getTextScaleX() && this.paint.getTextSkewX() == that.paint.getTextSkewX() && this.paint.getLetterSpacing() == that.paint.getLetterSpacing() && TextUtils.equals(this.paint.getFontFeatureSettings(), that.paint.getFontFeatureSettings()) && this.paint.getFlags() == that.paint.getFlags() && this.paint.isElegantTextHeight() == that.paint.isElegantTextHeight() && (sdkInt >= 24 ? this.paint.getTextLocales().equals(that.paint.getTextLocales()) : this.paint.getTextLocale().equals(that.paint.getTextLocale())) && (this.paint.getTypeface() != null ? this.paint.getTypeface().equals(that.paint.getTypeface()) : that.paint.getTypeface() == null) && this.textDirection == that.textDirection;
        }
    }

    @Override
    public final int hashCode() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 24) {
            // The locale list is used on API 24+ and the single locale below, the same choice that
            // equals makes.
            return Objects.hash(this.paint.getTextSize(), this.paint.getTextScaleX(), this.paint.getTextSkewX(), this.paint.getLetterSpacing(), this.paint.getFlags(), this.paint.getTextLocales(), this.paint.getTypeface(), this.paint.isElegantTextHeight(), this.textDirection, this.breakStrategy, this.hyphenationFrequency);
        } else {
            return Objects.hash(this.paint.getTextSize(), this.paint.getTextScaleX(), this.paint.getTextSkewX(), this.paint.getLetterSpacing(), this.paint.getFlags(), this.paint.getTextLocale(), this.paint.getTypeface(), this.paint.isElegantTextHeight(), this.textDirection, this.breakStrategy, this.hyphenationFrequency);
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        // Lists the paint values that equals compares, which makes two instances that differ only
        // in layout settings easy to tell apart in logs.
        builder.append("textSize=" + this.paint.getTextSize());
        builder.append(", textScaleX=" + this.paint.getTextScaleX());
        builder.append(", textSkewX=" + this.paint.getTextSkewX());
        int sdkInt = Build.VERSION.SDK_INT;
        builder.append(", letterSpacing=" + this.paint.getLetterSpacing());
        builder.append(", elegantTextHeight=" + this.paint.isElegantTextHeight());
        if (sdkInt >= 24) {
            builder.append(", textLocale=" + this.paint.getTextLocales());
        } else {
            builder.append(", textLocale=" + this.paint.getTextLocale());
        }

        builder.append(", typeface=" + this.paint.getTypeface());
        // Variation settings are printed only on API 26+, where Paint.getFontVariationSettings
        // exists.
        if (sdkInt >= 26) {
            builder.append(", variationSettings=" + this.paint.getFontVariationSettings());
        }

        builder.append(", textDir=" + this.textDirection);
        builder.append(", breakStrategy=" + this.breakStrategy);
        builder.append(", hyphenationFrequency=" + this.hyphenationFrequency);
        builder.append("}");
        return builder.toString();
    }
}
