/*
 * Looks up string resources by name or id, picks a local file name for a download, and guesses a
 * MIME type from a file name. A file name is taken from the Content-Disposition header of a
 * Retrofit response, then from the URL, and otherwise a timestamped placeholder is used. The
 * chosen name is then URL-decoded and any directory part is stripped. An empty, "." or ".." result
 * is replaced again by the placeholder. The string helpers read the Application from ServerHelper,
 * so its init must already have run.
 */
package ai.ralnerel.yql.android.base.server;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLDecoder;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class ServerUtils {

    /**
     * 根据资源名获取字符串，找不到时返回原名称.
     */
    public static String string(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        // getIdentifier gives 0 when no string resource has this name, and in that case the name
        // itself is returned.
        int i = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (i == 0) {
            return name;
        }
        return context.getString(i);
    }

    public static String string(String name) {
        Application application = ServerHelper.getInstance().getContext();
        if (application != null) {
            return string(application, name);
        } else {
            return name;
        }
    }

    /**
     * 获取Application中的字符串.
     */
    public static String string(int resId) {
        Application application = ServerHelper.getInstance().getContext();
        if (application != null) {
            return application.getString(resId);
        } else {
            return String.valueOf(resId);
        }
    }

    public static String getNetFileName(String url) {
        // With a null response the header lookup returns null, so only the URL decides the name.
        return getNetFileName(null, url);
    }

    public static String getNetFileName(Response<ResponseBody> response, String downloadUrl) {
        String result = null;
        String filename = getHeaderFileName(response);
        if (TextUtils.isEmpty(filename)) {
            filename = getUrlFileName(downloadUrl);
        }

        if (TextUtils.isEmpty(filename)) {
            result = "unknownfile_" + System.currentTimeMillis();
        } else {
            result = filename;
        }

        try {
            // Percent escapes such as %20 become characters; a malformed escape throws
            // IllegalArgumentException, and the undecoded name is kept.
            result = URLDecoder.decode(result, "UTF-8");

        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Runs after decoding so an encoded slash cannot survive as a path; e.g. a%2F..%2Fb.txt
        // decodes to a/../b.txt and becomes b.txt.
        result = baseName(result);
        if (TextUtils.isEmpty(result) || ".".equals(result) || "..".equals(result)) {
            result = "unknownfile_" + System.currentTimeMillis();
        }

        return result;
    }

    /**
     * 去掉文件名中的目录部分
     */
    private static String baseName(String name) {
        // Both separators count; e.g. for dir\sub/x.bin the maximum index is 7 (the '/'), giving
        // x.bin.
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return index >= 0 ? name.substring(index + 1) : name;
    }

    /**
     * 获取真实文件名称
     */
    private static String getHeaderFileName(Response<ResponseBody> response) {
        if (response == null) {
            return null;
        }
        String dispositionHeader = response.headers().get("Content-Disposition");
        if (dispositionHeader != null) {
            // Quotes are dropped first. "filename=" is checked before "filename*=". The offsets 9,
            // 10 and 7 are the lengths of "filename=", "filename*=" and "UTF-8''". The value after
            // the marker, up to the next ';', is returned.
            dispositionHeader = dispositionHeader.replaceAll("\"", "");
            int startIndex = dispositionHeader.indexOf("filename=");
            if (startIndex != -1) {
                // E.g. attachment; filename="a b.txt"; size=3 loses its quotes, and the text after
                // the marker is cut at ';', giving a b.txt.
                return cutParams(dispositionHeader.substring(startIndex + 9));
            }
            startIndex = dispositionHeader.indexOf("filename*=");
            if (startIndex != -1) {
                String fileName = cutParams(dispositionHeader.substring(startIndex + 10));
                // Only the UTF-8 prefix with an empty language tag is removed; any other charset
                // prefix stays in the name.
                if (fileName.startsWith("UTF-8''")) {
                    fileName = fileName.substring(7);
                }
                return fileName;
            }
        }
        return null;
    }

    private static String cutParams(String value) {
        int end = value.indexOf(';');
        // Without a ';' the whole remainder is kept, and surrounding spaces are trimmed.
        return (end != -1 ? value.substring(0, end) : value).trim();
    }

    /**
     * 获取url下载文件名
     */
    private static String getUrlFileName(String url) {
        String[] strings = url.split("/");
        for (String string : strings) {
            if(string.contains("?")){
                int index = string.indexOf("?");
                if (index!=-1){
                    return string.substring(0, index);
                }
            }
        }
        return strings.length > 0 ? strings[strings.length - 1] : null;
    }

    public static MediaType guessMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // '#' is removed before the lookup; an unknown extension returns null, which falls back to
        // application/octet-stream.
        String mimeType = fileNameMap.getContentTypeFor(fileName.replace("#", ""));
        if (mimeType == null) {
            return MediaType.parse("application/octet-stream");
        } else {
            return MediaType.parse(mimeType);
        }
    }
}
