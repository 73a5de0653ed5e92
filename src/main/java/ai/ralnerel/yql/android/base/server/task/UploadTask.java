/*
 * Sends one file on the Uploader's pool and keeps its state in the upload table. transfer wraps
 * the file in a request body that counts bytes as OkHttp writes them, posts it as a multipart form
 * and parses the answer with Gson. Every run sends the whole file from byte 0. A pause is noticed
 * inside writeTo and thrown as an IOException, which run turns into a pause. A refused HTTP status
 * or an envelope without obj ends as an error through TaskException.
 */
package ai.ralnerel.yql.android.base.server.task;

import ai.ralnerel.yql.android.base.net.interceptor.HeaderInterceptor;
import ai.ralnerel.yql.android.base.net.interceptor.RefreshTokenInterceptor;
import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.base.server.ServerHelper;
import ai.ralnerel.yql.android.base.server.ServerUtils;
import ai.ralnerel.yql.android.base.server.bean.UploadResultObj;
import ai.ralnerel.yql.android.base.server.db.Progress;
import ai.ralnerel.yql.android.base.server.db.UploadTaskManager;
import ai.ralnerel.yql.android.base.server.exception.TaskException;
import ai.ralnerel.yql.android.base.server.listener.UploadListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * POSTs the file as multipart part "file" to progress.url. The answer is the Response envelope
 * whose obj is the UploadResultObj.
 */
public class UploadTask extends BaseTask<UploadResultObj> {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new HeaderInterceptor(null))
            .addInterceptor(new RefreshTokenInterceptor())
            .build();
    /**
     * Captures the full generic type, which Gson needs in order to fill obj as an UploadResultObj.
     */
    private static final Type RESULT_TYPE = new TypeToken<Response<UploadResultObj, Object>>() {
    }.getType();

    UploadTask(Progress progress) {
        super(progress, Uploader.getInstance().getThreadPool(), UploadTaskManager.getInstance());
    }

    public UploadTask save() {
        saveProgress();
        return this;
    }

    public UploadTask register(UploadListener listener) {
        addListener(listener);
        return this;
    }

    public UploadTask start() {
        startTask();
        return this;
    }

    @Override
    protected UploadResultObj transfer() throws Exception {
        File file = new File(progress.filePath);
        // The size is read fresh on each run, and currentSize restarts at 0, so an upload never
        // resumes.
        progress.totalSize = file.length();
        progress.currentSize = 0;
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                // The content type is chosen from the file's name.
                return ServerUtils.guessMimeType(file.getName());
            }

            @Override
            public long contentLength() {
                // Read from the file on each call rather than from totalSize.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Reset at the start of each write, so the count cannot pass the file size if the
                // body is written again.
                progress.currentSize = 0;
                try (Source source = Okio.source(file)) {
                    Buffer buffer = new Buffer();
                    long count;
                    while ((count = source.read(buffer, 8192)) != -1) {
                        if (progress.status == Progress.PAUSE) {
                            // Throwing aborts the call. run sees status PAUSE in its catch and
                            // reports a pause, not an error.
                            throw new IOException("paused");
                        }
                        sink.write(buffer, count);
                        // Counts the bytes handed to OkHttp's sink, which may still be buffered,
                        // rather than bytes the server has confirmed.
                        if (progress.changeProgress(count)) {
                            postProgress();
                        }
                    }
                }
            }
        };
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        Request request = new Request.Builder().url(progress.url).post(body).build();
        try (okhttp3.Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new TaskException("upload failed: HTTP " + response.code());
            }
            // The whole answer is read into memory as a string. handleResponse sees the envelope,
            // which may be null, before the check below.
            Response<UploadResultObj, Object> result = new Gson().fromJson(response.body().string(), RESULT_TYPE);
            ServerHelper.getInstance().handleResponse(result);
            // Throwing here matters: a null return would be read by run as a pause, so an answer
            // without obj must end as an error.
            if (result == null || result.getObj() == null) {
                throw new TaskException("upload failed: no result");
            }
            return result.getObj();
        }
    }
}
