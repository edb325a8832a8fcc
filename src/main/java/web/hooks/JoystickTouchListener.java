/*
 * Turns touches on a pad into thumb movement and held direction keys for a WebView. On down and
 * move, the thumb is clamped inside the pad and the touch angle picks one of eight directions. The
 * entries that directionMap lists for those directions are then gathered without duplicates and
 * passed with the action to KeyEventInjector.updateKeyEvents. On up and cancel, an empty list is
 * passed and the thumb animates back to the centre over 100 ms.
 */
package web.hooks;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class JoystickTouchListener implements View.OnTouchListener {
    public final ImageView thumb;
    public final FrameLayout pad;
    public final int radius;
    public final WebView webView;
    public final LinkedHashMap directionMap;

    public JoystickTouchListener(ImageView imageView, FrameLayout frameLayout, int radius, WebView webView, LinkedHashMap directionMap) {
        this.thumb = imageView;
        this.pad = frameLayout;
        this.radius = radius;
        this.webView = webView;
        this.directionMap = directionMap;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        List none = CollectionsKt.emptyList();
        Iterable directions;
        // Masked actions 0, 1, 2 and 3 are down, up, move and cancel.
        switch (event.getActionMasked()) {
            case 0:
            case 2:
                if (event.getActionMasked() == 0) {
                    thumb.animate().cancel();
                    ViewParent parent = pad.getParent();
                    if (parent != null) {
                        // Stops an enclosing scrolling parent from taking over the drag once it
                        // starts.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Offset of the touch from the pad centre.
                float fX = event.getX() - (pad.getWidth() / 2.0f);
                float fY = event.getY() - (pad.getHeight() / 2.0f);
                float fHypot = (float) Math.hypot(fX, fY);
                // Largest thumb travel; for example a 200 by 240 pad with radius 60 gives (200 -
                // 60) / 2 = 70.
                float fMin = (Math.min(pad.getWidth(), pad.getHeight()) - radius) / 2.0f;
                float f = 1.0f;
                if (fHypot > fMin) {
                    // Scales the offset back to the edge; a touch 140 px out gives f = 0.5, so the
                    // thumb stops 70 px from the centre in the same direction.
                    f = fMin / fHypot;
                }
                thumb.setTranslationX(fX * f);
                thumb.setTranslationY(fY * f);
                // Near the centre no direction is pressed; otherwise the angle picks one of eight sectors.
                if (fHypot < fMin * 0.25f) {
                    // With a travel of 70 the dead zone covers anything under 17.5 px.
                    directions = none;
                } else {
                    // Screen y grows downward, so positive angles point down; for example fX 0 and
                    // fY 50 give 90 degrees, which is DOWN. Each sector spans 45 degrees centred
                    // on its direction.
                    double degrees = Math.toDegrees(Math.atan2(fY, fX));
                    if (degrees >= -22.5d && degrees < 22.5d) {
                        directions = Collections.singletonList("RIGHT");
                    } else if (degrees >= 22.5d && degrees < 67.5d) {
                        directions = CollectionsKt.listOf(new String[]{"DOWN", "RIGHT"});
                    } else if (degrees >= 67.5d && degrees < 112.5d) {
                        directions = Collections.singletonList("DOWN");
                    } else if (degrees >= 112.5d && degrees < 157.5d) {
                        directions = CollectionsKt.listOf(new String[]{"DOWN", "LEFT"});
                    } else if (!(degrees >= 157.5d) && !(degrees < -157.5d)) {
                        if (degrees >= -157.5d && degrees < -112.5d) {
                            directions = CollectionsKt.listOf(new String[]{"UP", "LEFT"});
                        } else if (degrees >= -112.5d && degrees < -67.5d) {
                            directions = Collections.singletonList("UP");
                        } else {
                            // The remaining range, -67.5 to -22.5 degrees, is UP and RIGHT.
                            directions = CollectionsKt.listOf(new String[]{"UP", "RIGHT"});
                        }
                    } else {
                        directions = Collections.singletonList("LEFT");
                    }
                }
                LinkedHashMap linkedHashMap = directionMap;
                ArrayList arrayList = new ArrayList<>();
                Iterator iterator = ((Iterable<String>) directions).iterator();
                while (iterator.hasNext()) {
                    List keys = (List) linkedHashMap.get((String) iterator.next());
                    // A direction with no entry in directionMap adds nothing.
                    if (keys == null) {
                        keys = none;
                    }
                    CollectionsKt.addAll(arrayList, keys);
                }
                // LinkedHashSet drops repeats and keeps first-seen order; for example DOWN mapped
                // to [S, X] and RIGHT to [D, X] give [S, X, D].
                KeyEventInjector.updateKeyEvents(webView, CollectionsKt.toList(new LinkedHashSet<>(arrayList)), event.getActionMasked());
                return true;
            case 1:
            case 3:
                ViewParent parent2 = pad.getParent();
                if (parent2 != null) {
                    // Lets the parent intercept touches again once the gesture ends.
                    parent2.requestDisallowInterceptTouchEvent(false);
                }
                KeyEventInjector.updateKeyEvents(webView, none, event.getActionMasked());
                thumb.animate().translationX(0.0f).translationY(0.0f).setDuration(100L).start();
                return true;
            default:
                // Other actions, such as extra pointers, are consumed with no change.
                return true;
        }
    }
}
