/*
 * Drives the on-screen control overlay of WebActivity under Robolectric. Each test puts a key map
 * into KeyEventInjector from JSON, builds the activity, then touches the overlay views and checks
 * the last script evaluated in the game's WebView for the synthetic KeyboardEvent it carries.
 * KeyEventInjector.lastKeys holds the keys currently pressed and is null when none are. The tests
 * cover the four-arm d-pad, joystick mode, the lettered buttons, the right-click panel and the
 * show/hide toggle.
 */
package web.hooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivex.wrapper.x.core.WebActivity;
import com.elrivex.wrapper.x.core.data.WebKeyMapEntity;
import com.google.gson.Gson;
import com.nwkp.gh.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.web.WebGameFragment;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    /**
     * Four rocker entries for the arrow keys, in up, down, left, right order. The %s slots take
     * the entry names, so the same keys can be tested under different names. Single quotes are
     * accepted because Gson parses leniently by default.
     */
    private static final String ARROWS = "{'name':'%s','keys':[{'code':'ArrowUp','key':'ArrowUp','keyCode':38}]},"
            + "{'name':'%s','keys':[{'code':'ArrowDown','key':'ArrowDown','keyCode':40}]},"
            + "{'name':'%s','keys':[{'code':'ArrowLeft','key':'ArrowLeft','keyCode':37}]},"
            + "{'name':'%s','keys':[{'code':'ArrowRight','key':'ArrowRight','keyCode':39}]}";
    private WebActivity activity;
    private WebView webView;

    private ViewGroup content(String keyMap) {
        // keyMap and lastKeys are static, so both are reset before each activity is built, since
        // the overlay is built from keyMap during setup and a value left from another test would
        // change it.
        KeyEventInjector.keyMap = new Gson().fromJson(keyMap, WebKeyMapEntity.class);
        KeyEventInjector.lastKeys = null;
        activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        // The WebView is reached through the fragment's binding so that its shadow can report the
        // last evaluated script.
        webView = ((WebGameFragment) activity.getSupportFragmentManager().findFragmentByTag(WebActivity.WEB_FRAGMENT_TAG)).binding.webView;
        // The tests find the overlay at child 1 of this content view and the toggle at child 2.
        return activity.findViewById(android.R.id.content);
    }

    private static void touch(View panel, int action, float x, float y) {
        // Asserting the dispatch result fails the test if the panel declines the gesture, because
        // a view that does not consume ACTION_DOWN gets none of the later MOVE or UP events.
        assertTrue(panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)));
    }

    private static void touchCentre(ViewGroup panel, int action, View child) {
        // Coordinates are in the panel's own space, so the child's left and top plus half its
        // width and height hit the child's middle.
        touch(panel, action, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
    }

    private void assertLastKey(String event, String code, String key, int keyCode) {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // The script is matched by fragments for event type, key, code and keyCode, and the script
        // itself is the failure message, so a mismatch shows what was sent.
        assertTrue(script, script.contains("new KeyboardEvent(\"" + event + "\", opts)") && script.contains("var k = '" + key + "';")
                && script.contains("var c = '" + code + "';") && script.contains("var code = " + keyCode + ";"));
    }

    @Test
    public void dpadArmsPressTheirKeysWhileTouched() {
        ViewGroup content = content("{'show_rocker_panel':true,'rocker_panel':[" + String.format(ARROWS, "UP", "DOWN", "LEFT", "RIGHT")
                + ",{'name':'Up','keys':[{'code':'KeyW','key':'w','keyCode':87}]}]}");
        // Five rocker entries are given but only four arms appear, and the fifth entry, named Up,
        // gets none.
        ViewGroup dpad = (ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        assertEquals(4, dpad.getChildCount());
        int[] icons = {R.drawable.ic_rocker_top, R.drawable.ic_rocker_bottom, R.drawable.ic_rocker_left, R.drawable.ic_rocker_right};
        for (int i = 0; i < 4; i++) {
            ImageView arm = (ImageView) dpad.getChildAt(i);
            assertEquals(icons[i], shadowOf(arm.getDrawable()).getCreatedFromResId());
            // Each arm's tag holds the keys list of the rocker entry at the same index, and this
            // same list is later seen in lastKeys.
            assertEquals(KeyEventInjector.keyMap.getRockerPanel().get(i).getKeys(), arm.getTag());
        }

        touchCentre(dpad, MotionEvent.ACTION_DOWN, dpad.getChildAt(0));
        assertLastKey("keydown", "ArrowUp", "ArrowUp", 38);
        // Sliding from the up arm onto the down arm without lifting presses the down keys, after
        // which lastKeys holds the down entry's keys.
        touchCentre(dpad, MotionEvent.ACTION_MOVE, dpad.getChildAt(1));
        assertLastKey("keydown", "ArrowDown", "ArrowDown", 40);
        assertEquals(KeyEventInjector.keyMap.getRockerPanel().get(1).getKeys(), KeyEventInjector.lastKeys);
        // Lifting sends a keyup for the held key and clears lastKeys.
        touchCentre(dpad, MotionEvent.ACTION_UP, dpad.getChildAt(1));
        assertLastKey("keyup", "ArrowDown", "ArrowDown", 40);
        assertNull(KeyEventInjector.lastKeys);
    }

    @Test
    public void joystickTurnsTheDragAngleIntoDirections() {
        ViewGroup content = content("{'show_rocker_panel':true,'joystick_mode':true,'rocker_panel':["
                + String.format(ARROWS, "up", "down", "left", "right") + "]}");
        ViewGroup pad = (ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        ImageView stick = (ImageView) pad.getChildAt(1);
        float x = pad.getWidth() / 2f;
        float y = pad.getHeight() / 2f;
        // reach is how far the stick's centre may move from the pad's centre: half of the smaller
        // pad side less the stick's width. For example, a 200 by 240 pad with a 60 wide stick
        // gives (200 - 60) / 2 = 70.
        float reach = (Math.min(pad.getWidth(), pad.getHeight()) - stick.getWidth()) / 2f;

        // A drag straight right at half reach presses ArrowRight and moves the stick by exactly
        // that offset.
        touch(pad, MotionEvent.ACTION_DOWN, x + reach / 2, y);
        assertLastKey("keydown", "ArrowRight", "ArrowRight", 39);
        assertEquals(reach / 2, stick.getTranslationX(), 0.01f);
        // At 45 degrees down-right, two key entries are held and the last one sent is ArrowDown.
        touch(pad, MotionEvent.ACTION_MOVE, x + reach / 2, y + reach / 2);
        assertLastKey("keydown", "ArrowDown", "ArrowDown", 40);
        assertEquals(2, KeyEventInjector.lastKeys.size());
        // A drag far beyond reach toward the upper left clamps the stick to radius reach along the
        // drag direction, so each axis moves reach divided by the square root of two, about 0.707
        // reach. The last key sent is ArrowLeft.
        touch(pad, MotionEvent.ACTION_MOVE, x - reach * 3, y - reach * 3);
        assertLastKey("keydown", "ArrowLeft", "ArrowLeft", 37);
        assertEquals(-reach / (float) Math.sqrt(2), stick.getTranslationX(), 0.01f);
        // One pixel from the centre counts as no direction, so the held keys are released, ending
        // with ArrowLeft's keyup, and lastKeys is cleared.
        touch(pad, MotionEvent.ACTION_MOVE, x + 1, y);
        assertLastKey("keyup", "ArrowLeft", "ArrowLeft", 37);
        assertNull(KeyEventInjector.lastKeys);
        // A drag straight up at full reach followed by lifting ends with ArrowUp's keyup and
        // nothing held.
        touch(pad, MotionEvent.ACTION_MOVE, x, y - reach);
        touch(pad, MotionEvent.ACTION_UP, x, y - reach);
        assertLastKey("keyup", "ArrowUp", "ArrowUp", 38);
        assertNull(KeyEventInjector.lastKeys);
    }

    @Test
    public void buttonsAToFPressTheirKeys() {
        StringBuilder buttons = new StringBuilder();
        for (String name : new String[] {"A", "B", "C", "D", "E", "F", "G"}) {
            // Builds seven button entries A to G. Each has its lower-case letter as label, KeyX as
            // code, the letter as key and the letter's char value as keyCode; for example, D gives
            // 'D' + 0 = 68.
            buttons.append("{'name':'").append(name).append("','label':'").append(name.toLowerCase())
                    .append("','keys':[{'code':'Key").append(name).append("','key':'").append(name).append("','keyCode':").append(name.charAt(0) + 0).append("}]}").append(name.equals("G") ? "" : ",");
        }
        ViewGroup content = content("{'show_ctrl_panel':true,'ctrl_panel':[" + buttons + "]}");
        ViewGroup panel = (ViewGroup) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        // Seven entries are given but six buttons are laid out, so G has no view.
        assertEquals(6, panel.getChildCount());
        TextView a = (TextView) panel.getChildAt(0);
        assertEquals("a", a.getText().toString());
        assertEquals("f", ((TextView) panel.getChildAt(5)).getText().toString());
        // Button a's right and bottom edges equal the panel's width and height, which puts it in
        // the panel's bottom-right corner.
        assertEquals(panel.getWidth(), a.getRight());
        assertEquals(panel.getHeight(), a.getBottom());

        touchCentre(panel, MotionEvent.ACTION_DOWN, panel.getChildAt(3));
        assertLastKey("keydown", "KeyD", "D", 68);
        // The press is logged under the DispatchKeyEvent tag, and the first entry ends with from:
        // 1.
        assertTrue(ShadowLog.getLogsForTag("DispatchKeyEvent").get(0).msg.endsWith("from: 1"));
        // A CANCEL releases the key with a keyup, just as an UP does.
        touchCentre(panel, MotionEvent.ACTION_CANCEL, panel.getChildAt(3));
        assertLastKey("keyup", "KeyD", "D", 68);
    }

    @Test
    public void rightClickPanelSimulatesARightClick() {
        ViewGroup content = content("{'show_right_click_panel':true}");
        ViewGroup overlay = (ViewGroup) content.getChildAt(1);
        // The panel's first child is a container whose first child is the RightClick label.
        assertEquals("RightClick", ((TextView) ((ViewGroup) overlay.getChildAt(0)).getChildAt(0)).getText().toString());
        overlay.getChildAt(0).performClick();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // The click's script dispatches a contextmenu event, with 200.0 and 150.0 passed as the
        // arguments of its wrapping function.
        assertTrue(script.contains("dispatch('contextmenu');") && script.contains("})(200.0, 150.0);"));
    }

    @Test
    public void toggleHidesAndShowsThePanels() {
        ViewGroup content = content("{'show_right_click_panel':true}");
        View overlay = content.getChildAt(1);
        TextView toggle = (TextView) content.getChildAt(2);
        // The toggle starts on its hide caption while the overlay is visible. Each click flips the
        // overlay between GONE and VISIBLE and swaps the caption between its two strings.
        assertEquals("隐藏", toggle.getText().toString());
        toggle.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("显示", toggle.getText().toString());
        toggle.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("隐藏", toggle.getText().toString());

        // With the rocker flag false and no other panel flag, nothing is added to the content
        // view: neither the overlay nor the toggle.
        assertEquals(1, content("{'show_rocker_panel':false}").getChildCount());
        // A missing rocker list ends the setup before the control panel and the toggle.
        assertEquals(1, content("{'show_rocker_panel':true,'show_ctrl_panel':true,'ctrl_panel':[]}").getChildCount());
    }
}
