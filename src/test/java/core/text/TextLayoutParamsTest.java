/*
 * Checks TextLayoutParams and CompatHelper. TextLayoutParams compares by its paint's text
 * settings, text direction, break strategy and hyphenation frequency, and it matches params built
 * from the platform's PrecomputedText.Params. Its toString prints those settings. CompatHelper
 * passes each call on to the MenuItem or TextView it is given, with the same arguments.
 */
package core.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.view.MenuItem;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextLayoutParamsTest {
    /**
     * Each call makes a fresh paint with the given size and a fixed letter spacing of 0.1, so two
     * calls with the same size give separate objects with equal settings.
     */
    private static TextPaint paint(float textSize) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        paint.setLetterSpacing(0.1f);
        return paint;
    }

    @Test
    public void paramsCompareBySettings() {
        TextLayoutParams params = new TextLayoutParams(paint(12), TextDirectionHeuristics.LTR, 1, 0);
        TextLayoutParams same = new TextLayoutParams(paint(12), TextDirectionHeuristics.LTR, 1, 0);
        // Equal even though each holds its own paint object, so equality goes by settings, not
        // identity; equal params also hash alike.
        assertEquals(params, same);
        assertEquals(params.hashCode(), same.hashCode());
        // A change in text size, in direction or in break strategy each makes the params unequal.
        assertNotEquals(params, new TextLayoutParams(paint(14), TextDirectionHeuristics.LTR, 1, 0));
        assertNotEquals(params, new TextLayoutParams(paint(12), TextDirectionHeuristics.RTL, 1, 0));
        assertNotEquals(params, new TextLayoutParams(paint(12), TextDirectionHeuristics.LTR, 2, 0));
        // Params taken from a platform PrecomputedText.Params with the same settings equal the
        // ones built directly.
        assertEquals(params, new TextLayoutParams(new PrecomputedText.Params.Builder(paint(12))
                .setTextDirection(TextDirectionHeuristics.LTR).setBreakStrategy(1).setHyphenationFrequency(0).build()));
        String text = params.toString();
        // Only the fixed start and end and the variationSettings name are checked, since the
        // elegantTextHeight and variationSettings values are not pinned; the whole text serves as
        // the failure message.
        assertTrue(text, text.startsWith("{textSize=12.0, textScaleX=1.0, textSkewX=0.0, letterSpacing=0.1, elegantTextHeight=")
                && text.endsWith(", breakStrategy=1, hyphenationFrequency=0}") && text.contains(", variationSettings="));
    }

    @Test
    public void compatHelperPassesEachCallOn() {
        List<String> calls = new ArrayList<>();
        // A dynamic proxy implements MenuItem, logs each call as the method name followed by its
        // arguments, and returns null for every method.
        MenuItem item = (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] {MenuItem.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
                });
        ColorStateList tint = ColorStateList.valueOf(0xff00ff00);
        CompatHelper.setAlphabeticShortcut(item, 'a', 2);
        CompatHelper.setNumericShortcut(item, '1', 4);
        CompatHelper.setIconTintList(item, tint);
        CompatHelper.setIconTintMode(item, PorterDuff.Mode.SRC_IN);
        CompatHelper.setContentDescription(item, "play");
        CompatHelper.setTooltipText(item, "tip");
        // Each helper call arrived once, in order, with its arguments unchanged.
        assertEquals(Arrays.asList("setAlphabeticShortcut[a, 2]", "setNumericShortcut[1, 4]", "setIconTintList[" + tint + "]",
                "setIconTintMode[SRC_IN]", "setContentDescription[play]", "setTooltipText[tip]"), calls);

        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // The preset sizes are read back from the view as given.
        CompatHelper.setAutoSizeTextTypeUniformWithPresetSizes(view, new int[] {10, 20});
        assertEquals(Arrays.toString(new int[] {10, 20}), Arrays.toString(view.getAutoSizeTextAvailableSizes()));
        // From 10 to 30 in steps of 10, the view holds 10, 20 and 30, in place of the presets set
        // above.
        CompatHelper.setAutoSizeTextTypeUniformWithConfiguration(view, 10, 30, 10);
        assertEquals(Arrays.toString(new int[] {10, 20, 30}), Arrays.toString(view.getAutoSizeTextAvailableSizes()));
        // The variation settings string is read back unchanged.
        CompatHelper.setFontVariationSettings(view, "'wght' 700");
        assertEquals("'wght' 700", view.getFontVariationSettings());
    }
}
