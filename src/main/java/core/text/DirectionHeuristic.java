/*
 * Decides whether the start of a text is right-to-left. With an algorithm it scans for the first
 * character that settles the direction. With no algorithm, or when no such character is found, it
 * returns defaultIsRtl.
 */
package core.text;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class DirectionHeuristic {

    public final Object heuristic;
    public final boolean defaultIsRtl;

    public DirectionHeuristic(TextDirectionAlgorithm algorithm, boolean defaultIsRtl) {
        this.heuristic = algorithm;
        this.defaultIsRtl = defaultIsRtl;
    }

    /**
     * isRtl casts heuristic to TextDirectionAlgorithm, so an instance built here with a non-null
     * BottomSheetBehavior throws ClassCastException when isRtl is called.
     */
    public DirectionHeuristic(BottomSheetBehavior heuristic, boolean defaultIsRtl) {
        this.heuristic = heuristic;
        this.defaultIsRtl = defaultIsRtl;
    }

    public boolean getDefaultIsRtl() {
        return this.defaultIsRtl;
    }

    public boolean isRtl(int kind, CharSequence sequence) {
        // kind is the number of leading characters to examine and must lie between 0 and the
        // length, so isRtl(5, "abc") throws IllegalArgumentException.
        if (sequence == null || kind < 0 || sequence.length() - kind < 0) {
            throw new IllegalArgumentException();
        }
        TextDirectionAlgorithm algorithm = (TextDirectionAlgorithm) heuristic;
        if (algorithm == null) {
            return getDefaultIsRtl();
        } else {
            // 0 = RTL, 1 = LTR, 2 = not decided yet
            int result = 2;

            // The loop stops at the first character that settles the result: L and LRE/LRO give
            // LTR, R/AL and RLE/RLO give RTL, and everything else leaves it open. Example: "12
            // abc" is decided LTR at 'a'.
            for(int i = 0; i < kind && result == 2; ++i) {
                byte directionality = Character.getDirectionality(sequence.charAt(i));
                DirectionHeuristic ltr = TextDirectionHeuristics.LTR;
                if (directionality != 0) {
                    if (directionality == 1 || directionality == 2) {
                        result = 0;
                        continue;
                    }
                    switch (directionality) {
                        case 14:
                        case 15:
                            break;
                        case 16:
                        case 17:
                            result = 0;
                            continue;
                        default:
                            result = 2;
                            continue;
                    }
                }
                result = 1;
            }

            if (result == 0) {
                return true;
            } else if (result == 1) {
                return false;
            } else {
                return getDefaultIsRtl();
            }
        }
    }
}
