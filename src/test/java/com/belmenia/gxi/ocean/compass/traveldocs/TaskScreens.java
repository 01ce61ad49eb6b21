package com.belmenia.gxi.ocean.compass.traveldocs;

import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper for the task screens (photos, PIN, health questions): a task opened from the
 * dashboard's bubble as a guest taps it, waiting while the main looper's clock runs, and a photo
 * file in the device's gallery.
 */
public final class TaskScreens {

    private TaskScreens() {
    }

    /** Enters as the guest, taps the dashboard bubble with this title and returns the task screen. */
    public static <T extends Activity> T openFromDashboard(String email, String password, int title) throws Exception {
        Activity dashboard = OceanSession.enterFromHost(email, password);
        RecyclerView bubbles = dashboard.findViewById(R.id.bubblesRecyclerView);
        View[] bubble = new View[1];
        await(() -> {
            bubble[0] = bubbles.findViewWithTag(dashboard.getString(title));
            // the lower bubbles come into view as the guest scrolls
            bubbles.scrollBy(0, 100);
            return bubble[0] != null;
        });
        bubble[0].performClick();
        return OceanSession.startedActivity(shadowOf(dashboard).getNextStartedActivity());
    }

    /** As OceanSession.await, with the main looper's clock running: Volley hands images over after a delay. */
    public static void awaitWithClock(BooleanSupplier condition) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** A JPEG photo in the device's picture folder, as a gallery app would hand it over. */
    public static File galleryPhoto() throws Exception {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "portrait.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(60, 140, 90));
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }
}
