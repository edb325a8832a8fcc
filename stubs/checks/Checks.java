// Stand-in for Kotlin's compiler checks and string joins under other names; each call hands on to
// kotlin.jvm.internal.Intrinsics.
package checks;

import kotlin.jvm.internal.Intrinsics;

public final class Checks {
    private Checks() {
    }

    public static void checkExpression(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** Gives prefix followed by rest. */
    public static String concat(String rest, String prefix) {
        return Intrinsics.stringPlus(prefix, rest);
    }
}
