/*
 * A Task whose kind picks what running it does: 0 closes a Socket, 1 cancels a Cancelable, and any
 * other value closes an HTTP/2 stream handle with CANCEL, then starts a ping unless one is still
 * unanswered. throwIfTimedOut turns the inherited hasTimedOut check into an exception built by
 * newTimeoutException, where either kind gives a SocketTimeoutException.
 */
package app.io;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

import concurrent.PingRunnable;
import concurrent.TaskRunner;
import connection.Cancelable;
import http2.PingState;
import http2.StreamHandle;
import okhttp3.internal.http2.ErrorCode;
import util.Util;

public final class TimeoutTask extends Task {
    public final int kind;
    /**
     * Its type must match kind, since run casts it without a check.
     */
    public final Object target;

    public TimeoutTask(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        switch (kind) {
            case 0:
                Socket socket = (Socket) this.target;
                try {
                    socket.close();
                    return;
                } catch (Exception e) {
                    Logs.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
                    return;
                } catch (AssertionError e2) {
                    if (!Util.isAndroidSocketError(e2)) {
                        throw e2;
                    }
                    Logs.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e2);
                    return;
                }
            case 1:
                ((Cancelable) this.target).cancel();
                return;
            default:
                ((StreamHandle) this.target).closeWithError(ErrorCode.CANCEL);
                PingState pingState = ((StreamHandle) this.target).pingState;
                synchronized (pingState) {
                    long pongs = pingState.pongs;
                    long pings = pingState.pings;
                    // Fewer pongs than pings means a ping is still unanswered, so no new one is
                    // sent.
                    if (pongs < pings) {
                        return;
                    }
                    pingState.pings = pings + 1;
                    // The next deadline is one second ahead, in nanoseconds.
                    pingState.nextDeadline = System.nanoTime() + 1000000000;
                }
                TaskRunner taskRunner = pingState.executor;
                String pingName = pingState.name + " ping";
                // Scheduled with zero delay, after the lock on pingState is released.
                taskRunner.schedule(new PingRunnable(pingName, pingState, 2), 0L);
                return;
        }
    }

    public void throwIfTimedOut() throws IOException {
        if (hasTimedOut()) {
            throw newTimeoutException(null);
        }
    }

    public IOException newTimeoutException(IOException cause) {
        switch (kind) {
            case 0:
                SocketTimeoutException timeoutException = new SocketTimeoutException("timeout");
                // A non-null cause is attached; null gives an exception with no cause.
                if (cause != null) {
                    timeoutException.initCause(cause);
                }
                return timeoutException;
            default:
                SocketTimeoutException timeoutException2 = new SocketTimeoutException("timeout");
                if (cause != null) {
                    timeoutException2.initCause(cause);
                }
                return timeoutException2;
        }
    }
}
