/*
 * Derives every server url from one stored server string. At class load, the static block reads
 * the stored value, or "localhost" when no context exists yet, and build fills the static fields
 * from it. setServerHost normalizes a new value, saves it, rebuilds the fields and resets
 * NetWorkManager, so Retrofit picks up the new BASE_URL on its next use.
 */
package ai.ralnerel.yql.android.base.net;

import ai.ralnerel.yql.android.base.BaseModule;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Every server address, built from one setting: the server ("host" or "host:port", default
 * "localhost"), kept in SharedPreferences and changed by setServerHost. REST is served on
 * http://host:8080/ unless the setting names a port; MQTT on tcp://host:1883.
 */
public class NetConstant {
    private static final String SP_NAME = "net_config";
    private static final String KEY_HOST = "server_host";
    private static final String DEFAULT_HOST = "localhost";
    private static final int REST_PORT = 8080;
    private static final int MQTT_PORT = 1883;

    public enum ImageType {
        THUMBNAIL, ORIGIN
    }

    public static String BASE_URL;
    public static String IM_SERVICE_HOST;
    public static String COLLECTION_SERVICE_HOST;
    public static String MQTT_SERVICE_HOST;
    public static String UPLOAD_URL;
    /** Lower-case host names that get the bearer token. */
    public static Set<String> YQL_URLS = new HashSet<>();

    static {
        // Runs before any field can be read, so the urls are already set once the class has
        // loaded.
        build(getServerHost());
    }

    public static String getServerHost() {
        Context context = BaseModule.getContext();
        if (context == null) {
            return DEFAULT_HOST;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_HOST, DEFAULT_HOST);
    }

    /**
     * Saves the server address and points every URL (and the Retrofit client) at it.
     */
    public static void setServerHost(String server) {
        server = server == null ? "" : server.trim();
        if (server.contains("://")) {
            server = server.substring(server.indexOf("://") + 3);
        }
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        if (TextUtils.isEmpty(server)) {
            server = DEFAULT_HOST;
        }
        BaseModule.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_HOST, server).apply();
        build(server);
        // Without this reset, the cached Retrofit client would keep using the old base url.
        NetWorkManager.getInstance().reset();
    }

    private static void build(String server) {
        String host = server.contains(":") ? server.substring(0, server.indexOf(':')) : server;
        String rest = server.contains(":") ? server : server + ":" + REST_PORT;
        BASE_URL = "http://" + rest + "/";
        IM_SERVICE_HOST = BASE_URL;
        COLLECTION_SERVICE_HOST = BASE_URL;
        UPLOAD_URL = BASE_URL + "api/v1/file/upload";
        MQTT_SERVICE_HOST = "tcp://" + host + ":" + MQTT_PORT;
        Set<String> urls = new HashSet<>();
        urls.add(host.toLowerCase(Locale.US));
        // A new set is assigned rather than the old one being changed in place, so readers never
        // see it half built.
        YQL_URLS = urls;
    }

    public static String getNewDownloadUrl(String timelineId, String url) {
        return BASE_URL + "api/v1/file/download/" + timelineId + "/" + url;
    }

    public static String getNewDownloadImageUrl(String timelineId, ImageType type, String url) {
        // Example: the type THUMBNAIL gives the path segment "thumbnail".
        return BASE_URL + "api/v1/file/image/" + timelineId + "/" + type.name().toLowerCase(Locale.US) + "/" + url;
    }
}
