/*
 * Keeps the registered URL listeners in a static list. loadUrl records the address in GameEnv.url
 * and then loads it into the WebView of every registered listener. Each listener is cast to
 * WebGameFragment, and its binding must already be set, or loadUrl throws.
 */
package com.elrivex.wrapper.x.core;

import android.webkit.WebView;

import androidx.lifecycle.WebViewBinding;

import app.web.WebGameFragment;
import app.web.WebUrlListener;

import com.elrivex.wrapper.x.core.common.GameEnv;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WebUrlManager {
    private static final List<WebUrlListener> listeners = new ArrayList<WebUrlListener>();
    public static final WebUrlManager INSTANCE = new WebUrlManager();

    private WebUrlManager() {
    }

    public static final void loadUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // GameEnv.url is set before the loop, so the new address is stored even when no listener
        // is registered.
        GameEnv.url = url;
        for (WebUrlListener listener : listeners) {
            WebGameFragment fragment = (WebGameFragment) listener;
            fragment.getClass();
            WebViewBinding binding = fragment.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((WebView) binding.webView).loadUrl(url);
        }
    }

    public final void addListener(WebUrlListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // The contains check keeps a listener from being added twice, so each loadUrl call reaches
        // it only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(WebUrlListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        listeners.remove(listener);
    }
}
