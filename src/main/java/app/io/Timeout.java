package app.io;

import java.io.InterruptedIOException;

/**
 * How long an operation may wait (timeout) and when it must be done at the latest (deadline),
 * both in milliseconds.
 */
public class Timeout {
    public long timeoutMillis;
    public long deadlineNanos;
    public boolean hasDeadline;

    public Timeout timeout(long duration) {
        timeoutMillis = duration;
        return this;
    }

    /**
     * The deadline falls duration milliseconds from now.
     */
    public Timeout deadline(long duration) {
        hasDeadline = true;
        // Milliseconds to nanoseconds: 250 gives now plus 250,000,000 ns.
        deadlineNanos = System.nanoTime() + duration * 1000000L;
        return this;
    }

    public void throwIfReached() throws InterruptedIOException {
        // The difference is compared, not the two values, so the check holds across nanoTime
        // wrapping. A deadline of 0 counts as reached at once.
        if (hasDeadline && deadlineNanos - System.nanoTime() <= 0) {
            throw new InterruptedIOException("deadline reached");
        }
    }
}
