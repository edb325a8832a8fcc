package util;

public final class Util {
    private Util() {
    }

    /**
     * Throws when [offset, offset + byteCount) does not lie within [0, size).
     */
    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // The OR is negative when either value is. size - offset is used because adding the values
        // could overflow. Size 10, offset 8 and byteCount 3 throw.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    public static boolean arrayRangeEquals(int aOffset, int bOffset, int byteCount, byte[] a, byte[] b) {
        // Assumes both ranges are already checked; otherwise the array access throws.
        for (int i = 0; i < byteCount; i++) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Android's sockets throw an AssertionError when getsockname fails on a closed socket.
     */
    public static boolean isAndroidSocketError(AssertionError e) {
        // Both a cause and the message text are needed; any other AssertionError gives false.
        return e.getCause() != null && e.getMessage() != null && e.getMessage().contains("getsockname failed");
    }
}
