/*
 * Hands each Runnable to a new FontThread.
 */
package font;

import java.util.concurrent.ThreadFactory;

public final class FontThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new FontThread(runnable);
    }
}
