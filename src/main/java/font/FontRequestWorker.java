package font;

import android.os.Handler;

public final class FontRequestWorker implements Runnable {
    public FontCallable callable;
    public ResultConsumer result;
    public Handler handler;

    @Override
    public final void run() {
        Object call;
        // A failing call is reported as a null result instead of being thrown. A result is always
        // posted to handler.
        try {
            call = this.callable.call();
        } catch (Exception unused) {
            call = null;
        }
        this.handler.post(new androidx.fragment.app.c_2(this.result, call, 2));
    }
}
