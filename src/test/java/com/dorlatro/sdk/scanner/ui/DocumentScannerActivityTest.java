/*
 * Drives DocumentScannerActivity under Robolectric through each way it can finish. With the camera
 * granted, the test fakes surface creation so the activity's camera source starts previewing. It
 * then pushes one synthetic NV21 frame through the preview callback and polls until detection and
 * the shadowed OCR produce RESULT_MRZ_FOUND with a parsed Mrz. The static fields of
 * ShadowTessBaseAPI are shared between test and activity: text sets what OCR answers, and image
 * records the crop OCR received. A refused permission, with or without a rationale, and the
 * toolbar's keyboard item each finish with RESULT_MANUAL_ENTRY.
 */
package com.dorlatro.sdk.scanner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.widget.Toolbar;

import com.dorlatro.sdk.scanner.R;
import com.dorlatro.sdk.scanner.camera.CameraSourcePreview;
import com.dorlatro.sdk.scanner.mrz.parser.Mrz;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The scan screen as AddPassportActivity opens it. OpenCV runs on its desktop build of the same
 * version; the two Android-only native steps (OCR, and OpenCV's copy into an Android bitmap) are
 * shadowed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTessBaseAPI.class, ShadowUtils.class})
public class DocumentScannerActivityTest {

    // The landscape sensor frame size. It is also registered as a supported preview size and used
    // to build the NV21 frame.
    private static final int WIDTH = 1440;
    private static final int HEIGHT = 1080;

    // Robolectric's application, used to grant permissions, build intents and read strings.
    private final Application app = RuntimeEnvironment.getApplication();

    // setup() runs the activity through create, start and resume, which is when it either asks for
    // the camera permission or prepares the camera.
    private DocumentScannerActivity open() {
        return Robolectric.buildActivity(DocumentScannerActivity.class,
                new Intent(app, DocumentScannerActivity.class)).setup().get();
    }

    // The test that takes a granted camera through detection and OCR to a parsed result.
    @Test
    public void grantedCameraFeedsFramesToTheDetectionAndReturnsTheMrzFound() throws Exception {
        // Granted before the activity opens, so it uses the camera instead of requesting the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A single back camera at index 0 whose sensor is mounted at 90 degrees, which is why the
        // frame below is drawn rotated.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Registers this camera with Robolectric's camera shadow as id 0.
        ShadowCamera.addCameraInfo(0, back);
        // Opens camera 0 only to configure its parameters before the activity opens it itself.
        Camera device = Camera.open(0);
        // The shadow parameters that the next lines fill with preview sizes and focus support.
        Camera.Parameters parameters = device.getParameters();
        // initSupportedPreviewSizes starts the list, then 640x480 and 1440x1080 are offered.
        shadowOf(parameters).initSupportedPreviewSizes();
        shadowOf(parameters).addSupportedPreviewSize(640, 480);
        shadowOf(parameters).addSupportedPreviewSize(WIDTH, HEIGHT);
        // Continuous-picture focus and one focus area are declared here. The test later asserts
        // that autofocus was requested.
        shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        shadowOf(parameters).setMaxNumFocusAreas(1);
        // Released so the activity can open the camera again.
        device.release();
        // The two passport lines OCR will report for any crop. Their second line starts with the
        // document number "C01X00T47" asserted at the end.
        ShadowTessBaseAPI.text = "P<D<<MUSTERMANN<<ERIKA<<<<<<<<<<<<<<<<<<<<<<\n"
                + "C01X00T478D<<6408125F2702283<<<<<<<<<<<<<<04\n";

        DocumentScannerActivity activity = open();
        // Opening the activity copies the English traineddata under tessdata in the external files
        // directory.
        assertTrue(new File(activity.getExternalFilesDir(null), "tessdata/eng.traineddata").exists());
        // The activity's camera preview view, looked up by id.
        CameraSourcePreview preview = activity.findViewById(R.id.documentScanner_cameraView);
        // The preview's first child is the SurfaceView the camera renders into.
        SurfaceView surfaceView = (SurfaceView) preview.getChildAt(0);
        // The holder that the camera should be given as its preview display.
        SurfaceHolder holder = surfaceView.getHolder();
        // Robolectric never creates the surface itself, so each registered callback is told
        // directly. This is what starts the camera preview.
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera source and its camera are private, so they are read by reflection.
        Object cameraSource = ReflectionHelpers.getField(activity, "cameraSource");
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(cameraSource, "camera"));
        // Previewing on the very holder shows surfaceCreated reached the camera source.
        assertTrue(camera.isPreviewing());
        assertSame(holder, camera.getPreviewDisplay());

        // Detection and OCR finish asynchronously. The loop polls up to 100 times, 100 ms apart
        // (about 10 s), and idles the main looper so the posted result can run.
        camera.invokePreviewCallback(frameWithMrzLines());
        ShadowActivity result = shadowOf(activity);
        for (int i = 0; i < 100 && result.getResultCode() != DocumentScannerActivity.RESULT_MRZ_FOUND; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The activity asked the camera to autofocus before it found the MRZ.
        assertTrue(camera.hasRequestedAutoFocus());
        assertEquals(DocumentScannerActivity.RESULT_MRZ_FOUND, result.getResultCode());
        assertTrue(activity.isFinishing());
        // A crop wider than tall shows OCR got the MRZ strip of the upright picture, not the raw
        // sensor frame.
        assertTrue(ShadowTessBaseAPI.image.getWidth() > ShadowTessBaseAPI.image.getHeight());
        // The parsed Mrz travels back as a parcelable extra of the result intent.
        Mrz mrz = result.getResultIntent().getParcelableExtra(DocumentScannerActivity.BUNDLE_EXTRA_MRZ);
        assertEquals("MUSTERMANN", mrz.getLastName());
        assertEquals("C01X00T47", mrz.getDocumentNumber());
    }

    /** An NV21 frame, white, with two rows of dark characters across the MRZ box of the upright picture. */
    private static byte[] frameWithMrzLines() {
        // NV21 holds a full-resolution Y plane plus half as many bytes of interleaved chroma: 1440
        // * 1080 * 3 / 2 = 2332800 bytes.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        // The background, chroma included, is a light value of 200.
        Arrays.fill(frame, (byte) 200);
        // Two text rows start at y 680 and 740 of the 1080-wide, 1440-tall upright picture, and
        // each is 24 pixels high.
        for (int line : new int[] {680, 740}) {
            // x from 100 to 979 stays inside the upright width of 1080.
            for (int x = 100; x < 980; x++) {
                // Blocks of 10 x values are skipped whenever (x / 10) % 3 == 2, which gives
                // 20-pixel characters with 10-pixel gaps.
                if ((x / 10) % 3 == 2) {
                    continue; // the gap between two characters
                }
                // Only Y-plane bytes are darkened. For x = 100 and y = 680 the index is (1079 -
                // 100) * 1440 + 680 = 1410440.
                for (int y = line; y < line + 24; y++) {
                    // Turned 90 degrees clockwise, sensor column y and row HEIGHT-1-x land at (x, y).
                    frame[(HEIGHT - 1 - x) * WIDTH + y] = 20;
                }
            }
        }
        return frame;
    }

    @Test
    public void refusedCameraOrTheKeyboardItemReturnsManualEntry() {
        // With no permission granted, opening the activity requests CAMERA.
        DocumentScannerActivity refused = open();
        ShadowActivity.PermissionsRequest request = shadowOf(refused).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // When a rationale can still be shown, the refusal gets the "denied" toast.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(DocumentScannerActivity.RESULT_MANUAL_ENTRY, shadowOf(refused).getResultCode());
        assertTrue(refused.isFinishing());
        assertEquals(app.getString(R.string.document_scanner_permission_camera_denied),
                ShadowToast.getTextOfLatestToast());

        DocumentScannerActivity neverAsk = open();
        // With no rationale the refusal counts as "never ask again", which has its own toast but
        // the same result code.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        // The first activity's request code and permissions are reused, since the second activity
        // opens the same way.
        neverAsk.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(DocumentScannerActivity.RESULT_MANUAL_ENTRY, shadowOf(neverAsk).getResultCode());
        assertEquals(app.getString(R.string.document_scanner_permission_camera_never_ask_again),
                ShadowToast.getTextOfLatestToast());

        // A third instance for the keyboard path.
        DocumentScannerActivity typing = open();
        Toolbar toolbar = typing.findViewById(R.id.documentScanner_toolbar);
        // The toolbar menu must contain the keyboard item before it can be tapped.
        assertNotNull(toolbar.getMenu().findItem(R.id.menuItem_keyboard));
        // Performing the keyboard item lets the user type the data instead, and finishes at once.
        toolbar.getMenu().performIdentifierAction(R.id.menuItem_keyboard, 0);
        assertEquals(DocumentScannerActivity.RESULT_MANUAL_ENTRY, shadowOf(typing).getResultCode());
        assertTrue(typing.isFinishing());
    }
}
