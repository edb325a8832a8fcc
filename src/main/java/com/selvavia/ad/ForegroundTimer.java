/*
 * Repeating timer on the main looper that counts only while the app is in the foreground. start
 * schedules a tick message every intervalMillis and registers a foreground listener with
 * GameSpaceSdk. Going to background removes the pending tick and adds the time already run, and
 * coming back schedules only the rest of the interval. Each tick calls onTick with a running
 * count, then schedules the next tick or, once past countLimit, marks paused and calls onFinish.
 */
package com.selvavia.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public abstract class ForegroundTimer {
    private final long intervalMillis;
    private final long countLimit;
    /**
     * Ticks since start; it is incremented before onTick, so the first call sees 1.
     */
    private long tickCount;
    private boolean cancelled = false;
    private boolean paused = false;
    private Handler tickHandler;
    private long lastStartTime;
    /**
     * Time already run in the current interval before the last pause; resume waits intervalMillis
     * minus this.
     */
    private long elapsedMillis;
    private static final int MSG_TICK = 1;
    private IAppForegroundListener backgroundListener;

    // 定时器当前计数值
    public abstract void onTick(long tickCount);
    // 计时完成
    public void onFinish() {}

    public ForegroundTimer(long intervalMillis, long countLimit) {
        this.tickHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                synchronized (ForegroundTimer.this) {
                    if (!cancelled && !paused) {
                        long startTime = SystemClock.elapsedRealtime();
                        onTick(++tickCount);
                        long endTime = SystemClock.elapsedRealtime();
                        // Example with countLimit 3: ticks 1, 2 and 3 see 0, 1 and 2, all below 3,
                        // and reschedule; tick 4 sees 3 and finishes, so onTick runs countLimit +
                        // 1 times.
                        if (tickCount - 1 < ForegroundTimer.this.countLimit) {
                            lastStartTime = SystemClock.elapsedRealtime();
                            elapsedMillis = 0; // 重置已累积时间
                            removeMessages(MSG_TICK);
                            sendMessageDelayed(obtainMessage(MSG_TICK), intervalMillis);
                        } else {
                            // paused stays true after finishing, so resumeTiming will not restart
                            // the timer. Only start() clears it and counts from 0 again.
                            paused = true;
                            onFinish();
                        }
                    }
                }
            }
        };
        // A negative limit becomes Long.MAX_VALUE, so the timer does not finish in practice.
        this.countLimit = countLimit < 0? Long.MAX_VALUE : countLimit;
        this.tickCount=0;
        this.intervalMillis=intervalMillis;
        //创建前后台切换的监听者
        backgroundListener = new IAppForegroundListener() {
            @Override
            public void onForeground() {
                Logger.log("FOREGROUNDTIMER","foreground timer resume");
                resumeTiming();
            }

            @Override
            public void onBackground() {
                Logger.log("FOREGROUNDTIMER","background timer stop");
                pauseTiming();
            }
        };
    }

    public void reset(){
        start();
    }

    public final synchronized ForegroundTimer start(){
        Logger.log("FOREGROUNDTIMER","timer start()");
        paused = false;
        cancelled = false;
        tickCount = 0;
        lastStartTime = SystemClock.elapsedRealtime();
        elapsedMillis = 0;
        tickHandler.removeMessages(MSG_TICK);
        tickHandler.sendMessageDelayed(tickHandler.obtainMessage(MSG_TICK), intervalMillis);
        GameSpaceSdk.getInstance().setOnForegroundListener(backgroundListener);
        return this;
    }

    //唤醒
    private  void  resumeTiming(){
        // Skips when a tick is already queued or the timer is paused, so a repeated foreground
        // event does not schedule twice. Example: with a 1000 ms interval and 300 ms run before
        // going to background, the next tick comes 700 ms after return.
        if (!tickHandler.hasMessages(MSG_TICK) && !paused) {
            lastStartTime = SystemClock.elapsedRealtime();
            tickHandler.sendMessageDelayed(tickHandler.obtainMessage(MSG_TICK), intervalMillis - elapsedMillis);
        }
    }

    //暂停
    private void pauseTiming() {
        // The tick is removed even when paused, but time is added only while running.
        tickHandler.removeMessages(MSG_TICK);
        if (!paused) {
            long currentTime = SystemClock.elapsedRealtime();
            elapsedMillis += (currentTime - lastStartTime);
        }
    }

    //取消当前计时器
    public final synchronized void cancel() {
        GameSpaceSdk.getInstance().removeForegroundListener(backgroundListener);
        // A tick already in the queue or being handled then does nothing; only start clears the
        // flag.
        cancelled = true;
        tickHandler.removeMessages(MSG_TICK);
    }
}
