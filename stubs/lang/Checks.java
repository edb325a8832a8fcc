// Stand-in for Kotlin's compiler checks and string joins under other names; each call hands on to
// kotlin.jvm.internal.Intrinsics.
package lang;

import kotlin.jvm.internal.Intrinsics;

public final class Checks {
    private Checks() {
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    /** Gives text followed by obj. */
    public static String stringPlus(Object obj, String text) {
        return Intrinsics.stringPlus(text, obj);
    }
}
