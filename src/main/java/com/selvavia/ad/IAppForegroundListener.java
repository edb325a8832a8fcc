package com.selvavia.ad;

/**
 * Told when the app as a whole comes to the foreground or goes to the background.
 */
public interface IAppForegroundListener {
    void onForeground();

    void onBackground();
}
