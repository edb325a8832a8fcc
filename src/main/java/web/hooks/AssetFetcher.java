/*
 * Serves WebView requests from the app's bundled assets. The URL host plus every path segment but
 * the last names an asset directory, and the last segment names the file. The directory is listed
 * first, so only files that are present get opened. The content type comes from the extension for
 * WebAssembly, or else from sniffing the stream or the name.
 */
package web.hooks;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

public final class AssetFetcher implements RequestInterceptor {
    @Override
    public final WebResourceResponse shouldInterceptRequest(Context context, WebView webview, WebResourceRequest request) {
        WebResourceResponse response = null;
        try {
            String[] parts = null;
            List<String> pathSegments = (request.getUrl() != null ? request.getUrl().getPathSegments() : null);
            if (pathSegments != null && pathSegments.size() > 0) {
                String host = request.getUrl().getHost();
                String prefix = (host != null ? host + "/" : "");
                StringBuilder pathClip = new StringBuilder(prefix);
                int end = pathSegments.size() - 1;
                for (int i = 0; i < end; i++) {
                    String segment = pathSegments.get(i);
                    pathClip.append(segment).append("/");
                }
                parts = new String[]{pathClip.substring(0, pathClip.length() - 1), pathSegments.get(pathSegments.size() - 1)};
            }

            if (parts == null || parts.length <= 1) {
                return response;
            }

            String[] list = context.getAssets().list(parts[0]);
            // A name that is absent from the listing returns null, so normal loading goes ahead.
            if (list == null || !ArraysKt.contains(list, parts[1])) {
                return response;
            }

            long now = System.currentTimeMillis();
            AssetManager assetManager = context.getAssets();
            InputStream stream = assetManager.open(parts[0] + "/" + parts[1]);
            Log.d("DynamicAssetFetcher", "load asset " + parts[1] + " with " + request.getUrl() + " delta: " + (System.currentTimeMillis() - now));
            String part = parts[1];
            // The .wasm test ignores case but the .wasm.br test does not. Browsers need
            // application/wasm for streaming compilation, and sniffing would not yield it.
            String contentType = (StringsKt.endsWith(part, ".wasm", false) || part.endsWith(".wasm.br") ? "application/wasm" : null);
            if (contentType == null) {
                contentType = URLConnection.guessContentTypeFromStream(stream);
                if (contentType == null) {
                    contentType = URLConnection.guessContentTypeFromName(parts[1]);
                }
            }
            response = new WebResourceResponse(contentType, null, stream);
            Map<String, String> headers = Collections.singletonMap("Access-Control-Allow-Origin", "*");
            response.setResponseHeaders(headers);
            return response;
        } catch (Throwable th) {
            // Checked exceptions from list or open pass through unchanged, since the interface
            // method declares no throws clause.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased and never checked, so the original throwable propagates and the
        // method never returns normally.
        throw (T) thrown;
    }
}
