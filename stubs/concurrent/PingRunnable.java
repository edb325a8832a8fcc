// Stand-in for OkHttp's task that writes a ping frame: there is no connection to write to, so it
// only carries its name, its connection's ping state and its kind.
package concurrent;

import http2.PingState;

public class PingRunnable implements Runnable {
    public final String name;
    public final PingState pingState;
    public final int kind;

    public PingRunnable(String name, PingState pingState, int kind) {
        this.name = name;
        this.pingState = pingState;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
