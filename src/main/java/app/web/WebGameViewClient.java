package app.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Answers the game view's requests from the fragment's asset loader first, then from its
 * interceptor chain, and lets the fragment's external links decide which URLs the view does not
 * load itself.
 */
public final class WebGameViewClient extends WebViewClient {
    public final WebGameFragment fragment;

    public WebGameViewClient(WebGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Local assets come first; the chain sees only URLs the asset loader leaves unanswered.
        WebResourceResponse response = fragment.assetLoader.shouldInterceptRequest(request.getUrl());
        if (response != null) {
            return response;
        }
        // A null result lets the view load the URL itself.
        return fragment.interceptorChain.shouldInterceptRequest(view.getContext(), view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // true keeps the view from loading the URL.
        return fragment.externalLinks.shouldOverrideUrl(view, request);
    }
}
