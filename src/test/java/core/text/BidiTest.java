package core.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BidiTest {
    private static final String ALEF = "\u05D0";

    @Test
    public void theFirstStrongCharacterDecides() {
        DirectionHeuristic ltr = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        // Digits and spaces are weak, so ALEF, the first strong character, makes the text
        // right-to-left; in the next line the letter b comes first.
        assertTrue(ltr.isRtl(5, "12 " + ALEF + "b"));
        assertFalse(ltr.isRtl(5, "12 b" + ALEF));
        // The opening right-to-left embedding counts as strong and decides before b is reached.
        assertTrue(ltr.isRtl(4, "\u202Bab" + ALEF));
        assertFalse(ltr.isRtl(3, "123"));
        // Only the first 2 characters are read, both digits, so ALEF is never seen and the
        // left-to-right default holds.
        assertFalse(ltr.isRtl(2, "12" + ALEF));
        // With no strong character, the heuristic whose default is right-to-left falls back to
        // right-to-left.
        assertTrue(TextDirectionHeuristics.FIRSTSTRONG_RTL.isRtl(3, "123"));
        // The fixed heuristics ignore the text.
        assertTrue(TextDirectionHeuristics.RTL.isRtl(1, "a"));
        assertFalse(TextDirectionHeuristics.LTR.isRtl(1, ALEF));
        // The count may not exceed the text's length or be negative, and a null text is refused.
        assertThrows(IllegalArgumentException.class, () -> ltr.isRtl(4, "abc"));
        assertThrows(IllegalArgumentException.class, () -> ltr.isRtl(-1, "abc"));
        assertThrows(IllegalArgumentException.class, () -> TextDirectionHeuristics.LTR.isRtl(0, null));
    }

    @Test
    public void entryAndExitDirectionsFollowStrongCharactersAndEmbeddings() {
        // 1 stands for right-to-left and -1 for left-to-right; 0 means no strong character was
        // found, as with "12 3".
        assertEquals(1, BidiFormatter.getEntryDirection("1 " + ALEF + "bc"));
        // The surrogate pair forms one left-to-right code point, which decides before ALEF.
        assertEquals(-1, BidiFormatter.getEntryDirection("\uD835\uDC00" + ALEF));
        assertEquals(0, BidiFormatter.getEntryDirection("12 3"));
        // The embedding's direction is the entry direction, even though the "abc" inside it is
        // left-to-right.
        assertEquals(1, BidiFormatter.getEntryDirection("\u202Babc\u202C"));
        // The first embedding closes with nothing inside, so the left-to-right embedding after it
        // decides.
        assertEquals(-1, BidiFormatter.getEntryDirection("\u202B\u202C\u202Aabc"));
        // Read from the end, the last strong character decides, with trailing digits and
        // punctuation skipped: c here, ALEF in the next line.
        assertEquals(-1, BidiFormatter.getExitDirection(ALEF + " abc 1"));
        assertEquals(1, BidiFormatter.getExitDirection("abc " + ALEF + "."));
        assertEquals(0, BidiFormatter.getExitDirection("12 3"));
        // An embedding closed at the end leaves its right-to-left direction as the exit direction.
        assertEquals(1, BidiFormatter.getExitDirection("\u202Babc\u202C"));
    }

    @Test
    public void unicodeWrapMarksTextOfTheOtherDirection() {
        // In a right-to-left context, left-to-right text is wrapped in a left-to-right embedding
        // with a right-to-left mark on each side.
        assertEquals("\u200F\u202Aabc\u202C\u200F", BidiFormatter.DEFAULT_RTL_INSTANCE.unicodeWrap("abc").toString());
        // Text that matches the context's direction gets no marks.
        assertEquals("abc", BidiFormatter.DEFAULT_LTR_INSTANCE.unicodeWrap("abc").toString());
        assertEquals("\u200E\u202B" + ALEF + "\u202C\u200E", BidiFormatter.DEFAULT_LTR_INSTANCE.unicodeWrap(ALEF).toString());
        // Only the exit direction differs from the context here, so one left-to-right mark is
        // added at the end and no embedding is used.
        assertEquals("abc " + ALEF + "\u200E", BidiFormatter.DEFAULT_LTR_INSTANCE.unicodeWrap("abc " + ALEF).toString());
        assertNull(BidiFormatter.DEFAULT_LTR_INSTANCE.unicodeWrap(null));
    }
}
