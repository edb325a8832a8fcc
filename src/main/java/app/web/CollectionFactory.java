/*
 * Acts as both a no-argument supplier and a one-argument error callback. invoke() builds a new
 * empty collection chosen by kind, and invoke(Object) prints a Throwable's stack trace. Providers
 * hands instances to LazyKt.lazy, so each collection is built only on first access.
 */
package app.web;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.Unit;

public final class CollectionFactory implements Function0<Object>, Function1<Object, Object> {
    public final int kind;

    public CollectionFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Kinds 0, 1 and 2 each give a separate ArrayList; any other kind, 3 or a negative value
        // alike, gives a LinkedHashMap.
        switch (this.kind) {
            case 0:
                return new ArrayList<>();
            case 1:
                return new ArrayList<>();
            case 2:
                return new ArrayList<>();
            default:
                return new LinkedHashMap<>();
        }
    }

    @Override
    public Object invoke(Object error) {
        Throwable it = (Throwable) error;
        Intrinsics.checkNotNullParameter(it, "it");
        it.printStackTrace();
        return Unit.INSTANCE;
    }
}
