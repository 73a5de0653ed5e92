/*
 * Callback interfaces through which the IM client reports results: send outcome and progress,
 * connection outcome, and the results of sync and history fetches. Errors arrive only as an int
 * code, and IMClientImpl passes -1 on every failure path it has.
 */
package ai.ralnerel.yql.android.im;

import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.im.http.SendResponseBean;
import ai.ralnerel.yql.android.im.model.MaxSeqIdBean;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.im.model.SyncMessageBean;

import java.util.List;

public class IMCallback {

    public interface SendMessageCallback {

        void onError(Message message, int errorCode);

        void onStore(Message message);

        void onSuccess(SendResponseBean sendResponseBean);

    }

    /**
     * Adds upload progress to the send callbacks, so one object receives progress, storage,
     * success and error for a media send.
     */
    public interface SendMediaMessageCallback extends SendMessageCallback {
        void onProgress(Message message, int offset);
    }


    public interface ConnectCallback {
        void onSuccess();

        void onError(int errorCode);
    }

    public interface GetMessagesCallback {
        void onSuccess(Response<MaxSeqIdBean, List<SyncMessageBean>> response);

        void onError(int errorCode);
    }

    public interface GetHistoryMessagesCallback {
        void onSuccess(Response<Object, List<Message>> response);

        void onError(int errorCode);
    }
}
