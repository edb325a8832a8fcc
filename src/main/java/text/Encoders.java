/*
 * Encodes Java strings as UTF-8 into a new ByteString that owns its own array.
 */
package text;

import app.io.ByteString;

import java.nio.charset.StandardCharsets;

public final class Encoders {
    private Encoders() {
    }

    /**
     * The UTF-8 bytes of text.
     */
    public static ByteString encode(String text) {
        return new ByteString(text.getBytes(StandardCharsets.UTF_8));
    }
}
