package com.dorlatro.sdk.scanner.camera;

/**
 * Width and height of the camera preview in pixels, as the sensor delivers it (before rotation).
 */
public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
