/*
 * Checks three small helpers under Robolectric. Threads made by FontThreadFactory run their task
 * at background priority under a fixed name. FontRequestWorker hands its callable's result to its
 * result callback through a Handler, or null when the callable throws. FlaggedValues keeps values
 * only in slots whose bit it sets in mask, can merge another instance, and, when built around a
 * BottomSheetBehavior, performs a state change.
 */
package font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontTest {
    @Test
    public void fontThreadsRunAtBackgroundPriority() throws Exception {
        // A one-element array lets the lambda write the priority seen on the new thread back to
        // the test, since a lambda may only capture effectively final locals.
        int[] priority = {0};
        Thread thread = new FontThreadFactory().newThread(() -> priority[0] = Process.getThreadPriority(Process.myTid()));
        assertTrue(thread instanceof FontThread);
        assertEquals("fonts-androidx", thread.getName());
        thread.start();
        // Joining before the assert ensures the task has run and makes its write visible here.
        thread.join();
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, priority[0]);
    }

    @Test
    public void requestWorkerPostsTheResultOrNullOnFailure() {
        List<Object> results = new ArrayList<>();
        FontRequestWorker worker = new FontRequestWorker();
        worker.result = results::add;
        worker.handler = new Handler(Looper.getMainLooper());
        worker.callable = () -> "font";
        // Nothing reaches results yet, as the isEmpty check confirms, because the worker posts
        // delivery to the handler instead of calling result inline.
        worker.run();
        worker.callable = () -> {
            throw new IllegalStateException("no font");
        };
        worker.run();
        assertTrue(results.isEmpty());
        // Idling the paused main looper runs both posted deliveries in posting order, so the
        // success value comes first and the failed run's null second.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("font", null), results);
    }

    @Test
    public void flaggedValuesKeepOnlyFlaggedSlots() {
        FlaggedValues values = new FlaggedValues();
        // A fresh instance reports 65535 from getStatus before any slot is set.
        assertEquals(65535, values.getStatus());
        values.setValue(7, 12);
        values.setValue(10, 1);
        // Slot 7 sets bit 1<<7 = 128, while slots 10 and -1 add no bit, so mask stays 128 and
        // getStatus now returns slot 7's value.
        values.setValue(-1, 1);
        assertEquals(128, values.mask);
        assertEquals(12, values.getStatus());

        FlaggedValues other = new FlaggedValues();
        other.setValue(2, 9);
        values.merge(other);
        // Merging copies slot 2 from other and adds bit 1<<2 = 4 to mask, while getStatus still
        // reports slot 7's 12.
        assertEquals(128 | 4, values.mask);
        assertEquals(9, ((int[]) values.payload)[2]);
        assertEquals(12, values.getStatus());

        FlaggedValues list = new FlaggedValues(new ArrayList<>(Arrays.asList("a")));
        assertTrue(list.hasNext());
        // hasNext is true for the one-item list until mask is set to 1.
        list.mask = 1;
        assertFalse(list.hasNext());

        BottomSheetBehavior<?> sheet = new BottomSheetBehavior<>();
        // perform with null arguments moves the sheet to STATE_EXPANDED and returns true.
        assertTrue(new FlaggedValues(sheet, BottomSheetBehavior.STATE_EXPANDED).perform(null, null));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
    }
}
