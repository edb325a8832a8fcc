/*
 * An immutable set of placement values: a gravity, an icon resource, a width and height, and an
 * image scale type.
 */
package web.hooks;

import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class ScaleConfig {
    public final int gravity;
    public final int iconRes;
    public final float width;
    public final float height;
    public final ImageView.ScaleType scaleType;

    public ScaleConfig(int gravity, int iconRes, float width, float height, ImageView.ScaleType scaleType) {
        // scaleType must not be null; a null value is rejected with an exception.
        Intrinsics.checkNotNullParameter(scaleType, "scaleType");
        this.gravity = gravity;
        this.iconRes = iconRes;
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
    }
}
