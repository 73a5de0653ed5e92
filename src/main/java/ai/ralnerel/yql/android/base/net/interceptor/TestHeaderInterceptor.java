/*
 * Adds the configured headers to every request, then a constant Bearer Authorization value,
 * whatever the host or path.
 */
package ai.ralnerel.yql.android.base.net.interceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TestHeaderInterceptor implements Interceptor {

    private HashMap<String, Object> headers;

    public TestHeaderInterceptor(HashMap<String, Object> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (headers != null) {
            // 添加请求头
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                // Headers are appended, so names already on the request keep their earlier values
                // too.
                builder.addHeader(entry.getKey(), entry.getValue().toString());
            }
        }
        String host = builder.build().url().host().toLowerCase();
        // Unlike HeaderInterceptor, this value does not come from TokenStore.
        builder.addHeader("Authorization", String.format("%s %s", "Bearer", "YOUR_ACCESS_TOKEN"));
        return chain.proceed(builder.build()).newBuilder().build();
    }

}
