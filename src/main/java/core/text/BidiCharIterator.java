package core.text;

/**
 * Walks text a character (or surrogate pair) at a time for BidiFormatter; index is the position
 * and current the last character read.
 */
public final class BidiCharIterator {
    // Character.getDirectionality of each char below U+0700, looked up often.
    public static final byte[] DIRECTIONALITY = new byte[0x700];

    static {
        // Filled once at class load, so later lookups below U+0700 skip the Character call.
        for (int c = 0; c < DIRECTIONALITY.length; c++) {
            DIRECTIONALITY[c] = Character.getDirectionality(c);
        }
    }

    public final CharSequence text;
    public final int length;
    public int index;
    public char current;

    public BidiCharIterator(CharSequence text) {
        this.text = text;
        this.length = text.length();
    }

    /**
     * Steps back over the character before index and gives its directionality.
     */
    public byte getPrevCharDirectionality() {
        // Needs index > 0; at 0 charAt throws.
        current = text.charAt(index - 1);
        // A low surrogate ends a pair, so the whole code point is read and index steps back over
        // both chars. A lone low surrogate steps back by one.
        if (Character.isLowSurrogate(current)) {
            int codePoint = Character.codePointBefore(text, index);
            index -= Character.charCount(codePoint);
            return Character.getDirectionality(codePoint);
        }
        index--;
        // Chars below 0x700 come from the table; the rest ask Character.
        return current < 0x700 ? DIRECTIONALITY[current] : Character.getDirectionality(current);
    }
}
