package bridge;

/**
 * Label, text size (sp) and place (px, from the panel's bottom-right corner) of one control
 * panel button.
 */
public final class CtrlButtonSpec {
    public final String label;
    public final float textSize;
    /**
     * Margins count from the panel's bottom and right edges, not from its top-left corner.
     */
    public final float bottomMargin;
    public final float rightMargin;
    public final float width;
    public final float height;

    public CtrlButtonSpec(String label, float textSize, float bottomMargin, float rightMargin, float width, float height) {
        this.label = label;
        this.textSize = textSize;
        this.bottomMargin = bottomMargin;
        this.rightMargin = rightMargin;
        this.width = width;
        this.height = height;
    }
}
