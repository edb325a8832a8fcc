/*
 * Builds, once at class load, the byte form of the standard alphabet (letters, digits, plus and
 * slash) into STANDARD_ALPHABET through Encoders.encode.
 */
package app.io;

import text.Encoders;

public abstract class Base64
{
    public static final byte[] STANDARD_ALPHABET;

    static
    {
        ByteString empty = ByteString.EMPTY;
        STANDARD_ALPHABET = Encoders.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        Encoders.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
