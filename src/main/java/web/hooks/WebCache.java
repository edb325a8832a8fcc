/*
 * Maps a request's URL to a cache directory under the app cache, creates entries inside such
 * directories, and owns the executor that cache writes run on. The static helpers need no
 * instance: getCacheFile names the directory, and getOrCreateFile makes the data and meta.json
 * entries that callers use.
 */
package web.hooks;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class WebCache {
    public final ThreadPoolExecutor executor;

    public WebCache(ThreadFactory threadFactory) {
        // No core threads and no queue: each task goes straight to an idle thread or to a new one
        // from the factory, with no limit, and idle threads end after 60 seconds.
        this.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    // Cache entries live under <cacheDir>/gamespace, named by the upper-case MD5 hex of the URL.
    public static File getCacheFile(Context context, WebResourceRequest request) {
        String url = request.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(url, "toString(...)");
        String dirPath = context.getCacheDir() + "/gamespace";
        File dir = new File(dirPath);
        // mkdir creates only this one level, not missing parents.
        if (!dir.exists()) {
            dir.mkdir();
        }
        StringBuilder builder = new StringBuilder().append(dir).append('/');
        boolean empty = TextUtils.isEmpty(url);
        String hash = "";
        // An empty URL, or a missing MD5 algorithm, leaves the name part empty.
        if (!empty) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                byte[] digestBytes = digest.digest(bytes);
                Intrinsics.checkNotNullExpressionValue(digestBytes, "digest(...)");
                int length = digestBytes.length;
                String hex = "";
                for (int i = 0; i < length; i++) {
                    byte b = digestBytes[i];
                    // Masking turns the signed byte into 0 to 255, so -1 becomes 255, "ff". Single
                    // digits are padded, so 10 gives "0a", and the 16-byte digest yields 32
                    // characters.
                    String part = Integer.toHexString(b & 0xff);
                    if (part.length() == 1) {
                        part = "0" + part;
                    }
                    hex = hex + part;
                }
                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                // Upper-casing uses the device's default locale.
                String upper = hex.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upper, "toUpperCase(...)");
                hash = upper;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        String path = builder.append(hash).toString();
        return new File(path);
    }

    /**
     * file is treated as a directory and subName as an entry inside it. The returned File is
     * that entry.
     */
    public static File getOrCreateFile(File file, String subName) throws IOException {
        if (!file.exists()) {
            // Only the last directory level is made; if that fails, createNewFile below throws
            // IOException.
            file.mkdir();
        }
        File entry = new File(file + "/" + subName);
        if (!entry.exists()) {
            // A missing entry is created empty, so callers' exists() checks pass even before any
            // data is written.
            entry.createNewFile();
        }
        return entry;
    }

    public WebCache() {
        // With no core threads and an unbounded queue, ThreadPoolExecutor starts one worker and
        // queues the rest, so tasks run one at a time; the limit of 8 is not reached because the
        // queue never refuses a task.
        this.executor = new ThreadPoolExecutor(0, 8, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
        new ArrayList<>();
    }
}
