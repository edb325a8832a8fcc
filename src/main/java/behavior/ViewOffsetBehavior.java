/*
 * A CoordinatorLayout behavior that first lets the parent lay out the child. It then records the
 * child's resulting top and left in a lazily created ViewOffsetHelper and shifts the child toward
 * those stored values. Subclasses can replace layoutChild to change the layout step, and
 * onLayoutChild always reports the layout as handled.
 */
package behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public abstract class ViewOffsetBehavior extends CoordinatorLayout.Behavior {
    public ViewOffsetHelper offsetHelper;

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        if (this.offsetHelper == null) {
            // The helper is created only on the first layout pass and stays bound to that first
            // child; later passes reuse it.
            this.offsetHelper = new ViewOffsetHelper(child);
        }
        ViewOffsetHelper viewOffsetHelper = this.offsetHelper;
        View view = (View) viewOffsetHelper.target;
        viewOffsetHelper.offsetTop = view.getTop();
        viewOffsetHelper.offsetLeft = view.getLeft();
        ViewOffsetHelper viewOffsetHelper2 = this.offsetHelper;
        View view2 = (View) viewOffsetHelper2.target;
        // The view moves by the stored offset minus its current position; both were just read from
        // the same view, so with top 40 and offsetTop 40 the shift is 0.
        ViewCompat.offsetTopAndBottom(view2, 0 - (view2.getTop() - viewOffsetHelper2.offsetTop));
        ViewCompat.offsetLeftAndRight(view2, 0 - (view2.getLeft() - viewOffsetHelper2.offsetLeft));
        return true;
    }

    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }
}
