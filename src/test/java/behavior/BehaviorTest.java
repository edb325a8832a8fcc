/*
 * Checks the offset behavior and its helper: laid out in a CoordinatorLayout, the behavior places
 * the child by its gravity and stores the child and its position in the helper, and the helper
 * fills its offset fields when built from an XML element or from two ints.
 */
package behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.Gravity;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.nwkp.gh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BehaviorTest {
    @Test
    public void behaviorLaysTheChildOutAndRecordsItsPlace() {
        Context context = RuntimeEnvironment.getApplication();
        CoordinatorLayout parent = new CoordinatorLayout(context);
        View child = new View(context);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(50, 40);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // An anonymous subclass with no overrides gives an instance that has only the base
        // behavior.
        ViewOffsetBehavior behavior = new ViewOffsetBehavior() {
        };
        params.setBehavior(behavior);
        parent.addView(child, params);
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // With a 200x100 parent and a 50x40 child at bottom-right, left is 200 - 50 = 150 and top
        // is 100 - 40 = 60.
        parent.layout(0, 0, 200, 100);
        assertEquals(150, child.getLeft());
        assertEquals(60, child.getTop());
        // The helper holds the laid-out child and the same 150 and 60 it was placed at.
        assertSame(child, behavior.offsetHelper.target);
        assertEquals(60, behavior.offsetHelper.offsetTop);
        assertEquals(150, behavior.offsetHelper.offsetLeft);
    }

    @Test
    public void helperReadsAStateElementAndKeepsTheLowFlagBits() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        XmlResourceParser parser = context.getResources().getXml(R.xml.constraint_state);
        // Skips the document start and any leading events, so the parser sits on the first element
        // when the helper reads it.
        while (parser.next() != XmlResourceParser.START_TAG) {
        }
        ViewOffsetHelper state = new ViewOffsetHelper(context, parser);
        // The element's two resource references end up in offsetTop and offsetLeft.
        assertEquals(R.id.start_state, state.offsetTop);
        assertEquals(R.layout.constraint_start, state.offsetLeft);

        // 0x0A is binary 1010 and comes out as 2 (0010), while 8 (1000) passes through unchanged.
        assertEquals(2, new ViewOffsetHelper(1, 0x0A).offsetLeft);
        assertEquals(8, new ViewOffsetHelper(1, 8).offsetLeft);
    }
}
