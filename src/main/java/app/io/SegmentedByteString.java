/*
 * A ByteString whose bytes live in several arrays instead of one. directory holds two runs of
 * segments.length ints: first the running end position of each segment within the whole string,
 * then the start offset of each segment's bytes inside its own array. Most methods find the
 * segment for a start position, then walk the segments in order, clamping each chunk to the
 * segment end or the requested end. utf8, toString and toAsciiLowercase first flatten everything
 * into one array.
 */
package app.io;

import internal.SegmentIndex;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import util.Util;

public final class SegmentedByteString extends ByteString {
    public final transient byte[][] segments;
    public final transient int[] directory;

    public SegmentedByteString(byte[][] segments, int[] directory) {
        // The inherited data is the empty array, so every override here reads the segments
        // instead.
        super(ByteString.EMPTY.data);
        this.segments = segments;
        this.directory = directory;
    }

    @Override
    public final int size() {
        int lastIndex = segments.length - 1;
        // The last running end is the total length.
        return directory[lastIndex];
    }

    @Override
    public final String utf8() {
        return new ByteString(toByteArrayInternal()).utf8();
    }

    @Override
    public final byte[] toByteArray() {
        return toByteArrayInternal();
    }

    @Override
    public final byte getByte(int pos) {
        byte[][] segments = this.segments;
        int lastIndex = segments.length - 1;
        int[] directory = this.directory;
        // Throws unless 0 <= pos < size().
        Util.checkOffsetAndCount(directory[lastIndex], pos, 1L);
        int s = SegmentIndex.segment(this, pos);
        int offset = s == 0 ? 0 : directory[s - 1];
        // Example: segments of 3 and 5 bytes with array offsets 2 and 0 give directory {3, 8, 2,
        // 0}; pos 4 is in segment 1, whose running start is 3, so it reads segments[1][4 - 3 + 0].
        int dataOffset = directory[segments.length + s];
        return segments[s][pos - offset + dataOffset];
    }

    @Override
    public final boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        Intrinsics.checkNotNullParameter(other, "other");
        // A range outside either side gives false instead of throwing.
        if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        int end = byteCount + offset;
        int s = SegmentIndex.segment(this, offset);
        while (offset < end) {
            int[] directory = this.directory;
            int segmentOffset;
            if (s == 0) {
                segmentOffset = 0;
            } else {
                segmentOffset = directory[s - 1];
            }
            int segmentSize = directory[s] - segmentOffset;
            byte[][] segments = this.segments;
            int dataOffset = directory[segments.length + s];
            // Each chunk stops at the range end or the segment end, whichever comes first; with
            // the 3 + 5 layout, range offset 2, byteCount 4 compares 1 byte from segment 0, then 3
            // from segment 1.
            int count = Math.min(end, segmentSize + segmentOffset) - offset;
            if (!Util.arrayRangeEquals(offset - segmentOffset + dataOffset, otherOffset, count, segments[s], other)) {
                return false;
            }
            otherOffset += count;
            offset += count;
            s++;
        }
        return true;
    }

    @Override
    public final boolean equals(Object o) {
        if (o != this) {
            if (o instanceof ByteString) {
                ByteString other = (ByteString) o;
                // Equal to any ByteString of the same size whose bytes match, whatever its layout.
                if (other.size() == size() && startsWith(other, size())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final boolean startsWith(ByteString prefix, int prefixSize) {
        Intrinsics.checkNotNullParameter(prefix, "other");
        // A prefixSize larger than this string gives false; prefixSize 0 gives true.
        if (size() - prefixSize < 0) {
            return false;
        }
        int s = SegmentIndex.segment(this, 0);
        int pos = 0;
        int otherPos = 0;
        while (pos < prefixSize) {
            int[] directory = this.directory;
            int segmentOffset;
            if (s == 0) {
                segmentOffset = 0;
            } else {
                segmentOffset = directory[s - 1];
            }
            int segmentSize = directory[s] - segmentOffset;
            byte[][] segments = this.segments;
            int dataOffset = directory[segments.length + s];
            int count = Math.min(prefixSize, segmentSize + segmentOffset) - pos;
            // The comparison is handed to prefix, so prefix's own layout handles its side while
            // this side supplies one segment's bytes.
            if (!prefix.rangeEquals(otherPos, segments[s], pos - segmentOffset + dataOffset, count)) {
                return false;
            }
            otherPos += count;
            pos += count;
            s++;
        }
        return true;
    }

    @Override
    public final ByteString toAsciiLowercase() {
        return new ByteString(toByteArrayInternal()).toAsciiLowercase();
    }

    @Override
    public final int hashCode() {
        int hash = this.hash;
        // 0 means not yet computed, so content whose hash really is 0 is recomputed on each call.
        if (hash != 0) {
            return hash;
        }
        byte[][] segments = this.segments;
        int length = segments.length;
        int s = 0;
        int pos = 0;
        int result = 1;
        while (s < length) {
            int[] directory = this.directory;
            int dataOffset = directory[length + s];
            int end = directory[s];
            byte[] data = segments[s];
            int limit = end - pos + dataOffset;
            for (; dataOffset < limit; dataOffset++) {
                // Folds 31 * result + byte over the bytes in order, starting from 1, so the split
                // into segments does not change the result.
                result = (result * 31) + data[dataOffset];
            }
            s++;
            pos = end;
        }
        this.hash = result;
        return result;
    }

    @Override
    public final void write(Buffer buffer, int byteCount) {
        int s = SegmentIndex.segment(this, 0);
        int pos = 0;
        while (pos < byteCount) {
            int[] directory = this.directory;
            int segmentOffset;
            if (s == 0) {
                segmentOffset = 0;
            } else {
                segmentOffset = directory[s - 1];
            }
            int segmentSize = directory[s] - segmentOffset;
            byte[][] segments = this.segments;
            int dataOffset = directory[segments.length + s];
            int count = Math.min(byteCount, segmentSize + segmentOffset) - pos;
            int start = pos - segmentOffset + dataOffset;
            byte[] data = segments[s];
            // Each chunk becomes one Segment over data[start, start + count) of this segment's
            // array.
            Segment segment = new Segment(data, start, start + count, true);
            Segment head = buffer.head;
            if (head == null) {
                // An empty buffer becomes a one-segment ring linked to itself.
                segment.next = segment;
                segment.prev = segment;
                buffer.head = segment;
            } else {
                // Pushed after the tail, head.prev, so the chunks stay in order.
                Segment nextSegment = head.prev;
                Intrinsics.checkNotNull(nextSegment);
                nextSegment.push(segment);
            }
            pos += count;
            s++;
        }
        // Size is added once after the loop; byteCount must be at most size(), because the loop
        // indexes segments until it reaches byteCount.
        buffer.size += byteCount;
    }

    public final byte[] toByteArrayInternal() {
        byte[] result = new byte[size()];
        byte[][] segments = this.segments;
        int length = segments.length;
        int s = 0;
        int pos = 0;
        int outPos = 0;
        while (s < length) {
            int[] directory = this.directory;
            int dataOffset = directory[length + s];
            int end = directory[s];
            byte[] data = segments[s];
            int count = end - pos;
            // Copies data[dataOffset, dataOffset + count) into result at outPos; count is this
            // segment's length, taken from the difference of running ends.
            ArraysKt.copyInto(data, result, outPos, dataOffset, dataOffset + count);
            outPos += count;
            s++;
            pos = end;
        }
        return result;
    }

    @Override
    public final String toString() {
        return new ByteString(toByteArrayInternal()).toString();
    }
}
