// Stand-in for PictureSelector 2.x's own picker screen: hands over to the system camera or picker, then returns LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Shows nothing itself. Camera shots go to the app's cache folder through the FileProvider whose
 * authority is the package name; picked images are copied there so that they can be read by path.
 */
public class PictureSelectorActivity extends Activity {
    static final String EXTRA_CAMERA = "picture_camera";
    static final String EXTRA_COMPRESS = "picture_compress";
    static final String EXTRA_RESULT = "picture_result";
    private static final String STATE_CAMERA_PATH = "camera_path";
    private static final int REQUEST_SYSTEM = 1;
    private static final int MAX_SIDE = 1920;

    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
            return;
        }
        Intent intent;
        // Goes straight to the system camera or picker, unlike the library, whose own activity
        // first shows an in-app album grid to choose from.
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            File file = newCacheFile("IMG_", ".jpg");
            cameraPath = file.getAbsolutePath();
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, getPackageName(), file) : Uri.fromFile(file);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            if (intent.resolveActivity(getPackageManager()) == null) {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
        }
        try {
            startActivityForResult(intent, REQUEST_SYSTEM);
        } catch (Exception e) {
            Log.e("PictureSelector", "no camera or picker app", e);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_PATH, cameraPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SYSTEM) {
            return;
        }
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        boolean compress = getIntent().getBooleanExtra(EXTRA_COMPRESS, false);
        // Copying and compressing may take a while, so off the main thread.
        new Thread(() -> {
            ArrayList<LocalMedia> result = new ArrayList<>();
            if (cameraPath != null) {
                result.add(new LocalMedia(cameraPath, null, compress ? compress(cameraPath) : null));
            } else if (data != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) {
                    // Every picked image is copied here and its copy is set as androidQToPath on
                    // any Android version, whereas the library fills androidQToPath only on
                    // Android 10 and later.
                    String copy = copyToCache(uri);
                    if (copy != null) {
                        boolean gif = "image/gif".equals(getContentResolver().getType(uri));
                        result.add(new LocalMedia(uri.toString(), copy, compress && !gif ? compress(copy) : null));
                    }
                }
            }
            runOnUiThread(() -> {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT, result));
                finish();
            });
        }).start();
    }

    private File newCacheFile(String prefix, String suffix) {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        return new File(dir, prefix + System.nanoTime() + suffix);
    }

    /** The picked file's extension, from its display name, else from its MIME type; "" when neither tells. */
    private String extension(Uri uri) {
        String name = null;
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.w("PictureSelector", "no name for " + uri, e);
        }
        if (name != null && name.lastIndexOf('.') > 0) {
            return name.substring(name.lastIndexOf('.'));
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        return ext == null ? "" : "." + ext;
    }

    private String copyToCache(Uri uri) {
        File file = newCacheFile("PICK_", extension(uri));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.e("PictureSelector", "cannot read " + uri, e);
            return null;
        }
    }

    /**
     * A JPEG of at most MAX_SIDE px per side, upright by the EXIF orientation; null when the image
     * cannot be decoded (the caller then uses the original).
     */
    private String compress(String path) {
        // Compression here is a plain downscale and JPEG re-encode at quality 80, not the Luban
        // compression the library runs.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE * 2) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            Log.w("PictureSelector", "no EXIF in " + path, e);
        }
        Bitmap output = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File file = newCacheFile("CMP_", ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            output.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("PictureSelector", "cannot write " + file, e);
            return null;
        }
    }
}
