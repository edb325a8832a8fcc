/*
 * Checks how the SDK tracks whether any activity is started and tells its listeners when the app
 * moves between the foreground and the background. The app counts as in the foreground while at
 * least one activity is started, and each listener hears every switch once, however often it was
 * added.
 */
package com.selvavia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTrackingTest {
    @Test
    public void listenersHearEachSwitchOnce() {
        List<String> heard = new ArrayList<>();
        IAppForegroundListener listener = new IAppForegroundListener() {
            @Override public void onForeground() { heard.add("foreground"); }
            @Override public void onBackground() { heard.add("background"); }
        };
        GameSpaceSdk.init(RuntimeEnvironment.getApplication());
        GameSpaceSdk sdk = GameSpaceSdk.getInstance();
        // Adding the same listener twice still gives one call per switch, and adding null adds
        // nothing, as the three-entry list below shows.
        sdk.setOnForegroundListener(listener);
        sdk.setOnForegroundListener(listener);
        sdk.setOnForegroundListener(null);
        assertFalse(sdk.isAppForeground());

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(sdk.isAppForeground());
        // The second activity is still started, so the app stays in the foreground.
        first.pause().stop();
        assertTrue(sdk.isAppForeground());
        // The last started activity stops, so this is the switch to the background.
        second.pause().stop();
        assertFalse(sdk.isAppForeground());
        first.restart().resume();
        // Three switches, each heard once: to the foreground at the first setup, to the
        // background, then back again.
        assertEquals(List.of("foreground", "background", "foreground"), heard);

        // A removed listener hears nothing more, so the count stays at 3 after the next switch to
        // the background.
        sdk.removeForegroundListener(listener);
        first.pause().stop();
        assertFalse(sdk.isAppForeground());
        assertEquals(3, heard.size());
    }
}
