/*
 * Pairs an Object payload with an int whose role follows the payload type. It is a bit set of
 * filled slots for a ten-int array, a read position for a list, a sheet state for the bottom-sheet
 * command, or a plain value beside byte or font arrays. Each method casts payload to the type it
 * expects, so calling one on another kind of instance throws ClassCastException.
 */
package font;

import android.view.View;

import androidx.core.provider.FontsContractCompat.FontInfo;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import support.Util;

public final class FlaggedValues implements AccessibilityViewCommand {
    public final Object payload;
    public int mask;

    public FlaggedValues() {
        this.payload = new int[10];
    }

    public int getStatus() {
        // Bit 7 set means slot 7 was written; otherwise 65535 is returned as the default.
        if ((this.mask & 128) != 0) {
            return ((int[]) this.payload)[7];
        }
        return 65535;
    }

    public boolean hasNext() {
        return this.mask < ((ArrayList) this.payload).size();
    }

    public void merge(FlaggedValues other) {
        Intrinsics.checkNotNullParameter(other, "other");
        for (int i = 0; i < 10; i++) {
            // Only slots flagged in other's mask are copied, through setValue, so this mask gains
            // the same bits.
            if (((1 << i) & other.mask) != 0) {
                setValue(i, ((int[]) other.payload)[i]);
            }
        }
    }

    /**
     * Sets the stored BottomSheetBehavior to the state held in mask and reports the command as
     * handled.
     */
    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        ((BottomSheetBehavior) this.payload).setState(this.mask);
        return true;
    }

    public void setValue(int index, int value) {
        // Indexes outside the array are ignored; for example setValue(3, 42) sets mask bit 8 and
        // stores 42 in slot 3.
        if (index < 0 || index >= ((int[]) this.payload).length) {
            return;
        }
        this.mask = (1 << index) | this.mask;
        ((int[]) this.payload)[index] = value;
    }

    public FlaggedValues(Util util, int mask, byte[] payload) {
        this.mask = mask;
        this.payload = payload;
    }

    public FlaggedValues(ArrayList arrayList) {
        this.payload = arrayList;
    }

    public FlaggedValues(int mask, FontInfo[] fonts) {
        this.mask = mask;
        this.payload = fonts;
    }

    public FlaggedValues(BottomSheetBehavior bottomSheetBehavior, int mask) {
        this.payload = bottomSheetBehavior;
        this.mask = mask;
    }
}
