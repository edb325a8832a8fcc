package com.elrivex.wrapper.x.core.common;

/**
 * The page the game view loads: set when WebApplication loads and by WebUrlManager.loadUrl.
 */
public final class GameEnv {
    /**
     * Static and unsynchronized; null until first set.
     */
    public static String url;

    private GameEnv() {
    }
}
