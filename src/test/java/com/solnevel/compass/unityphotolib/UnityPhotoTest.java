/*
 * Checks the photo flow end to end under Robolectric. openCamera and openGallery are called from a
 * plain activity, and the test builds the activity each one starts. It then plays the camera or
 * gallery app by writing a real JPEG and delivering the result. Finally it parses the JSON string
 * that reached the photo result listener. Results pile up in call order in one list, so each test
 * reads them by index, one per finished request.
 */
package com.solnevel.compass.unityphotolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode gives real Bitmap pixels and real JPEG encoding and decoding, which the
 * width and height checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityPhotoTest {

    /**
     * The listener fills this in call order. JUnit makes a new test instance for each test, so
     * every test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();
    private Activity unity;

    @Before
    public void setUp() throws Exception {
        unity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is held statically by UnityPhoto, so it is set again before every test to
        // point at this test's list.
        UnityPhoto.setPhotoResultListener(results::add);
        // Registers an app for each action so that Robolectric's package manager can resolve the
        // camera and pick Intents, as on a device with such apps.
        handles(MediaStore.ACTION_IMAGE_CAPTURE, "com.example.camera");
        handles(Intent.ACTION_PICK, "com.example.gallery");
    }

    @Test
    public void cameraPhotoComesBackAsJsonWithItsDisplayCopy() throws Exception {
        UnityPhoto.openCamera(unity, 320, 240);
        // Building the activity from the Intent that openCamera started runs its create and resume
        // steps, which start the capture Intent read below. getNextStartedActivity takes an Intent
        // off the queue, so each one can be read only once.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(unity).getNextStartedActivity()).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            image(640, 480).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A camera app that writes to EXTRA_OUTPUT returns no data Intent, hence null here.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);

        JsonObject json = JsonParser.parseString(results.get(0)).getAsJsonObject();
        assertEquals("SUCCESS", json.get("status").getAsString());
        // The reported size is the captured image's, 640x480, not the 320 and 240 passed to
        // openCamera.
        assertEquals(640, json.get("width").getAsInt());
        assertEquals(480, json.get("height").getAsInt());
        assertTrue(new File(json.get("capturedFile").getAsString()).isFile());
        assertTrue(json.get("displayFile").getAsString().endsWith("_resized.jpg"));
        assertTrue(new File(json.get("displayFile").getAsString()).isFile());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void galleryRefusedCancelledAndPicked() throws Exception {
        // refused storage permission
        GalleryActivity gallery = openGallery();
        // Index 0 is this denial; the cancelled pick and the picked photo below add indexes 1 and
        // 2.
        answerPermission(gallery, PackageManager.PERMISSION_DENIED);
        assertEquals("DENIED", status(0));
        assertTrue(gallery.isFinishing());

        // From here on the application reports the storage permission as granted. The later rounds
        // still answer the gallery's request through answerPermission.
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // cancelled pick
        gallery = openGallery();
        answerPermission(gallery, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivering RESULT_CANCELED for the pick Intent must still produce a result JSON, with
        // status CANCELED.
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("CANCELED", status(1));

        // picked photo: copied into the app's cache
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "beach.jpg");
        picked.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(picked)) {
            image(300, 200).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        gallery = openGallery();
        answerPermission(gallery, PackageManager.PERMISSION_GRANTED);
        pick = shadowOf(gallery).getNextStartedActivityForResult();
        // The data Uri is a file Uri to the JPEG written above, as a gallery app returns the
        // chosen picture.
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        JsonObject json = JsonParser.parseString(results.get(2)).getAsJsonObject();
        assertEquals("SUCCESS", json.get("status").getAsString());
        assertEquals(300, json.get("width").getAsInt());
        // The picked file is not reported in place: capturedFile must lie under the gallery
        // activity's cache directory.
        assertTrue(json.get("capturedFile").getAsString().startsWith(gallery.getCacheDir().getPath()));
        assertFalse(json.has("errorMessage"));
    }

    private GalleryActivity openGallery() {
        UnityPhoto.openGallery(unity, 320, 240);
        return Robolectric.buildActivity(GalleryActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
    }

    /**
     * Needs the gallery to have requested a permission, since getLastRequestedPermission gives
     * null otherwise. The answer array holds a single entry, which covers only the first requested
     * permission.
     */
    private static void answerPermission(GalleryActivity gallery, int answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
    }

    private String status(int index) {
        return JsonParser.parseString(results.get(index)).getAsJsonObject().get("status").getAsString();
    }

    /**
     * Adds activity pkg.Main with a filter for the action and CATEGORY_DEFAULT. Android adds that
     * category to implicit Intents passed to startActivity, so the filter needs it to match.
     */
    private void handles(String action, String pkg) throws Exception {
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        shadowOf(unity.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (Intent.ACTION_PICK.equals(action)) {
            filter.addDataType("image/*");
        }
        shadowOf(unity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /**
     * Fills every pixel with one opaque colour; only the size matters to the assertions.
     */
    private static Bitmap image(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 110, 200));
        return bitmap;
    }
}
