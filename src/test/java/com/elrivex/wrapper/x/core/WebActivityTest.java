/*
 * Checks start-up and the activity that hosts the game. The application sets the game URL and
 * loads the key map from assets once, and the activity shows one game fragment full-screen with
 * the system bars hidden. A rebuild by the system and a rotation must each leave exactly one
 * fragment and one set of on-screen controls. KeyEventInjector keeps its loaded flag and its map
 * in static fields, which the application's onCreate fills.
 */
package com.elrivex.wrapper.x.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.view.InsetsController;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.web.WebGameFragment;

import com.elrivex.wrapper.x.WebApplication;
import com.elrivex.wrapper.x.core.common.GameEnv;
import com.elrivex.wrapper.x.core.data.WebKeyMapEntity;
import com.nwkp.gh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import web.hooks.KeyEventInjector;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void startUpSetsThePageAndLoadsTheKeyMapOnce() {
        // Robolectric has already run the application's onCreate before the test body runs, so the
        // URL and the key map are in place without any activity.
        assertEquals("https://appassets.androidplatform.net/assets/nwkp/index.html", GameEnv.url);
        assertTrue(RuntimeEnvironment.getApplication() instanceof WebApplication);
        assertTrue(KeyEventInjector.loaded);
        WebKeyMapEntity keyMap = KeyEventInjector.keyMap;
        // These flags, and the key code below, come from the key-map file read from the assets.
        assertTrue(keyMap.getShowRockerPanel() && keyMap.getShowCtrlPanel() && !keyMap.getJoystickMode());
        assertEquals("ArrowUp", keyMap.getRockerPanel().get(0).getKeys().get(0).getCode());
        assertEquals(6, keyMap.getCtrlPanel().size());

        // Loaded once: a second onCreate keeps the map it has.
        RuntimeEnvironment.getApplication().onCreate();
        // The same instance, not just an equal map: the second onCreate found the flag set and
        // read nothing.
        assertSame(keyMap, KeyEventInjector.keyMap);

        // A missing file: the error is printed, nothing is loaded and the old map stays.
        KeyEventInjector.loaded = false;
        WebApplication noAssets = new WebApplication();
        // An AssetManager built by reflection holds no assets, which gives the missing file.
        AssetManager empty = ReflectionHelpers.callConstructor(AssetManager.class);
        // attachBaseContext is protected, hence the reflective call; the wrapper forwards
        // everything to the real application except getAssets.
        ReflectionHelpers.callInstanceMethod(noAssets, "attachBaseContext", ReflectionHelpers.ClassParameter.from(Context.class,
                new ContextWrapper(RuntimeEnvironment.getApplication()) {
                    @Override
                    public AssetManager getAssets() {
                        return empty;
                    }
                }));
        noAssets.onCreate();
        assertFalse(KeyEventInjector.loaded);
        assertSame(keyMap, KeyEventInjector.keyMap);
    }

    @Test
    public void showsOneGameFragmentWithTheBarsHidden() {
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class).setup();
        WebActivity activity = controller.get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(WebActivity.WEB_FRAGMENT_TAG);
        assertTrue(fragment instanceof WebGameFragment);
        ViewGroup container = activity.findViewById(R.id.container);
        // The fragment's WebView is the first child of the activity's container.
        assertSame(fragment.getView(), container.getChildAt(0));
        assertEquals(GameEnv.url, shadowOf((WebView) fragment.getView()).getLastLoadedUrl());
        // The requested visible types form a bit mask; ANDing it with the status and navigation
        // bar bits gives 0 when both bars were asked to hide.
        int visible = ((InsetsController) activity.getWindow().getInsetsController()).getRequestedVisibleTypes();
        assertEquals(0, visible & (WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars()));

        // Rebuilt by the system from its saved state: still one game fragment.
        activity = controller.recreate().get();
        // The restored fragment is reused rather than a second one added, so the fragment count
        // and the container's children both stay at 1.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container)).getChildCount());
        fragment = activity.getSupportFragmentManager().findFragmentByTag(WebActivity.WEB_FRAGMENT_TAG);
        assertTrue(fragment instanceof WebGameFragment);
        assertEquals(GameEnv.url, shadowOf((WebView) fragment.getView()).getLastLoadedUrl());
        // One set of controls: the container, one overlay and one toggle that hides it.
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(3, content.getChildCount());
        // Child 2 is the toggle; clicking it hides the overlay at child 1, which shows the new
        // controls are tied to each other and not to views of the destroyed activity.
        content.getChildAt(2).performClick();
        assertEquals(View.GONE, content.getChildAt(1).getVisibility());
    }

    @Test
    public void turningThePhoneKeepsTheGameAndOneSetOfControls() {
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class).setup();
        WebActivity activity = controller.get();
        WebView webView = (WebView) activity.getSupportFragmentManager().findFragmentByTag(WebActivity.WEB_FRAGMENT_TAG).getView();
        // A marker on the URL lets the check below tell a kept WebView from one that reloaded the
        // start page.
        webView.loadUrl(GameEnv.url + "#playing");

        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        // The orientation flips from whatever the test device starts in.
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        // Width and height swap; the height takes its value from the activity's current
        // configuration, because turned.screenWidthDp was already overwritten on the line above.
        turned.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(turned);

        // The same activity object means the change was handled in place, with no recreate.
        assertSame(activity, controller.get());
        assertSame(webView, activity.getSupportFragmentManager().findFragmentByTag(WebActivity.WEB_FRAGMENT_TAG).getView());
        // The last URL still carries the marker, so the page was not reloaded.
        assertEquals(GameEnv.url + "#playing", shadowOf(webView).getLastLoadedUrl());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(3, content.getChildCount());
        content.getChildAt(2).performClick();
        assertEquals(View.GONE, content.getChildAt(1).getVisibility());
    }
}
