package app.io;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An immutable run of bytes. SegmentedByteString keeps the same bytes over several arrays and
 * compares equal to the ByteString of those bytes.
 */
public class ByteString {
    public static final ByteString EMPTY = new ByteString(new byte[0]);

    public final byte[] data;
    // 0 until hashCode() has computed it
    public transient int hash;

    public ByteString(byte[] data) {
        this.data = data;
    }

    public int size() {
        return data.length;
    }

    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    /**
     * True when byteCount bytes from offset equal those of other from otherOffset; false when
     * either range lies outside its bytes.
     */
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Bounds are checked as offset <= length - byteCount, not offset + byteCount <= length, so
        // a large byteCount cannot overflow int. Out-of-range inputs give false, never an
        // exception.
        return offset >= 0 && offset <= data.length - byteCount && otherOffset >= 0
                && otherOffset <= other.length - byteCount
                && util.Util.arrayRangeEquals(offset, otherOffset, byteCount, data, other);
    }

    /**
     * True when this starts with the first prefixSize bytes of prefix.
     */
    public boolean startsWith(ByteString prefix, int prefixSize) {
        // The size of this is checked here; prefix.rangeEquals checks that prefix has prefixSize
        // bytes. So "Hello, world" against "Hello, world!" with 13 gives false.
        return size() >= prefixSize && prefix.rangeEquals(0, data, 0, prefixSize);
    }

    public ByteString toAsciiLowercase() {
        byte[] lower = data.clone();
        for (int i = 0; i < lower.length; i++) {
            if (lower[i] >= 'A' && lower[i] <= 'Z') {
                lower[i] = (byte) (lower[i] + ('a' - 'A'));
            }
        }
        // Only ASCII A to Z change; bytes of multi-byte UTF-8 characters are negative and stay as
        // they are. With nothing to lower, this itself is returned and the copy is dropped.
        return Arrays.equals(lower, data) ? this : new ByteString(lower);
    }

    /**
     * Appends the first byteCount bytes to buffer, sharing this array.
     */
    public void write(Buffer buffer, int byteCount) {
        // shared is true because the segment points at this very array, which must stay unchanged.
        Segment segment = new Segment(data, 0, byteCount, true);
        // In an empty buffer the lone segment links to itself to form the circle.
        if (buffer.head == null) {
            segment.next = segment;
            segment.prev = segment;
            buffer.head = segment;
        } else {
            // head.prev is the tail, so pushing after it appends at the end.
            buffer.head.prev.push(segment);
        }
        buffer.size += byteCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Comparing through the other's rangeEquals lets a SegmentedByteString check its own
        // arrays against data.
        return o instanceof ByteString && ((ByteString) o).size() == data.length
                && ((ByteString) o).rangeEquals(0, data, 0, data.length);
    }

    @Override
    public int hashCode() {
        // A hash that really is 0 is recomputed on each call; the result is the same.
        if (hash == 0) {
            hash = Arrays.hashCode(data);
        }
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder hex = new StringBuilder("[size=").append(size()).append(" hex=");
        for (byte b : toByteArray()) {
            // Two lowercase hex digits per byte; the masks drop sign extension, so byte -1 gives
            // "ff".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.append(']').toString();
    }
}
