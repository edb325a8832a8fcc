package app.web;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.WebViewBinding;
import androidx.webkit.WebViewAssetLoader;

import web.hooks.AssetFetcher;
import bridge.CtrlButtonSpec;
import web.hooks.VisibilityToggleListener;
import web.hooks.WebCache;
import web.hooks.HttpClientHolder;
import web.hooks.DynamicCacheWebResource;
import web.hooks.FetchSettings;
import web.hooks.InterceptorChain;
import web.hooks.KeyEventInjector;
import bridge.PanelTouchListener;
import web.hooks.RequestInterceptor;
import bridge.ResourceRouter;
import web.hooks.RightClickListener;
import web.hooks.ScaleConfig;
import web.hooks.JoystickTouchListener;
import web.hooks.UrlOverrideHandler;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import com.elrivex.wrapper.x.core.WebUrlManager;
import com.elrivex.wrapper.x.core.common.GameEnv;
import com.elrivex.wrapper.x.core.data.WebKeyMapEntity;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Lazy;

import okhttp3.OkHttpClient;

import android.util.Pair;

/**
 * Hosts the game page in a WebView and, when the key map asks for them, lays touch controls over
 * the activity. The constructor builds the request router, interceptor chain and URL override set
 * from the Providers collections plus fixed entries. onCreateView inflates the WebView and wraps
 * it in binding, and every later method that touches the WebView throws while binding is unset.
 * onViewCreated configures the WebView, restores or loads the page, registers with WebUrlManager
 * and builds the overlay from KeyEventInjector.keyMap. onDestroyView detaches the overlay's two
 * views, and onDestroy unregisters the listener and destroys the WebView.
 */
public final class WebGameFragment extends Fragment implements WebUrlListener {
    /**
     * Built once in the constructor; in this class its routes only ever gain a null entry, and at
     * most one.
     */
    public final ResourceRouter requestHandler;
    /**
     * Assigned in onCreateView and never cleared, so it keeps pointing at the last inflated
     * WebView until onDestroy destroys it.
     */
    public WebViewBinding binding;
    /**
     * A composite overrider holding the registered shortcut handlers first, then the two fixed
     * prefix handlers.
     */
    public final UrlOverrideHandler externalLinks;
    /**
     * Holds, in the order added: the registered interceptors, then AssetFetcher, then the
     * network-backed DynamicCacheWebResource.
     */
    public final InterceptorChain interceptorChain;
    /**
     * Null until onViewCreated builds it with a single /assets/ path handler; it is rebuilt on
     * every view creation.
     */
    public WebViewAssetLoader assetLoader;
    // The overlay panel and hide toggle this view added to the activity's content view.
    private View controlPanel;
    /**
     * Both stay null when onViewCreated returns before building the overlay.
     */
    private View hideToggle;

    public WebGameFragment() {
        // The router starts from an empty list, and the loop below can add nothing to it except
        // null.
        ArrayList list = new ArrayList<>();
        ResourceRouter router = new ResourceRouter(list);
        // The first fragment constructed triggers the lazy creation of the shared, initially empty
        // handlers list.
        Iterator handlerIterator = ((List) Providers.handlers.getValue()).iterator();
        while (handlerIterator.hasNext()) {
            // No handler type exists in this build, so any registered entry fails the cast.
            if (handlerIterator.next() != null) {
                throw new ClassCastException();
            }
            // Only null entries get this far; the contains check keeps a single null route however
            // many null entries are registered.
            Intrinsics.checkNotNullParameter(null, "handler");
            ArrayList routes = router.routes;
            if (!routes.contains(null)) {
                routes.add(null);
            }
        }
        this.requestHandler = router;
        InterceptorChain chain = new InterceptorChain();
        // Each registered entry is cast to RequestInterceptor, so an entry of any other type
        // throws ClassCastException and aborts construction of the fragment.
        Iterator interceptorIterator = ((List) Providers.interceptors.getValue()).iterator();
        while (interceptorIterator.hasNext()) {
            chain.addInterceptor((RequestInterceptor) interceptorIterator.next());
        }
        // The fixed interceptors come after the registered ones, so registered interceptors are
        // always earlier in the chain.
        chain.addInterceptor(new AssetFetcher());
        // The shared client must already be set before any fragment is constructed;
        // checkNotNullParameter throws here if HttpClientHolder.client is null.
        OkHttpClient client = HttpClientHolder.client;
        Intrinsics.checkNotNullParameter(client, "client");
        // FetchSettings is filled in field by field: an empty prefix list and the shared client
        // rather than a new OkHttpClient.
        FetchSettings networkBuilder = new FetchSettings();
        networkBuilder.skippedPrefixes = CollectionsKt.emptyList();
        networkBuilder.httpClient = client;
        // A new WebCache is created for each fragment and handed only to this
        // DynamicCacheWebResource.
        WebCache cache = new WebCache();
        chain.addInterceptor(new DynamicCacheWebResource(networkBuilder, cache));
        this.interceptorChain = chain;
        UrlOverrideHandler overrides = new UrlOverrideHandler();
        // Registered shortcuts must themselves be UrlOverrideHandler instances; an entry of
        // another type fails the cast here.
        Iterator shortcutIterator = ((List) Providers.shortcuts.getValue()).iterator();
        while (shortcutIterator.hasNext()) {
            overrides.addOverrider((UrlOverrideHandler) shortcutIterator.next());
        }
        // The two fixed prefix overriders are appended after any registered shortcuts.
        overrides.addOverrider(new UrlOverrideHandler("steam://"));
        overrides.addOverrider(new UrlOverrideHandler("https://www.youtube.com"));
        this.externalLinks = overrides;
    }

    /**
     * The fragment_web layout's root must be a WebView. That WebView becomes both the fragment's
     * view and the only object binding wraps.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View rootView = inflater.inflate(com.nwkp.gh.R.layout.fragment_web, container, false);
        // A null root is rejected here with a named exception; a root of another type would
        // instead fail the cast on the next line.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        WebView webView = (WebView) rootView;
        this.binding = new WebViewBinding(webView);
        return webView;
    }

    /**
     * Runs after onDestroyView, so binding still holds the last created WebView. The listener is
     * removed before the view is destroyed. If onCreateView never ran, the binding check throws
     * after the listener is already gone.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        WebUrlManager.INSTANCE.removeListener(this);
        WebViewBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((WebView) currentBinding.webView).destroy();
    }

    /**
     * Runs each time the fragment's view is torn down, possibly several times before onDestroy,
     * while the WebView in binding is kept until onDestroy.
     */
    @Override
    public final void onDestroyView() {
        // controlPanel is null when onViewCreated returned before building the overlay: no host
        // activity, keyMap not loaded, all three panel flags off, or a null rocker or ctrl list.
        // In that case nothing is detached.
        super.onDestroyView();
        // The next view adds its own panel and toggle, so this view's pair leaves the activity.
        if (controlPanel != null) {
            ((ViewGroup) controlPanel.getParent()).removeView(controlPanel);
            ((ViewGroup) hideToggle.getParent()).removeView(hideToggle);
            // Clearing both fields means a later onDestroyView without a new overlay skips the
            // removal; a detached view has no parent, and the cast and removeView would fail on
            // it.
            controlPanel = null;
            hideToggle = null;
        }
    }

    /**
     * Pairs with onResume below; both require binding, which is set from the first onCreateView
     * onward.
     */
    @Override
    public final void onPause() {
        super.onPause();
        WebViewBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((WebView) currentBinding.webView).onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        WebViewBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((WebView) currentBinding.webView).onResume();
    }

    /**
     * Writes the WebView's back/forward state into outState; onViewCreated passes that bundle to
     * restoreState when the view is recreated. This throws if it is called before any view exists.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        WebViewBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((WebView) currentBinding.webView).saveState(outState);
    }

    /**
     * Runs right after onCreateView, so binding is already set. The steps run in order: back
     * handling, cookies, asset loader, settings, client, first load, extra settings, listener
     * registration, then the control overlay, which is built last so that each early return skips
     * only overlay work.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // This is a static switch, so it applies to every WebView in the process, not only this
        // one.
        WebView.setWebContentsDebuggingEnabled(false);
        // FragmentActivity extends ComponentActivity, so the host is used directly. A fragment
        // with no host skips back handling without error.
        FragmentActivity host = this.getActivity();
        ComponentActivity hostActivity;
        if (host == null) {
            hostActivity = null;
        } else {
            hostActivity = host;
        }
        if (hostActivity != null) {
            OnBackPressedDispatcher dispatcher = hostActivity.getOnBackPressedDispatcher();
            if (dispatcher != null) {
                LifecycleOwner owner = this.getViewLifecycleOwner();
                if (owner == null) {
                    throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
                }
                // Because the callback is tied to the view's lifecycle owner, it is removed
                // automatically when this view is destroyed, and a recreated view does not stack
                // callbacks.
                dispatcher.addCallback(owner, new WebViewBackCallback(this));
            }
        }

        // CookieManager is a process-wide singleton, so this turns on cookie acceptance for all
        // WebViews, not only this one.
        CookieManager.getInstance().setAcceptCookie(true);

        // Each pair maps a URL path prefix to a handler. Only /assets/ is mapped, and
        // AssetsPathHandler serves it from the app's packaged assets.
        ArrayList pathRoutes = new ArrayList<>();
        Context context = this.requireContext();
        WebViewAssetLoader.AssetsPathHandler assetsHandler = new WebViewAssetLoader.AssetsPathHandler(context);
        pathRoutes.add(new Pair("/assets/", assetsHandler));
        WebViewAssetLoader.Builder matchers = new WebViewAssetLoader.Builder();
        int size = pathRoutes.size();
        int index = 0;
        // Every pair is registered in list order, so adding a pair to pathRoutes is enough to
        // serve another prefix, as long as its handler is an AssetsPathHandler, which the cast
        // requires.
        while (index < size) {
            Object item = pathRoutes.get(index);
            index++;
            Pair pair = (Pair) item;
            String path = (String) pair.first;
            WebViewAssetLoader.AssetsPathHandler handler = (WebViewAssetLoader.AssetsPathHandler) pair.second;
            matchers.addPathHandler(path, handler);
        }
        // The built loader is only stored; nothing in this method routes a request through it.
        this.assetLoader = matchers.build();

        WebViewBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        WebView webView = (WebView) currentBinding.webView;
        WebSettings settings = webView.getSettings();
        // Together, these two settings lay the page out at its declared viewport width and start
        // it zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // This only hides the on-screen zoom buttons; it does not enable or disable zooming by
        // itself.
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(-1);
        settings.setLoadsImagesAutomatically(true);
        // Script execution is turned on together with DOM storage and database storage, so page
        // scripts can keep state in the browser.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // Lets page scripts open new windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);

        // The client is installed before the first loadUrl, so it also sees that first navigation.
        webView.setWebViewClient(new WebGameViewClient(this));
        // A restore bundle brings back the saved pages and history; without one, or when it holds
        // none, the page loads fresh from GameEnv.url.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            // GameEnv.url is read each time a view is created without a usable saved state, so a
            // changed value takes effect on the next fresh load.
            webView.loadUrl(GameEnv.url);
        }
        Lazy interceptorsValue = Providers.interceptors;
        // Providers supplies an empty LinkedHashMap by default, so hasNext is false and setup
        // continues past this block.
        Iterator settingsIterator = ((Map) Providers.extraSettings.getValue()).entrySet().iterator();
        if (settingsIterator.hasNext()) {
            // No extra-settings type exists in this build, so any registered entry fails the cast.
            ((Map.Entry) settingsIterator.next()).getValue().getClass();
            throw new ClassCastException();
        }

        // The listener is added on every view creation, but its only removal is in onDestroy.
        WebUrlManager.INSTANCE.addListener(this);

        // The host is looked up again here. With no activity, the overlay is skipped entirely and
        // controlPanel stays null.
        FragmentActivity currentHost = this.getActivity();
        Activity activity;
        if (currentHost == null) {
            activity = null;
        } else {
            activity = currentHost;
        }
        if (activity != null) {
            WebViewBinding gameBinding = this.binding;
            if (gameBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            WebView gameView = (WebView) gameBinding.webView;
            // Controls are built only once KeyEventInjector has loaded. After that, keyMap must be
            // non-null, or each read of it below throws an uninitialized-property error.
            if (KeyEventInjector.loaded) {
                WebKeyMapEntity ctrlCheckKeyMap = KeyEventInjector.keyMap;
                if (ctrlCheckKeyMap == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("keyMap");
                    throw null;
                }
                // The method exits only when none of the rocker, ctrl or right-click panels is
                // requested. For example, ctrl off, rocker off and right-click on still carries on
                // to build the overlay.
                if (!ctrlCheckKeyMap.getShowCtrlPanel()) {
                    WebKeyMapEntity rockerCheckKeyMap = KeyEventInjector.keyMap;
                    if (rockerCheckKeyMap == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("keyMap");
                        throw null;
                    }
                    if (!rockerCheckKeyMap.getShowRockerPanel()) {
                        WebKeyMapEntity rightClickCheckKeyMap = KeyEventInjector.keyMap;
                        if (rightClickCheckKeyMap == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("keyMap");
                            throw null;
                        }
                        if (!rightClickCheckKeyMap.getShowRightClickPanel()) {
                            return;
                        }
                    }
                }

                // Overlay views go into the activity's content FrameLayout rather than the
                // fragment's view, so they sit above the page and stay there until onDestroyView
                // removes them.
                ViewGroup root = (FrameLayout) activity.findViewById(android.R.id.content);
                // panel is sized to fill the content area. Each control box inside it is
                // positioned by its own gravity and margins.
                FrameLayout panel = new FrameLayout(gameView.getContext());
                panel.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

                WebKeyMapEntity rockerKeyMap = KeyEventInjector.keyMap;
                if (rockerKeyMap == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("keyMap");
                    throw null;
                }
                if (rockerKeyMap.getShowRockerPanel()) {
                    WebKeyMapEntity rockerPanelKeyMap = KeyEventInjector.keyMap;
                    if (rockerPanelKeyMap == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("keyMap");
                        throw null;
                    }
                    // A null rocker list returns before panel is added to root. The ctrl panel,
                    // the right-click panel and the hide button are then skipped too, and
                    // controlPanel stays null.
                    List<WebKeyMapEntity.WebPanelKeyEntity> rockerPanel = rockerPanelKeyMap.getRockerPanel();
                    if (rockerPanel == null) {
                        return;
                    }

                    // The rocker box is 180 by 188 dp, inset 8 dp from the start and bottom edges.
                    // dpToPx returns a float that the int casts truncate, so a result of 472.5
                    // becomes 472 pixels.
                    FrameLayout rockerLayout = new FrameLayout(gameView.getContext());
                    Context ctx = gameView.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    int rockerWidth = (int) KeyEventInjector.dpToPx(ctx, 180.0F);
                    ctx = gameView.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    int rockerHeight = (int) KeyEventInjector.dpToPx(ctx, 188.0F);
                    FrameLayout.LayoutParams rockerParams = new FrameLayout.LayoutParams(rockerWidth, rockerHeight);
                    rockerParams.gravity = 8388691;
                    ctx = gameView.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    rockerParams.setMarginStart((int) KeyEventInjector.dpToPx(ctx, 8.0F));
                    ctx = gameView.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    rockerParams.bottomMargin = (int) KeyEventInjector.dpToPx(ctx, 8.0F);

                    WebKeyMapEntity joystickKeyMap = KeyEventInjector.keyMap;
                    if (joystickKeyMap == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("keyMap");
                        throw null;
                    }
                    // Joystick mode draws a ring and a stick and hands a map of direction names to
                    // JoystickTouchListener. Otherwise, one arrow icon is placed per recognised
                    // name, and PanelTouchListener handles the whole box.
                    if (joystickKeyMap.getJoystickMode()) {
                        Context joystickContext = gameView.getContext();
                        Intrinsics.checkNotNull(joystickContext);
                        int ringSize = (int) KeyEventInjector.dpToPx(joystickContext, 152.0F);
                        int stickSize = (int) KeyEventInjector.dpToPx(joystickContext, 72.0F);
                        // The ring and stick use the same drawable and the same gravity. The stick
                        // is added second, so it draws over the ring, and its higher alpha (0.85
                        // against 0.45) sets it apart.
                        ImageView ring = new ImageView(joystickContext);
                        ring.setImageResource(com.nwkp.gh.R.drawable.ic_ctrl_background);
                        ring.setAlpha(0.45F);
                        ImageView stick = new ImageView(joystickContext);
                        stick.setImageResource(com.nwkp.gh.R.drawable.ic_ctrl_background);
                        stick.setAlpha(0.85F);
                        rockerLayout.addView(ring, new FrameLayout.LayoutParams(ringSize, ringSize, 17));
                        rockerLayout.addView(stick, new FrameLayout.LayoutParams(stickSize, stickSize, 17));
                        // The map is pre-sized from the list length so that filling it does not
                        // trigger a resize, with 16 as a floor. For a four-entry list the computed
                        // capacity is below 16, so 16 is used.
                        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(rockerPanel, 10));
                        int initialCapacity = capacity < 16 ? 16 : capacity;
                        LinkedHashMap keysByDirection = new LinkedHashMap<>(initialCapacity);
                        for (WebKeyMapEntity.WebPanelKeyEntity entity : rockerPanel) {
                            String name = entity.getName();
                            // Names are upper-cased with Locale.ROOT so the result does not depend
                            // on the device's locale. "up" and "Up" both become "UP", and when two
                            // entries collide the later entry's keys replace the earlier ones.
                            Locale locale = Locale.ROOT;
                            Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                            String upperName = name.toUpperCase(locale);
                            Intrinsics.checkNotNullExpressionValue(upperName, "toUpperCase(...)");
                            keysByDirection.put(upperName, entity.getKeys());
                        }
                        // The listener receives the stick view and its pixel size, the rocker box,
                        // the WebView and the direction map, whose keys are the upper-cased names.
                        rockerLayout.setOnTouchListener(new JoystickTouchListener(stick, rockerLayout, stickSize, gameView, keysByDirection));
                    } else {
                        // In this mode names are matched exactly, with no upper-casing, so an
                        // entry named "up" produces no icon here although it would map in joystick
                        // mode.
                        for (WebKeyMapEntity.WebPanelKeyEntity key : rockerPanel) {
                            Context keyContext = gameView.getContext();
                            Intrinsics.checkNotNullExpressionValue(keyContext, "getContext(...)");
                            String name = key.getName();
                            ScaleConfig slot;
                            // Each case constant is the hashCode of the name its branch then
                            // confirms with equals, so only the exact strings DOWN, LEFT, UP and
                            // RIGHT yield a slot. Vertical arrows get a box 48 dp wide by 80 dp
                            // tall, and horizontal arrows 80 dp wide by 48 dp tall.
                            switch (name.hashCode()) {
                                case 2104482:
                                    if (name.equals("DOWN")) {
                                        float width = KeyEventInjector.dpToPx(keyContext, 48.0F);
                                        float height = KeyEventInjector.dpToPx(keyContext, 80.0F);
                                        slot = new ScaleConfig(81, com.nwkp.gh.R.drawable.ic_rocker_bottom, width, height, ImageView.ScaleType.FIT_START);
                                    } else {
                                        slot = null;
                                    }
                                    break;
                                case 2332679:
                                    if (name.equals("LEFT")) {
                                        float width = KeyEventInjector.dpToPx(keyContext, 80.0F);
                                        float height = KeyEventInjector.dpToPx(keyContext, 48.0F);
                                        slot = new ScaleConfig(8388627, com.nwkp.gh.R.drawable.ic_rocker_left, width, height, ImageView.ScaleType.FIT_END);
                                    } else {
                                        slot = null;
                                    }
                                    break;
                                case 2715:
                                    if (name.equals("UP")) {
                                        float width = KeyEventInjector.dpToPx(keyContext, 48.0F);
                                        float height = KeyEventInjector.dpToPx(keyContext, 80.0F);
                                        slot = new ScaleConfig(49, com.nwkp.gh.R.drawable.ic_rocker_top, width, height, ImageView.ScaleType.FIT_END);
                                    } else {
                                        slot = null;
                                    }
                                    break;
                                case 77974012:
                                    if (name.equals("RIGHT")) {
                                        float width = KeyEventInjector.dpToPx(keyContext, 80.0F);
                                        float height = KeyEventInjector.dpToPx(keyContext, 48.0F);
                                        slot = new ScaleConfig(8388629, com.nwkp.gh.R.drawable.ic_rocker_right, width, height, ImageView.ScaleType.FIT_START);
                                    } else {
                                        slot = null;
                                    }
                                    break;
                                // Any other name leaves slot null, and the entry is skipped
                                // without error.
                                default:
                                    slot = null;
                            }

                            if (slot != null) {
                                List<WebKeyMapEntity.WebKeyEntity> keys = key.getKeys();
                                ImageView icon = new ImageView(gameView.getContext());
                                icon.setImageResource(slot.iconRes);
                                icon.setScaleType(slot.scaleType);
                                // The entry's key list is stored as the icon's tag, which is the
                                // only link this method makes between the icon and its keys.
                                icon.setTag(keys);
                                // ScaleConfig keeps float pixel sizes; they are truncated to whole
                                // pixels only here.
                                int slotWidth = (int) slot.width;
                                int slotHeight = (int) slot.height;
                                FrameLayout.LayoutParams slotParams = new FrameLayout.LayoutParams(slotWidth, slotHeight);
                                slotParams.gravity = slot.gravity;
                                rockerLayout.addView(icon, slotParams);
                            }
                        }
                        // One listener covers the whole rocker box with argument 0, while the ctrl
                        // box further down uses argument 1.
                        rockerLayout.setOnTouchListener(new PanelTouchListener(gameView, 0));
                    }
                    // The box is added to panel even when no entry produced an icon, so an empty
                    // touch area can still appear.
                    panel.addView(rockerLayout, rockerParams);
                }

                WebKeyMapEntity ctrlKeyMap = KeyEventInjector.keyMap;
                if (ctrlKeyMap == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("keyMap");
                    throw null;
                }
                if (ctrlKeyMap.getShowCtrlPanel()) {
                    WebKeyMapEntity ctrlPanelKeyMap = KeyEventInjector.keyMap;
                    if (ctrlPanelKeyMap == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("keyMap");
                        throw null;
                    }
                    // As with the rocker list, a null ctrl list returns before panel reaches root,
                    // and any rocker box already built is dropped along with panel.
                    List<WebKeyMapEntity.WebPanelKeyEntity> ctrlPanel = ctrlPanelKeyMap.getCtrlPanel();
                    if (ctrlPanel == null) {
                        return;
                    }

                    // The ctrl box is 284 by 160 dp, inset 24 dp from the end and bottom edges.
                    FrameLayout ctrlLayout = new FrameLayout(gameView.getContext());
                    Context ctx = gameView.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    int ctrlWidth = (int) KeyEventInjector.dpToPx(ctx, 284.0F);
                    ctx = gameView.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    int ctrlHeight = (int) KeyEventInjector.dpToPx(ctx, 160.0F);
                    FrameLayout.LayoutParams ctrlParams = new FrameLayout.LayoutParams(ctrlWidth, ctrlHeight);
                    ctrlParams.gravity = 8388693;
                    ctx = gameView.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    ctrlParams.setMarginEnd((int) KeyEventInjector.dpToPx(ctx, 24.0F));
                    ctx = gameView.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    ctrlParams.bottomMargin = (int) KeyEventInjector.dpToPx(ctx, 24.0F);

                    for (WebKeyMapEntity.WebPanelKeyEntity key : ctrlPanel) {
                        Context keyContext = gameView.getContext();
                        Intrinsics.checkNotNullExpressionValue(keyContext, "getContext(...)");
                        String name = key.getName();
                        String text = key.getLabel();
                        CtrlButtonSpec spec;
                        // Names are matched exactly. A is the 100 dp corner button with text size
                        // 24, B through F are 48 dp buttons with text size 14, and any other name
                        // is skipped.
                        switch (name) {
                            case "A": {
                                float bottom = KeyEventInjector.dpToPx(keyContext, 0.0F);
                                float right = KeyEventInjector.dpToPx(keyContext, 0.0F);
                                float width = KeyEventInjector.dpToPx(keyContext, 100.0F);
                                float height = KeyEventInjector.dpToPx(keyContext, 100.0F);
                                spec = new CtrlButtonSpec(text, 24.0F, bottom, right, width, height);
                                break;
                            }
                            case "B": {
                                float bottom = KeyEventInjector.dpToPx(keyContext, 12.0F);
                                float right = KeyEventInjector.dpToPx(keyContext, 108.0F);
                                float width = KeyEventInjector.dpToPx(keyContext, 48.0F);
                                float height = KeyEventInjector.dpToPx(keyContext, 48.0F);
                                spec = new CtrlButtonSpec(text, 14.0F, bottom, right, width, height);
                                break;
                            }
                            case "C": {
                                float bottom = KeyEventInjector.dpToPx(keyContext, 85.0F);
                                float right = KeyEventInjector.dpToPx(keyContext, 86.0F);
                                float width = KeyEventInjector.dpToPx(keyContext, 48.0F);
                                float height = KeyEventInjector.dpToPx(keyContext, 48.0F);
                                spec = new CtrlButtonSpec(text, 14.0F, bottom, right, width, height);
                                break;
                            }
                            // D sits 110 dp up, so its 48 dp height reaches 158 dp, just inside
                            // the 160 dp box height.
                            case "D": {
                                float bottom = KeyEventInjector.dpToPx(keyContext, 110.0F);
                                float right = KeyEventInjector.dpToPx(keyContext, 20.0F);
                                float width = KeyEventInjector.dpToPx(keyContext, 48.0F);
                                float height = KeyEventInjector.dpToPx(keyContext, 48.0F);
                                spec = new CtrlButtonSpec(text, 14.0F, bottom, right, width, height);
                                break;
                            }
                            case "E": {
                                float bottom = KeyEventInjector.dpToPx(keyContext, 12.0F);
                                float right = KeyEventInjector.dpToPx(keyContext, 172.0F);
                                float width = KeyEventInjector.dpToPx(keyContext, 48.0F);
                                float height = KeyEventInjector.dpToPx(keyContext, 48.0F);
                                spec = new CtrlButtonSpec(text, 14.0F, bottom, right, width, height);
                                break;
                            }
                            // B, E and F form a row 12 dp up from the bottom. B spans 108 to 156
                            // dp from the right edge, leaving 8 dp after A's 100 dp, and F spans
                            // 236 to 284 dp, ending exactly at the box width.
                            case "F": {
                                float bottom = KeyEventInjector.dpToPx(keyContext, 12.0F);
                                float right = KeyEventInjector.dpToPx(keyContext, 236.0F);
                                float width = KeyEventInjector.dpToPx(keyContext, 48.0F);
                                float height = KeyEventInjector.dpToPx(keyContext, 48.0F);
                                spec = new CtrlButtonSpec(text, 14.0F, bottom, right, width, height);
                                break;
                            }
                            default:
                                spec = null;
                                break;
                        }

                        if (spec != null) {
                            List<WebKeyMapEntity.WebKeyEntity> keys = key.getKeys();
                            TextView button = new TextView(gameView.getContext());
                            // The button shows the entry's label, while the switch above chose the
                            // layout by the entry's name.
                            button.setText(spec.label);
                            button.setTextSize(spec.textSize);
                            button.setTag(keys);
                            button.setBackground(ContextCompat.getDrawable(gameView.getContext(), com.nwkp.gh.R.drawable.ic_ctrl_background));
                            button.setTextColor(ContextCompat.getColor(gameView.getContext(), com.nwkp.gh.R.color.sdg_text_subtitle_light));
                            button.setGravity(17);
                            int buttonWidth = (int) spec.width;
                            int buttonHeight = (int) spec.height;
                            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(buttonWidth, buttonHeight);
                            buttonParams.gravity = 8388693;
                            // The float specs are truncated here and set as bottom and right
                            // margins, measured from the box's bottom-right corner.
                            buttonParams.bottomMargin = (int) spec.bottomMargin;
                            buttonParams.rightMargin = (int) spec.rightMargin;
                            ctrlLayout.addView(button, buttonParams);
                        }
                    }
                    // Touches are handled once for the whole ctrl box rather than per button; each
                    // button carries its key list in its tag.
                    ctrlLayout.setOnTouchListener(new PanelTouchListener(gameView, 1));
                    panel.addView(ctrlLayout, ctrlParams);
                }

                WebKeyMapEntity rightClickKeyMap = KeyEventInjector.keyMap;
                if (rightClickKeyMap == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("keyMap");
                    throw null;
                }
                // The right-click box reads no list from the key map, so it cannot cause an early
                // return.
                if (rightClickKeyMap.getShowRightClickPanel()) {
                    // This 100 dp square uses the same gravity and 24 dp margins as the ctrl box,
                    // so when both are shown they occupy the same bottom-end corner.
                    FrameLayout rightClickLayout = new FrameLayout(gameView.getContext());
                    Context ctx = gameView.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    int panelWidth = (int) KeyEventInjector.dpToPx(ctx, 100.0F);
                    ctx = gameView.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    int panelHeight = (int) KeyEventInjector.dpToPx(ctx, 100.0F);
                    FrameLayout.LayoutParams rightClickParams = new FrameLayout.LayoutParams(panelWidth, panelHeight);
                    rightClickParams.gravity = 8388693;
                    ctx = gameView.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    rightClickParams.setMarginEnd((int) KeyEventInjector.dpToPx(ctx, 24.0F));
                    ctx = gameView.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    rightClickParams.bottomMargin = (int) KeyEventInjector.dpToPx(ctx, 24.0F);
                    ctx = gameView.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    // The offsets come from 0 dp and the size from 100 dp, the same size as the
                    // box, so the button covers the whole box.
                    float bottomOffset = KeyEventInjector.dpToPx(ctx, 0.0F);
                    ctx = gameView.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    float rightOffset = KeyEventInjector.dpToPx(ctx, 0.0F);
                    ctx = gameView.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    float w = KeyEventInjector.dpToPx(ctx, 100.0F);
                    ctx = gameView.getContext();
                    Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                    float h = KeyEventInjector.dpToPx(ctx, 100.0F);
                    TextView rightClickButton = new TextView(gameView.getContext());
                    rightClickButton.setText("RightClick");
                    rightClickButton.setTextSize(12.0F);
                    rightClickButton.setBackground(ContextCompat.getDrawable(gameView.getContext(), com.nwkp.gh.R.drawable.ic_ctrl_background));
                    rightClickButton.setTextColor(ContextCompat.getColor(gameView.getContext(), com.nwkp.gh.R.color.sdg_text_subtitle_light));
                    rightClickButton.setGravity(17);
                    FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams((int) w, (int) h);
                    buttonParams.gravity = 8388693;
                    buttonParams.bottomMargin = (int) bottomOffset;
                    buttonParams.rightMargin = (int) rightOffset;
                    rightClickLayout.addView(rightClickButton, buttonParams);
                    // The click listener is set on the layout, not on the TextView, and it
                    // receives only the WebView.
                    rightClickLayout.setOnClickListener(new RightClickListener(gameView));
                    panel.addView(rightClickLayout, rightClickParams);
                }

                // The toggle is built only when this point is reached, which needs at least one
                // panel flag set and no null rocker or ctrl list.
                TextView hideButton = new TextView(gameView.getContext());
                hideButton.setText("隐藏");
                hideButton.setTextSize(10.0F);
                hideButton.setBackground(ContextCompat.getDrawable(gameView.getContext(), com.nwkp.gh.R.drawable.ic_ctrl_background));
                hideButton.setTextColor(ContextCompat.getColor(gameView.getContext(), com.nwkp.gh.R.color.sdg_text_subtitle_light));
                hideButton.setAlpha(0.3F);
                hideButton.setGravity(17);
                Context ctx = gameView.getContext();
                Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                // The toggle is 36 dp square, placed 15 dp below the top of the content area.
                int hideWidth = (int) KeyEventInjector.dpToPx(ctx, 36.0F);
                ctx = gameView.getContext();
                Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                int hideHeight = (int) KeyEventInjector.dpToPx(ctx, 36.0F);
                FrameLayout.LayoutParams paramsCenter = new FrameLayout.LayoutParams(hideWidth, hideHeight);
                paramsCenter.gravity = 49;
                ctx = gameView.getContext();
                Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
                paramsCenter.topMargin = (int) KeyEventInjector.dpToPx(ctx, 15.0F);
                // The toggle is added to root beside panel, not inside it, so whatever the
                // listener does to panel's visibility leaves the toggle on screen. Added last, it
                // also draws above panel.
                hideButton.setOnClickListener(new VisibilityToggleListener(panel, hideButton));
                root.addView(panel);
                root.addView(hideButton, paramsCenter);
                // Without these references, each recreated view would add another panel and toggle
                // to the activity, and onDestroyView could not remove the old ones.
                this.controlPanel = panel;
                this.hideToggle = hideButton;
                return;
            }
        }
    }
}
