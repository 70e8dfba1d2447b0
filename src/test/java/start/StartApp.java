/*
 * Settles a launched activity, prints the text of every shown non-empty TextView as TEXT lines,
 * draws the window's decor view into a PNG file and prints its path and size. The decor view must
 * already have a size, since a zero width or height makes Bitmap.createBitmap throw.
 */
package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/** What both start commands share: let the screen settle, print its visible texts, write a PNG. */
final class StartApp {
    private StartApp() {
    }

    static void settleAndShow(Activity activity, String png) throws Exception {
        // 20 rounds of 100 ms real sleep and 100 ms of looper time give 2000 ms of each, so work
        // from other threads can post and timed messages can run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT " + png + " " + root.getWidth() + "x" + root.getHeight());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("TEXT " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
