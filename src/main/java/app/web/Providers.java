/*
 * Holds four static lazy collections that WebGameFragment reads to extend its router, interceptor
 * chain, URL overrides and WebView setup. Each Lazy wraps a CollectionFactory of a different kind.
 * The first getValue builds an empty ArrayList, or a LinkedHashMap for extraSettings, and every
 * later call returns that same instance.
 */
package app.web;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class Providers {
    public static final Lazy interceptors;
    public static final Lazy handlers;
    public static final Lazy shortcuts;
    public static final Lazy extraSettings;

    static {
        CollectionFactory interceptorsFactory = new CollectionFactory(0);
        interceptors = LazyKt.lazy(interceptorsFactory);
        CollectionFactory handlersFactory = new CollectionFactory(1);
        handlers = LazyKt.lazy(handlersFactory);
        CollectionFactory shortcutsFactory = new CollectionFactory(2);
        shortcuts = LazyKt.lazy(shortcutsFactory);
        CollectionFactory extraSettingsFactory = new CollectionFactory(3);
        extraSettings = LazyKt.lazy(extraSettingsFactory);
    }
}
