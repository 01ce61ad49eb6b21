/*
 * Checks both ways NativePermissions is used. The by-name calls work through whatever activity
 * SetActivity was given. The fixed-permission calls work through the NativePermissions activity
 * once it has been created.
 */
package hu.lordaza.nativepermissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NativePermissionsTest {

    @Test
    public void permissionByNameIsCheckedAndAskedThroughUnitysActivity() {
        Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
        NativePermissions.SetActivity(unity);

        // Status comes back as text; a permission not yet granted on the application reads
        // PERMISSION_DENIED.
        assertEquals("PERMISSION_DENIED", NativePermissions.GetPermissionStatus(Manifest.permission.CAMERA));
        shadowOf(unity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("PERMISSION_GRANTED", NativePermissions.GetPermissionStatus(Manifest.permission.CAMERA));

        // The semicolon-separated names become one request with both permissions in order, under
        // request code 1.
        NativePermissions.AskPermissions("android.permission.RECORD_AUDIO;android.permission.ACCESS_FINE_LOCATION");
        ShadowActivity.PermissionsRequest request = shadowOf(unity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION},
                request.requestedPermissions);

        // With no activity set, the status call reports the failure as a string starting with
        // EXCEPTION: rather than throwing.
        NativePermissions.SetActivity(null);
        assertTrue(NativePermissions.GetPermissionStatus(Manifest.permission.CAMERA).startsWith("EXCEPTION: "));
    }

    @Test
    public void fixedPermissionsUseTheCreatedActivity() {
        // No SetActivity here: creating the activity is all the fixed calls rely on.
        NativePermissions activity = Robolectric.buildActivity(NativePermissions.class).setup().get();

        assertFalse(NativePermissions.GetPermissionForReadPhoneState());
        // Asking only issues the request; the check turns true only after the grant on the
        // application below, and the camera stays ungranted.
        NativePermissions.AskPermissionForReadPhoneState();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(NativePermissions.GetPermissionForReadPhoneState());
        assertFalse(NativePermissions.GetPermissionForCamera());
    }
}
