package app.io;

import java.util.concurrent.TimeUnit;

import lang.Checks;

/**
 * This Timeout ignores every setting. Both setters return this unchanged, and throwIfReached never
 * throws.
 */
public final class NoOpTimeout extends Timeout {
    @Override
    public final Timeout deadline(long duration) {
        return this;
    }

    @Override
    public final void throwIfReached() {
    }

    @Override
    public final Timeout timeout(long duration) {
        Checks.checkNotNullParameter(TimeUnit.MILLISECONDS, "unit");
        return this;
    }
}
