/*
 * Launches the app's first activity under Robolectric with native drawing, waits until a dialog
 * shows or the activity finishes, then prints the visible texts and saves the screen as a PNG. A
 * dialog lives in its own window, so it is laid out by hand and drawn centred over the dimmed
 * screen in the same bitmap, and its texts are printed after the screen's.
 */
package com.quasalor.zhulihui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start (README): the host's part only. Starts the API stand-in, launches FlashActivity in
 * Robolectric, prints the texts the screen shows and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("API stand-in at http://127.0.0.1:" + StandIn.server.port() + "/");
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // Either condition ends the wait, so the dialog read below is still null when the activity
        // finishes without showing one.
        StandIn.until(() -> ShadowDialog.getLatestDialog() != null || flash.isFinishing());
        View screen = flash.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        print(screen);
        if (dialog != null) {
            View box = dialog.getWindow().getDecorView();
            // Measured at nine tenths of the screen width with free height, e.g. 972 pixels wide
            // on a 1080-pixel screen.
            box.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth() * 9 / 10, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            // Centres the box: a 972 by 600 box on a 1080 by 1920 screen is drawn at (54, 660).
            canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
            print(box);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }

    /**
     * Walks the tree depth first; a view that is not VISIBLE is skipped with all its children, and
     * each non-empty TextView, subclasses included, prints indented by two spaces.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
    }
}
