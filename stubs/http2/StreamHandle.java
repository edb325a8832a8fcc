// Stand-in for an HTTP/2 stream of OkHttp's internals: closing it only records the error code;
// pingState is its connection's ping bookkeeping.
package http2;

import okhttp3.internal.http2.ErrorCode;

public class StreamHandle {
    public final PingState pingState;
    public ErrorCode closedWith;

    public StreamHandle(PingState pingState) {
        this.pingState = pingState;
    }

    public void closeWithError(ErrorCode errorCode) {
        closedWith = errorCode;
    }
}
