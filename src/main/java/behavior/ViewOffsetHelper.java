/*
 * Holds one Object and two ints whose meaning depends on the constructor used. The combinations
 * are: a View with its recorded top and left; a list with two resource ids read from XML State
 * attributes; an empty 256-slot array of helpers with zeros; or a null target with a type and a
 * count taken from flags. The fields are public and read directly by other code, such as
 * ViewOffsetBehavior.
 */
package behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.nwkp.gh.R;

import java.util.ArrayList;


public final class ViewOffsetHelper {
    public final Object target;
    public int offsetTop;
    public int offsetLeft;

    public ViewOffsetHelper(View view) {
        this.target = view;
    }

    public ViewOffsetHelper(Context context, XmlResourceParser parser) {
        this.target = new ArrayList<>();
        // -1 stands for no second resource id until that attribute is found.
        this.offsetLeft = -1;
        // getIndex gives each attribute's position within R.styleable.State, so index 0 and 1 are
        // that styleable's first two entries.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(parser), R.styleable.State);
        int indexCount = obtainStyledAttributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                this.offsetTop = obtainStyledAttributes.getResourceId(index, this.offsetTop);
            } else if (index == 1) {
                int resourceId = obtainStyledAttributes.getResourceId(index, this.offsetLeft);
                this.offsetLeft = resourceId;
                String resourceTypeName = context.getResources().getResourceTypeName(resourceId);
                context.getResources().getResourceName(resourceId);
                // A layout reference is inflated and cast to ConstraintLayout to clone a
                // ConstraintSet; a layout whose root is another view type throws
                // ClassCastException.
                if ("layout".equals(resourceTypeName)) {
                    ConstraintSet snapshot = new ConstraintSet();
                    snapshot.clone((ConstraintLayout) LayoutInflater.from(context).inflate(resourceId, null));
                }
            }
        }
        // Recycling hands the TypedArray back to the framework, so it must not be read afterwards.
        obtainStyledAttributes.recycle();
    }

    public ViewOffsetHelper() {
        this.target = new ViewOffsetHelper[256];
        this.offsetTop = 0;
        this.offsetLeft = 0;
    }

    public ViewOffsetHelper(int type, int flags) {
        this.target = null;
        this.offsetTop = type;
        int i = flags & 7;
        // Only the low three bits of flags are kept, with 0 mapped to 8, so the result is 1 to 8;
        // for example flags 11 gives 3 and flags 16 gives 8.
        this.offsetLeft = i == 0 ? 8 : i;
    }
}
