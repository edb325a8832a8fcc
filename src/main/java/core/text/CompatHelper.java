/*
 * Static helpers that forward to MenuItem and TextView methods for shortcuts with modifier keys,
 * icon tint list and mode, content description, tooltip text, auto-size text and font variation
 * settings. They call the platform methods directly, with no version check, so each needs a device
 * at API 26 or higher.
 */
package core.text;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MenuItem;
import android.widget.TextView;

public abstract class CompatHelper {

    public CompatHelper() {
    }

    public static void setAlphabeticShortcut(MenuItem item, char alphaChar, int alphaModifiers) {
        item.setAlphabeticShortcut(alphaChar, alphaModifiers);
    }

    public static void setIconTintList(MenuItem item, ColorStateList tint) {
        item.setIconTintList(tint);
    }

    public static void setIconTintMode(MenuItem item, PorterDuff.Mode tintMode) {
        item.setIconTintMode(tintMode);
    }

    public static void setNumericShortcut(MenuItem item, char numericChar, int numericModifiers) {
        item.setNumericShortcut(numericChar, numericModifiers);
    }

    public static void setContentDescription(MenuItem item, CharSequence contentDescription) {
        item.setContentDescription(contentDescription);
    }

    public static void setTooltipText(MenuItem item, CharSequence tooltipText) {
        item.setTooltipText(tooltipText);
    }

    public static void setAutoSizeTextTypeUniformWithConfiguration(TextView textView, int autoSizeMinTextSize, int autoSizeMaxTextSize, int autoSizeStepGranularity) {
        // The last argument is TypedValue.COMPLEX_UNIT_PX (0), so the minimum, maximum and step
        // sizes are taken as pixels.
        textView.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize, autoSizeMaxTextSize, autoSizeStepGranularity, 0);
    }

    public static void setAutoSizeTextTypeUniformWithPresetSizes(TextView textView, int[] presetSizes) {
        // Unit 0 is pixels here too, so the preset sizes must already be converted to pixels.
        textView.setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, 0);
    }

    public static void setFontVariationSettings(TextView textView, String settings) {
        textView.setFontVariationSettings(settings);
    }
}
