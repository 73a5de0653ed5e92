/*
 * Builds the app's Retrofit client lazily and caches it in a singleton until reset drops it.
 * getRetrofit wires up the OkHttp client, the Gson converter and the RxJava 2 call adapter against
 * NetConstant.BASE_URL, which is read only at build time. NetConstant.setServerHost calls reset,
 * so a changed server takes effect on the next getRetrofit.
 */
package ai.ralnerel.yql.android.base.net;

import ai.ralnerel.yql.android.base.net.converter.GsonResponseDeserializer;
import ai.ralnerel.yql.android.base.net.interceptor.BaseUrlInterceptor;
import ai.ralnerel.yql.android.base.net.interceptor.HeaderInterceptor;
import ai.ralnerel.yql.android.base.net.interceptor.RefreshTokenInterceptor;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.ralnerel.ai.yql.BuildConfig;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit client for NetConstant.BASE_URL. The interceptors run in this order: fixed
 * headers and token, then the "service" host routing, then the token refresh on 401.
 */
public class NetWorkManager {
    private static final NetWorkManager INSTANCE = new NetWorkManager();
    private Retrofit retrofit;

    public static NetWorkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Starts from an empty client, so the first getRetrofit call builds it.
        reset();
    }

    /**
     * Drops the client, so the next getRetrofit builds one for the current NetConstant.BASE_URL.
     */
    public synchronized void reset() {
        // Services already created from the old client keep its base url; only callers that call
        // getRetrofit again get the new one.
        retrofit = null;
    }

    public synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            HashMap<String, Object> headers = new HashMap<>();
            headers.put("osType", "android");
            // Sent on every request through HeaderInterceptor, together with the token that
            // interceptor adds.
            headers.put("yqlVerCode", BuildConfig.VERSION_CODE);
            // Allows 15 seconds to connect and 30 seconds for each read or write.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor(headers))
                    .addInterceptor(new BaseUrlInterceptor())
                    .addInterceptor(new RefreshTokenInterceptor())
                    .build();
            // Retrofit rejects a base url that does not end in "/", and NetConstant's build always
            // adds one. registerTypeAdapter matches BaseHttpResult exactly, so other result types
            // are read by Gson's default adapters.
            retrofit = new Retrofit.Builder()
                    .baseUrl(NetConstant.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .registerTypeAdapter(BaseHttpResult.class, new GsonResponseDeserializer())
                            .create()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
