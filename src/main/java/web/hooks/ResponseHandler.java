/*
 * Called with a fetched WebResourceResponse. When its MIME type is one of the listed kinds, it
 * queues a CacheWriter on the owner's WebCache executor with the target file and the original
 * request. It always returns Unit.
 */
package web.hooks;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ResponseHandler implements Function1<Object, Object> {
    public final DynamicCacheWebResource owner;
    public final File cacheFile;
    public final WebResourceRequest request;

    public ResponseHandler(DynamicCacheWebResource owner, File cacheFile, WebResourceRequest request) {
        this.owner = owner;
        this.cacheFile = cacheFile;
        this.request = request;
    }

    @Override
    public final Object invoke(Object obj) {
        WebResourceResponse response = (WebResourceResponse) obj;
        // A null response or a null MIME type is rejected with an exception.
        Intrinsics.checkNotNullParameter(response, "it");
        WebCache webCache = this.owner.cacheStore;
        String mimeType = response.getMimeType();
        Intrinsics.checkNotNullExpressionValue(mimeType, "getMimeType(...)");
        // Every check matches case exactly. For example,
        // "TEXT/CSS" is not cached.
        if (StringsKt.startsWith(mimeType, "image", false) || StringsKt.startsWith(mimeType, "audio", false) || StringsKt.startsWith(mimeType, "video", false) || StringsKt.startsWith(mimeType, "font", false) || mimeType.equals("application/javascript") || mimeType.equals("text/javascript") || mimeType.equals("text/css") || mimeType.equals("text/html") || mimeType.equals("application/octet-stream")) {
            // The write runs on a pool thread rather than the calling thread.
            webCache.executor.execute(new CacheWriter(response, webCache, this.cacheFile, this.request));
        }
        return Unit.INSTANCE;
    }
}
