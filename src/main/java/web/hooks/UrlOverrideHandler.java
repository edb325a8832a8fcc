/*
 * Decides whether WebView navigation is overridden. The String constructor builds a case-sensitive
 * URL prefix matcher. The no-argument constructor builds a group whose payload is a list of
 * handlers, and those may be groups too, so matching recurses.
 */
package web.hooks;

import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.text.StringsKt;

public final class UrlOverrideHandler {

    /**
     * 加载模式
     * 0：按 URL 匹配
     * 1：组合多个处理器
     */
    public final int mode;

    public final Serializable payload;

    public UrlOverrideHandler(String url) {
        this.mode = 0;
        this.payload = url;
    }

    public UrlOverrideHandler() {
        this.mode = 1;
        this.payload = new ArrayList<UrlOverrideHandler>();
    }

    public void addOverrider(UrlOverrideHandler overrider) {
        // Valid only on a group: a prefix handler's payload is a String, so this cast throws.
        ArrayList<UrlOverrideHandler> payloadObj = (ArrayList<UrlOverrideHandler>) payload;
        if (!payloadObj.contains(overrider)) {
            payloadObj.add(overrider);
        }
    }

    public final boolean shouldOverrideUrl(WebView webview, WebResourceRequest request) {
        switch (mode) {
            case 0 -> {
                String url = request.getUrl().toString();
                return StringsKt.startsWith(url, (String) payload, false);
            }
            default -> {
                ArrayList<UrlOverrideHandler> payloadObj = (ArrayList<UrlOverrideHandler>) payload;
                boolean flag = false;
                // Members are tried in insertion order, and the first match stops the search; an
                // empty group returns false.
                for (UrlOverrideHandler loader : payloadObj) {
                    if (loader.shouldOverrideUrl(webview, request)) {
                        Log.d("WebUrlLoadingOverrider", "Override url loading: " + request.getUrl());
                        flag = true;
                        break;
                    }
                }
                return flag;
            }
        }
    }
}
