package com.selvavia.ad;

/**
 * Started each time the SDK waits for the ad service's "connectable" broadcast: it counts the
 * foreground seconds spent waiting, in the SDK's log.
 */
public final class StartupRegistrar extends ForegroundTimer {
    public StartupRegistrar() {
        // 1000 ms per tick, so onTick's tickCount reads as seconds.
        super(1000L, 59L);
    }

    @Override
    public void onTick(long tickCount) {
        Logger.log("AD_SDK", "waiting for the ad service: " + tickCount + " s");
    }

    @Override
    public void onFinish() {
        Logger.log("AD_SDK", "the ad service has not announced itself in a minute");
    }
}
