/*
 * Carries an OkHttp asynchronous call back to the web layer. A usable response becomes a
 * WebResourceResponse with mime type, charset, status, reason and headers, which is passed to
 * handler. A network failure, or a runtime error while building the response, goes to
 * errorHandler. Both callbacks read the four fields without null checks, so they must be set
 * before either callback runs.
 */
package web.hooks;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns a fetched 2xx response into a WebResourceResponse for the ResponseHandler (an error
 * answer is closed, so nothing is cached and the next request fetches again). Failures go to
 * errorHandler; once the requesting context is gone, nothing is handed on.
 */
public final class FetchCallback implements Callback {
    public Function1<Object, Object> errorHandler;
    public WeakReference<Context> contextRef;
    public ResponseHandler handler;
    public WebResourceRequest request;

    @Override
    public void onFailure(Call call, IOException e) {
        errorHandler.invoke(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        ResponseBody body = response.body();
        // Every early exit closes the response so that its connection is released.
        if (contextRef.get() == null || body == null || !response.isSuccessful()) {
            response.close();
            return;
        }
        try {
            MediaType type = body.contentType();
            String mimeType = type == null ? "application/octet-stream" : type.type() + "/" + type.subtype();
            Charset charset = type == null ? null : type.charset(null);
            Map<String, String> headers = new LinkedHashMap<>();
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            // Content-Type is overwritten with the body's full media type, charset included; with
            // no media type it falls back to the octet-stream default.
            headers.put("Content-Type", type == null ? mimeType : type.toString());
            Log.d("DynamicCacheWebResource", "Fetched " + request.getUrl() + ": " + response.code());
            // The body stream is handed on unclosed, so whoever reads the WebResourceResponse must
            // close it.
            handler.invoke(new WebResourceResponse(mimeType, charset == null ? null : charset.name(), response.code(),
                    response.message(), headers, body.byteStream()));
        } catch (RuntimeException e) {
            response.close();
            errorHandler.invoke(e);
        }
    }
}
