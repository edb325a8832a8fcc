/*
 * Runs callable and posts its result to result on handler's thread; any Exception becomes null, so
 * a failure and a null result look alike. All three fields must be set before run.
 */
package font;

import android.os.Handler;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;

public final class FontRequestWorker implements Runnable {
    public Callable callable;
    public Consumer result;
    public Handler handler;

    @Override
    public final void run() {
        Object call;
        try {
            call = this.callable.call();
        } catch (Exception unused) {
            call = null;
        }
        Object value = call;
        this.handler.post(() -> this.result.accept(value));
    }
}
