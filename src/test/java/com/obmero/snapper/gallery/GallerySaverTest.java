/*
 * Tests GallerySaver.copyToGallery. With WRITE_EXTERNAL_STORAGE granted, it copies a file into the
 * public Pictures directory, broadcasts a media scan for the copy and reports SUCCESS with the
 * source path. Without the permission it asks through PermissionHandler and reports DENIED when
 * the answer is a refusal. A source file that does not exist reports FAILED with an error message.
 * Results arrive through a callback that appends to the results list.
 */
package com.obmero.snapper.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.obmero.snapper.permission.PermissionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GallerySaverTest {

    /**
     * Results in arrival order, so index 0 and 1 are the first and second calls.
     */
    private final List<SaveResult> results = new ArrayList<>();
    private Activity unity;
    private PermissionHandler permissionHandler;

    @Before
    public void setUp() {
        unity = Robolectric.buildActivity(Activity.class).setup().get();
        // The saver and the test share this handler, so a permission answer given to it reaches
        // the pending copy.
        permissionHandler = new PermissionHandler(unity);
    }

    @Test
    public void imageIsCopiedIntoPicturesAndScanned() throws Exception {
        // Granted up front, so the copy runs without asking.
        shadowOf(unity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File image = new File(unity.getCacheDir(), "boarding.png");
        // A small file starting with the PNG signature bytes. The copy is compared byte for byte.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), bytes);

        // Results are read right after the call, so this copy reports before returning.
        new GallerySaver(unity, permissionHandler).copyToGallery(image.getPath(), results::add);

        assertEquals(SaveResult.Status.SUCCESS, results.get(0).getStatus());
        // fileUrl holds the source path, not the copy's.
        assertEquals(image.getPath(), results.get(0).getFileUrl());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file lands in Pictures. Its name is not checked.
        assertEquals(1, saved.length);
        assertArrayEquals(bytes, Files.readAllBytes(saved[0].toPath()));
        // The scan broadcast's data points at the copied file.
        Intent scan = shadowOf(unity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getPath(), scan.getData().getPath());
    }

    @Test
    public void missingFileFailsAndRefusedPermissionIsDenied() {
        GallerySaver saver = new GallerySaver(unity, permissionHandler);

        // Without the permission this call only requests it, so no result exists before the
        // refusal below.
        saver.copyToGallery("/no/such/photo.jpg", results::add);
        ShadowActivity.PermissionsRequest request = shadowOf(unity).getLastRequestedPermission();
        permissionHandler.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The refusal yields DENIED, not FAILED, even though the file is missing.
        assertEquals(SaveResult.Status.DENIED, results.get(0).getStatus());

        shadowOf(unity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, the same missing path fails and carries an error
        // message.
        saver.copyToGallery("/no/such/photo.jpg", results::add);
        assertEquals(SaveResult.Status.FAILED, results.get(1).getStatus());
        assertNotNull(results.get(1).getErrorMessage());
    }
}
