/*
 * A Timeout that sets no limit: deadline and timeout return this same instance unchanged, and
 * throwIfReached never throws, so waits run unbounded.
 */
package app.io;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(TimeUnit.MILLISECONDS, "unit");
        return this;
    }
}
