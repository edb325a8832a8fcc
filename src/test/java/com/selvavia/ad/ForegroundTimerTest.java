/*
 * Checks that ForegroundTimer counts ticks only while the app is in the foreground, keeps the
 * unfinished part of an interval across a stay in the background, finishes once it passes its
 * limit, and can be started again or cancelled. Time moves only when the main looper is idled for
 * a set duration.
 */
package com.selvavia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTimerTest {
    private final List<Long> ticks = new ArrayList<>();

    /**
     * Builds a timer with a 1000 ms interval that writes each tick number, and -1 on finish, into
     * the shared list, and checks that each tick arrives on the main thread.
     */
    private ForegroundTimer timer(long countLimit) {
        return new ForegroundTimer(1000, countLimit) {
            @Override
            public void onTick(long tickCount) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                ticks.add(tickCount);
            }

            @Override
            public void onFinish() {
                ticks.add(-1L);
            }
        };
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void ticksInTheForegroundOnlyAndFinishesAfterTheLimit() {
        // The SDK is initialised before the activity starts, so the activity's start counts toward
        // the foreground state.
        GameSpaceSdk.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        ForegroundTimer finished = timer(2).start();
        idle(1000);
        assertEquals(List.of(1L), ticks);

        // 300 ms in, the app leaves: the wait resumes with the 700 ms left.
        idle(300);
        activity.pause().stop();
        // The 5000 ms spent in the background add nothing to the count.
        idle(5000);
        activity.restart().resume();
        // After 699 of the 700 ms left there is still one tick; the last 1 ms brings tick 2.
        idle(699);
        assertEquals(List.of(1L), ticks);
        idle(1);
        assertEquals(List.of(1L, 2L), ticks);
        idle(1000);
        // With a limit of 2 the list reads 1, 2, 3 and then the finish marker, all by the end of
        // the third interval, and nothing more follows.
        assertEquals(List.of(1L, 2L, 3L, -1L), ticks);
        idle(5000);
        assertEquals(4, ticks.size());
        // Started again after finishing, it counts from 1 once more.
        ticks.clear();
        finished.start();
        idle(3000);
        assertEquals(List.of(1L, 2L, 3L, -1L), ticks);

        ticks.clear();
        ForegroundTimer cancelled = timer(5).start();
        // Cancelled 500 ms into its first interval, the timer neither ticks nor finishes.
        idle(500);
        cancelled.cancel();
        idle(5000);
        assertEquals(List.of(), ticks);
    }
}
