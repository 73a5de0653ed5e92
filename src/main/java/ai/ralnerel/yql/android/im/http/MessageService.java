/*
 * Declares the IM server's HTTP endpoints for Retrofit, and every method sends the header
 * service:im. Most operations come in a plain form under /api/v1 and an encryption form under
 * /api/app/encryption/v1. Methods returning Call are run with execute, as IMClientImpl.getMessage
 * does on its worker thread, while those returning Observable are subscribed to with RxJava. Path
 * values are filled into the URL from the annotated parameters.
 */
package ai.ralnerel.yql.android.im.http;

import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.im.model.ClearHistoryInput;
import ai.ralnerel.yql.android.im.model.GroupHasReadInput;
import ai.ralnerel.yql.android.im.model.MaxSeqIdBean;
import ai.ralnerel.yql.android.im.model.Message;
import ai.ralnerel.yql.android.im.model.MessageInputModel;
import ai.ralnerel.yql.android.im.model.SyncMessageBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface MessageService {

    /**
     * Both history calls take the group and the sequence id to page from; IMClientImpl picks one
     * by its isEncryption flag.
     */
    @GET("/api/v1/message/group/{groupId}/sequence/{sequenceId}")
    @Headers({"service:im"})
    Observable<ai.ralnerel.yql.android.base.net.response.Response<Object, List<Message>>> getHistoryMessage(@Path("groupId") String groupId, @Path("sequenceId") long sequenceId);

    @GET("/api/app/encryption/v1/message/group/{groupId}/sequence/{sequenceId}")
    @Headers({"service:im"})
    Observable<ai.ralnerel.yql.android.base.net.response.Response<Object, List<Message>>> getEncryptionHistoryMessage(@Path("groupId") String groupId, @Path("sequenceId") long sequenceId);

    /**
     * The plain sync takes both a message sequence id and a notification id, while the encrypted
     * sync below takes only the sequence id.
     */
    @GET("/api/v1/message/sequence/{sequenceId}/notification/{notificationId}")
    @Headers({"service:im"})
    Call<ai.ralnerel.yql.android.base.net.response.Response<MaxSeqIdBean, List<SyncMessageBean>>> getSyncMessage(@Path("sequenceId") long seqId, @Path("notificationId") long notificationId);

    @GET("/api/app/encryption/v1/message/sequence/{sequenceId}")
    @Headers({"service:im"})
    Call<ai.ralnerel.yql.android.base.net.response.Response<MaxSeqIdBean, List<SyncMessageBean>>> getEncryptionSyncMessage(@Path("sequenceId") long seqId);


    /**
     * sendSync and send hit the same endpoint and differ only in returning a blocking Call with a
     * typed body or an Observable with a raw Response; the encryption pair below mirrors this.
     */
    @POST("/api/v1/message")
    @Headers({"service:im"})
    Call<ai.ralnerel.yql.android.base.net.response.Response<SendResponseBean, Object>> sendSync(@Body MessageInputModel input);

    @POST("/api/app/encryption/v1/message")
    @Headers({"service:im"})
    Call<ai.ralnerel.yql.android.base.net.response.Response<SendResponseBean, Object>> sendEncryptionSync(@Body MessageInputModel input);

    @POST("/api/v1/message")
    @Headers({"service:im"})
    Observable<ai.ralnerel.yql.android.base.net.response.Response> send(@Body MessageInputModel input);

    @POST("/api/app/encryption/v1/message")
    @Headers({"service:im"})
    Observable<ai.ralnerel.yql.android.base.net.response.Response> sendEncryption(@Body MessageInputModel input);

    /**
     * The encrypted read marker is a POST, while the plain one is a PUT on /api/v1/message/reader;
     * each exists in Observable and Call form.
     */
    @POST("/api/app/encryption/v1/message/reader")
    @Headers({"service:im"})
    Observable<Response> setEncryptionHasRead(@Body GroupHasReadInput input);

    @POST("/api/app/encryption/v1/message/reader")
    @Headers({"service:im"})
    Call<Response> setEncryptionHasReadSync(@Body GroupHasReadInput input);

    /**
     * PUT /api/v1/message/reader
     */
    @PUT("/api/v1/message/reader")
    @Headers({"service:im"})
    Observable<Response> setHasRead(@Body GroupHasReadInput input);

    /**
     * Both the timeline id and the user id go into the path.
     */
    @GET("/api/v1/message/forward/{timelineId}/userId/{userId}")
    @Headers({"service:im"})
    Observable<Response<Object, List<Message>>> getCombineMessages(@Path("timelineId") String timelineId, @Path("userId") String userId);

    @POST("/api/v1/message/history")
    @Headers({"service:im"})
    Observable<Response<Object, Object>> clearHistoryMessage(@Body ClearHistoryInput input);

    @PUT("/api/v1/message/reader")
    @Headers({"service:im"})
    Call<Response> setHasReadSync(@Body GroupHasReadInput input);
}
