/*
 * On click, runs page JavaScript in the WebView that imitates a right mouse click at a fixed point
 * of the page.
 */
package web.hooks;

import android.view.View;
import android.webkit.WebView;

import kotlin.text.StringsKt;

public final class RightClickListener implements View.OnClickListener {
    public final WebView webView;

    public RightClickListener(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onClick(View view) {
        // The script takes the element at client point (200, 150), or the body if there is none.
        // It dispatches pointerdown when PointerEvent exists, then mousemove, mousedown, mouseup
        // and contextmenu, all bubbling with button 2. Errors go to the page console. The point
        // does not depend on where the clicked view is, trimIndent strips the shared indentation,
        // and the null callback discards the script's result.
        webView.evaluateJavascript(StringsKt.trimIndent("\n            (function(x, y) {\n              try {\n                const el = document.elementFromPoint(x, y) || document.body;\n                \n                function dispatch(type, options) {\n                  const event = new MouseEvent(type, Object.assign({\n                    bubbles: true,\n                    cancelable: true,\n                    view: window,\n                    clientX: x,\n                    clientY: y,\n                    button: 2,\n                    buttons: 2\n                  }, options || {}));\n                  el.dispatchEvent(event);\n                }\n\n                if (window.PointerEvent) {\n                  const p = new PointerEvent('pointerdown', {\n                    bubbles: true,\n                    cancelable: true,\n                    pointerType: 'mouse',\n                    button: 2,\n                    buttons: 2,\n                    clientX: x,\n                    clientY: y\n                  });\n                  el.dispatchEvent(p);\n                }\n\n                dispatch('mousemove', {button: -1, buttons: 0});\n                dispatch('mousedown');\n                dispatch('mouseup');\n                dispatch('contextmenu');\n\n                console.log('Simulated right-click at', x, y, 'on', el);\n              } catch (e) {\n                console.error('simulateRightClick error:', e);\n              }\n            })(200.0, 150.0);\n        "), null);
    }
}
