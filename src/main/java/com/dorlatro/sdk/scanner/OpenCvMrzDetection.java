/*
 * Looks for an MRZ candidate in camera frames with OpenCV and reports results through a Callback.
 * start allocates the working mats and must come before detectMrz; stop releases them. For each
 * frame, detectMrz crops a strip whose position is computed once per start and rotates it. It then
 * builds a morphological gradient, binarizes it with Otsu and closes it with a wide flat kernel so
 * that text lines merge into bars. Bounding boxes of bar-shaped contours are kept. Two to five
 * boxes containing a pair at the right vertical spacing yield an MRZ crop, and intermediate stages
 * can be returned as debug images.
 */
package com.dorlatro.sdk.scanner;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import timber.log.Timber;

public class OpenCvMrzDetection {

    public static final int DETECTION_COLOR_ORANGE = Color.parseColor("#EF7307");
    public static final int DETECTION_COLOR_GREEN = Color.parseColor("#75C775");
    public static final int DETECTION_COLOR_BLUE = Color.parseColor("#4286f4");
    private final Callback callback;

    /**
     * Strip to analyse, in rotated coordinates: x and width run along the frame's rows, y and
     * height along its columns. cropDetectionAreaAndRotate swaps them back for the unrotated
     * frame.
     */
    private Rect detectionArea;
    /**
     * start sets this so that the first detectMrz computes detectionArea. It is cleared right
     * after, so later frames reuse the same area even if their size differs.
     */
    private boolean detectionAreaChanged;
    private Point contourOffset;
    /**
     * Copies of the gradient, binary and closed images, overwritten by each findConnectedRegions
     * call and handed out by createDebugBitmap. They are allocated in start and released in stop.
     */
    private Mat matGrad;
    private Mat matBlackWhite;
    private Mat matConnectedRegions;

    /**
     * Exclusive bounds on a region's width divided by its height, computed with integer division.
     */
    private int regionRatioLower = 15;
    private int regionRatioUpper = 40;
    /**
     * Exclusive bounds on a region's width as a fraction of the strip's width.
     */
    private double regionFractionOfScreenWidthLower = 0.55;
    private double regionFractionOfScreenWidthUpper = 0.98;
    /**
     * Exclusive bounds on the y distance between two consecutive candidate regions, as a fraction
     * of the strip's height.
     */
    private double regionYDiffLower = 0.20;
    private double regionYDiffUpper = 0.37;
    // width of the rectangular kernel (height is always 1)
    private int kSizeWidth = 15;
    private boolean isMrzFound = false;
    private DebugOption debugOption = DebugOption.NONE;

    /**
     * All methods are invoked synchronously from detectMrz. The area change fires once after
     * start, found or lost fires per frame depending on the candidate count, the MRZ crop fires
     * when a matching pair exists, and the debug frame fires when a debug option is set.
     */
    public interface Callback {
        void onDetectionAreaChanged(int frameWidth, int frameHeight, int areaX, int areaY, int areaRight, int areaBottom);
        void onRegionsFound();
        void onRegionsLost();
        void onMrzFrame(@NonNull Mat mrzFrame);
        void onDebugFrame(@NonNull Mat debugFrame, @NonNull DebugOption debugOption);
    }

    public OpenCvMrzDetection(Callback callback) {
        this.callback = callback;
    }

    /**
     * Must run before detectMrz, because findConnectedRegions copies into these mats and
     * findContours uses contourOffset.
     */
    public void start() {
        detectionAreaChanged = true;
        contourOffset = new Point(0, 0);
        matGrad = new Mat();
        matBlackWhite = new Mat();
        matConnectedRegions = new Mat();
    }

    /**
     * Releases the stage mats' native data. Call start again before processing more frames; start
     * also forces the detection area to be recomputed.
     */
    public void stop() {
        detectionAreaChanged = false;
        if (matGrad != null) {
            matGrad.release();
        }
        if (matBlackWhite != null) {
            matBlackWhite.release();
        }
        if (matConnectedRegions != null) {
            matConnectedRegions.release();
        }

    }

    private void setDetectionArea(Mat frame) {
        // full frame width, a sixth of it as height, vertically centered
        int detectionWidth = frame.rows();
        int detectionHeight = detectionWidth / 6;
        int x = 0;
        int y = frame.cols() / 2 - detectionHeight / 2;

        detectionArea = new Rect(x, y, detectionWidth, detectionHeight);
    }

    private void invalidateAreas(Mat frame) {
        if (detectionAreaChanged) {
            detectionAreaChanged = false;
            setDetectionArea(frame);
            Timber.i("focus");
            // The frame size is passed as columns and rows while the area is in rotated
            // coordinates; with the example above the callback receives 1280, 720, 0, 580, 720,
            // 700.
            callback.onDetectionAreaChanged(frame.cols(), frame.rows(), detectionArea.x, detectionArea.y, detectionArea.x + detectionArea.width, detectionArea.y + detectionArea.height);
        }
    }

    private Mat cropDetectionAreaAndRotate(Mat frame, int rotation) {
        // Swapping x/y and width/height cuts the same strip from the unrotated frame. In the
        // example this is Rect(580, 0, 120, 720), a band 120 wide and 720 tall that a 90° rotation
        // turns into 720 by 120. The submat shares pixels with frame.
        Mat result = frame.submat(new Rect(detectionArea.y, detectionArea.x, detectionArea.height, detectionArea.width));
        return rotateMat(result, rotation);
    }

    /**
     * Processes one frame. The frame must be 8-bit single-channel because Otsu thresholding
     * requires it, and rotation must be 0, 90, 180 or 270, or rotateMat throws.
     */
    public void detectMrz(Mat frame, int rotation) {
        invalidateAreas(frame);
        Mat regionMat = cropDetectionAreaAndRotate(frame, rotation);
        Mat connectedRegionsMat = findConnectedRegions(regionMat);
        List<Rect> resultRegions = findMrzRegions(connectedRegionsMat);
        // The closed image's height sets the gap thresholds; it equals regionMat's height because
        // no stage changes the size.
        findMrz(regionMat, resultRegions, connectedRegionsMat.rows());
        createDebugBitmap();
    }

    private Mat findConnectedRegions(Mat regionMat) {
        Mat dst = new Mat();
        // morphological gradient
        Mat morphKernel = Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(3, 3));
        // The gradient (dilation minus erosion) highlights edges such as character strokes.
        Imgproc.morphologyEx(regionMat, dst, Imgproc.MORPH_GRADIENT, morphKernel);
        dst.copyTo(matGrad);

        // binarize
        Imgproc.threshold(dst, dst, 0.0, 255.0, Imgproc.THRESH_OTSU);
        dst.copyTo(matBlackWhite);

        // connect horizontally oriented regions
        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(kSizeWidth, 1));
        // Closing with a kernel kSizeWidth wide and 1 high bridges horizontal gaps shorter than
        // the kernel. This merges the characters of a line into one blob without joining lines
        // vertically.
        Imgproc.morphologyEx(dst, dst, Imgproc.MORPH_CLOSE, kernel);
        dst.copyTo(matConnectedRegions);
        return dst;
    }

    // find regions which are suspected to be an MRZ
    private List<Rect> findMrzRegions(Mat connectedRegions) {
        // find contours
        List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
        List<Rect> boundRect = new ArrayList<Rect>();
        Mat hierarchy = new Mat();
        // RETR_CCOMP also returns hole boundaries as contours, and they go through the same
        // filter.
        Imgproc.findContours(connectedRegions, contours, hierarchy, Imgproc.RETR_CCOMP, Imgproc.CHAIN_APPROX_SIMPLE, contourOffset);
        boundRect.clear();
        int s;
        double ratio;
        Rect rect;
        for (s = 0; s < contours.size(); s++) {
            rect = Imgproc.boundingRect(contours.get(s));
            // A zero-height box keeps ratio 0, which avoids dividing by zero; with a non-negative
            // regionRatioLower that box is then rejected.
            ratio = 0;
            if (rect.height != 0) {
                // Integer division truncates: width 610 and height 20 give 30, inside the default
                // 15..40 range. For a strip 720 wide, the default width bounds allow 396 < width <
                // 705.6.
                ratio = rect.width / rect.height;
            }
            // check geometrical properties
            if (ratio > this.regionRatioLower
                    && ratio < this.regionRatioUpper
                    && rect.width > connectedRegions.cols() * regionFractionOfScreenWidthLower
                    && rect.width < connectedRegions.cols() * regionFractionOfScreenWidthUpper) {
                // rectangle found meets the filter criteria, add to boundRect
                Timber.d("Found a region with ratio %s", ratio);
                boundRect.add(rect);
            }
        }
        return boundRect;
    }

    private void findMrz(Mat regionMat, List<Rect> boundRectList, int matHeight) {

        // Only 2 to 5 candidates count as a possible MRZ. onRegionsFound fires as soon as the
        // count fits, even if no pair below matches.
        if (boundRectList.size() >= 2 && boundRectList.size() <= 5) {
            callback.onRegionsFound();
            // Example: a strip of 120 rows gives minYGap 24 and maxYGap 44 (44.4 truncated).
            int minYGap = (int) (this.regionYDiffLower * matHeight);
            int maxYGap = (int) (this.regionYDiffUpper * matHeight);
            // Only neighbours in contour order are compared, and rect1 must lie below rect2
            // (larger y) by an amount strictly inside the range. The first matching pair is
            // reported and the method returns; if no pair matches, neither onMrzFrame nor
            // onRegionsLost is called.
            for (int s = 0; s + 1 < boundRectList.size(); s++) {
                Rect rect1 = boundRectList.get(s);
                Rect rect2 = boundRectList.get(s + 1);

                if (rect1.y - rect2.y > minYGap && rect1.y - rect2.y < maxYGap) {
                    Rect maxRect = maxRect(rect1, rect2);
                    Timber.d("Found MRZ region: width=%s, height=%s, yDifference=%s", maxRect.width, maxRect.height, rect1.y - rect2.y);
                    // The crop is the union box of the two lines, taken as a submat that shares
                    // regionMat's pixels.
                    Mat mrzMat = regionMat.submat(maxRect);
                    callback.onMrzFrame(mrzMat);
                    return;
                }
            }
        } else {
            // there are too many or too few rectangles found => there can't be a MRZ present
            callback.onRegionsLost();
        }
    }

    /**
     * Sends the stored stage image that matches debugOption. These mats are overwritten by the
     * next frame, so a receiver that keeps one needs its own copy.
     */
    private void createDebugBitmap() {
        if (debugOption != DebugOption.NONE) {
            Mat debugMat = null;
            if (debugOption == DebugOption.GRADIENT) {
                debugMat = matGrad;
            } else if (debugOption == DebugOption.BLACK_AND_WHITE) {
                debugMat = matBlackWhite;
            } else if (debugOption == DebugOption.HORIZONTAL_REGIONS) {
                debugMat = matConnectedRegions;
            }

            if (debugMat != null) {
                callback.onDebugFrame(debugMat, debugOption);
            }
        }
    }

    /**
     * Returns the smallest rectangle covering both inputs. One null input yields the other, and
     * two nulls yield an empty rect. Example: (10,50,100,20) and (20,20,120,20) give x 10, right
     * edge 140, y 20 and bottom 70, so the result is (10,20,130,50).
     */
    private static Rect maxRect(Rect r1, Rect r2) {
        if (r1 == null && r2 == null) {
            return new Rect(0, 0, 0, 0);
        } else if (r1 == null) {
            return r2;
        } else if (r2 == null) {
            return r1;
        }
        Rect union = new Rect();
        union.x = r1.x;
        if (union.x > r2.x) {
            union.x = r2.x;
        }
        // width first holds the larger right edge and is turned into a width by subtracting x.
        union.width = r1.x + r1.width;
        if (union.width < r2.x + r2.width) {
            union.width = r2.x + r2.width;
        }
        union.width = union.width - union.x;
        union.y = r1.y;
        if (union.y > r2.y) {
            union.y = r2.y;
        }
        union.height = r1.y + r1.height;
        if (union.height < r2.y + r2.height) {
            union.height = r2.y + r2.height;
        }
        union.height -= union.y;

        return union;
    }

    /**
     * Rotates clockwise by the given degrees, writes the result into frame and returns it. 0
     * returns frame unchanged, and any value other than 0, 90, 180 or 270 throws
     * IllegalStateException. A transpose followed by a flip around the vertical axis gives 90°; a
     * flip around the horizontal axis instead gives 270°.
     */
    public static Mat rotateMat(Mat frame, int rotation) {
        if (rotation == 0) {
            return frame;
        } else if (rotation == 90) {
            Mat transposed = frame.t();
            Core.flip(transposed, frame, 1); // rotate clockwise
            transposed.release();
        } else if (rotation == 180) {
            Core.flip(frame, frame, -1); // rotate 180°
        } else if (rotation == 270) {
            Mat transposed = frame.t();
            Core.flip(transposed, frame, 0);
            transposed.release();
        } else {
            throw new IllegalStateException("Rotation not supported.");
        }
        return frame;
    }

    /**
     * Creates an ARGB_8888 bitmap of cols by rows and lets Utils fill it. The Mat must be 8-bit
     * with 1, 3 or 4 channels for Utils.matToBitmap to accept it.
     */
    public static Bitmap matToBitmap(Mat matToConvert) {
        Bitmap bmp = Bitmap.createBitmap(matToConvert.cols(), matToConvert.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(matToConvert, bmp);
        return bmp;
    }

    public boolean isMrzFound() {
        return isMrzFound;
    }

    public int getRegionRatioLower() {
        return regionRatioLower;
    }

    public int getRegionRatioUpper() {
        return regionRatioUpper;
    }

    public double getRegionFractionOfScreenWidthLower() {
        return regionFractionOfScreenWidthLower;
    }

    public double getRegionFractionOfScreenWidthUpper() {
        return regionFractionOfScreenWidthUpper;
    }

    public double getRegionYDiffLower() {
        return regionYDiffLower;
    }

    public double getRegionYDiffUpper() {
        return regionYDiffUpper;
    }

    public int getkSizeWidth() {
        return kSizeWidth;
    }

    public void setRegionRatioLower(int regionRatioLower) {
        this.regionRatioLower = regionRatioLower;
    }

    public void setRegionRatioUpper(int regionRatioUpper) {
        this.regionRatioUpper = regionRatioUpper;
    }

    public void setRegionFractionOfScreenWidthLower(double regionFractionOfScreenWidthLower) {
        this.regionFractionOfScreenWidthLower = regionFractionOfScreenWidthLower;
    }

    public void setRegionFractionOfScreenWidthUpper(double regionFractionOfScreenWidthUpper) {
        this.regionFractionOfScreenWidthUpper = regionFractionOfScreenWidthUpper;
    }

    public void setRegionYDiffLower(double regionYDiffLower) {
        this.regionYDiffLower = regionYDiffLower;
    }

    public void setRegionYDiffUpper(double regionYDiffUpper) {
        this.regionYDiffUpper = regionYDiffUpper;
    }

    public void setkSizeWidth(int kSizeWidth) {
        this.kSizeWidth = kSizeWidth;
    }

    public DebugOption getDebugOption() {
        return debugOption;
    }

    public void setDebugOption(DebugOption debugOption) {
        this.debugOption = debugOption;
    }

    /**
     * Chooses which pipeline stage createDebugBitmap reports; NONE turns reporting off.
     */
    public enum DebugOption {
        NONE("NONE"),
        GRADIENT("Gradient"),
        BLACK_AND_WHITE("BW"),
        HORIZONTAL_REGIONS("Horizontal regions");

        /**
         * Label returned by toString; Enum.name() still returns the constant's identifier, such as
         * BLACK_AND_WHITE.
         */
        public final String name;

        DebugOption(String s) {
            name = s;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    public void setIsMrzFound(boolean found) {
        synchronized (this) {
            this.isMrzFound = found;
        }
    }
}
