/*
 * Adds Unicode direction marks and embeddings around text so that it keeps its own direction
 * inside a paragraph of either direction. unicodeWrap takes the text's direction from its first
 * strong character. When that direction differs from the context, it encloses the text in an LRE
 * or RLE … PDF embedding. It also adds an LRM or RLM before and after the text when the text's
 * entry or exit direction calls for one. getEntryDirection scans from the start and
 * getExitDirection from the end, each tracking embedding depth, and each returns -1 for LTR, 1 for
 * RTL or 0.
 */
package core.text;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {
    /**
     * True when the surrounding paragraph is right-to-left; it decides which mark unicodeWrap uses
     * and whether the text gets an embedding.
     */
    public final boolean isRtlContext;
    public final static String LRM_STRING;
    public final static String RLM_STRING;
    public static final BidiFormatter DEFAULT_LTR_INSTANCE;
    public static final BidiFormatter DEFAULT_RTL_INSTANCE;

    static {
        DirectionHeuristic heuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;

        LRM_STRING = Character.toString('\u200E');
        RLM_STRING = Character.toString('\u200F');
        DEFAULT_LTR_INSTANCE = new BidiFormatter(false);
        DEFAULT_RTL_INSTANCE = new BidiFormatter(true);
    }

    public BidiFormatter(boolean isRtlContext) {
        DirectionHeuristic textDirectionHeuristic = TextDirectionHeuristics.LTR;
        this.isRtlContext = isRtlContext;
    }

    public static int getEntryDirection(CharSequence sequence) {
        BidiCharIterator bidiCharIterator = new BidiCharIterator(sequence);
        bidiCharIterator.index = 0;
        int firstNonEmptyLevel = 0;
        int direction = 0;
        int embeddingLevel = 0;

        while (true) {
            int index = bidiCharIterator.index;
            if (index >= bidiCharIterator.length || firstNonEmptyLevel != 0) {
                break;
            }
            CharSequence text = bidiCharIterator.text;
            byte charDirectionality;
            // A high surrogate begins a supplementary character, so the full code point is read
            // and the index moves past both chars.
            if (Character.isHighSurrogate(bidiCharIterator.current = text.charAt(index))) {
                int codePoint = Character.codePointAt(text, bidiCharIterator.index);
                int currentIndex = bidiCharIterator.index;
                bidiCharIterator.index = Character.charCount(codePoint) + currentIndex;
                charDirectionality = Character.getDirectionality(codePoint);
            } else {
                bidiCharIterator.index++;
                char current = bidiCharIterator.current;
                // Small code points are looked up in the cached table
                if (current < '\u0700') {
                    charDirectionality = BidiCharIterator.DIRECTIONALITY[current];
                } else {
                    charDirectionality = Character.getDirectionality(current);
                }
            }
            // Java directionality values: a strong L (0) or R/AL (1, 2) at level 0 decides the
            // answer at once. LRE/LRO (14, 15) and RLE/RLO (16, 17) open a level and remember its
            // direction, PDF (18) closes one, and boundary neutrals (9) are skipped.
            if (charDirectionality != 0) {
                if (charDirectionality != 1 && charDirectionality != 2) {
                    if (charDirectionality == 9) {
                        continue;
                    }
                    switch (charDirectionality) {
                        case 14:
                        case 15:
                            embeddingLevel++;
                            direction = -1;
                            continue;
                        case 16:
                        case 17:
                            embeddingLevel++;
                            direction = 1;
                            continue;
                        case 18:
                            embeddingLevel--;
                            direction = 0;
                            continue;
                        default:
                            break;
                    }
                } else if (embeddingLevel == 0) {
                    return 1;
                }
            } else if (embeddingLevel == 0) {
                return -1;
            }
            // Reached for a strong character inside an embedding or for any weak or neutral
            // character; a nonzero level ends the scan, while at level 0 scanning goes on.
            // Example: RLE followed by 'a' stops here with level 1, and the method returns 1.
            firstNonEmptyLevel = embeddingLevel;
        }

        if (firstNonEmptyLevel != 0) {
            // direction is 0 here only when the last embedding mark seen was a PDF, so the opening
            // mark has to be found by walking back.
            if (direction != 0) {
                return direction;
            }

            // Walk back to find the embedding that opened the first strong character
            while (bidiCharIterator.index > 0) {
                switch (bidiCharIterator.getPrevCharDirectionality()) {
                    case 14:
                    case 15:
                        if (firstNonEmptyLevel == embeddingLevel) {
                            return -1;
                        }
                        break;
                    case 16:
                    case 17:
                        if (firstNonEmptyLevel == embeddingLevel) {
                            return 1;
                        }
                        break;
                    case 18:
                        embeddingLevel++;
                        continue;
                    default:
                        continue;
                }
                embeddingLevel--;
            }
        }

        return 0;
    }

    public static int getExitDirection(CharSequence sequence) {
        BidiCharIterator bidiCharIterator = new BidiCharIterator(sequence);
        bidiCharIterator.index = bidiCharIterator.length;
        int direction = 0;
        int directionality = 0;

        // Scans backward, so a PDF raises the depth and an opening mark lowers it. Example: 'a',
        // RLE, 'b', PDF: the PDF makes depth 1, 'b' records depth 1, and the RLE at that depth
        // returns 1.
        while (bidiCharIterator.index > 0) {
            byte charDirectionality = bidiCharIterator.getPrevCharDirectionality();
            if (charDirectionality != 0) {
                if (charDirectionality != 1 && charDirectionality != 2) {
                    if (charDirectionality == 9) {
                        continue;
                    }
                    switch (charDirectionality) {
                        case 14:
                        case 15:
                            if (directionality == direction) {
                                return -1;
                            }
                            direction--;
                            continue;
                        case 16:
                        case 17:
                            if (directionality == direction) {
                                return 1;
                            }
                            direction--;
                            continue;
                        case 18:
                            direction++;
                            continue;
                        default:
                            if (directionality == 0) {
                                break;
                            }
                            continue;
                    }
                } else {
                    if (direction == 0) {
                        return 1;
                    }
                    if (directionality != 0) {
                        continue;
                    }
                }
            } else {
                if (direction == 0) {
                    return -1;
                }
                if (directionality != 0) {
                    continue;
                }
            }
            directionality = direction;
        }

        return 0;
    }

    public final SpannableStringBuilder unicodeWrap(CharSequence input) {
        DirectionHeuristic initialDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        if (input == null) {
            return null;
        } else {
            // The first strong character decides, with LTR when there is none; a Hebrew word gives
            // true and "123" gives false.
            boolean isRtl = initialDirectionHeuristic.isRtl(input.length(), input);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // The RTL and LTR heuristics carry no algorithm and return their default, so isRtl1
            // always equals isRtl.
            boolean isRtl1 = (isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR).isRtl(input.length(), input);
            String mark = "";
            boolean rtlContext = this.isRtlContext;
            // In an LTR context a leading LRM is added when the text is RTL or enters RTL; in an
            // RTL context a leading RLM is added when it is LTR or enters LTR; otherwise nothing
            // is added.
            spannableStringBuilder.append(!rtlContext && (isRtl1 || getEntryDirection(input) == 1)
                    ? LRM_STRING
                    : rtlContext && (!isRtl1 || getEntryDirection(input) == -1)
                    ? RLM_STRING
                    : "");

            // Example: a Hebrew word in an LTR context becomes LRM, RLE, the word, PDF, LRM, while
            // "abc" in the same context comes back unchanged.
            if (isRtl != rtlContext) {
                spannableStringBuilder.append(isRtl ? '\u202B' : '\u202A');
                spannableStringBuilder.append(input);
                spannableStringBuilder.append('\u202C');
            } else {
                spannableStringBuilder.append(input);
            }

            boolean rtl = (isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR).isRtl(input.length(), input);
            // The trailing mark follows the same rule as the leading one, but uses the exit
            // direction found from the end of the text.
            if (!rtlContext && (rtl || getExitDirection(input) == 1)) {
                mark = LRM_STRING;
            } else if (rtlContext && (!rtl || getExitDirection(input) == -1)) {
                mark = RLM_STRING;
            }
            spannableStringBuilder.append(mark);
            return spannableStringBuilder;
        }
    }
}
