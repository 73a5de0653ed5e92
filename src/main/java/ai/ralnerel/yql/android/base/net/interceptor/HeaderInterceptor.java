/*
 * Adds a fixed set of extra headers to every request, then a Bearer Authorization header for hosts
 * in NetConstant.YQL_URLS. Which token is sent depends on the path: the refresh token for logout
 * and token refresh, nothing for login, and the access token for all other paths.
 */
package ai.ralnerel.yql.android.base.net.interceptor;

import ai.ralnerel.yql.android.base.net.NetConstant;
import ai.ralnerel.yql.android.base.store.TokenStore;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    /**
     * Header names mapped to values. Each value is sent as its toString().
     */
    private HashMap<String, Object> headers;

    public HeaderInterceptor(HashMap<String, Object> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (headers != null) {
            // 添加请求头
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                // addHeader appends instead of replacing, so a name already on the request ends up
                // with two values.
                builder.addHeader(entry.getKey(), entry.getValue().toString());
            }
        }
        // An interim request is built only to read the final URL. The host is lower-cased before
        // the lookup in YQL_URLS.
        HttpUrl url = builder.build().url();
        String host = url.host().toLowerCase();
        // 只对API请求添加token
        if (NetConstant.YQL_URLS.contains(host)) {
            String path = url.encodedPath();
            if (TextUtils.equals(path, "/api/v1/client/logout")
            ||
            TextUtils.equals(path, "/api/v1/token/refresh")) {
                // The refresh token is sent only when one is stored; otherwise these two calls go
                // out without Authorization.
                if (!TextUtils.isEmpty(TokenStore.getRefreshToken())) {
                    builder.addHeader("Authorization", String.format("%s %s", "Bearer", TokenStore.getRefreshToken()));
                }
            } else
            if (!TextUtils.equals(path, "/api/v1/client/login") &&
                    !TextUtils.isEmpty(TokenStore.getAccessToken())) {
                builder.addHeader("Authorization", String.format("%s %s", "Bearer", TokenStore.getAccessToken()));
            }
        }
        return chain.proceed(builder.build()).newBuilder().build();
    }

}
