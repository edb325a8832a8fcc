/*
 * Drives the game fragment inside a real activity under Robolectric and checks it through the
 * WebView shadow. It covers the settings, the page loaded at start, the assets the client serves,
 * lifecycle and back handling, URL changes made through the URL manager, and which links are kept
 * out of the game. Each test builds the activity with setup(), finds the fragment by its tag and
 * reaches the WebView through the fragment's binding. GameEnv.url is a shared static, so the test
 * that changes it puts the start value back.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elrivex.wrapper.x.core.WebActivity;
import com.elrivex.wrapper.x.core.WebUrlManager;
import com.elrivex.wrapper.x.core.common.GameEnv;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testutil.TestRequest;
import web.hooks.UrlOverrideHandler;

@RunWith(RobolectricTestRunner.class)
public class WebGameFragmentTest {
    /**
     * Looks the fragment up by the tag the activity adds it under; the cast throws if a fragment
     * of another type holds that tag.
     */
    private static WebGameFragment fragmentOf(WebActivity activity) {
        return (WebGameFragment) activity.getSupportFragmentManager().findFragmentByTag(WebActivity.WEB_FRAGMENT_TAG);
    }

    @Test
    public void setsUpTheGameViewAndServesAssets() throws Exception {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebGameFragment fragment = fragmentOf(activity);
        WebView webView = fragment.binding.webView;
        // The fragment's root view is the WebView itself, with no layout wrapped around it.
        assertSame(fragment.getView(), webView);
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.getUseWideViewPort()
                && settings.getLoadWithOverviewMode() && settings.getAllowFileAccess() && settings.getDatabaseEnabled());
        assertFalse(settings.getDisplayZoomControls());
        assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
        // Cookie acceptance is read from the process-wide CookieManager, since it is not one of
        // the WebSettings.
        assertTrue(CookieManager.getInstance().acceptCookie());
        // The page loaded at start-up is whatever GameEnv.url holds at that moment.
        assertEquals(GameEnv.url, shadowOf(webView).getLastLoadedUrl());
        // The controls that game_pad_config.json asks for: one overlay and its hide toggle.
        assertEquals(3, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());

        // The client is read back from the shadow so its methods can be called directly, with no
        // network and no real page load.
        WebGameViewClient client = (WebGameViewClient) shadowOf(webView).getWebViewClient();
        // A request for the game URL is answered from the app's assets: an HTML response whose
        // page holds the game canvas.
        WebResourceResponse page = client.shouldInterceptRequest(webView, TestRequest.get(GameEnv.url));
        assertEquals("text/html", page.getMimeType());
        assertTrue(read(page.getData()).contains("<canvas id=\"game\">"));

        // A view rebuilt while the activity lives on brings its controls in place of the old ones.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // If the old controls were left in place, the content view would hold 5 children instead
        // of 3.
        assertEquals(3, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void lifecycleStateAndBackReachTheWebView() {
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class).setup();
        WebGameFragment fragment = fragmentOf(controller.get());
        WebView webView = fragment.binding.webView;
        // A history entry is pushed so the saved state has something in it. The shadow writes its
        // history under the "ShadowWebView.History" key, so finding that key shows the fragment
        // passed the bundle on to the WebView.
        shadowOf(webView).pushEntryToHistory(GameEnv.url);
        Bundle state = new Bundle();
        fragment.onSaveInstanceState(state);
        assertTrue(state.containsKey("ShadowWebView.History"));
        // Pausing and resuming the activity reach the WebView through the fragment's lifecycle.
        controller.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());
        // Back goes back in the page history while there is one, then leaves the game.
        shadowOf(webView).setCanGoBack(true);
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        // One goBack call, and the activity keeps running.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(controller.get().isFinishing());
        shadowOf(webView).setCanGoBack(false);
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        // The count stays at 1: with no history left, back finishes the activity instead of
        // calling goBack.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(controller.get().isFinishing());

        // Destroying the activity destroys the WebView as well.
        controller.destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void loadUrlReachesEveryRegisteredGameView() {
        // The start value is kept so it can be restored at the end, because the other tests
        // compare against GameEnv.url.
        String start = GameEnv.url;
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class).setup();
        WebView webView = fragmentOf(controller.get()).binding.webView;
        // loadUrl stores the URL in GameEnv.url and also loads it in each registered game view.
        WebUrlManager.loadUrl("https://appassets.androidplatform.net/assets/nwkp/index.html?level=2");
        assertEquals("https://appassets.androidplatform.net/assets/nwkp/index.html?level=2", GameEnv.url);
        assertEquals(GameEnv.url, shadowOf(webView).getLastLoadedUrl());

        // A destroyed fragment has left the manager: the URL is still set.
        controller.pause().stop().destroy();
        WebUrlManager.loadUrl("https://example.test/");
        assertEquals("https://example.test/", GameEnv.url);
        // The WebView still shows the level-2 page, so the destroyed fragment's view got no call.
        assertEquals("https://appassets.androidplatform.net/assets/nwkp/index.html?level=2", shadowOf(webView).getLastLoadedUrl());
        // Restores the shared static, so tests run after this one see the start page again.
        GameEnv.url = start;
    }

    @Test
    public void externalLinksAreNotLoadedInTheGame() {
        ((List) Providers.shortcuts.getValue()).add(new UrlOverrideHandler("market://"));
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView webView = fragmentOf(activity).binding.webView;
        WebGameViewClient client = (WebGameViewClient) shadowOf(webView).getWebViewClient();
        // True means the client handles the link itself and the WebView does not load it. The
        // custom-scheme link, one https address and the market link are all kept out.
        assertTrue(client.shouldOverrideUrlLoading(webView, TestRequest.get("steam://run/42")));
        assertTrue(client.shouldOverrideUrlLoading(webView, TestRequest.get("https://www.youtube.com/watch?v=1")));
        assertTrue(client.shouldOverrideUrlLoading(webView, TestRequest.get("market://details?id=x")));
        // False lets the WebView load the page: this other https address and the game URL itself
        // stay in the game.
        assertFalse(client.shouldOverrideUrlLoading(webView, TestRequest.get("https://youtube.com/")));
        assertFalse(client.shouldOverrideUrlLoading(webView, TestRequest.get(GameEnv.url)));
    }

    /**
     * Copies the whole stream into memory and decodes it as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
