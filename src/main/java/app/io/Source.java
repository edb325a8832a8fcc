/*
 * Origin of bytes read into a Buffer, closable, with its Timeout.
 */
package app.io;

import java.io.Closeable;

public abstract interface Source extends Closeable {
    Timeout timeout();

    long read(Buffer sink, long byteCount);
}
