/*
 * Runs each request, then checks whether the access token was rejected, either by HTTP 401 or by a
 * JSON body whose code is 401. If so, it refreshes the token with a synchronous call through
 * NetWorkManager's Retrofit, stores the new access token in TokenStore, and repeats the request
 * once with the new Bearer header. If the refresh fails, it posts KickOutEvent on the default
 * EventBus, and the original response is returned.
 */
package ai.ralnerel.yql.android.base.net.interceptor;

import ai.ralnerel.yql.android.base.event.KickOutEvent;
import ai.ralnerel.yql.android.base.log.LogUtil;
import ai.ralnerel.yql.android.base.net.NetWorkManager;
import ai.ralnerel.yql.android.base.net.token.TokenService;
import ai.ralnerel.yql.android.base.store.TokenStore;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;

/**
 * description: token是否过期
 */
public class RefreshTokenInterceptor implements Interceptor {
    /**
     * When true, a non-401 response is returned without reading its body, so large downloads are
     * never buffered.
     */
    private boolean isDownload;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private Gson gson;

    public RefreshTokenInterceptor(boolean isDownload) {
        this.isDownload = isDownload;
        gson = new Gson();
    }

    public RefreshTokenInterceptor() {
        this.isDownload = false;
        gson = new Gson();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response originalResponse = chain.proceed(request);
        Request retryRequest = null;
        try {
            boolean isRefreshRequest = false;
            //访问Token失效
            boolean needRefresh = false;
            // An HTTP 401 triggers a refresh without reading the body, even when isDownload is
            // true.
            if (originalResponse.code() == 401) {
                needRefresh = true;
            } else {
                if (isDownload) {
                    return originalResponse;
                }
                ResponseBody responseBody = originalResponse.body();
                if (responseBody == null) {
                    return originalResponse;
                }
                MediaType contentType = responseBody.contentType();
                // Only application/json bodies are inspected; other content types never cause a
                // refresh.
                if (contentType != null && "application".equalsIgnoreCase(contentType.type())
                        && "json".equalsIgnoreCase(contentType.subtype())) {
                    // The whole body is loaded into the source's buffer and read from a clone. The
                    // buffered bytes stay unread, so the caller can still consume the body.
                    BufferedSource source = responseBody.source();
                    // Buffer the entire body.
                    source.request(Long.MAX_VALUE);
                    Buffer buffer = source.buffer();
                    Charset charset = contentType.charset(UTF8);
                    if (charset == null) {
                        return originalResponse;
                    }
                    String responseBodyString = buffer.clone().readString(charset);

                    // The body is bound to the shared Response type. A 200 whose JSON has code 401
                    // counts as an expired token.
                    ai.ralnerel.yql.android.base.net.response.Response response = gson.fromJson(responseBodyString,
                            ai.ralnerel.yql.android.base.net.response.Response.class);
                    if (isTokenExpired(response)) {
                        needRefresh = true;
                    }
                }
            }
            if (!TextUtils.isEmpty(request.url().toString())) {
                String url = request.url().toString();
                // Refresh and login calls are never retried after a refresh; otherwise a rejected
                // refresh would start another refresh.
                if (url.endsWith("/api/v1/token/refresh") || url.endsWith("/api/v1/client/login")) {
                    isRefreshRequest = true;
                }
            }
            if (needRefresh) {
                LogUtil.i("------->", "token is Expired");
                if (!isRefreshRequest && refreshToken()) {
                    LogUtil.i("------->", "refresh token success");
                    // The retry copies the original request and replaces its Authorization header
                    // with the access token just stored.
                    Request.Builder builder = chain.request().newBuilder();
                    builder.removeHeader("Authorization");
                    builder.addHeader("Authorization", String.format("%s %s", "Bearer", TokenStore.getAccessToken()));
                    retryRequest = builder.build();
                }
                LogUtil.i("------->", "refresh token fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (retryRequest != null) {
            // The first response is closed before the second call so its connection is released.
            originalResponse.close();
            return chain.proceed(retryRequest);
        }
        return originalResponse;
    }

    private boolean isTokenExpired(ai.ralnerel.yql.android.base.net.response.Response response) {
        // A null body result, for example from an empty body, is never treated as expired.
        return response != null && response.getCode() == 401;
    }

    /**
     * 刷新Token
     */
    private boolean refreshToken() throws Exception {
        // Runs synchronously on the thread of the interceptor chain, through the same
        // NetWorkManager Retrofit instance.
        retrofit2.Response<ai.ralnerel.yql.android.base.net.response.Response> tokenRepsone = NetWorkManager.getInstance()
                .getRetrofit()
                .create(TokenService.class)
                .refreshToken()
                .execute();
        ai.ralnerel.yql.android.base.net.response.Response response = tokenRepsone.body();
        // Success needs both a successful body and an "Access Token" response header. The header
        // value is stored as the new access token.
        if (response != null && response.isSuccess() && tokenRepsone.headers().get("Access Token") != null) {
            // 更新access token
            String accessToken = tokenRepsone.headers().get("Access Token");
            TokenStore.storeAccessToken(accessToken);
            return true;
        } else {
            // Any other outcome posts KickOutEvent, and the interceptor does not retry.
            EventBus.getDefault().post(new KickOutEvent());
            return false;
        }
    }
}
