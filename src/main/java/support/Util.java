package support;

import android.util.Pair;

import java.nio.charset.Charset;

import okhttp3.MediaType;

/**
 * Helpers for the HTTP stage.
 */
public final class Util {
    /**
     * "type/sub; charset=x" to (mime type, charset name); null when it does not parse.
     */
    public static Pair<String, String> parseContentType(String contentType) {
        // MediaType.parse returns null for text it cannot parse.
        MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        if (mediaType == null) {
            return null;
        }
        // A missing or unsupported charset gives null instead of throwing.
        Charset charset = mediaType.charset(null);
        return new Pair<>(mediaType.type() + "/" + mediaType.subtype(), charset == null ? null : charset.name());
    }
}
