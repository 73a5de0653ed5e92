/*
 * Loads preview images and GIFs for the preview library's zoomable viewer through Glide, and
 * passes its pause and memory-clearing requests on to Glide. Both display methods follow one flow:
 * the url is first turned into a File, and a local file that exists is loaded directly. Otherwise
 * a GlideUrl is built from the fragment's preview bean, and each result is reported to the
 * library's MySimpleTarget before Glide updates the ImageView.
 */
package ai.ralnerel.yql.android.preview;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.glide.GlideApp;
import ai.ralnerel.yql.android.preview.imagevideo.ImageVideoPreviewBean;
import ai.ralnerel.yql.android.preview.imagevideo.PreviewImageFragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

import java.io.File;

public class GlideImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(@NonNull Fragment fragment,
                             @NonNull String url,
                             ImageView imageView,
                             @NonNull MySimpleTarget simpleTarget) {

        // A path that exists on disk wins over the network; a remote or empty url gives a File
        // that does not exist, so it goes to the GlideUrl branch.
        File localFile = getFile(url);
        // The cast expects the fragment handed in by the library to be a PreviewImageFragment,
        // because getGlideUrl reads its bean.
        RequestBuilder<Bitmap> builder = (!localFile.exists())
                ? GlideApp.with(fragment).asBitmap().load(getGlideUrl((PreviewImageFragment) fragment, url))
                : GlideApp.with(fragment).asBitmap().load(localFile);

        // Both callbacks return false, so Glide goes on with its own handling and still sets the
        // error image or the decoded bitmap on imageView after the library has been told.
        builder.error(R.mipmap.load_image_error)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // No drawable is passed back on failure; the library only learns that
                        // loading failed.
                        simpleTarget.onLoadFailed(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        simpleTarget.onResourceReady();
                        return false;
                    }
                }).into(imageView);
    }

    @Override
    public void displayGifImage(@NonNull Fragment fragment, @NonNull String url, ImageView imageView, @NonNull MySimpleTarget simpleTarget) {

        File localFile = getFile(url);

        // Same flow as displayImage, but the result is decoded as an animated GifDrawable instead
        // of a Bitmap.
        RequestBuilder<GifDrawable> builder = (!localFile.exists())
                ? GlideApp.with(fragment).asGif().load(getGlideUrl((PreviewImageFragment) fragment, url))
                : GlideApp.with(fragment).asGif().load(localFile);

        builder.error(R.mipmap.load_image_error)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        simpleTarget.onLoadFailed(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        simpleTarget.onResourceReady();
                        return false;
                    }
                }).into(imageView);
    }

    @Override
    public void onStop(@NonNull Fragment fragment) {

        // Pauses this fragment's pending Glide requests.
        GlideApp.with(fragment).onStop();

    }

    @Override
    public void clearMemory(@NonNull Context c) {

        // Glide expects clearMemory to be called on the main thread.
        GlideApp.get(c).clearMemory();

    }

    private File getFile(String url) {
        return url.startsWith("file://") ? new File(url.substring(7)) : new File(url);
    }

    private GlideUrl getGlideUrl(@NonNull PreviewImageFragment fragment, String url) {
        // Empty input gives a null model instead of a GlideUrl.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ImageVideoPreviewBean previewBean = (ImageVideoPreviewBean) fragment.getBeanViewInfo();
        String encryptionFile = previewBean.getUrlEncryptionFile();
        // Headers are sent only when the bean names an encryption file; then both Encryption-File
        // and File-Size go with the request, otherwise the url is requested plainly.
        GlideUrl glideUrl = TextUtils.isEmpty(encryptionFile)
                ? new GlideUrl(url)
                : new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Encryption-File", encryptionFile)
                .addHeader("File-Size", String.valueOf(previewBean.getFileSize()))
                .build());
        return glideUrl;
    }
}
