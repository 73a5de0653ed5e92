/*
 * Redirects a request to another host chosen by its "service" header. The rest of the URL stays
 * the same, and requests without the header go through untouched.
 */
package ai.ralnerel.yql.android.base.net.interceptor;

import ai.ralnerel.yql.android.base.net.NetConstant;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseUrlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldUrl = request.url();
        Request.Builder newBuilder = request.newBuilder();
        // Only the first value is read. For "im" the host becomes IM_SERVICE_HOST, for
        // "collection" it becomes COLLECTION_SERVICE_HOST, and any other value keeps the original
        // host.
        List<String> headerValues = request.headers("service");
        if (headerValues != null && headerValues.size() > 0) {
            // The routing header is internal, so it is removed before the request leaves the
            // client.
            newBuilder.removeHeader("service");
            HttpUrl newBaseUrl = oldUrl;
            String headerValue = headerValues.get(0);
            if ("im".equals(headerValue)) {
                newBaseUrl = HttpUrl.parse(NetConstant.IM_SERVICE_HOST);
            }else if ("collection".equals(headerValue)){
                newBaseUrl = HttpUrl.parse(NetConstant.COLLECTION_SERVICE_HOST);
            }
            // Only host and port are taken from the parsed base URL. Scheme, path and query come
            // from the original URL, so any path in the service constant is ignored.
            HttpUrl newFullUrl = oldUrl.newBuilder().host(newBaseUrl.host()).port(newBaseUrl.port()).build();
            return chain.proceed(newBuilder.url(newFullUrl).build());
        } else {
            return chain.proceed(request);
        }
    }
}
