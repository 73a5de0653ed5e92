/*
 * Reports download progress per url. Callers register a listener under a url string with
 * addListener and drop it with removeListener; the static map is shared by every instance of the
 * interceptor. intercept looks up the listener by the request's url. If one exists, it wraps the
 * response body so that each read reports the percent downloaded so far.
 */
package ai.ralnerel.yql.android.base.glide;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports the download progress of Glide's requests, in percent, to the listener added for the
 * request's url.
 */
public class ProgressInterceptor implements Interceptor {
    /**
     * A concurrent map, because listeners are added and removed from caller threads while
     * intercept runs on network threads. Keys must match the request's url().toString() exactly,
     * and entries stay until removeListener is called.
     */
    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        if (url != null && listener != null) {
            LISTENERS.put(url, listener);
        }
    }

    public static void removeListener(String url) {
        if (url != null) {
            LISTENERS.remove(url);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // The listener is looked up after the response has arrived, so one added while the request
        // was still running is found.
        ProgressListener listener = LISTENERS.get(chain.request().url().toString());
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final BufferedSource source;

        ProgressResponseBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            long total = body.contentLength();
            this.source = Okio.buffer(new ForwardingSource(body.source()) {
                long read;
                // Starts at -1 so that the first read always reports, even when the value is 0.
                int percent = -1;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long count = super.read(sink, byteCount);
                    if (count > 0) {
                        read += count;
                    }
                    // Example: with total 2000 and read 500 this gives 25, and end of stream (-1)
                    // always gives 100. When the length is unknown (-1) or 0, every read reports 0
                    // until the end.
                    int now = count == -1 ? 100 : (total > 0 ? (int) (100 * read / total) : 0);
                    // The listener is called only when the percent changes, so it fires at most
                    // once per step rather than once per read.
                    if (now != percent) {
                        percent = now;
                        listener.onProgress(now);
                    }
                    return count;
                }
            });
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            return source;
        }
    }
}
