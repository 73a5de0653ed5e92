/*
 * Starts the image preview screen and hands local files to other apps. All the preview starters
 * set up GPreviewBuilder the same way: fullscreen, a number indicator, and dragging and
 * single-item behaviour turned off. The avatar variants also open at the first item and put a
 * preview type, plus a group id for groups, into the builder's intent before launching.
 * openWith3rdApp builds a share or view intent for a file that exists.
 */
package ai.ralnerel.yql.android.preview;

import ai.ralnerel.yql.R;
import ai.ralnerel.yql.android.base.utils.FileUtils;
import ai.ralnerel.yql.android.base.utils.ToastUtil;
import ai.ralnerel.yql.android.preview.imagevideo.ImageVideoPreviewBean;
import ai.ralnerel.yql.android.preview.imagevideo.PreviewImageActivity;
import ai.ralnerel.yql.android.preview.imagevideo.PreviewImageFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.previewlibrary.GPreviewBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class PreviewActivityUtils {

    /**
     * 图片预览
     */
    public static void startImagePreview(Activity activity, List<ImageVideoPreviewBean> list, int index) {
        // A null or empty list launches nothing.
        if (list == null || list.size() < 1) {
            return;
        }
        GPreviewBuilder.from(activity)
                .to(PreviewImageActivity.class)
                .setData(list)
                .setUserFragment(PreviewImageFragment.class)
                .setFullscreen(true)
                .setCurrentIndex(index)
                .setSingleShowType(false)
                .setSingleFling(false)
                .setDrag(false)
                .setType(GPreviewBuilder.IndicatorType.Number)//设置指示器样式
                .start();//启动
    }

    /**
     * Images are sent with ACTION_SEND and every other file type is opened with ACTION_VIEW; the
     * MIME type comes from FileUtils. FLAG_ACTIVITY_NEW_TASK lets a Context that is not an
     * activity start the intent.
     */
    public static void openWith3rdApp(Context context, File localFile) {
        if (localFile == null || !localFile.exists()) {
            return;
        }
        String mimeType = FileUtils.getMIMEType(localFile);
        Intent intent = new Intent();
        if (FileUtils.isImage(localFile.getName())) {
            intent.setAction(Intent.ACTION_SEND);
        } else {
            intent.setAction(Intent.ACTION_VIEW);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, "ai.ralnerel.yql", localFile);
        } else {
            uri = Uri.fromFile(localFile);
        }

        // The Uri is set as both data and EXTRA_STREAM, so the receiving app finds it whichever
        // action was chosen.
        intent.setDataAndType(uri, mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // If no app can handle the intent, the exception is caught and a toast is shown instead of
        // crashing.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showError(context, R.string.not_support_open_file);
        }
    }

    /**
     * 修改用户头像的时候预览
     */
    public static void startUserReplaceAvatar(Activity activity, List<ImageVideoPreviewBean> list) {

        // A null conversation id makes startReplaceAvatar send preview type 1.
        startReplaceAvatar(activity, list, null);
    }


    /**
     * 修改群头像的时候预览
     */
    public static void startGroupReplaceAvatar(Activity activity, List<ImageVideoPreviewBean> list, String conversationId) {
        startReplaceAvatar(activity, list, conversationId);
    }


    /**
     * 修改用户头像和群头像的时候预览
     *
     * @param conversationId 群组ID
     */
    private static void startReplaceAvatar(Activity activity, List<ImageVideoPreviewBean> list, String conversationId) {
        if (list == null || list.size() < 1) {
            return;
        }
        GPreviewBuilder builder = GPreviewBuilder.from(activity)
                .to(PreviewImageActivity.class)
                .setData(list)
                .setUserFragment(PreviewImageFragment.class)
                .setFullscreen(true)
                .setCurrentIndex(0)
                .setSingleShowType(false)
                .setSingleFling(false)
                .setDrag(false)
                .setType(GPreviewBuilder.IndicatorType.Number);//设置指示器样式


        Field field;
        try {
            // Reflection reads the builder's private field named intent so extras can be added to
            // the Intent it will launch; this has to happen before start(). If the field is
            // missing or does not hold an Intent, the preview still starts, just without the
            // extras.
            field = builder.getClass().getDeclaredField("intent");
            field.setAccessible(true);
            Object value = field.get(builder);
            if (value instanceof Intent) {
                Intent intent = (Intent) value;
                // 1: user avatar, 2: group avatar
                int previewType = 1;
                // Any non-empty conversation id switches to type 2 and adds group_id; null or ""
                // keeps type 1 with no group_id.
                if (!TextUtils.isEmpty(conversationId)) {
                    previewType = 2;
                    intent.putExtra("group_id", conversationId);
                }
                intent.putExtra("preview_type", previewType);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        builder.start();//启动
    }

}
