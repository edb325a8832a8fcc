package app.io;

/**
 * Bytes held in a circular list of segments, from head on; size is their total count.
 */
public final class Buffer {
    /**
     * Null while the buffer is empty; otherwise head.prev is the last segment.
     */
    public Segment head;
    public long size;
}
