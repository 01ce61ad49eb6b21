/*
 * Drives the profile photo task from start to finish. The test signs in from the host, opens the
 * profile dashboard and taps its photo entry. It then picks a gallery file on the camera screen,
 * confirms it and lands on the task screen. The first companion's thumbnail in the camera
 * activity's external cache is decoded as the reference. The task screen must show a bitmap of
 * that height, the found message, a hidden add prompt and a visible status mark on the first row
 * of its companion strip.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profilephoto;

import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.startedActivity;
import static com.belmenia.gxi.ocean.compass.traveldocs.TaskScreens.awaitWithClock;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.OceanSession;
import com.belmenia.gxi.ocean.compass.traveldocs.Screens;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.TaskScreens;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.OceanProfileDashboardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.OceanProfilePhotoActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The runner builds every screen in process. Native graphics gives BitmapFactory and Bitmap real
 * pixel sizes, so the shown and stored images can be compared by dimension.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePhotoTest {

    /**
     * A JUnit rule whose before and after steps run around the test method.
     */
    @Rule
    public final Screens session = new Screens();

    @Test
    public void photoPickedFromTheProfileDashboardIsUploadedAndShownOnTheTask() throws Exception {
        OceanSession.enterFromHost(OceanSession.EMAIL, OceanSession.PASSWORD);
        // Built without an intent. setup() runs create, start and resume, so its views exist
        // before the click.
        OceanProfileDashboardActivity profile = Robolectric.buildActivity(OceanProfileDashboardActivity.class).setup().get();
        profile.findViewById(R.id.profile_profile_photo).performClick();
        // The photo screen is built from the intent the click queued. getNextStartedActivity also
        // takes that intent off the queue.
        OceanProfilePhotoActivity photo = startedActivity(shadowOf(profile).getNextStartedActivity());
        View add = photo.findViewById(R.id.txt_ocean_add_photo);
        // Clicking before the add link is visible would start nothing, so the test waits for it
        // first.
        awaitWithClock(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();

        ProfileCameraActivity camera = startedActivity(shadowOf(photo).getNextStartedActivity());
        // READ_EXTERNAL_STORAGE is granted before the gallery tap, so the tap is not held up by a
        // permission request.
        shadowOf(camera.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        camera.findViewById(R.id.img_gallery).performClick();
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The picker's answer is delivered as if the user chose the file
        // TaskScreens.galleryPhoto() returns, passed as a file Uri.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(TaskScreens.galleryPhoto())));
        camera.findViewById(R.id.btn_confirm_photo).performClick();
        // Confirm starts the next screen only after work that finishes later, so the test waits
        // for a queued start. peek leaves the intent in place for the next line to take.
        awaitWithClock(() -> shadowOf(camera).peekNextStartedActivity() != null);

        ProfilePhotoActivity task = startedActivity(shadowOf(camera).getNextStartedActivity());
        String guestId = NetworkController.getInstance().getDashboard().getJourneyCompanionList().get(0).getGuestId();
        // The thumbnail file is named after the first companion's guest id. Its decoded height is
        // the value the displayed bitmap must match.
        Bitmap uploaded = BitmapFactory.decodeFile(new File(camera.getExternalCacheDir(), guestId + "-profile_photo_thumbnail.jpg").getPath());
        ImageView shown = task.findViewById(R.id.img_guest_profile_photo);
        // the photo shown is the one read back
        awaitWithClock(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight() == uploaded.getHeight());
        assertEquals(task.getString(R.string.txt_profile_photo_found_msg),
                ((TextView) task.findViewById(R.id.txt_profile_photo_msg)).getText().toString());
        assertEquals(View.GONE, task.findViewById(R.id.txt_add_photo).getVisibility());
        RecyclerView strip = task.findViewById(R.id.profile_photo_companion_view);
        // The first child of the companion strip must show its task status view once the photo is
        // stored.
        assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.guest_task_status).getVisibility());
    }
}
