/*
 * Merges interceptors into one. Each is asked in insertion order, and the first non-null response
 * wins; null means none of them handled the request.
 */
package web.hooks;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.ArrayList;

public final class InterceptorChain implements RequestInterceptor {

    /**
     * 请求拦截器责任链列表
     */
    public final ArrayList<RequestInterceptor> interceptors = new ArrayList<>();

    @Override
    public final WebResourceResponse shouldInterceptRequest(Context context, WebView webview, WebResourceRequest request) {
        WebResourceResponse response = null;
        for (RequestInterceptor interceptor : interceptors) {
            // The check comes before the call, so no interceptor runs once a response exists.
            if (response != null) {
                break;
            }
            response = interceptor.shouldInterceptRequest(context, webview, request);
        }
        return response;
    }

    public final void addInterceptor(RequestInterceptor loader) {
        // A loader that is already present, judged by equals, is not added again, so it is never
        // asked twice.
        if (!interceptors.contains(loader)) {
            interceptors.add(loader);
        }
    }
}
