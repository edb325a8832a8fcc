package androidx.lifecycle;

import android.webkit.WebView;

/**
 * Holds the WebView that WebGameFragment inflates as its root view.
 */
public final class WebViewBinding {
    /**
     * The root view; WebViewBackCallback steps back through its history.
     */
    public final WebView webView;

    public WebViewBinding(WebView webView) {
        this.webView = webView;
    }
}
