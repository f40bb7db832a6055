/* Stand-in for android-image-picker's picked image (com.esafirm.imagepicker.model, not served): a file path and name. */
package com.esafirm.imagepicker.model;

public class Image {

    private final String name;
    private final String path;

    public Image(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
