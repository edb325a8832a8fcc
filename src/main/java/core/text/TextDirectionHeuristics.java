/*
 * Builds four shared heuristics once. LTR and RTL have no algorithm and always answer their fixed
 * default. The FIRSTSTRONG pair look for the first strong character and fall back to LTR or RTL
 * respectively.
 */
package core.text;

public abstract class TextDirectionHeuristics {

    public final static DirectionHeuristic LTR;
    public final static DirectionHeuristic RTL;
    public final static DirectionHeuristic FIRSTSTRONG_LTR;
    public final static DirectionHeuristic FIRSTSTRONG_RTL;

    static {
        LTR = new DirectionHeuristic((TextDirectionAlgorithm) null, false);
        RTL = new DirectionHeuristic((TextDirectionAlgorithm) null, true);
        TextDirectionAlgorithm firstStrong = TextDirectionAlgorithm.FIRST_STRONG;
        FIRSTSTRONG_LTR = new DirectionHeuristic(firstStrong, false);
        FIRSTSTRONG_RTL = new DirectionHeuristic(firstStrong, true);
    }
}
