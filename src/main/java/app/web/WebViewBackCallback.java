package app.web;

import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

/**
 * Back goes back in the game view's history; with no history left it is handed on to the
 * activity, which finishes as it does without this callback.
 */
public final class WebViewBackCallback extends OnBackPressedCallback {
    public final WebGameFragment fragment;

    public WebViewBackCallback(WebGameFragment fragment) {
        // Enabled from the start.
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        WebView webView = fragment.binding.webView;
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // Disabled while re-dispatching, so the dispatcher skips this callback instead of calling
        // it again. It is turned back on for the next press.
        setEnabled(false);
        fragment.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        setEnabled(true);
    }
}
