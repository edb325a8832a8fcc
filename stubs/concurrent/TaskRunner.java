// Stand-in for OkHttp's task runner: tasks are kept in order with their delays, for whoever drives
// the runner to run.
package concurrent;

import java.util.ArrayList;
import java.util.List;

public class TaskRunner {
    public final List<Runnable> tasks = new ArrayList<>();
    public final List<Long> delays = new ArrayList<>();

    public synchronized void schedule(Runnable task, long delay) {
        tasks.add(task);
        delays.add(delay);
    }
}
