/*
 * Checks that AppContextHolder keeps the first context it is given and, once its static field is
 * empty, falls back to the Robolectric application.
 */
package com.selvavia.ad;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppContextHolderTest {
    @Test
    public void theFirstContextWinsAndTheApplicationIsTheFallback() {
        Context first = new ContextWrapper(RuntimeEnvironment.getApplication());
        AppContextHolder.setContext(first);
        // A second, different context is ignored.
        AppContextHolder.setContext(new ContextWrapper(RuntimeEnvironment.getApplication()));
        assertSame(first, AppContextHolder.getContext());

        // Clearing the private static field by reflection puts the holder back in its never-set
        // state.
        ReflectionHelpers.setStaticField(AppContextHolder.class, "appContext", null);
        assertSame(RuntimeEnvironment.getApplication(), AppContextHolder.getContext());
    }
}
