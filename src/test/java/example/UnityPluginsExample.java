/*
 * Drives each native plug-in the way Unity's scripts call it, from one Unity activity created
 * under Robolectric, and prints what comes back instead of asserting. It imitates the outside
 * world step by step. Apps are registered in the package manager, and the camera and gallery
 * requests are answered with JPEG files written by jpeg. Permission requests are granted on the
 * application before their answers are delivered. Steps share state: the camera photo's path is
 * reused by the gallery saver, and permissions granted in one step stay granted for later ones.
 */
package example;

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
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;

import com.alranex.applauncher.AppLauncher;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.obmero.oceanspeaker.OceanSpeaker;
import com.obmero.snapper.gallery.GallerySaver;
import com.obmero.snapper.permission.PermissionHandler;
import com.solnevel.compass.unityphotolib.CameraActivity;
import com.solnevel.compass.unityphotolib.GalleryActivity;
import com.solnevel.compass.unityphotolib.UnityPhoto;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import at.solderia.OpenCVUtil;
import hu.lordaza.nativepermissions.NativePermissions;

/**
 * Unity's part, and no more: with the Unity stand-in's activity as Unity's activity, this calls the
 * plug-ins as the C# scripts do and prints what comes back. Where the device's camera app or gallery
 * would answer, it answers their Intents with a real JPEG file, and it taps "Allow" where Android
 * would ask the user. Run: mvn -q test -Dtest=UnityPluginsExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityPluginsExample {

    @Test
    public void run() throws Exception {
        // The controller is kept so the activity can be paused at the end.
        ActivityController<UnityPlayerActivity> player = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // All plug-ins below get the activity that UnityPlayer.currentActivity holds once the
        // player activity is set up; installApp reads its package manager too.
        Activity unity = UnityPlayer.currentActivity;
        installApp("com.example.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        installApp("com.example.gallery", Intent.ACTION_PICK, "image/*");
        // com.example.cruisegame is registered as a launchable app for the AppLauncher step, while
        // com.example.missing is never registered.
        installApp("com.example.cruisegame", Intent.ACTION_MAIN, null);

        // UnityPhoto: camera, then gallery
        final String[] photo = new String[1];
        UnityPhoto.setPhotoResultListener(json -> {
            print("UnityPhoto onPhotoResult", json);
            photo[0] = json;
        });
        UnityPhoto.openCamera(unity, 320, 240);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
        // Setting up the camera activity starts the capture Intent. The test reads the output Uri
        // from it and writes the image there as a camera app would.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        print("camera app asked to write to", output);
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            jpeg(1280, 960, out);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        // capturedFile is read now because the gallery result below replaces photo[0]; this path
        // is copied to the pictures folder later.
        String capturedFile = JsonParser.parseString(photo[0]).getAsJsonObject().get("capturedFile").getAsString();

        UnityPhoto.openGallery(unity, 320, 240);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(gallery).getLastRequestedPermission();
        print("Android asks the user for", String.join(", ", ask.requestedPermissions));
        // Granting on the application first keeps later permission checks in line with the GRANTED
        // answer delivered next.
        shadowOf(gallery.getApplication()).grantPermissions(ask.requestedPermissions);
        gallery.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "sunset.jpg");
        picked.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(picked)) {
            jpeg(800, 600, out);
        }
        // The gallery gets a file Uri to an 800x600 JPEG in DCIM, as if the user had picked it.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // GallerySaver: save the camera photo into the pictures folder
        new GallerySaver(unity, new PermissionHandler(unity)).copyToGallery(capturedFile,
                result -> print("GallerySaver onSaveResult", new Gson().toJson(result)));
        // Lists the file names now in the public pictures folder, to show what copyToGallery
        // wrote.
        print("pictures folder holds", String.join(", ",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list()));

        // NativePermissions
        NativePermissions.SetActivity(unity);
        // Printed before and after the grant below, so the two lines show the status text for a
        // denied and a granted permission.
        print("GetPermissionStatus(RECORD_AUDIO)", NativePermissions.GetPermissionStatus(Manifest.permission.RECORD_AUDIO));
        // Permission names go in as one string separated by semicolons; the request that reaches
        // the activity lists them one by one.
        NativePermissions.AskPermissions("android.permission.RECORD_AUDIO;android.permission.READ_PHONE_STATE");
        ask = shadowOf(unity).getLastRequestedPermission();
        print("Android asks the user for", String.join(", ", ask.requestedPermissions));
        shadowOf(unity.getApplication()).grantPermissions(ask.requestedPermissions);
        print("GetPermissionStatus(RECORD_AUDIO)", NativePermissions.GetPermissionStatus(Manifest.permission.RECORD_AUDIO));
        // The fixed-name checks below work through a created NativePermissions activity, so one is
        // started from Unity's activity and built from that Intent.
        unity.startActivity(new Intent(unity, NativePermissions.class));
        Robolectric.buildActivity(NativePermissions.class, shadowOf(unity).getNextStartedActivity()).setup();
        // READ_PHONE_STATE was granted with the earlier request and no location permission was, so
        // these two calls cover one granted and one ungranted permission.
        print("GetPermissionForReadPhoneState()", NativePermissions.GetPermissionForReadPhoneState());
        print("GetPermissionForLocation()", NativePermissions.GetPermissionForLocation());

        // AppLauncher
        print("DoesAppExist(com.example.cruisegame)", AppLauncher.DoesAppExist("com.example.cruisegame", unity));
        AppLauncher.LaunchAppIfExists("com.example.cruisegame", unity);
        // getNextStartedActivity gives the Intent the launcher call started, or null if it started
        // none.
        print("LaunchAppIfExists(com.example.cruisegame) started", shadowOf(unity).getNextStartedActivity());
        print("DoesAppExist(com.example.missing)", AppLauncher.DoesAppExist("com.example.missing", unity));
        AppLauncher.LaunchAppIfExists("com.example.missing", unity);
        // For the unregistered package the test expects some Intent with data to have been started
        // and prints its data string; a null Intent fails here.
        print("LaunchAppIfExists(com.example.missing) opened", shadowOf(unity).getNextStartedActivity().getDataString());

        // OpenCVUtil
        Bitmap fitted = OpenCVUtil.cropOnTopAndScaleToFit(Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888), 300, 600);
        print("cropOnTopAndScaleToFit(1280x960, 300, 600)", fitted.getWidth() + "x" + fitted.getHeight());

        // OceanSpeaker (last: Robolectric's engine keeps calling back after it is stopped)
        OceanSpeaker speaker = new OceanSpeaker(unity, json -> print("OceanSpeaker onSpeechResult", json));
        // This first call comes before the engine reports ready and the second comes after onInit
        // and an idle, so both cases show in the output.
        speaker.speak("Welcome aboard");
        // a real engine calls onInit once it is bound; Robolectric's leaves it to the caller
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        speaker.speak("Your cabin is on deck 9");
        System.out.println("Unity's activity pauses");
        player.pause();
    }

    private static void installApp(String pkg, String action, String mimeType) throws Exception {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(action);
        // ACTION_MAIN entries get CATEGORY_LAUNCHER, which getLaunchIntentForPackage looks for.
        // Other actions get CATEGORY_DEFAULT, which Android adds to implicit Intents passed to
        // startActivity.
        filter.addCategory(Intent.ACTION_MAIN.equals(action) ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
        // The camera entry has no MIME type, because a filter with a data type matches only
        // Intents that carry a matching type.
        if (mimeType != null) {
            filter.addDataType(mimeType);
        }
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    /**
     * Writes a solid-colour JPEG of the given size to out; the caller owns and closes the stream.
     */
    private static void jpeg(int width, int height, OutputStream out) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(255, 140, 40));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    private static void print(String what, Object value) {
        System.out.println(what + ": " + value);
    }
}
