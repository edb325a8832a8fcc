package app.io;

/**
 * A slice data[pos, limit) of a Buffer, linked in a circular list with the buffer's other
 * segments. shared means the array also belongs to someone else and must not be written.
 */
public final class Segment {
    public final byte[] data;
    public int pos;
    public int limit;
    public final boolean shared;
    public Segment next;
    public Segment prev;

    public Segment(byte[] data, int pos, int limit, boolean shared) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
    }

    /**
     * Links segment in right after this one and returns it.
     */
    public Segment push(Segment segment) {
        // segment's links are set before next changes, because they need the old next. In a
        // one-segment circle, this ends with prev and next both set to segment.
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
