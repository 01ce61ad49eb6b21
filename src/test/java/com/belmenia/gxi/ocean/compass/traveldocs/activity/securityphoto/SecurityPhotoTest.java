/*
 * Exercises the security photo flow through a shadowed camera whose shutter returns a generated
 * JPEG. setUp starts the backend and registers camera ids 0 and 1 before any screen opens the
 * camera; tearDown stops the backend. The first test opens the camera, flips it, then takes,
 * retakes and confirms a photo. It checks the bitmap shown against the cached thumbnail, the done
 * message and strip status, and that choosing it as profile photo is recorded on the backend. The
 * second test checks that a denied camera permission opens the error screen and that a cancelled
 * gallery pick keeps the live preview.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.securityphoto;

import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.await;
import static com.belmenia.gxi.ocean.compass.traveldocs.OceanSession.startedActivity;
import static com.belmenia.gxi.ocean.compass.traveldocs.TaskScreens.awaitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.OceanSession;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.TaskScreens;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.LinkedHashSet;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SecurityPhotoTest.ShadowPhotoCamera.class)
public class SecurityPhotoTest {

    /** Robolectric's camera, whose shutter gives a JPEG frame as a device camera does. */
    @Implements(Camera.class)
    public static class ShadowPhotoCamera extends ShadowCamera {
        /**
         * Only the jpeg callback is called, synchronously on the caller's thread. The shutter and
         * raw callbacks are ignored.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A 640x480 frame in one colour, compressed at quality 90, gives valid JPEG bytes of a
            // known size.
            Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(200, 120, 40));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The Camera argument is passed as null.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Before
    public void setUp() throws Exception {
        OceanSession.startBackend();
        // Ids 0 and 1 equal CameraInfo.CAMERA_FACING_BACK (0) and CAMERA_FACING_FRONT (1), so each
        // id faces the way its number says.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            // Registered before each test, so the camera count and info queries report both
            // cameras when the screen opens.
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    @After
    public void tearDown() {
        OceanSession.stopBackend();
    }

    @Test
    public void photoTakenIsUploadedShownAsDoneAndUsedAsProfilePhoto() throws Exception {
        SecurityPhotoActivity landing = openFromDashboard();
        shadowOf(landing.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = addPhoto(landing);
        // The camera screen opens id 1, the front camera, first. One flip must switch to id 0, the
        // back camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        camera.findViewById(R.id.img_flip).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        capture(camera);
        // Retake brings the preview back. The surface callbacks are fired again by hand because no
        // real surface gets created.
        camera.findViewById(R.id.btn_retake_photo).performClick();
        surfaceCreated(camera);
        capture(camera);
        camera.findViewById(R.id.btn_confirm_photo).performClick();
        // The next screen is started only after the confirmed photo is processed. peek keeps the
        // intent for the following getNextStartedActivity.
        awaitWithClock(() -> shadowOf(camera).peekNextStartedActivity() != null);

        SecurityPhotoActivity done = startedActivity(shadowOf(camera).getNextStartedActivity());
        String guestId = NetworkController.getInstance().getDashboard().getJourneyCompanionList().get(0).getGuestId();
        // The file name is built from the first companion's guest id. Its decoded width is what
        // the shown bitmap must equal.
        Bitmap uploaded = BitmapFactory.decodeFile(new File(camera.getExternalCacheDir(), guestId + "-security_photo_thumbnail.jpg").getPath());
        ImageView shown = done.findViewById(R.id.img_guest_security_photo);
        // the photo shown is the one read back (Volley decodes it as RGB_565)
        awaitWithClock(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == uploaded.getWidth());
        assertEquals(done.getString(R.string.txt_security_photo_found_msg), ((TextView) done.findViewById(R.id.txt_security_photo_msg)).getText().toString());
        RecyclerView strip = done.findViewById(R.id.security_photo_companion_view);
        assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.guest_task_status).getVisibility());

        View useAsProfilePhoto = done.findViewById(R.id.checkbox_public_profile_photo);
        useAsProfilePhoto.performClick();
        // The backend checks below run only after the checkbox has been hidden.
        await(() -> useAsProfilePhoto.getVisibility() == View.GONE);
        String token = NetworkController.getInstance().getAuthToken().getAccessToken();
        // The ocean-ready record for journey J-1001 must now mark the security photo as done.
        assertTrue(OceanSession.call("GET", OceanSession.XOS + "xos/users/" + guestId + "/journeys/J-1001/oceanready", token, null)
                .contains("\"security-photo\":true"));
        // The guest's mobile record must now refer to a profile photo under that guest's photos
        // path.
        assertTrue(OceanSession.call("GET", OceanSession.XOS + "xos/mobile/users/" + guestId, token, null)
                .contains("xos/users/" + guestId + "/photos/profile"));
    }

    @Test
    public void refusedCameraOpensTheErrorScreenAndCancelledGalleryKeepsTheCamera() throws Exception {
        SecurityPhotoActivity landing = openFromDashboard();
        CameraActivity camera = addPhoto(landing);
        // No permission was granted, so the screen has asked for it. The denial is fed back with
        // the same request code and permission names.
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        CameraErrorActivity error = startedActivity(shadowOf(camera).getNextStartedActivity());
        assertEquals(error.getString(R.string.txt_camera_access_required_title),
                ((TextView) error.findViewById(R.id.txt_camera_not_available)).getText().toString());

        // Both permissions are granted, so the second camera screen opens its camera and the
        // gallery tap goes straight to the picker.
        shadowOf(landing.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        camera = addPhoto(landing);
        camera.findViewById(R.id.img_gallery).performClick();
        // The picker is cancelled with no data. The preview must stay visible and confirm must
        // stay hidden.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.cameraSurfaceView).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.btn_confirm_photo).getVisibility());
    }

    private static SecurityPhotoActivity openFromDashboard() throws Exception {
        return TaskScreens.openFromDashboard(OceanSession.EMAIL, OceanSession.PASSWORD, R.string.security_photo_title);
    }

    /**
     * Taps add photo, builds the camera screen from the intent that tap started and creates its
     * preview surface, so the camera is open when the caller continues.
     */
    private static CameraActivity addPhoto(SecurityPhotoActivity landing) throws Exception {
        landing.findViewById(R.id.txt_add_photo).performClick();
        CameraActivity camera = startedActivity(shadowOf(landing).getNextStartedActivity());
        surfaceCreated(camera);
        return camera;
    }

    /** The system creates the preview surface (on a device, once the SurfaceView is shown). */
    private static void surfaceCreated(CameraActivity camera) {
        SurfaceView surface = camera.findViewById(R.id.cameraSurfaceView);
        // Iterating over a copy means callbacks added or removed during surfaceCreated cannot
        // disturb the loop. The LinkedHashSet also calls a twice-registered callback once, in
        // registration order.
        for (SurfaceHolder.Callback callback : new LinkedHashSet<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    private static void capture(CameraActivity camera) {
        // Capturing goes through ShadowPhotoCamera.takePicture, so the frame is always the
        // generated 640x480 JPEG.
        camera.findViewById(R.id.img_camera_capture).performClick();
        // the frame is cropped and turned in the background behind the shared progress dialog
        await(() -> Utility.progressDialog == null);
        // A visible retake button shows the captured frame was accepted.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_retake_photo).getVisibility());
    }
}
