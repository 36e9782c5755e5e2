/*
 * Pairs an image URL, which starts as an empty string, with an integer index that defaults to
 * zero, with no other logic.
 */
package com.dratelix.mobile.model;

public class ImageModel {
    private String ImageURL = "";
    private int ImageIndex;

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public int getImageIndex() {
        return ImageIndex;
    }

    public void setImageIndex(int imageIndex) {
        ImageIndex = imageIndex;
    }
}
