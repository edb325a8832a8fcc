package app.io;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A timeout that acts: between enter() and exit(), once its timeout has passed, it is marked as
 * timed out and run() is called on the watchdog thread.
 */
public abstract class Task extends Timeout implements Runnable {
    /**
     * One daemon thread serves every Task, so it does not keep the JVM alive. A slow run() delays
     * the other time-outs.
     */
    private static final ScheduledExecutorService WATCHDOG = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "app.io watchdog");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * volatile because it is written on the watchdog thread and read by hasTimedOut without the
     * lock.
     */
    private volatile boolean timedOut;
    private ScheduledFuture<?> pending;

    public final synchronized void enter() {
        // Clears a time-out left over from an earlier enter().
        timedOut = false;
        // A timeoutMillis of 0 or less fires at once.
        pending = WATCHDOG.schedule(() -> {
            timedOut = true;
            run();
        }, timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Stops the watch; true when the time-out came first.
     */
    public final synchronized boolean exit() {
        if (pending != null) {
            // cancel(false) does not interrupt a run() already under way, so timedOut can already
            // be true.
            pending.cancel(false);
            pending = null;
        }
        return timedOut;
    }

    public boolean hasTimedOut() {
        return timedOut;
    }
}
