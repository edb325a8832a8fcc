package app.web;

import lang.LazyValue;

/**
 * Lazily created registries read by WebGameFragment; each starts as an empty collection from
 * CollectionFactory.
 */
public abstract class Providers {
    public static final LazyValue interceptors;
    public static final LazyValue handlers;
    public static final LazyValue shortcuts;
    public static final LazyValue extraSettings;

    static {
        CollectionFactory interceptorsFactory = new CollectionFactory(0);
        interceptors = new LazyValue(interceptorsFactory);
        CollectionFactory handlersFactory = new CollectionFactory(1);
        handlers = new LazyValue(handlersFactory);
        CollectionFactory shortcutsFactory = new CollectionFactory(2);
        shortcuts = new LazyValue(shortcutsFactory);
        CollectionFactory extraSettingsFactory = new CollectionFactory(3);
        extraSettings = new LazyValue(extraSettingsFactory);
    }
}
