/*
 * Starts the test backend, launches the intro activity under Robolectric, prints every visible
 * non-empty text of its window and saves the window as a PNG. The file path comes from the system
 * property start.png and defaults to target/intro-screen.png. Native graphics mode makes drawing
 * onto the Canvas produce real pixels for the image.
 */
package in.prisatia.doctorplus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import in.prisatia.doctorplus.Activitys.IntroScreen;

/**
 * The start command (README): the backend stand-in, then the launcher activity under Robolectric,
 * its visible texts printed and its window written to a PNG (system property start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTestSupport.startBackend();
        IntroScreen activity = Robolectric.buildActivity(IntroScreen.class).setup().get();
        // Posted work runs first, so the texts and pixels read next reflect the screen after
        // start-up.
        AppTestSupport.idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("On screen: " + activity.getClass().getName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, which setup() has already measured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String path = System.getProperty("start.png", "target/intro-screen.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + path);
    }

    /**
     * Walks the view tree depth-first. A non-visible view's whole subtree is skipped, and a text
     * is printed only if some part of it lies inside the window.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
