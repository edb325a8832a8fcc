/*
 * Answers WebView resource requests from an on-disk cache and, on a miss, starts a background
 * fetch. A hit needs the request's cache directory to hold a data file and a meta.json whose
 * Content-Type parses; the data stream plus that metadata as headers form the response. On a miss,
 * http and https URLs that match no skipped prefix are copied into an OkHttp request. That request
 * is enqueued with a FetchCallback carrying a ResponseHandler, whose invoke queues a cache write.
 * The method still returns null, so WebView loads the resource itself this time.
 */
package web.hooks;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import android.util.Pair;

import app.web.CollectionFactory;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import support.Util;

public final class DynamicCacheWebResource implements RequestInterceptor {
    public final FetchSettings client;
    public final WebCache cacheStore;

    public DynamicCacheWebResource(FetchSettings client, WebCache cacheStore) {
        this.client = client;
        this.cacheStore = cacheStore;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(Context context, WebView webView, WebResourceRequest request) {
        // Throws NullPointerException if no cache store was given; the static WebCache helpers
        // used below do not otherwise need it.
        this.cacheStore.getClass();
        long startMillis = System.currentTimeMillis();
        File cacheFile = WebCache.getCacheFile(context, request);
        WebResourceResponse response;
        if (cacheFile.exists()) {
            FileInputStream inputStream;
            try {
                // getOrCreateFile creates the entry if it is missing, so an empty data file can
                // appear here.
                File dataFile = WebCache.getOrCreateFile(cacheFile, "data");
                if (dataFile.exists()) {
                    inputStream = new FileInputStream(dataFile);
                } else {
                    inputStream = null;
                }
            } catch (Exception e6) {
                // A failure to open the data counts as a miss, not as an error passed to WebView.
                e6.printStackTrace();
                inputStream = null;
            }
            if (inputStream != null) {
                Map map;
                try {
                    File metaFile = WebCache.getOrCreateFile(cacheFile, "meta.json");
                    if (metaFile.exists()) {
                        try (FileReader reader = new FileReader(metaFile)) {
                            // Gson reads the JSON object into a Map keyed by header name.
                            map = (Map) new Gson().fromJson(reader, Map.class);
                        }
                    } else {
                        map = null;
                    }
                } catch (Exception e7) {
                    e7.printStackTrace();
                    map = null;
                }
                if (map != null) {
                    Object obj = map.get("Content-Type");
                    // Only the exact spellings Content-Type and content-type are looked up;
                    // parseContentType's pair supplies the MIME type and encoding for
                    // WebResourceResponse.
                    Pair contentType = Util.parseContentType((String) (obj == null ? map.get("content-type") : obj));
                    if (contentType != null) {
                        Log.d("DynamicCacheWebResource", "Load cache " + request.getUrl() + " From " + cacheFile.getAbsolutePath() + ", delta: " + (System.currentTimeMillis() - startMillis));
                        // The stream now belongs to the response, so it stays open on this path.
                        response = new WebResourceResponse((String) contentType.first, (String) contentType.second, inputStream);
                        response.setResponseHeaders(map);
                    } else {
                        response = null;
                    }
                } else {
                    response = null;
                }
                // Without a response nothing reads the opened data file, so it is closed here.
                if (response == null) {
                    try {
                        inputStream.close();
                    } catch (Exception e8) {
                        e8.printStackTrace();
                    }
                }
            } else {
                response = null;
            }
        } else {
            response = null;
        }
        if (response == null) {
            // The fetch writes to the same path that the lookup used.
            File targetFile = WebCache.getCacheFile(context, request);
            FetchSettings client = this.client;
            ResponseHandler handler = new ResponseHandler(this, targetFile, request);
            CollectionFactory action = new CollectionFactory(4);
            // A WeakReference keeps the queued callback from holding the Context strongly.
            WeakReference contextRef = new WeakReference<>(context);
            client.getClass();
            String scheme = request.getUrl().getScheme();
            // A URL without a scheme gets an empty one, which fails the http/https test below.
            if (scheme == null) {
                scheme = "";
            }
            String url = request.getUrl().toString();
            Intrinsics.checkNotNullExpressionValue(url, "toString(...)");
            String method = request.getMethod();
            // URLs starting with one of the client's listed prefixes are not fetched.
            Iterator iterator = ((List) client.skippedPrefixes).iterator();
            Request httpRequest;
            // A matching prefix falls through to the null request below. Once no prefix matches, a
            // request is built only for http or https, so a file: URL also yields null.
            while (true) {
                if (iterator.hasNext()) {
                    if (!StringsKt.startsWith(url, (String) iterator.next(), false)) {
                        continue;
                    }
                } else if (scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("http")) {
                    RequestBody body;
                    // WebResourceRequest does not expose a request body, so a POST is sent with an
                    // empty one; OkHttp rejects a null body for POST.
                    if (Intrinsics.areEqual(method, "POST")) {
                        byte[] bytes = "".getBytes(StandardCharsets.UTF_8);
                        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                        int length = bytes.length;
                        body = RequestBody.create(bytes, null, 0, length);
                    } else {
                        // Other methods get no body; OkHttp's method() throws
                        // IllegalArgumentException for a method that needs one, such as PUT.
                        body = null;
                    }
                    Request.Builder builder = new Request.Builder();
                    Map<String, String> requestHeaders = request.getRequestHeaders();
                    if (requestHeaders != null) {
                        // All WebView request headers are copied; addHeader keeps repeated names
                        // instead of replacing them.
                        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            Intrinsics.checkNotNullParameter(key, "name");
                            Intrinsics.checkNotNullParameter(value, "value");
                            builder.addHeader(key, value);
                        }
                    }
                    String target = request.getUrl().toString();
                    Intrinsics.checkNotNullExpressionValue(target, "toString(...)");
                    if (StringsKt.startsWith(target, "ws:", true)) {
                        String rest = target.substring(3);
                        Intrinsics.checkNotNullExpressionValue(rest, "this as java.lang.String).substring(startIndex)");
                        target = "http:" + rest;
                    } else if (StringsKt.startsWith(target, "wss:", true)) {
                        String rest = target.substring(4);
                        Intrinsics.checkNotNullExpressionValue(rest, "this as java.lang.String).substring(startIndex)");
                        target = "https:" + rest;
                    }
                    Intrinsics.checkNotNullParameter(target, "<this>");
                    builder.url(target);
                    String requestMethod = request.getMethod();
                    Intrinsics.checkNotNullExpressionValue(requestMethod, "getMethod(...)");
                    builder.method(requestMethod, body);
                    httpRequest = builder.build();
                    break;
                }
                httpRequest = null;
                break;
            }
            if (httpRequest != null) {
                OkHttpClient httpClient = client.httpClient;
                httpClient.getClass();
                Call call = httpClient.newCall(httpRequest);
                FetchCallback callback = new FetchCallback();
                callback.errorHandler = action;
                callback.contextRef = contextRef;
                callback.handler = handler;
                callback.request = request;
                // enqueue runs the call on OkHttp's dispatcher threads and returns at once, so
                // interception does not wait for the network.
                call.enqueue(callback);
                return null;
            }
            return null;
        }
        return response;
    }
}
