/*
 * Builds a WebResourceRequest from a method and a URL string, so tests can call a WebViewClient or
 * an interceptor directly. The URL is parsed once with Uri.parse, and the frame, redirect and
 * gesture flags report false.
 */
package testutil;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.HashMap;
import java.util.Map;

/** A request as the WebView hands it to its client. */
public final class TestRequest implements WebResourceRequest {
    private final Uri url;
    private final String method;
    /**
     * getRequestHeaders returns this map itself, so headers put here after construction reach the
     * code under test.
     */
    public final Map<String, String> headers = new HashMap<>();

    public TestRequest(String method, String url) {
        this.method = method;
        this.url = Uri.parse(url);
    }

    public static TestRequest get(String url) {
        return new TestRequest("GET", url);
    }

    @Override public Uri getUrl() { return url; }
    @Override public boolean isForMainFrame() { return false; }
    @Override public boolean isRedirect() { return false; }
    @Override public boolean hasGesture() { return false; }
    @Override public String getMethod() { return method; }
    @Override public Map<String, String> getRequestHeaders() { return headers; }
}
