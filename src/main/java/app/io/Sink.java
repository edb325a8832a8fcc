/*
 * Destination for bytes taken from a Buffer, flushable and closable, with its Timeout.
 */
package app.io;

import java.io.Closeable;
import java.io.Flushable;

public abstract interface Sink extends Closeable, Flushable {
    Timeout timeout();

    void write(Buffer source, long byteCount);

    @Override
    void flush();

    @Override
    void close();
}
