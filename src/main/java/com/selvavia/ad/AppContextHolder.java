/*
 * Supplies an application Context from anywhere. setContext stores the first context it is given.
 * getContext falls back to the Application that the nested holder finds by calling ActivityThread
 * through reflection. The lookup runs when ApplicationHolder is first touched, and any failure
 * there is only logged, so getContext can still return null.
 */
package com.selvavia.ad;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class AppContextHolder {

    /**
     * Written at most once, under the class lock; volatile so that getContext on another thread
     * sees the stored value.
     */
    private static volatile Context appContext;

    public static Context getContext() {
        if (appContext == null) {
            // Fall back to the application found through ActivityThread
            setContext(null);
        }
        return appContext;
    }

    public static synchronized void setContext(Context context) {
        // Once a context is stored, later calls do nothing, even when they pass a different
        // context.
        if (appContext == null) {
            // A context handed in by the caller takes precedence
            if (context != null) {
                appContext = context;
                return;
            }

            if (ApplicationHolder.getApplication() != null) {
                appContext = ApplicationHolder.getApplication();
            }
        }
    }

    public static class ApplicationHolder {

        @SuppressLint("StaticFieldLeak")
        private static volatile Application application;

        // Looks up the current Application through ActivityThread via reflection
        static {
            try {
                Object activityThread = getCurrentActivityThread();
                // getApplication is invoked reflectively on the current ActivityThread; if that
                // lookup returned null, this line throws, and application stays null.
                application = (Application) activityThread.getClass().getMethod("getApplication").invoke(activityThread);
                Log.d("GSSDK", "application get success");
            } catch (Throwable e) {
                Log.d("GSSDK", "application get failed", e);
            }
        }

        private ApplicationHolder() {
        }

        private static Object getCurrentActivityThread() {
            try {
                @SuppressLint("PrivateApi") Class atClass = Class.forName("android.app.ActivityThread");
                @SuppressLint("DiscouragedPrivateApi") Method currentActivityThreadMethod = atClass.getMethod("currentActivityThread");
                currentActivityThreadMethod.setAccessible(true);
                return currentActivityThreadMethod.invoke(null);
            } catch (Throwable e) {
                Log.d("GSSDK", "ActivityThread get error, maybe api level <= 4.2.2", e);
            }
            return null;
        }

        public static Application getApplication() {
            return application;
        }
    }
}
