/*
 * Checks that a byte string split over several arrays acts like one contiguous ByteString. The
 * tests cover reads, range comparisons, equality, hashing and text output. They also check how
 * write links shared segments into a Buffer and that the no-op timeout ignores its settings.
 */
package app.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SegmentedByteStringTest {
    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** "Hello, world" over three arrays: "Hel" from 2 of its array, "lo, w" from 0, "orld" from 2. */
    private static SegmentedByteString hello() {
        // The directory holds the cumulative end positions 3, 8 and 12 first, then each array's
        // start offset. So byte 4 falls in the second array at offset 4 - 3 + 0 = 1, which is the
        // 'o'.
        return new SegmentedByteString(new byte[][] {bytes("xxHel"), bytes("lo, w"), bytes("..orld")}, new int[] {3, 8, 12, 2, 0, 2});
    }

    @Test
    public void readsAsOneRunOfBytes() {
        SegmentedByteString hello = hello();
        assertEquals(12, hello.size());
        assertEquals("Hello, world", hello.utf8());
        assertArrayEquals(bytes("Hello, world"), hello.toByteArray());
        assertEquals('o', hello.getByte(4));
        assertEquals('d', hello.getByte(11));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> hello.getByte(12));
        // Bytes 2 to 9 span all three arrays and match "llo, wor", taken from index 1 of the other
        // array.
        assertTrue(hello.rangeEquals(2, bytes("_llo, wor"), 1, 8));
        assertFalse(hello.rangeEquals(2, bytes("llo, wXr"), 0, 8));
        // Byte 10 plus three bytes runs past size 12, so the result is false even though "ld"
        // matches.
        assertFalse(hello.rangeEquals(10, bytes("ld!"), 0, 3));
        // Here the other array's range, offset 1 plus 2 bytes, runs past its length of 2.
        assertFalse(hello.rangeEquals(0, bytes("He"), 1, 2));
    }

    @Test
    public void comparesAsThePlainByteStringOfItsBytes() {
        SegmentedByteString hello = hello();
        ByteString plain = new ByteString(bytes("Hello, world"));
        assertTrue(hello.equals(plain) && plain.equals(hello));
        assertEquals(plain.hashCode(), hello.hashCode());
        assertEquals(plain.toString(), hello.toString());
        assertNotEquals(new ByteString(bytes("Hello, World")), hello);
        assertTrue(hello.startsWith(new ByteString(bytes("Hello, wo")), 9));
        assertFalse(hello.startsWith(new ByteString(bytes("Help")), 4));
        assertFalse(hello.startsWith(new ByteString(bytes("Hello, world!")), 13));
        assertEquals(new ByteString(bytes("hello, world")), hello.toAsciiLowercase());
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/",
                new String(Base64.STANDARD_ALPHABET, StandardCharsets.US_ASCII));
    }

    @Test
    public void writeLinksTheSegmentsInOrderAndAddsTheSizeOnce() {
        SegmentedByteString text = new SegmentedByteString(new byte[][] {bytes("ab"), bytes("cd"), bytes("ef"), bytes("gh")},
                new int[] {2, 4, 6, 8, 0, 0, 0, 0});
        Buffer buffer = new Buffer();
        // Writing 7 of the 8 bytes takes only 'g' from the last array.
        text.write(buffer, 7);
        assertEquals(7, buffer.size);
        StringBuilder read = new StringBuilder();
        Segment segment = buffer.head;
        do {
            read.append(new String(segment.data, segment.pos, segment.limit - segment.pos, StandardCharsets.UTF_8));
            segment = segment.next;
        } while (segment != buffer.head);
        assertEquals("abcdefg", read.toString());
        // The list must stay circular after the segments are added.
        assertSame(buffer.head, buffer.head.prev.next);
    }

    @Test
    public void noOpTimeoutIgnoresItsSettings() {
        NoOpTimeout timeout = new NoOpTimeout();
        // timeout and deadline each return the same object, and even a deadline of 0 does not make
        // throwIfReached throw.
        assertSame(timeout, timeout.timeout(1).deadline(0));
        timeout.throwIfReached();
    }
}
