package com.dorlatro.sdk.scanner.camera;

import android.Manifest;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import androidx.annotation.RequiresPermission;

import com.dorlatro.sdk.scanner.OpenCvMrzDetection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

import timber.log.Timber;

/**
 * Runs the legacy camera's preview on a surface and hands the preview frames to the MRZ
 * detection. Each NV21 frame's leading Y plane is the 8-bit grey image the detection needs; it is
 * passed with the clockwise rotation that makes the frame upright. Frames are detected one at a
 * time on a frame thread: a frame that arrives while the detection is busy replaces the waiting
 * one, so the detection always takes the newest frame and nothing piles up.
 */
public class CameraSource {

    private final Context context;
    private final OpenCvMrzDetection detection;
    private final Object cameraLock = new Object();
    private final FrameProcessor frameProcessor = new FrameProcessor();

    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int requestedPreviewWidth = 1024;
    private int requestedPreviewHeight = 768;
    private float requestedFps = 30.0f;
    private String focusMode;

    private Camera camera;
    private Size previewSize;
    private int rotation;
    private Thread frameThread;

    private CameraSource(Context context, OpenCvMrzDetection detection) {
        this.context = context;
        this.detection = detection;
    }

    /**
     * Builds a camera source that feeds the given detection.
     */
    public static class Builder {
        private final CameraSource cameraSource;

        public Builder(Context context, OpenCvMrzDetection detection) {
            cameraSource = new CameraSource(context, detection);
        }

        /**
         * Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1).
         */
        public Builder setFacing(int facing) {
            cameraSource.facing = facing;
            return this;
        }

        /**
         * The supported preview size closest to this one is used.
         */
        public Builder setRequestedPreviewSize(int width, int height) {
            cameraSource.requestedPreviewWidth = width;
            cameraSource.requestedPreviewHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            cameraSource.requestedFps = fps;
            return this;
        }

        /**
         * Used when the camera supports it; otherwise the camera keeps its default mode.
         */
        public Builder setFocusMode(String focusMode) {
            cameraSource.focusMode = focusMode;
            return this;
        }

        public CameraSource build() {
            return cameraSource;
        }
    }

    /**
     * Opens the camera, shows its preview on the holder's surface and starts handing frames to
     * the detection. Does nothing if already started.
     */
    @RequiresPermission(Manifest.permission.CAMERA)
    public void start(SurfaceHolder surfaceHolder) throws IOException {
        synchronized (cameraLock) {
            if (camera != null) {
                return;
            }
            camera = createCamera();
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                camera.release();
                camera = null;
                throw e;
            }
            frameProcessor.setActive(true);
            frameThread = new Thread(frameProcessor, "mrz-frames");
            frameThread.start();
        }
    }

    /**
     * Stops the frame thread (after the frame in detection), the preview, and frees the camera.
     * start may be called again afterwards.
     */
    public void stop() {
        // The frame thread is joined outside cameraLock: the detection it runs may call autoFocus,
        // which takes that lock.
        frameProcessor.setActive(false);
        if (frameThread != null) {
            try {
                frameThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            frameThread = null;
        }
        synchronized (cameraLock) {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallbackWithBuffer(null);
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Frees the camera for good; the activity drops this source afterwards.
     */
    public void release() {
        stop();
        previewSize = null;
    }

    /**
     * The preview size the camera runs with, or null before the first start.
     */
    public Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraFacing() {
        return facing;
    }

    /**
     * Focuses (and meters) on a rectangle of the camera frame, given in the frame's pixels before
     * rotation (frameWidth by frameHeight), then lets continuous focus carry on from there.
     */
    public void autoFocus(int frameWidth, int frameHeight, int left, int top, int right,
                          int bottom) {
        synchronized (cameraLock) {
            if (camera == null) {
                return;
            }
            // Camera areas run from -1000 to 1000 over the whole frame in both directions.
            Rect area = new Rect(toCameraArea(left, frameWidth), toCameraArea(top, frameHeight),
                    toCameraArea(right, frameWidth), toCameraArea(bottom, frameHeight));
            List<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(area, 1000));
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(areas);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(areas);
            }
            camera.setParameters(parameters);
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera focusedCamera) {
                    Timber.d("Auto focus %s", success ? "done" : "failed");
                    focusedCamera.cancelAutoFocus();
                }
            });
        }
    }

    private static int toCameraArea(int pixel, int frameSize) {
        int value = pixel * 2000 / frameSize - 1000;
        return Math.max(-1000, Math.min(1000, value));
    }

    private Camera createCamera() throws IOException {
        int cameraId = getIdForFacing(facing);
        if (cameraId == -1) {
            throw new IOException("Could not find requested camera.");
        }
        Camera newCamera = Camera.open(cameraId);
        if (newCamera == null) {
            throw new IOException("Could not open camera " + cameraId);
        }
        Camera.Parameters parameters = newCamera.getParameters();

        Camera.Size size = selectPreviewSize(parameters.getSupportedPreviewSizes());
        previewSize = new Size(size.width, size.height);
        parameters.setPreviewSize(size.width, size.height);

        int[] fpsRange = selectFpsRange(parameters.getSupportedPreviewFpsRange());
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);

        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusMode != null && focusModes != null && focusModes.contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        } else if (focusMode != null) {
            Timber.i("Focus mode %s is not supported on this device", focusMode);
        }

        setRotation(newCamera, parameters, cameraId);
        newCamera.setParameters(parameters);

        // Two buffers: one in detection, one for the camera to fill meanwhile.
        int bufferSize = size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        newCamera.addCallbackBuffer(new byte[bufferSize]);
        newCamera.addCallbackBuffer(new byte[bufferSize]);
        newCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera previewCamera) {
                frameProcessor.setNextFrame(data, previewCamera);
            }
        });
        return newCamera;
    }

    private static int getIdForFacing(int facing) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    private Camera.Size selectPreviewSize(List<Camera.Size> sizes) {
        Camera.Size selected = null;
        int minDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - requestedPreviewWidth)
                    + Math.abs(size.height - requestedPreviewHeight);
            if (diff < minDiff) {
                selected = size;
                minDiff = diff;
            }
        }
        return selected;
    }

    private int[] selectFpsRange(List<int[]> ranges) {
        if (ranges == null) {
            return null;
        }
        // Ranges are in frames per second times 1000.
        int desired = (int) (requestedFps * 1000.0f);
        int[] selected = null;
        int minDiff = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            int diff = Math.abs(desired - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(desired - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < minDiff) {
                selected = range;
                minDiff = diff;
            }
        }
        return selected;
    }

    /**
     * Turns the preview to the display and keeps the clockwise angle that makes a frame upright.
     */
    private void setRotation(Camera camera, Camera.Parameters parameters, int cameraId) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int angle;
        int displayAngle;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (cameraInfo.orientation + degrees) % 360;
            displayAngle = (360 - angle) % 360; // the front preview is mirrored
        } else {
            angle = (cameraInfo.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }
        rotation = angle;
        camera.setDisplayOrientation(displayAngle);
        parameters.setRotation(angle);
    }

    /**
     * Holds the newest frame and runs the detection on it on the frame thread; each buffer goes
     * back to the camera once it is detected or replaced.
     */
    private class FrameProcessor implements Runnable {
        private final Object lock = new Object();
        private boolean active;
        private byte[] pendingFrame;
        private Camera pendingCamera;

        void setActive(boolean active) {
            synchronized (lock) {
                this.active = active;
                pendingFrame = null;
                lock.notifyAll();
            }
        }

        void setNextFrame(byte[] data, Camera frameCamera) {
            synchronized (lock) {
                if (pendingFrame != null) {
                    pendingCamera.addCallbackBuffer(pendingFrame);
                }
                pendingFrame = data;
                pendingCamera = frameCamera;
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            Mat grey = null;
            try {
                while (true) {
                    byte[] data;
                    Camera frameCamera;
                    synchronized (lock) {
                        while (active && pendingFrame == null) {
                            lock.wait();
                        }
                        if (!active) {
                            return;
                        }
                        data = pendingFrame;
                        frameCamera = pendingCamera;
                        pendingFrame = null;
                    }
                    try {
                        int width = previewSize.getWidth();
                        int height = previewSize.getHeight();
                        if (grey == null) {
                            grey = new Mat(height, width, CvType.CV_8UC1);
                        }
                        // The NV21 frame starts with its width x height Y (luminance) plane.
                        grey.put(0, 0, data, 0, width * height);
                        detection.detectMrz(grey, rotation);
                    } catch (RuntimeException e) {
                        Timber.e(e, "Could not detect the MRZ in a frame");
                    } finally {
                        frameCamera.addCallbackBuffer(data);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                if (grey != null) {
                    grey.release();
                }
            }
        }
    }
}
