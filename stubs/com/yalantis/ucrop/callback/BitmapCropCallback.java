// Stands in for uCrop's crop result callback (com.yalantis.ucrop.callback, not served here).
package com.yalantis.ucrop.callback;

import android.net.Uri;

public interface BitmapCropCallback {
    /**
     * Called on the main thread once the cropped JPEG is written. The offsets are the crop's top
     * left corner in the pixels of the loaded picture; width and height are those of the result.
     */
    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
