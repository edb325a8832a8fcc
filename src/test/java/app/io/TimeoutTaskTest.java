/*
 * Exercises TimeoutTask, whose first constructor argument chooses what a timeout does. Kind 0
 * closes a socket, kind 1 cancels a Cancelable, and kind 2 cancels a stream and schedules a ping.
 * The tests cover the watchdog firing and close failures being logged. They also check that no
 * second ping is sent while one is unanswered, and which exceptions the task creates.
 */
package app.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import concurrent.PingRunnable;
import concurrent.TaskRunner;

import http2.PingState;
import http2.StreamHandle;

import okhttp3.internal.http2.ErrorCode;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.Test;

public class TimeoutTaskTest {
    @Test
    public void onTimeOutTheSocketIsClosedAndTheTimeoutThrown() throws Exception {
        Socket socket = new Socket();
        TimeoutTask task = new TimeoutTask(0, socket);
        // Before enter nothing has timed out, so this must not throw.
        task.throwIfTimedOut();
        task.timeout(10);
        task.enter();
        // Polls up to 200 times every 10 ms, about two seconds, for the watchdog to fire after its
        // 10 ms timeout.
        for (int i = 0; i < 200 && !socket.isClosed(); i++) {
            Thread.sleep(10);
        }
        // exit returns true because the timeout fired before exit was called.
        assertTrue(socket.isClosed() && task.exit());
        assertEquals("timeout", assertThrows(SocketTimeoutException.class, task::throwIfTimedOut).getMessage());
    }

    @Test
    public void aSocketThatFailsToCloseIsLogged() {
        List<LogRecord> logged = new ArrayList<>();
        Logs.logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { logged.add(record); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        IOException failure = new IOException("close failed");
        Socket failing = new Socket() {
            @Override public void close() throws IOException { throw failure; }
        };
        // Calling run directly stands in for the watchdog, and the close failure is logged at
        // warning level instead of being thrown.
        new TimeoutTask(0, failing).run();
        assertEquals(Level.WARNING, logged.get(0).getLevel());
        assertEquals("Failed to close timed out socket " + failing, logged.get(0).getMessage());
        assertSame(failure, logged.get(0).getThrown());

        AssertionError other = new AssertionError("other");
        Socket asserting = new Socket() {
            @Override public void close() { throw other; }
        };
        // An AssertionError that is not the getsockname failure is rethrown, and nothing more is
        // logged.
        assertSame(other, assertThrows(AssertionError.class, new TimeoutTask(0, asserting)::run));
        assertEquals(1, logged.size());
    }

    @Test
    public void kindOneCancelsAndOtherKindsCancelTheStreamAndPingOnce() {
        boolean[] cancelled = {false};
        // Kind 1 only calls cancel on the given Cancelable.
        new TimeoutTask(1, (connection.Cancelable) () -> cancelled[0] = true).run();
        assertTrue(cancelled[0]);

        TaskRunner runner = new TaskRunner();
        StreamHandle stream = new StreamHandle(new PingState(runner, "conn"));
        TimeoutTask task = new TimeoutTask(2, stream);
        task.run();
        assertSame(ErrorCode.CANCEL, stream.closedWith);
        assertEquals(1, stream.pingState.pings);
        // The ping runs as a task named after the connection, queued with zero delay.
        assertEquals("conn ping", ((PingRunnable) runner.tasks.get(0)).name);
        assertEquals(0L, (long) runner.delays.get(0));
        // The first ping is still unanswered: no second one.
        task.run();
        assertEquals(1, runner.tasks.size());
        // Once a pong answers the first ping, the next run sends another.
        stream.pingState.pongs = 1;
        task.run();
        assertEquals(2, runner.tasks.size());
    }

    @Test
    public void timeoutExceptionsCarryTheCauseOnlyWhenGiven() {
        IOException cause = new IOException("slow");
        for (int kind : new int[] {0, 1}) {
            TimeoutTask task = new TimeoutTask(kind, null);
            // Both kinds build a SocketTimeoutException with the message timeout and keep a cause
            // only when one is passed.
            assertNull(task.newTimeoutException(null).getCause());
            IOException withCause = task.newTimeoutException(cause);
            assertTrue(withCause instanceof SocketTimeoutException);
            assertEquals("timeout", withCause.getMessage());
            assertSame(cause, withCause.getCause());
        }
    }
}
