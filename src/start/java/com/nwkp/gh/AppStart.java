/*
 * Starts the real WebActivity under Robolectric and prints its content view hierarchy as an
 * indented text tree. Each line gives a view's size, position, visibility, loaded URL, text and
 * key tags. The decor view is then drawn into a PNG file. print walks the tree depth-first and
 * adds two spaces of indent per level.
 */
package com.nwkp.gh;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrivex.wrapper.x.core.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a landscape phone would, with Robolectric as the host: the manifest's
 * Application, then WebActivity's whole start. Prints what the screen holds and writes a picture
 * of the window to target/app-start.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w780dp-h360dp-land")
public class AppStart {
    @Test
    public void start() throws Exception {
        // setup() takes the activity through its start callbacks and visible() attaches the
        // window, so the views have their laid-out sizes before they are printed.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().visible().get();
        View window = activity.getWindow().getDecorView();
        System.out.println("Window: " + window.getWidth() + "x" + window.getHeight() + " px");
        print(activity.findViewById(android.R.id.content), "");

        // The bitmap takes the decor view's size; a width or height of zero would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/app-start.png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the window: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // The position is relative to the parent, as getLeft and getTop report it.
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName())
                .append(' ').append(view.getWidth()).append('x').append(view.getHeight())
                .append(" at ").append(view.getLeft()).append(',').append(view.getTop());
        if (view.getVisibility() != View.VISIBLE) {
            line.append(" hidden");
        }
        if (view instanceof WebView) {
            line.append(" loaded ").append(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Panel buttons carry their key lists as tags, so those are printed too.
        if (view.getTag() != null) {
            line.append(" keys ").append(view.getTag());
        }
        System.out.println(line);
        // WebView extends ViewGroup but is printed as a leaf, with its loaded URL standing for its
        // content.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
