// Stand-in for the ping bookkeeping of an HTTP/2 connection of OkHttp's internals: counts of
// pings sent and pongs received, the next deadline, the runner that sends pings and the name.
package http2;

import concurrent.TaskRunner;

public class PingState {
    public long pings;
    public long pongs;
    public long nextDeadline;
    public final TaskRunner executor;
    public final String name;

    public PingState(TaskRunner executor, String name) {
        this.executor = executor;
        this.name = name;
    }
}
