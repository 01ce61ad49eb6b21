/*
 * Starts the local backend, then launches the activity the manifest marks as launcher, using its
 * launch Intent. It dumps that screen: its visible text line by line, a PNG screenshot of the
 * window, and the plain buttons found on it. The first such button is clicked, and the activity
 * that click starts is built and dumped the same way. The backend is stopped in a finally block,
 * so a failure in any step still shuts it down.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The start: with the stand-in backend running, opens the manifest's launcher as Android does,
 * prints the visible text of its screen and saves a screenshot of it; then taps the screen's
 * button as a person would and does the same for the sign-in screen it opens.
 * Run: mvn -q test -Dtest=StartExample (screenshots in target/start-screens/)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void run() throws Exception {
        BackendServer.start();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher class is loaded by name from the Intent's component, so the test needs
            // no compile-time reference to it; the cast is unchecked.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
            List<View> buttons = show("1-launcher", first);

            // Buttons are collected depth first, so this is the first visible plain button in the
            // view tree; with none, get(0) throws.
            buttons.get(0).performClick();
            // Takes the Intent the click started off the queue; if the click started nothing this
            // is null and the next line fails.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(opened.getComponent().getClassName());
            show("2-sign-in", Robolectric.buildActivity(next, opened).setup().get());
        } finally {
            BackendServer.stop();
        }
    }

    /** Prints the screen's visible text, saves its screenshot, and returns its buttons. */
    private static List<View> show(String name, Activity screen) throws Exception {
        // Idling the main looper runs posted work before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        System.out.println("==> " + screen.getClass().getName());
        List<View> buttons = new ArrayList<>();
        printText(root, buttons);
        // Width and height come from the laid-out decor view; createBitmap throws if either is
        // zero.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/start-screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("==> screenshot " + file.getPath() + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
        return buttons;
    }

    private static void printText(View view, List<View> buttons) {
        // Views that are INVISIBLE or GONE are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text shows the hint in brackets instead, and with no hint set it prints
            // [null].
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("    " + view.getClass().getSimpleName() + ": " + shown);
            // CheckBox, Switch and RadioButton extend CompoundButton and are left out, so only
            // plain buttons are returned for clicking.
            if (view instanceof android.widget.Button && !(view instanceof android.widget.CompoundButton)) {
                buttons.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }
}
