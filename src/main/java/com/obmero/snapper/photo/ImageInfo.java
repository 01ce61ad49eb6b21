package com.obmero.snapper.photo;

/**
 * An image file on disk and its size in pixels. As a request (takePhoto or choosePhotoFromGallery
 * with a size), width and height are the size the display image should fit and the path is filled
 * in once the photo is there.
 */
public class ImageInfo {

    public String filePath;
    public final int width;
    public final int height;

    public ImageInfo(String filePath, int width, int height) {
        this.filePath = filePath;
        this.width = width;
        this.height = height;
    }
}
