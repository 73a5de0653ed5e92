/*
 * Loads a URL into an ImageView through the app's GlideApp, showing the placeholder while loading
 * and the error drawable on failure; the rounded variant converts its 4 dp radius to pixels with
 * ScreenUtils.dip2px.
 */
package ai.ralnerel.yql.android.base.utils;

import ai.ralnerel.yql.android.base.glide.GlideApp;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ImageUtils {

    public static void loadImage(Context context, String url, int placeholder, int error, ImageView imageView) {
        GlideApp.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }

    /**
     * Centre-cropped, with 4 dp rounded corners.
     */
    public static void loadImageWithRoundedCorners(Context context, String url, int placeholder, int error, ImageView imageView) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped bitmap that
        // fills the view.
        GlideApp.with(context).load(url).placeholder(placeholder).error(error)
                .transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dip2px(context, 4)))
                .into(imageView);
    }
}
