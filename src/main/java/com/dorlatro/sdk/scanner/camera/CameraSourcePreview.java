/*
 * Shows camera frames in a child SurfaceView and starts the CameraSource only when a start has
 * been requested, the surface exists and a source is set. start, surfaceCreated and every layout
 * pass all call startIfReady, so whichever of them comes last performs the start. onLayout sizes
 * the surface to cover the view while keeping the preview's aspect ratio. An optional overlay is
 * given the preview size turned to the screen orientation.
 */
package com.dorlatro.sdk.scanner.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.annotation.RequiresPermission;

import java.io.IOException;

import timber.log.Timber;

public class CameraSourcePreview extends ViewGroup {
    private final Context mContext;
    private final SurfaceView mSurfaceView;
    /**
     * Cleared only after a camera start returns, so a start that throws stays pending and is
     * retried on the next surface creation or layout pass.
     */
    private boolean mStartRequested;
    private boolean mSurfaceAvailable;
    private CameraSource mCameraSource;
    private GraphicOverlay mOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mStartRequested = false;
        mSurfaceAvailable = false;
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(mSurfaceView);
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    public void start(CameraSource cameraSource) throws IOException, SecurityException {
        // A null source stops the current one, then the field is cleared below, so no start is
        // requested.
        if (cameraSource == null) {
            stop();
        }
        mCameraSource = cameraSource;
        if (mCameraSource != null) {
            mStartRequested = true;
            startIfReady();
        }
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException, SecurityException {
        mOverlay = overlay;
        start(cameraSource);
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            // Clearing the reference makes later stop and startIfReady calls skip the released
            // source and makes onLayout fall back to its default size.
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    private void startIfReady() throws IOException, SecurityException {
        if (mStartRequested && mSurfaceAvailable && mCameraSource != null) {
            mCameraSource.start(mSurfaceView.getHolder());
            if (mOverlay != null) {
                Size size = mCameraSource.getPreviewSize();
                // Taking min and max makes the result independent of which side the source reports
                // as width: a 1280x720 preview gives the overlay 720x1280 in portrait and 1280x720
                // otherwise.
                int min = Math.min(size.getWidth(), size.getHeight());
                int max = Math.max(size.getWidth(), size.getHeight());
                if (isPortraitMode()) {
                    // Swap width and height sizes when in portrait, since it will be rotated by
                    // 90 degrees
                    mOverlay.setCameraInfo(min, max, mCameraSource.getCameraFacing());
                } else {
                    mOverlay.setCameraInfo(max, min, mCameraSource.getCameraFacing());
                }
                mOverlay.clear();
            }
            // Because of this reset, layout passes after a start do not restart the camera; once
            // the surface is destroyed, only a new start call brings the camera back.
            mStartRequested = false;
        }
    }

    /**
     * Lint is silenced because startIfReady needs the CAMERA permission; a missing permission
     * shows up at run time as the SecurityException logged below.
     */
    @SuppressLint("MissingPermission")
    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            mSurfaceAvailable = true;
            try {
                startIfReady();
            } catch (SecurityException e) {
                Timber.e("Do not have permission to start the camera");
            } catch (IOException e) {
                Timber.e("Could not start camera source.");
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            mSurfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Used when there is no source or it reports no preview size yet.
        int width = 320;
        int height = 240;
        if (mCameraSource != null) {
            Size size = mCameraSource.getPreviewSize();
            if (size != null) {
                width = size.getWidth();
                height = size.getHeight();
            }
        }

        // Outside portrait the preview width and height are exchanged before scaling
        if (!isPortraitMode()) {
            int tmp = width;
            width = height;
            height = tmp;
        }

        final int layoutWidth = right - left;
        final int layoutHeight = bottom - top;
        // Each ratio is the scale that makes one side of the screen-oriented frame (height across,
        // width down) match the view; the larger one is used so that both sides cover it.
        float widthRatio = (float) layoutWidth / (float) height;
        float heightRatio = (float) layoutHeight / (float) width;
        int childWidth;
        int childHeight;
        int offsetX;
        int offsetY;
        // Scales the child to fill the layout and centers it, cropping the overflow.
        if (widthRatio > heightRatio) {
            childWidth = layoutWidth;
            childHeight = (int) (width * widthRatio);
            offsetX = 0;
            offsetY = (childHeight - layoutHeight) / 2;
        } else {
            // Example in portrait with a 1280x720 preview and a 1080x2160 view: widthRatio is 1.5
            // and heightRatio 1.6875, so this branch gives childWidth 1215, childHeight 2160 and
            // offsetX 67, placing the child from -67 to 1148 horizontally.
            childWidth = (int) (height * heightRatio);
            childHeight = layoutHeight;
            offsetX = (childWidth - layoutWidth) / 2;
            offsetY = 0;
        }
        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).layout(-offsetX, -offsetY, childWidth - offsetX, childHeight - offsetY);
        }
        try {
            startIfReady();
        } catch (SecurityException e) {
            Timber.e("Do not have permission to start the camera");
        } catch (IOException e) {
            Timber.e("Could not start camera source.");
        }
    }

    private boolean isPortraitMode() {
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        // Any other orientation, such as undefined, ends here and is sized as landscape.
        Timber.d("isPortraitMode returning false by default");
        return false;
    }
}
