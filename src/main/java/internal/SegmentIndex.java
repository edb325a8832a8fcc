package internal;

import app.io.SegmentedByteString;

import java.util.Arrays;

public final class SegmentIndex {
    private SegmentIndex() {
    }

    /**
     * The index of the segment that holds byte pos: the first whose cumulative end is past pos.
     */
    public static int segment(SegmentedByteString byteString, int pos) {
        // Searches for pos + 1 among the cumulative ends. With ends {3, 8, 12}, pos 3 searches for
        // 4 and misses at insertion point 1.
        int i = Arrays.binarySearch(byteString.directory, 0, byteString.segments.length, pos + 1);
        // A miss returns -(insertion point) - 1; ~i undoes that.
        return i >= 0 ? i : ~i;
    }
}
