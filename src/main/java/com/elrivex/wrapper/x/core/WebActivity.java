/*
 * Hosts the web game as one full-screen fragment. onCreate inflates the layout and puts
 * WebGameFragment into its container under a fixed tag. onStart hides the status and navigation
 * bars each time, so they are hidden again whenever the activity comes back to the foreground. Up
 * to API 29 the legacy system UI visibility flags do the hiding; above that a
 * WindowInsetsControllerCompat does.
 */
package com.elrivex.wrapper.x.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import web.WebActivityCompanion;
import app.web.WebGameFragment;

import com.nwkp.gh.R;

import kotlin.jvm.internal.Intrinsics;

public final class WebActivity extends FragmentActivity {
    /**
     * Tag under which showWebFragment adds and looks up the fragment; the literal used there must
     * stay equal to this value or the duplicate check stops finding the fragment.
     */
    public static final String WEB_FRAGMENT_TAG = "game_space_web_view";
    public static final WebActivityCompanion Companion = new WebActivityCompanion();

    private final void hideStatusBarAndNavigationBar() {

        int i = Build.VERSION.SDK_INT;

        // Up to API 29 the deprecated flags are used; IMMERSIVE_STICKY lets a swipe reveal the
        // bars briefly without clearing the hidden state.
        if (i <= 29) {
            View decorView = this.getWindow().getDecorView();
            Intrinsics.checkNotNullExpressionValue(decorView, "getDecorView(...)");
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // The new flags are OR-ed into the current visibility so that flags set elsewhere are
            // kept.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flags);
        } else {
            Window window = getWindow();
            View decorView = window.getDecorView();
            WindowInsetsControllerCompat windowController;
            if (i < 30) {
                Context context = decorView.getContext();
                // Walks the ContextWrapper chain up to the owning Activity and builds a controller
                // from its window; a context that is not a wrapper ends the walk with a null
                // controller.
                while (true) {
                    if (context instanceof ContextWrapper) {
                        if (context instanceof Activity) {
                            Window window1 = ((Activity) context).getWindow();
                            if (window1 != null) {
                                if (Build.VERSION.SDK_INT >= 30) {
                                    WindowInsetsController insetsController = window1.getInsetsController();
                                    if (insetsController != null) {
                                        windowController = WindowInsetsControllerCompat.toWindowInsetsControllerCompat(insetsController);
                                        break;
                                    }
                                } else {
                                    windowController = new WindowInsetsControllerCompat(window1, decorView);
                                    break;
                                }
                            }
                        } else {
                            context = ((ContextWrapper) context).getBaseContext();
                            continue;
                        }
                    }
                    windowController = null;
                    break;
                }
            } else {
                // 高版本环境直接返回实例
                windowController = ViewCompat.getWindowInsetsController(decorView);
            }

            // When no controller was found, both hide calls are skipped and the bars stay as they
            // are.
            if (windowController != null) {
                windowController.hide(1); // statusBars
            }
            if (windowController != null) {
                windowController.hide(2);//navigationBars
            }
        }
    }

    /**
     * Skips adding when a fragment with this tag is already added, even before it has a view (as
     * when the system restores it), so repeated calls do not stack a second WebGameFragment.
     */
    private final void showWebFragment() {
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        Fragment fragment = supportFragmentManager.findFragmentByTag("game_space_web_view");
        if (fragment != null && fragment.isAdded()) {
            return;
        }
        supportFragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // replace removes any fragment already in R.id.container before adding the new one, so the
        // container ends up holding just the game fragment.
        transaction.replace(R.id.container, new WebGameFragment(), "game_space_web_view");
        // commit() disallows state loss, so calling this after the state is saved throws.
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before showWebFragment, because the transaction targets
        // R.id.container inside it.
        this.setContentView(R.layout.activity_web);
        this.showWebFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start rather than once in onCreate, so the bars are hidden again after the
        // activity returns from the background.
        this.hideStatusBarAndNavigationBar();
    }
}
