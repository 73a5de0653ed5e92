// Stand-in for the image preview library's IThumbViewInfo: one image handed to the preview.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    /**
     * Where the thumbnail sits on screen; may be null.
     */
    Rect getBounds();

    String getVideoUrl();
}
