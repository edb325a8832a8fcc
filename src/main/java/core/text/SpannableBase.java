/*
 * Abstract base that declares Spannable with no members of its own, leaving every method to
 * subclasses.
 */
package core.text;

import android.text.Spannable;

public abstract class SpannableBase implements Spannable {
}
