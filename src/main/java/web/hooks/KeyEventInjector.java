/*
 * Turns virtual key presses from an on-screen overlay into JavaScript keyboard events inside a
 * WebView. updateKeyEvents compares the keys held now with the snapshot in lastKeys. It sends
 * keyup for released keys and keydown for newly pressed ones, then stores the new snapshot. Each
 * event is a generated script evaluated in the page. The script builds a KeyboardEvent with
 * whichever API the engine offers and dispatches it to the focused element, document, window and
 * first canvas. State sits in static fields, so every caller shares one snapshot. Helpers for dp
 * conversion and touch hit-testing sit alongside.
 */
package web.hooks;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.elrivex.wrapper.x.core.data.WebKeyMapEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * 按键事件注入工具类
 */
public abstract class KeyEventInjector {

    public static WebKeyMapEntity keyMap = null;
    public static List<WebKeyMapEntity.WebKeyEntity> keyQueue = null;

    /**
     * 上次已按下的虚拟按键
     */
    public static List<WebKeyMapEntity.WebKeyEntity> lastKeys = null;

    public static boolean loaded = false;

    /**
     * Wraps s in single quotes as a JavaScript string literal. Backslashes are escaped first, so
     * the backslashes added for quotes and line breaks are not doubled again; for example, it's
     * becomes 'it\'s'.
     */
    public static String quoteJs(String s) {
        return "'" +
                StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(s, "\\", "\\\\", false), "'", "\\'", false), "\n", "\\n", false), "\r", "\\r", false) +
                "'";
    }

    /**
     * 生成一段通用 JS，能通过 keyCode 或 key/code 兼容触发
     */
    public static String buildKeyEventScript(String eventType, String keyValue, String codeValue, int keyCode) {
        // Key and code go through quoteJs, while keyCode is spliced in as a number and eventType
        // is placed raw inside double quotes. eventType must therefore be a plain name such as
        // keydown or keyup. If the KeyboardEvent constructor fails, the script tries the older
        // createEvent APIs. When no real event can be made, it dispatches a plain object instead.
        // keyCode, which and charCode are redefined as getters because some engines ignore them in
        // the options. trimIndent strips the shared indentation, and the outer try logs failures
        // to the console instead of throwing into the page.
        return StringsKt.trimIndent("\n" +
                "            (function(){\n" +
                "              try {\n" +
                "                var k = " + quoteJs(keyValue) + ";\n" +
                "                var c = " + quoteJs(codeValue) + ";\n" +
                "                var code = " + keyCode + ";\n" +
                "                var ev;\n" +
                "                var opts = {\n" +
                "                  key: k,\n" +
                "                  code: c,\n" +
                "                  keyCode: code,\n" +
                "                  which: code,\n" +
                "                  bubbles: true,\n" +
                "                  cancelable: true\n" +
                "                };\n" +
                "                \n" +
                "                // 尝试用构造函数创建\n" +
                "                try {\n" +
                "                  ev = new KeyboardEvent(\"" + eventType + "\", opts);\n" +
                "                } catch(e) {\n" +
                "                  try {\n" +
                "                    ev = document.createEvent('KeyboardEvent');\n" +
                "                    // 某些旧实现需要 initKeyboardEvent（参数比较乱）\n" +
                "                    if (ev.initKeyboardEvent) {\n" +
                "                      ev.initKeyboardEvent(\"" + eventType + "\", true, true, window, k, 0, \"\", false, \"\");\n" +
                "                    } else if (ev.initKeyEvent) {\n" +
                "                      ev.initKeyEvent(\"" + eventType + "\", true, true, window, false, false, false, false, code, 0);\n" +
                "                    }\n" +
                "                  } catch(e2) {\n" +
                "                    ev = null;\n" +
                "                  }\n" +
                "                }\n" +
                "                \n" +
                "                // 有些内核把 keyCode/which 当只读，尝试覆盖\n" +
                "                function forceProp(obj, prop, val) {\n" +
                "                  try {\n" +
                "                    Object.defineProperty(obj, prop, {get: function(){return val;}, configurable: true});\n" +
                "                  } catch(e) {}\n" +
                "                }\n" +
                "                \n" +
                "                if (ev) {\n" +
                "                  try {\n" +
                "                    forceProp(ev, 'keyCode', code);\n" +
                "                    forceProp(ev, 'which', code);\n" +
                "                    // 旧属性\n" +
                "                    forceProp(ev, 'charCode', code);\n" +
                "                  } catch(e){ }\n" +
                "                } else {\n" +
                "                  // 兜底：构造一个简单的事件对象（部分页面可能能接收）\n" +
                "                  ev = {type: \"" + eventType + "\", key: k, code: c, keyCode: code, which: code, bubbles:true, cancelable:true};\n" +
                "                }\n" +
                "                \n" +
                "                // 目标集合：activeElement, document, window, canvas\n" +
                "                var targets = [];\n" +
                "                try { if(document.activeElement) targets.push(document.activeElement); } catch(e){}\n" +
                "                targets.push(document);\n" +
                "                targets.push(window);\n" +
                "                try { var cEle = document.querySelector('canvas'); if(cEle) targets.push(cEle); } catch(e){}\n" +
                "                \n" +
                "                // 派发到所有目标（增加兼容性）\n" +
                "                targets.forEach(function(t){\n" +
                "                  try {\n" +
                "                    if (t && t.dispatchEvent && typeof t.dispatchEvent === 'function') {\n" +
                "                      t.dispatchEvent(ev);\n" +
                "                    } else if (typeof t['on" + eventType + "'] === 'function') {\n" +
                "                      // 直接调用回调\n" +
                "                      t['on" + eventType + "'](ev);\n" +
                "                    }\n" +
                "                  } catch(e) {}\n" +
                "                });\n" +
                "                \n" +
                "                console.log('Injected keyboard " + eventType + " key=' + k + ' code=' + c + ' keyCode=' + code);\n" +
                "              } catch(e) {\n" +
                "                console.error('buildKeyboardEventJs error', e);\n" +
                "              }\n" +
                "            })();\n" +
                "        ");
    }

    /**
     * 通用派发函数
     */
    public static void dispatchKeyEvents(WebView webview, int event, List<WebKeyMapEntity.WebKeyEntity> keys, int mode) {
        // Any event value other than ACTION_DOWN is sent as keyup. One script is evaluated per
        // key, in list order, with no result callback, and mode is only logged.
        Log.d("DispatchKeyEvent", "Dispatch Key Event: event: " + event + ", keyCode: " + keys + ", from: " + mode);
        for (WebKeyMapEntity.WebKeyEntity item : keys) {
            if (event == MotionEvent.ACTION_DOWN) {
                String script = buildKeyEventScript("keydown", item.getKey(), item.getCode(), item.getKeyCode());
                webview.evaluateJavascript(script, null);
            } else {
                String script = buildKeyEventScript("keyup", item.getKey(), item.getCode(), item.getKeyCode());
                webview.evaluateJavascript(script, null);
            }
        }
    }

    /**
     * 将 dp 转为 px
     */
    public static float dpToPx(Context context, float dp) {
        // Scales by the display density; for example, at density 2.0, 16 dp gives 32 px.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * 比较两个 List 是否相等（忽略元素类型，使用 equals）
     */
    public static boolean listsEqual(List<?> a, List<?> b) {
        // True when both lists are null or the lists compare equal. Past this point, a null a
        // means only one side is null.
        if (Objects.equals(a, b)) return true;
        if (a == null) return false;
        if (a.size() != b.size()) return false;
        // 两个都不为 null 且长度相同，逐项比较
        for (int i = 0; i < a.size(); i++) {
            Object ai = a.get(i);
            Object bi = b.get(i);
            if (!Objects.equals(ai, bi)) return false;
        }
        return true;
    }

    /**
     * 触摸检测函数
     */
    public static boolean isTouchNearView(View view, MotionEvent event) {
        // The event's coordinates are compared with the view's position in its parent, so the
        // event must be given in the parent's coordinate space.
        float x = event.getX();
        float y = event.getY();
        float viewX = view.getX();
        float viewY = view.getY();
        int width = view.getWidth();
        int height = view.getHeight();
        // 检测拓展
        float margin = 20;
        return x >= viewX - margin
                && x <= viewX + width + margin
                && y >= viewY - margin
                && y <= viewY + height + margin;
    }

    /**
     * 更新虚拟按键注入
     */
    public static void updateKeyEvents(WebView webview, List<WebKeyMapEntity.WebKeyEntity> keys, int mode) {
        // A null snapshot is treated as no keys held.
        List<WebKeyMapEntity.WebKeyEntity> previous = lastKeys;
        if (previous == null) {
            previous = CollectionsKt.emptyList();
        }
        // An unchanged key set sends nothing, for example when the same key stays held across
        // touch moves.
        if (listsEqual(previous, keys)) {
            return;
        }
        //生成需要 ACTION_UP 的项（在 lastKeys 中但不在 keys 中）
        List<WebKeyMapEntity.WebKeyEntity> upList = new ArrayList<>();
        for (WebKeyMapEntity.WebKeyEntity item : previous) {
            // Membership uses the entity's equals. Example: previous A,B and now B,C give an up
            // list of A and a down list of C.
            if (!keys.contains(item)) {
                upList.add(item);
            }
        }

        //生成需要 ACTION_DOWN 的项（在 keys 中但不在 lastKeys 中）
        List<WebKeyMapEntity.WebKeyEntity> downList = new ArrayList<>();
        for (WebKeyMapEntity.WebKeyEntity item : keys) {
            if (!previous.contains(item)) {
                downList.add(item);
            }
        }

        // 先执行 UP, 再执行 DOWN
        if (!upList.isEmpty()) {
            dispatchKeyEvents(webview, MotionEvent.ACTION_UP, upList, mode);
        }
        if (!downList.isEmpty()) {
            dispatchKeyEvents(webview, MotionEvent.ACTION_DOWN, downList, mode);
        }

        // 保存快照
        lastKeys = keys.isEmpty() ? null : keys;
    }
}
