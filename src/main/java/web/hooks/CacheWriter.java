/*
 * When run, saves one web response to disk. The body is streamed into a data file under the
 * entry's directory. The response headers are then written as JSON beside it, and the cached URL
 * is logged.
 */
package web.hooks;

import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Writes a fetched response as a cache entry: its body to cacheFile/data and its headers to
 * cacheFile/meta.json, which DynamicCacheWebResource reads back.
 */
public final class CacheWriter implements Runnable {
    public final WebResourceResponse response;
    public final WebCache webCache;
    public final File cacheFile;
    public final WebResourceRequest request;

    public CacheWriter(WebResourceResponse response, WebCache webCache, File cacheFile, WebResourceRequest request) {
        this.response = response;
        this.webCache = webCache;
        this.cacheFile = cacheFile;
        this.request = request;
    }

    @Override
    public void run() {
        // Both streams close when the block ends, even on failure, and the body is read to its end
        // here.
        try (InputStream in = response.getData();
             OutputStream out = new FileOutputStream(WebCache.getOrCreateFile(cacheFile, "data"))) {
            in.transferTo(out);
            // The headers are written only after the body copy has finished, so a failed copy
            // writes no meta.json in this run.
            try (Writer meta = new FileWriter(WebCache.getOrCreateFile(cacheFile, "meta.json"))) {
                new Gson().toJson(response.getResponseHeaders(), meta);
            }
            Log.d("DynamicCacheWebResource", "Cached " + request.getUrl() + " in " + cacheFile);
        } catch (Exception e) {
            // A failure is only printed, with no retry, and a partly written data file is left in
            // place.
            e.printStackTrace();
        }
    }
}
