/*
 * Checks and requests Android runtime permissions through static calls that share two activity
 * references. The generic methods work on unityActivity, which SetActivity stores, while the fixed
 * camera, microphone, storage, phone-state and location methods work on instance, which this
 * activity stores in onCreate. SetActivity must run before the generic methods and this activity
 * must be created before the fixed ones, since both references start out null. Every request
 * passes request code 1, so results for different permissions share that code.
 */
package hu.lordaza.nativepermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class NativePermissions extends AppCompatActivity {
    public static NativePermissions instance = null;
    public static Activity unityActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before any fixed-permission method can use it; until this runs, instance stays
        // null.
        NativePermissions.instance = this;
        super.onCreate(savedInstanceState);
    }

    public static void SetActivity(Activity activity) {
        NativePermissions.unityActivity = activity;
    }

    public static String GetPermissionStatus(String permission) {
        try {
            // Any exception from the check is caught below and returned as text, so the caller
            // always receives a string rather than a thrown error.
            int status = ContextCompat.checkSelfPermission(NativePermissions.unityActivity, permission);
            // Any status other than PERMISSION_GRANTED and PERMISSION_DENIED returns an empty string.
            if(status == PackageManager.PERMISSION_GRANTED) {
                return "PERMISSION_GRANTED";
            }

            if(status == PackageManager.PERMISSION_DENIED) {
                return "PERMISSION_DENIED";
            }
        }
        catch(Exception e) {
            // The message is prefixed, e.g. a failure with message "x" returns "EXCEPTION: x".
            return "EXCEPTION: " + e.getMessage();
        }

        return "";
    }

    public static void AskPermission(String permission) {
        ActivityCompat.requestPermissions(NativePermissions.unityActivity, new String[]{permission}, 1);
    }

    // Permissions are passed as a single ';'-separated string
    public static void AskPermissions(String permissions) {
        // For example "android.permission.CAMERA;android.permission.RECORD_AUDIO" becomes two
        // entries; String.split drops trailing empty strings, so a trailing ';' adds no entry.
        String[] permissionList = permissions.split(";");
        ActivityCompat.requestPermissions(NativePermissions.unityActivity, permissionList, 1);
    }

    public static boolean GetPermissionForStorage() {
        NativePermissions activity = NativePermissions.instance;
        // Unlike the other fixed checks, this passes the activity itself rather than its
        // application context; either serves as the Context for the check.
        return ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean GetPermissionForCamera() {
        NativePermissions activity = NativePermissions.instance;
        return ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean GetPermissionForMicrophone() {
        NativePermissions activity = NativePermissions.instance;
        return ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean GetPermissionForReadPhoneState() {
        NativePermissions activity = NativePermissions.instance;
        return ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean GetPermissionForLocation() {
        NativePermissions activity = NativePermissions.instance;
        return ContextCompat.checkSelfPermission(activity.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    public static void AskPermissionForStorage() {
        // The fixed requests go through instance rather than unityActivity, so they need this
        // activity to have been created.
        ActivityCompat.requestPermissions(NativePermissions.instance, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
    }

    public static void AskPermissionForCamera() {
        ActivityCompat.requestPermissions(NativePermissions.instance, new String[]{"android.permission.CAMERA"}, 1);
    }

    public static void AskPermissionForMicrophone() {
        ActivityCompat.requestPermissions(NativePermissions.instance, new String[]{"android.permission.RECORD_AUDIO"}, 1);
    }

    public static void AskPermissionForReadPhoneState() {
        ActivityCompat.requestPermissions(NativePermissions.instance, new String[]{"android.permission.READ_PHONE_STATE"}, 1);
    }

    public static void AskPermissionForLocation() {
        ActivityCompat.requestPermissions(NativePermissions.instance, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
    }
}
