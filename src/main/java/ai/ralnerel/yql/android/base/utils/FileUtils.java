package ai.ralnerel.yql.android.base.utils;

import ai.ralnerel.yql.R;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileUtils {
    /** FileProvider authority for getUri, set by BaseModule.init. */
    public static String PROVIDER_AUTHORITY;

    private static final List<String> IMAGE_EXTS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VOICE_EXTS = Arrays.asList("amr", "aac", "m4a", "mp3", "wav", "3gp");

    /**
     * Makes the folder and an empty file in it when they are missing.
     */
    public static File checkFileExist(String dir, String fileName) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }

    /**
     * Empties the app's internal and external cache folders.
     */
    public static void cacheClear(Context context) {
        for (File dir : new File[]{context.getCacheDir(), context.getExternalCacheDir()}) {
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    /**
     * The external cache folder, or the internal one when there is no external storage.
     */
    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /**
     * Size in bytes of a file, or of everything in a folder.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * "512 B", "1.5 KB", "2.0 MB", "1.1 GB".
     */
    public static String bytes2Display(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * Lower-case extension without the dot, "" when the name has none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isImage(String name) {
        return IMAGE_EXTS.contains(getExtension(name));
    }

    public static boolean isVoiceFile(String path) {
        return VOICE_EXTS.contains(getExtension(path));
    }

    public static String getMIMEType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.getName()));
        return type == null ? "*/*" : type;
    }

    /**
     * The icon for a file type; pdf and txt have their own, which the preview tells apart.
     */
    public static int getIconResId(String ext) {
        ext = ext == null ? "" : ext.toLowerCase(Locale.US);
        switch (ext) {
            case "pdf":
                return R.mipmap.pdf_icon;
            case "txt":
                return R.mipmap.txt_icon;
            default:
                return R.drawable.base_file_icon;
        }
    }

    /**
     * A content:// Uri through the FileProvider (file:// before Android 7).
     */
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, PROVIDER_AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    public static byte[] readData2Byte(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        }
        return data;
    }

    /**
     * Copies the stream into the file (folders made as needed) and closes the stream.
     */
    public static boolean writeData2File(InputStream in, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
