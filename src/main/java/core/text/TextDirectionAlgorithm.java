package core.text;

/**
 * How a DirectionHeuristic reads its text: FIRST_STRONG decides by the first strong character.
 */
public final class TextDirectionAlgorithm {
    public static final TextDirectionAlgorithm FIRST_STRONG = new TextDirectionAlgorithm();

    /**
     * Private, so FIRST_STRONG is the only instance and == compares them.
     */
    private TextDirectionAlgorithm() {
    }
}
