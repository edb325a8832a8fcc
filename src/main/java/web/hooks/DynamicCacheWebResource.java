package web.hooks;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.emoji2.text.t_2;
import androidx.emoji2.text.y_2;

import font.FlaggedValues;
import font.RequestBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import base.ValuePair;
import call.HttpCall;
import call.QueuedCall;
import callbacks.Action;
import checks.Checks;
import http.HttpClient;
import http.Url;
import http.UrlBuilder;
import internal.Bytes;
import json.JsonDecoder;
import net.HttpRequest;
import support.Common;
import support.PlatformInfo;
import support.Util;
import text.Encodings;
import text.Strings;

/**
 * Serves a request from disk when its data file and meta.json both read back and meta holds a
 * parseable content type. Otherwise it starts a background fetch that carries a ResponseHandler
 * for the same cache file, and returns null.
 */
public final class DynamicCacheWebResource implements RequestInterceptor {
    public final t_2 client;
    public final WebCache cacheStore;

    public DynamicCacheWebResource(t_2 client, WebCache cacheStore) {
        this.client = client;
        this.cacheStore = cacheStore;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(Context context, WebView webView, WebResourceRequest request) {
        this.cacheStore.getClass();
        // The start time is used only for the delta in the debug log.
        long jCurrentTimeMillis = System.currentTimeMillis();
        File cacheFile = WebCache.getCacheFile(context, request);
        WebResourceResponse response;
        // A missing file or any read error leaves response null, which leads to the network path.
        if (cacheFile.exists()) {
            FileInputStream inputStream;
            try {
                File orCreateFile = WebCache.getOrCreateFile(cacheFile, "data");
                if (orCreateFile.exists()) {
                    inputStream = new FileInputStream(orCreateFile);
                } else {
                    inputStream = null;
                }
            } catch (Exception e6) {
                e6.printStackTrace();
                inputStream = null;
            }
            if (inputStream != null) {
                Map map;
                try {
                    File orCreateFile2 = WebCache.getOrCreateFile(cacheFile, "meta.json");
                    if (orCreateFile2.exists()) {
                        // meta.json holds the stored headers. On a hit they are also set as the
                        // response headers.
                        map = (Map) new JsonDecoder().parse(new FileReader(orCreateFile2));
                    } else {
                        map = null;
                    }
                } catch (Exception e7) {
                    e7.printStackTrace();
                    map = null;
                }
                if (map != null) {
                    Object obj = map.get("Content-Type");
                    // Tries the exact-case "Content-Type" key first, then lower-case
                    // "content-type".
                    ValuePair contentType = Util.parseContentType((String) (obj == null ? map.get("content-type") : obj));
                    if (contentType != null) {
                        Log.d("DynamicCacheWebResource", "Load cache " + request.getUrl() + " From " + cacheFile.getAbsolutePath() + ", delta: " + (System.currentTimeMillis() - jCurrentTimeMillis));
                        // first becomes the MIME type and second the encoding. The stream is left
                        // open for the WebView to read.
                        response = new WebResourceResponse((String) contentType.first, (String) contentType.second, inputStream);
                        response.setResponseHeaders(map);
                    } else {
                        response = null;
                    }
                } else {
                    response = null;
                }
            } else {
                response = null;
            }
        } else {
            response = null;
        }
        // On a miss the fetch is only enqueued. This method never waits for the network.
        if (response == null) {
            File targetFile = WebCache.getCacheFile(context, request);
            t_2 client = this.client;
            ResponseHandler handler = new ResponseHandler(this, targetFile, request);
            Action action = new Action(4);
            WeakReference contextRef = new WeakReference<>(context);
            client.getClass();
            String scheme = request.getUrl().getScheme();
            // A URL with no scheme becomes "", so neither http check matches and nothing is
            // fetched.
            if (scheme == null) {
                scheme = "";
            }
            String url = request.getUrl().toString();
            Checks.checkExpression(url, "toString(...)");
            String method = request.getMethod();
            // URLs starting with one of the client's listed prefixes are not fetched.
            Iterator iterator = ((List) client.c).iterator();
            HttpRequest httpRequest;
            // A prefix match ends the loop with httpRequest null. A request is built only for http
            // or https URLs that match no prefix.
            while (true) {
                if (iterator.hasNext()) {
                    if (!Strings.startsWith(url, (String) iterator.next(), false)) {
                        continue;
                    }
                } else if (scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("http")) {
                    FlaggedValues body;
                    // A POST gets an empty body of length 0. Every other method gets a null body.
                    if (Checks.areEqual(method, "POST")) {
                        byte[] bytes = "".getBytes(Encodings.CHARSET);
                        Checks.checkExpression(bytes, "this as java.lang.String).getBytes(charset)");
                        int length = bytes.length;
                        Bytes.checkRange(bytes.length, 0, length);
                        body = new FlaggedValues(null, length, bytes);
                    } else {
                        body = null;
                    }
                    RequestBuilder builder = new RequestBuilder();
                    Map<String, String> requestHeaders = request.getRequestHeaders();
                    // Each header name and value is validated before it is added.
                    if (requestHeaders != null) {
                        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            Checks.checkParameter(key, "name");
                            Checks.checkParameter(value, "value");
                            HeadersBuilder headers = (HeadersBuilder) builder.headers;
                            headers.getClass();
                            Common.checkName(key);
                            Common.checkValue(value, key);
                            headers.add(key, value);
                        }
                    }
                    String target = request.getUrl().toString();
                    Checks.checkExpression(target, "toString(...)");
                    // The ws: or wss: prefix is cut off (3 or 4 characters) and combined with
                    // http: or https: before the URL is parsed.
                    if (Strings.startsWith(target, "ws:", true)) {
                        String rest = target.substring(3);
                        Checks.checkExpression(rest, "this as java.lang.String).substring(startIndex)");
                        target = Checks.concat(rest, "http:");
                    } else if (Strings.startsWith(target, "wss:", true)) {
                        String rest = target.substring(4);
                        Checks.checkExpression(rest, "this as java.lang.String).substring(startIndex)");
                        target = Checks.concat(rest, "https:");
                    }
                    Checks.checkParameter(target, "<this>");
                    UrlBuilder urlBuilder = new UrlBuilder();
                    urlBuilder.parse(null, target);
                    builder.url = urlBuilder.build();
                    String requestMethod = request.getMethod();
                    Checks.checkExpression(requestMethod, "getMethod(...)");
                    builder.setMethod(requestMethod, body);
                    httpRequest = builder.build();
                    break;
                }
                httpRequest = null;
                break;
            }
            if (httpRequest != null) {
                HttpClient httpClient = (HttpClient) client.d_3;
                httpClient.getClass();
                HttpCall call = new HttpCall(httpClient, httpRequest);
                y_2 callback = new y_2();
                callback.a = action;
                callback.b = contextRef;
                callback.c = handler;
                callback.d = request;
                // A call may be enqueued only once; a second attempt throws.
                if (!call.executed.compareAndSet(false, true)) {
                    throw new IllegalStateException("Already Executed");
                }
                PlatformInfo platform = PlatformInfo.current;
                call.callStackTrace = PlatformInfo.current.captureTrace();
                y_2 dispatcher = httpClient.dispatcher;
                QueuedCall queuedCall = new QueuedCall(call, callback);
                dispatcher.getClass();
                // The add and both scans run under the dispatcher lock, so neither deque changes
                // while it is being iterated.
                synchronized (dispatcher) {
                    ((ArrayDeque) dispatcher.b).add(queuedCall);
                    String host = ((Url) httpRequest.url).host;
                    // Share the per-host call count with a call already queued or running for the same host.
                    Iterator running = ((ArrayDeque) dispatcher.c).iterator();
                    while (true) {
                        QueuedCall existing;
                        if (!running.hasNext()) {
                            // The ready scan can match the call just added, in which case it
                            // copies its own count.
                            Iterator ready = ((ArrayDeque) dispatcher.b).iterator();
                            do {
                                if (!ready.hasNext()) {
                                    existing = null;
                                    break;
                                }
                                existing = (QueuedCall) ready.next();
                            } while (!Checks.areEqual(((Url) existing.call.request.url).host, host));
                        } else {
                            existing = (QueuedCall) running.next();
                            if (!Checks.areEqual(((Url) existing.call.request.url).host, host)) {
                                continue;
                            }
                        }
                        if (existing != null) {
                            queuedCall.hostCallCount = existing.hostCallCount;
                        }
                        break;
                    }
                }
                dispatcher.h();
                // Returns null even when a fetch was started, so the WebView still loads this
                // request itself.
                return null;
            }
            return null;
        }
        return response;
    }
}
