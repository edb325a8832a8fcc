/*
 * A thread named fonts-androidx that lowers its own priority to 10, Android's background level,
 * before running its task.
 */
package font;

public final class FontThread extends Thread {
    public final int priority;

    public FontThread(Runnable runnable) {
        super(runnable, "fonts-androidx");
        this.priority = 10;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(this.priority);
        super.run();
    }
}
