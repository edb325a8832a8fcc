/*
 * Request hook contract: return a response to serve the request, or null to pass it on.
 */
package web.hooks;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface RequestInterceptor {
    WebResourceResponse shouldInterceptRequest(Context context, WebView webview, WebResourceRequest request);
}
