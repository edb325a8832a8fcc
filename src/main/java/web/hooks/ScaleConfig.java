package web.hooks;

import android.widget.ImageView;

import checks.Checks;

/**
 * scaleType is checked for null at construction; the numeric values are not checked.
 */
public final class ScaleConfig {
    public final int width;
    public final int height;
    public final float scaleX;
    public final float scaleY;
    public final ImageView.ScaleType scaleType;

    public ScaleConfig(int width, int height, float scaleX, float scaleY, ImageView.ScaleType scaleType) {
        Checks.checkParameter(scaleType, "scaleType");
        this.width = width;
        this.height = height;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.scaleType = scaleType;
    }
}
