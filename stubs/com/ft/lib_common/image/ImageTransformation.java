// Stands in for the maker's common library com.ft.lib_common (served nowhere): another name of its
// ImageTransform.
package com.ft.lib_common.image;

public class ImageTransformation extends ImageTransform {
    public ImageTransformation(int width, int height) {
        super(width, height);
    }
}
