/*
 * Static helpers that load images into an ImageView through the generated GlideApp API, with
 * placeholders, error drawables, rounded corners or circle crops. String-URL overloads fall back
 * to the int-resource overloads when the URL is null or empty, drawing the placeholder id itself
 * as the image. The local-file variant checks the path first and reports through its return value.
 * The progress variant ties a ProgressInterceptor listener keyed by URL to a CustomTarget whose
 * callbacks compare the view's R.id.image_url tag with the URL, so results for a view now bound to
 * another URL are dropped.
 */
package ai.ralnerel.yql.android.base.glide;

import ai.ralnerel.yql.android.base.R;
import ai.ralnerel.yql.android.base.log.LogUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class GlideUtils {
    /**
     * TextUtils.isEmpty is true for both null and empty, so either routes to the resource
     * overload, which loads the placeholder id itself with no cross-fade; a non-empty URL uses
     * that same id for placeholder and error.
     */
    public static void loadImage(Context context, ImageView imageView, String url, int placeholder) {
        if (!TextUtils.isEmpty(url)) {
            GlideApp.with(context).load(url).error(placeholder).placeholder(placeholder).transition(new DrawableTransitionOptions().crossFade()).into(imageView);
        } else {
            loadImage(context, imageView, placeholder, placeholder);
        }
    }

    /**
     * While loading, the view's current drawable serves as placeholder, so the old image stays
     * until the new one cross-fades in and the placeholder id shows only on error. Corners round
     * at 2 px here, but the empty-URL fallback rounds at 20 px.
     */
    public static void loadRoundImage(Context context, ImageView imageView, String url, int placeholder) {
        if (!TextUtils.isEmpty(url)) {
            GlideApp.with(context).load(url).error(placeholder).placeholder(imageView.getDrawable()).transition(new DrawableTransitionOptions().crossFade()).transform(new RoundedCorners(2)).into(imageView);
        } else {
            loadRoundImage(context, imageView, placeholder, placeholder);
        }
    }

    /**
     * 加载本地文件
     *
     * @return true 加载成功，false 加载失败
     */
    public static boolean loadRoundImage(Context context,
                                         boolean isGif,
                                         int width, int height,
                                         String url,
                                         int placeholder,
                                         int error,
                                         ImageView imageView) {
        // Here url is a local file path; an empty path or a missing file returns false at once and
        // leaves the view untouched.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        File file = new File(url);
        if (!file.exists()) {
            return false;
        }

        // GIFs are not rounded and cache source and decoded data (ALL); stills get 2 px corners
        // and Glide's default disk strategy. Both resize to width by height.
        if (isGif) {
            GlideApp.with(context)
                    .asGif()
                    .override(width, height)
                    .load(file)
                    .error(error)
                    .placeholder(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else {
            GlideApp.with(context)
                    .load(file)
                    .override(width, height)
                    .error(error)
                    .placeholder(placeholder)
                    .transform(new RoundedCorners(2))
                    .into(imageView);
        }
        // True only means a request was issued for an existing file; a later decode failure shows
        // the error drawable without changing this result.
        return true;
    }

    /**
     * Precondition: the caller must tag the view with this url under R.id.image_url first, since
     * every target callback returns early unless that tag equals url; a view tagged with another
     * URL, or untagged while url is non-null, never shows the result.
     */
    public static void loadRoundImageWithProgress(
            Context context,
            int width, int height,
            boolean isGif,
            ImageView imageView,
            String url,
            int placeholder,
            int error,
            String encryptionKey,
            long size,
            LoadImageProgress listener
    ) {
        final GlideRequests requests = GlideApp.with(context);
        // 添加网络请求的后台进度监听器
        ProgressInterceptor.addListener(url, percent -> {
            if (listener != null) {
                listener.onProgress(percent);
            }
            LogUtil.e("------>", "progress : " + percent);
        });
        // An empty url yields a null model, which Glide reports as a failed load. Without a key
        // the URL is fetched as is; with one, Encryption-File carries the key and File-Size the
        // size in decimal, e.g. size 20480 sends "20480".
        GlideUrl glideUrl = TextUtils.isEmpty(url) ? null : (TextUtils.isEmpty(encryptionKey) ? new GlideUrl(url) : new GlideUrl(url, new LazyHeaders.Builder().addHeader("Encryption-File", encryptionKey).addHeader("File-Size", String.valueOf(size)).build()));
        if (isGif) {

            // Loads into a CustomTarget instead of the view, so each callback must put drawables
            // on the view itself.
            requests
                    .asGif()
                    .load(glideUrl)
                    .override(width, height)
                    .error(error)
                    .placeholder(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new CustomTarget<GifDrawable>() {
                        // This onStart is the lifecycle callback Target inherits from
                        // LifecycleListener, run when the request manager's host starts, not the
                        // onLoadStarted the static branch uses.
                        @Override
                        public void onStart() {
                            super.onStart();
                            if (!TextUtils.equals(url, (String) imageView.getTag(R.id.image_url))) {
                                return;
                            }
                            if (listener != null) {
                                listener.onStart();
                            }
                        }

                        // Clearing reports finish but sets no drawable, so the view keeps whatever
                        // it showed.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            if (!TextUtils.equals(url, (String) imageView.getTag(R.id.image_url))) {
                                return;
                            }
                            // 在这里移除进度监听器
                            ProgressInterceptor.removeListener(url);
                            // In this branch finish is reported on clear as well as on failure.
                            if (listener != null) {
                                listener.onFinish();
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (!TextUtils.equals(url, (String) imageView.getTag(R.id.image_url))) {
                                return;
                            }
                            // 在这里移除进度监听器
                            ProgressInterceptor.removeListener(url);
                            if (listener != null) {
                                listener.onFinish();
                            }
                            if (errorDrawable != null) {
                                imageView.setImageDrawable(errorDrawable);
                            }
                        }

                        // The decoded GifDrawable is discarded: after finish is reported and the
                        // listener removed, a second request loads the plain url string into the
                        // view with only the size override, without the headers, placeholder or
                        // error set above.
                        @Override
                        public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                            if (!TextUtils.equals(url, (String) imageView.getTag(R.id.image_url))) {
                                return;
                            }
                            // 在这里移除进度监听器
                            if (listener != null) {
                                listener.onFinish();
                            }
                            ProgressInterceptor.removeListener(url);
                            requests
                                    .asGif()
                                    .load(url)
                                    .override(width, height)
                                    .into(imageView);
                        }
                    });
        } else {
            // Static images use a fresh GlideApp.with(context) instead of requests, decode as
            // drawables and round at 2 px.
            GlideApp.with(context).asDrawable().load(glideUrl).error(error).override(width, height).placeholder(placeholder).transform(new RoundedCorners(2)).into(new CustomTarget<Drawable>() {
                // CustomTarget does not draw the placeholder itself, so it is set on the view here
                // before start is signalled.
                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    if (!TextUtils.equals(url, (String) imageView.getTag(R.id.image_url))) {
                        return;
                    }
                    if (placeholder != null) {
                        imageView.setImageDrawable(placeholder);
                    }
                    if (listener != null) {
                        listener.onStart();
                    }
                }

                // Unlike the GIF branch, clearing only removes the progress listener and logs; the
                // caller's onFinish is not called.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    if (!TextUtils.equals(url, (String) imageView.getTag(R.id.image_url))) {
                        return;
                    }
                    // 在这里移除进度监听器
                    ProgressInterceptor.removeListener(url);
                    LogUtil.e("------>", "onLoadCleared");
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    if (!TextUtils.equals(url, (String) imageView.getTag(R.id.image_url))) {
                        return;
                    }
                    // 在这里移除进度监听器
                    ProgressInterceptor.removeListener(url);
                    if (listener != null) {
                        listener.onFinish();
                    }
                    if (errorDrawable != null) {
                        imageView.setImageDrawable(errorDrawable);
                    }
                    LogUtil.e("------>", "onLoadFailed");
                }

                // The drawable is set directly and the transition is ignored, so no cross-fade
                // plays; the listener is removed before finish is reported.
                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    if (!TextUtils.equals(url, (String) imageView.getTag(R.id.image_url))) {
                        return;
                    }
                    // 在这里移除进度监听器
                    ProgressInterceptor.removeListener(url);
                    imageView.setImageDrawable(drawable);
                    if (listener != null) {
                        listener.onFinish();
                    }
                    LogUtil.e("------>", "onResourceReady");
                }
            });
        }
    }

    /**
     * Same flow as the String loadRoundImage with CircleCrop in place of rounded corners; an empty
     * url falls back to the circle-cropped resource overload.
     */
    public static void loadCircleImage(Context context, ImageView imageView, String url, int placeholder) {
        if (!TextUtils.isEmpty(url)) {
            GlideApp.with(context).load(url).error(placeholder).placeholder(imageView.getDrawable()).transition(new DrawableTransitionOptions().crossFade()).transform(new CircleCrop()).into(imageView);
        } else {
            loadCircleImage(context, imageView, placeholder, placeholder);
        }
    }

    /**
     * In the int overloads the parameter named url is a drawable resource id; none sets an error
     * drawable or a cross-fade.
     */
    public static void loadImage(Context context, ImageView imageView, int url, int placeholder) {
        GlideApp.with(context).load(url).placeholder(placeholder).into(imageView);
    }

    /**
     * Rounds at 20 px, ten times the radius the URL-based round loaders use.
     */
    public static void loadRoundImage(Context context, ImageView imageView, int url, int placeholder) {
        GlideApp.with(context).load(url).placeholder(placeholder).transform(new RoundedCorners(20)).into(imageView);
    }

    public static void loadCircleImage(Context context, ImageView imageView, int url, int placeholder) {
        GlideApp.with(context).load(url).placeholder(placeholder).transform(new CircleCrop()).into(imageView);
    }
}
