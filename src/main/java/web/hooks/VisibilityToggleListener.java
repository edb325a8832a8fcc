/*
 * Each click flips the container between shown and removed from layout, and sets the label to the
 * matching one of two texts.
 */
package web.hooks;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class VisibilityToggleListener implements View.OnClickListener {
    public final FrameLayout container;
    public final TextView label;

    public VisibilityToggleListener(FrameLayout frameLayout, TextView textView) {
        this.container = frameLayout;
        this.label = textView;
    }

    @Override
    public final void onClick(View view) {
        FrameLayout frameLayout = container;
        // 0 is View.VISIBLE and 8 is View.GONE; an INVISIBLE container counts as hidden and is
        // shown.
        if (frameLayout.getVisibility() == 0) {
            label.setText("\u663e\u793a");
            frameLayout.setVisibility(8);
        } else {
            label.setText("\u9690\u85cf");
            frameLayout.setVisibility(0);
        }
    }
}
