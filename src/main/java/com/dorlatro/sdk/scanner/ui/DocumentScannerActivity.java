/*
 * Runs a camera preview that feeds frames to OpenCvMrzDetection, which calls back into this
 * activity as it finds, loses and frames the machine-readable zone. Each cropped zone arrives in
 * onMrzFrame as a Mat, is turned into a Bitmap and is pushed onto a PublishSubject. A
 * single-thread executor runs Tesseract OCR on it and hands the text to MrzParser. The first
 * complete result turns the box green, stops the OCR stream, vibrates and returns the Mrz to the
 * caller one second later. Hints are scheduled on a main-thread handler and cancelled on pause,
 * and camera permission goes through DocumentScannerActivityPermissionsDispatcher.
 */
package com.dorlatro.sdk.scanner.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dorlatro.sdk.scanner.OpenCvMrzDetection;
import com.dorlatro.sdk.scanner.R;
import com.dorlatro.sdk.scanner.Tesseract;
import com.dorlatro.sdk.scanner.camera.CameraSource;
import com.dorlatro.sdk.scanner.camera.CameraSourcePreview;
import com.dorlatro.sdk.scanner.camera.GraphicOverlay;
import com.dorlatro.sdk.scanner.camera.OcrGraphic;
import com.dorlatro.sdk.scanner.manager.DeviceConfiguration;
import com.dorlatro.sdk.scanner.manager.ScannerManager;
import com.dorlatro.sdk.scanner.manager.ScannerRequirements;
import com.dorlatro.sdk.scanner.mrz.parser.Mrz;
import com.dorlatro.sdk.scanner.mrz.parser.MrzParser;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.threeten.bp.Clock;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import rx.Observer;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

@RuntimePermissions
public final class DocumentScannerActivity extends AppCompatActivity
    implements OpenCvMrzDetection.Callback {

  /**
   * Key under which the parsed Mrz is stored as a Parcelable in the result intent.
   */
  public final static String BUNDLE_EXTRA_MRZ = "mrz";
  /**
   * Intent extra read in onCreate; without it, ScannerManager is built without requirements.
   */
  public final static String BUNDLE_EXTRA_SCANNER_REQUIREMENTS = "scanner_requirements";

  /**
   * Result codes for the caller. MRZ_FOUND comes with an intent holding BUNDLE_EXTRA_MRZ.
   * MANUAL_ENTRY is set when the user picks the keyboard item or camera permission is refused.
   */
  public final static int RESULT_MRZ_FOUND = 100;
  public final static int RESULT_MANUAL_ENTRY = 101;
  
  /**
   * Preview rate and size requested from the CameraSource builder in createCameraSource.
   */
  private static final int REQUESTED_PREVIEW_FPS = 15;
  private static final int REQUESTED_PREVIEW_SIZE_WIDTH = 1440;
  private static final int REQUESTED_PREVIEW_SIZE_HEIGHT = 1080;

  private MrzParser mrzParser;
  private Tesseract tesseract;
  /**
   * A single thread runs every OCR call and the Tesseract teardown, so the two never overlap.
   */
  private ExecutorService executor;
  /**
   * Main-thread handler for delayed hint updates; resetHint and onRegionsFound clear all of its
   * pending messages.
   */
  private Handler handler;
  /**
   * Carries MRZ bitmaps from the detection callback to the OCR pipeline.
   */
  private PublishSubject<Bitmap> queue;
  private Subscription queueSubscription;

  private CameraSourcePreview cameraSourcePreview;
  private GraphicOverlay graphicOverlay;
  private CameraSource cameraSource;
  private OpenCvMrzDetection openCvMrzDetection;
  /**
   * Last detection rectangle and its current color, which invalidateOverlay redraws together.
   */
  private RectF detectionArea;
  private int detectionAreaColor;
  private Toolbar toolbar;
  private TextView textViewHint;
  /**
   * Set on the first onRegionsFound after each resume so that the hint sequence runs once;
   * resetHint clears it.
   */
  private boolean regionsFound;

  public static Intent createIntent(Context context,
                                    @NonNull ScannerRequirements scannerRequirements) {
    final Intent intent = new Intent(context, DocumentScannerActivity.class);
    intent.putExtra(BUNDLE_EXTRA_SCANNER_REQUIREMENTS, scannerRequirements);

    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_document_scanner);

    ScannerManager scannerManager;

    if (getIntent().hasExtra(BUNDLE_EXTRA_SCANNER_REQUIREMENTS)) {
      scannerManager = new ScannerManager(
          getApplicationContext(),
          DeviceConfiguration.builder(this).build(),
          getIntent().getParcelableExtra(BUNDLE_EXTRA_SCANNER_REQUIREMENTS)
      );
    } else {
      scannerManager = new ScannerManager(
          getApplicationContext(),
          DeviceConfiguration.builder(this).build()
      );
    }

    // Unsupported devices on a supported Android version still get the scanner, with a warning
    // toast. Only an unsupported Android version closes the activity without calling init.
    if (scannerManager.isDeviceSupported()) {
      init();
    } else if (scannerManager.isAndroidVersionSupported()) {
      init();
      Toast.makeText(this, R.string.document_scanner_not_supported_device, Toast.LENGTH_LONG)
          .show();
    } else {
      Toast.makeText(this, R.string.document_scanner_not_supported_android_version,
          Toast.LENGTH_LONG
      ).show();
      finish();
    }
  }

  private void init() {
    mrzParser = new MrzParser(Clock.systemUTC());
    tesseract = new Tesseract(this);
    handler = new Handler(Looper.getMainLooper());
    cameraSourcePreview = findViewById(R.id.documentScanner_cameraView);
    graphicOverlay = findViewById(R.id.documentScanner_graphicOverlay);
    toolbar = findViewById(R.id.documentScanner_toolbar);
    textViewHint = findViewById(R.id.documentScanner_textView_hint);

    // Without OpenCV no detection is possible, so the activity finishes; cameraSource then stays
    // null and startCamera does nothing.
    if (OpenCVLoader.initDebug()) {
      Timber.d("OpenCV loaded successfully!");
      openCvMrzDetection = new OpenCvMrzDetection(this);
      cameraSource = createCameraSource(openCvMrzDetection);
      initActionBar();

      queue = PublishSubject.create();
      executor = Executors.newSingleThreadExecutor();

      // onBackpressureDrop discards bitmaps that the OCR stage has no demand for, so a slow decode
      // sheds frames instead of signalling an overflow.
      queueSubscription = queue.onBackpressureBuffer(1)
          .onBackpressureDrop()
          .observeOn(Schedulers.from(executor))
          .doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
              executor.submit(new Runnable() {
                @Override
                public void run() {
                  tesseract.onDestroy();
                }
              });
            }
          })
          .map(new Func1<Bitmap, String>() {
            @Override
            public String call(Bitmap bitmap) {
              Timber.i("Running tesseract");
              return tesseract.decodeText(bitmap);
            }
          })
          .subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
            }

            // An error ends the subscription, and frames pushed into the queue afterwards are no
            // longer decoded.
            @Override
            public void onError(Throwable e) {
              Timber.e(e, "Could not process mrz");
            }

            @Override
            public void onNext(String s) {
              detectMrz(s);
            }
          });

    } else {
      Timber.e("Unable to load OpenCV");
      finish();
    }
  }

  /**
   * Back camera with continuous focus; every frame goes to the given detector.
   */
  private CameraSource createCameraSource(OpenCvMrzDetection openCvMrzDetection) {
    return new CameraSource.Builder(this, openCvMrzDetection).setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
        .setRequestedPreviewSize(REQUESTED_PREVIEW_SIZE_WIDTH, REQUESTED_PREVIEW_SIZE_HEIGHT)
        .setRequestedFps(REQUESTED_PREVIEW_FPS).setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE).build();
  }

  private void initActionBar() {
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.document_scanner_title);
  }

  /**
   * Posts a hint change after delay milliseconds. The change is skipped if the MRZ has been found
   * by then, so a pending hint cannot reappear over a result.
   */
  private void setHintWithDelay(@StringRes final int hint, int delay,
                                final int visibility) {
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (!openCvMrzDetection.isMrzFound()) {
          textViewHint.setText(hint);
          textViewHint.setVisibility(visibility);
        }
      }
    }, delay);
  }

  @OnPermissionDenied(Manifest.permission.CAMERA)
  void onCameraPermissionDenied() {
    Toast.makeText(this, R.string.document_scanner_permission_camera_denied,
        Toast.LENGTH_LONG).show();
    setResult(RESULT_MANUAL_ENTRY);
    finish();
  }

  @OnNeverAskAgain(Manifest.permission.CAMERA)
  void onCameraPermissionNeverAskAgain() {
    Toast.makeText(this, R.string.document_scanner_permission_camera_never_ask_again,
        Toast.LENGTH_LONG).show();
    setResult(RESULT_MANUAL_ENTRY);
    finish();
  }

  @Override
  public void onDebugFrame(@NonNull Mat frame, @NonNull OpenCvMrzDetection.DebugOption option) {
  }

  @Override
  public void onMrzFrame(@NonNull Mat mrzFrame) {
    final Bitmap bitmap = OpenCvMrzDetection.matToBitmap(mrzFrame);
    queue.onNext(bitmap);
  }

  /**
   * Runs on the executor thread. An incomplete parse is ignored, and the next frame gets another
   * attempt.
   */
  private void detectMrz(String mrz) {
    Timber.i("Running mrz parser");
    final Mrz result = mrzParser.parse(mrz);
    if (result.isComplete()) {
      onMrzFound(result);
    }
  }

  //Call back from OpenCvMrzDetection
  //----------------------------------------------------------------------------------------

  @Override
  public void onRegionsFound() {
    // Asks for orange on every call; the color check in invalidateOverlay keeps repeated calls
    // from redrawing.
    invalidateOverlay(OpenCvMrzDetection.DETECTION_COLOR_ORANGE);
    if (!regionsFound) {
      regionsFound = true;
      // Clears the pending five-second hint from onResume, then hides the hint after 250 ms and
      // shows the reflections hint after 2 s.
      handler.removeCallbacksAndMessages(null);
      setHintWithDelay(R.string.document_scanner_hint_align_passport, 250, View.GONE);
      setHintWithDelay(R.string.document_scanner_hint_avoid_reflections, 2000, View.VISIBLE);
    }
  }

  @Override
  public void onRegionsLost() {
    invalidateOverlay(OpenCvMrzDetection.DETECTION_COLOR_BLUE);
  }

  @Override
  public void onDetectionAreaChanged(int originalWidth, int originalHeight, int left, int top,
                                     int right, int bottom) {

    // A quarter of the frame width, for example 360 for a 1440-pixel-wide frame. It is passed to
    // autoFocus with the area's left, bottom and right edges.
    int xCameraFocus = originalWidth / 4;

    cameraSource.autoFocus(originalWidth, originalHeight, xCameraFocus, left, bottom,
            right);
    detectionArea = new RectF(left, top, right, bottom);
    // A new area always starts in blue and is redrawn unconditionally.
    detectionAreaColor = OpenCvMrzDetection.DETECTION_COLOR_BLUE;
    invalidateOverlay();
  }

  private void invalidateOverlay(int color) {
    // Redraws only on a real color change and never after the MRZ was found, so the green success
    // box stays.
    if (color != detectionAreaColor && !openCvMrzDetection.isMrzFound()) {
      detectionAreaColor = color;
      invalidateOverlay();
    }
  }

  private void invalidateOverlay() {
    graphicOverlay.clear();
    graphicOverlay.add(new OcrGraphic(graphicOverlay, detectionArea, detectionAreaColor));
  }

  //----------------------------------------------------------------------------------------

  private void onMrzFound(final Mrz mrz) {
    // Must come before setIsMrzFound(true). invalidateOverlay ignores color changes once the MRZ
    // is found, so reversing these steps would leave the box orange or blue.
    invalidateOverlay(OpenCvMrzDetection.DETECTION_COLOR_GREEN);
    // This method runs on the executor thread, so the hint view is changed through the main-thread
    // handler.
    handler.post(new Runnable() {
      @Override
      public void run() {
        textViewHint.setVisibility(View.GONE);
      }
    });
    openCvMrzDetection.setIsMrzFound(true);
    // Stops feeding frames to OCR and queues the Tesseract teardown behind the current task.
    queueSubscription.unsubscribe();
    // post results after a second to give animation of detection
    final Timer timer = new Timer();
    // One second later, the Timer thread sets the result and finishes the activity, after the
    // green box and the vibration.
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_EXTRA_MRZ, mrz);
        final Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_MRZ_FOUND, intent);
        finish();
      }
    }, 1000);
    vibrate();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Starts the camera now if permission is held, otherwise asks for it; the answer comes back
    // through onRequestPermissionsResult.
    DocumentScannerActivityPermissionsDispatcher.startCameraWithCheck(this);
    // Shows the align hint after 5 s unless regions are found first.
    setHintWithDelay(R.string.document_scanner_hint_align_passport, 5000, View.VISIBLE);
  }

  @SuppressWarnings("MissingPermission")
  @NeedsPermission(Manifest.permission.CAMERA)
  void startCamera() {
    try {
      if (cameraSource != null) {
        openCvMrzDetection.start();
        cameraSourcePreview.start(cameraSource, graphicOverlay);
      }
    } catch (IOException e) {
      if (cameraSource != null) {
        cameraSource.release();
        cameraSource = null;
      }
    }

  }

  @Override
  protected void onPause() {
    super.onPause();
    stopCameraPreview();
    resetHint();
  }

  /**
   * Removes every pending hint and resets regionsFound so that the next resume replays the hint
   * sequence.
   */
  private void resetHint() {
    handler.removeCallbacksAndMessages(null);
    textViewHint.setVisibility(View.INVISIBLE);
    regionsFound = false;
  }

  private void stopCameraPreview() {
    if (cameraSourcePreview != null) {
      cameraSourcePreview.stop();
    }
  }

  private void releaseCameraPreview() {
    if (cameraSourcePreview != null) {
      cameraSourcePreview.release();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    releaseCameraPreview();
    if (openCvMrzDetection != null) {
      openCvMrzDetection.stop();
    }
    // Unsubscribing must come before shutdown, because the teardown task submitted by
    // doOnUnsubscribe has to reach the executor before it stops accepting work. Shutdown still
    // runs tasks that are already queued.
    if (queueSubscription != null) {
      queueSubscription.unsubscribe();
    }
    if (executor != null) {
      executor.shutdown();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.document_scanner, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menuItem_keyboard) {
      setResult(RESULT_MANUAL_ENTRY);
      finish();

      return true;
    }
    // Up navigation finishes without setting a result, so the caller gets the default canceled
    // result.
    if (item.getItemId() == android.R.id.home) {
      finish();

      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the answer to the dispatcher, which starts the camera or calls one of the denial
    // handlers.
    DocumentScannerActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
            grantResults);
  }

  private void vibrate() {
    final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    if (vibrator.hasVibrator()) {
      // A 100 ms buzz signals a successful scan.
      final long vibrationDuration = 100;
      vibrator.vibrate(vibrationDuration);
    } else {
      Timber.e("Vibrator is not available");
    }
  }
}
