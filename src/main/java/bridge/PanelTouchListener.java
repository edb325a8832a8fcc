/*
 * Turns touches on a control panel into held keys. Each touch event gathers the key lists tagged
 * on the children near the finger and removes duplicates. The whole set goes to KeyEventInjector,
 * which gets an empty set when the finger lifts or the gesture is cancelled.
 */
package bridge;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elrivex.wrapper.x.core.data.WebKeyMapEntity;

import java.util.ArrayList;
import java.util.List;

import web.hooks.KeyEventInjector;

/**
 * Presses the keys (view tags) of the panel's children under the finger and releases the rest;
 * lifting the finger releases them all. mode tells KeyEventInjector which panel sent them.
 */
public final class PanelTouchListener implements View.OnTouchListener {
    public final WebView webView;
    public final int mode;

    public PanelTouchListener(WebView webView, int mode) {
        this.webView = webView;
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        List<WebKeyMapEntity.WebKeyEntity> keys = new ArrayList<>();
        int action = event.getActionMasked();
        // On up or cancel, keys stays empty, so updateKeyEvents is called with no keys.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            // The listener must be set on the panel itself, a ViewGroup, or this cast throws.
            ViewGroup panel = (ViewGroup) view;
            for (int i = 0; i < panel.getChildCount(); i++) {
                View child = panel.getChildAt(i);
                if (child.getTag() instanceof List && KeyEventInjector.isTouchNearView(child, event)) {
                    for (Object key : (List<?>) child.getTag()) {
                        // A key tagged on two overlapping children is added only once.
                        if (!keys.contains(key)) {
                            keys.add((WebKeyMapEntity.WebKeyEntity) key);
                        }
                    }
                }
            }
        }
        KeyEventInjector.updateKeyEvents(webView, keys, mode);
        // Returning true consumes the down event, so later moves and the up still reach this
        // listener.
        return true;
    }
}
