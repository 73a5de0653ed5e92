/*
 * Declares the IM backend's group endpoints as a Retrofit interface, and every method sends the
 * service:im header. Most methods return an RxJava Observable that sends the request when
 * subscribed. The ones named Sync return a Call that the caller executes or enqueues itself. Plain
 * routes sit under /api/v1/group and encrypted ones under /api/app/encryption/v1. Bodies are typed
 * input objects or loose maps. Only uploadGroupAvatar wraps its result in retrofit2.Response, so
 * the HTTP status and headers stay visible.
 */
package ai.ralnerel.yql.android.api;

import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.im.model.Group;
import ai.ralnerel.yql.android.im.model.GroupWithMessage;
import ai.ralnerel.yql.android.im.model.InitGroupTimeBean;
import ai.ralnerel.yql.android.im.mqtt.cmd.UpdateGroupValue;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Group lists sync in three shapes: initGroups without arguments, initGroups paged by update time
 * and page size, and updateGroups keyed by an update-time string and a notification id. One path,
 * /api/v1/group, serves initGroups (GET), create and createSync (POST) and setGroupName (PUT), so
 * the HTTP verb alone picks the action. quitGroup, delUser and setGroupName return a bare Response
 * with no type arguments.
 */
public interface GroupService {

    /**
     * 初始化群组
     *
     * @return
     */
    @GET("/api/v1/group")
    @Headers("service:im")
    Observable<Response<UpdateGroupValue, List<GroupWithMessage>>> initGroups();

    /**
     * 分页拉取未加密群组
     *
     * @return
     */
    @GET("/api/v1/group/{updateTime}/perPage/{perPage}")
    @Headers("service:im")
    Observable<Response<InitGroupTimeBean, List<GroupWithMessage>>> initGroups(@Path("updateTime")long updateTime,@Path("perPage")int perPage);

    /**
     * 初始化加密群组
     *
     * @return
     */
    @POST("/api/app/encryption/v1/group")
    @Headers("service:im")
    Observable<Response<UpdateGroupValue, List<GroupWithMessage>>> initEncryptionGroups(@Body Map<String, String> params);

    /**
     * 获取未加密群组 (根据群组最后一次更新时间)
     *
     * @param time
     * @param seqId
     * @return
     */
    @GET("/api/v1/group/{updateTime}/notification/{notificationId}")
    @Headers("service:im")
    Observable<Response<Object, List<Group>>> updateGroups(@Path("updateTime") String time, @Path("notificationId") long seqId);

    /**
     * 获取加密群组 (根据群组最后一次更新时间)
     *
     * @param time
     * @return
     */
    @GET("/api/app/encryption/v1/group/{updateTime}")
    @Headers("service:im")
    Observable<Response<Object, List<Group>>> updateEncryptionGroups(@Path("updateTime") String time);

    /**
     * 获取加密群组信息
     *
     * @param groupId
     * @return
     */
    @GET("/api/app/encryption/v1/group/groupId/{groupId}")
    @Headers("service:im")
    Call<Response<Group, Object>> getEncryptionGroupInfoSync(@Path("groupId") String groupId);

    /**
     * 获取群信息
     *
     * @param groupId
     * @return
     */
    @GET("/api/v1/group/{groupId}")
    @Headers("service:im")
    Call<Response<Group, Object>> getGroupInfoSync(@Path("groupId") String groupId);

    /**
     * Observable form of the group-info lookup. Unlike getGroupInfoSync, it adds a notification id
     * to the path, the same pairing updateGroups uses with its update time. Example: groupId g1
     * and id 7 request /api/v1/group/g1/notification/7.
     */
    @GET("/api/v1/group/{groupId}/notification/{notificationId}")
    @Headers("service:im")
    Observable<Response<Group, Object>> getGroupInfo(@Path("groupId") String groupId,@Path("notificationId") long notificationId);

    /**
     * 创建群(同步)
     *
     * @param inputs
     * @return
     */
    @Headers("service:im")
    @POST("/api/v1/group")
    Call<Response<Group, Object>> createSync(@Body CreateGroupInput inputs);

    /**
     * 创建群
     *
     * @param inputs
     * @return
     */
    @Headers("service:im")
    @POST("/api/v1/group")
    Observable<Response<Group, Object>> create(@Body CreateGroupInput inputs);

    /**
     * 加群
     *
     * @param input
     * @return
     */
    @Headers("service:im")
    @POST("/api/v1/group/user/add")
    Observable<Response<Group, Object>> addUser(@Body GroupUserInput input);

    /**
     * 退群
     *
     * @param groupId
     * @return
     */
    @Headers("service:im")
    @DELETE("/api/v1/group/quit/{groupId}")
    Observable<Response> quitGroup(@Path("groupId") String groupId);

    /**
     * 踢人
     *
     * @param input
     * @return
     */
    @Headers("service:im")
    @POST("/api/v1/group/user/del")
    Observable<Response> delUser(@Body GroupUserInput input);

    /**
     * 上传头像
     *
     * @param body
     * @return
     */
    @POST("/api/v1/group/avatar")
    @Headers("service:im")
    Observable<retrofit2.Response<Response<Group, Object>>> uploadGroupAvatar(@Body RequestBody body);

    /**
     * 设置群名
     *
     * @param input
     * @return
     */
    @Headers("service:im")
    @PUT("/api/v1/group")
    Observable<Response> setGroupName(@Body SetGroupNameInput input);

    /**
     * 设置群状态
     *
     * @param input
     * @return
     */
    @Headers("service:im")
    @PUT("/api/v1/group/status")
    Observable<Response<Group, Object>> setGroupStatus(@Body Map<String, Object> input);

    /**
     * 设置公告
     *
     * @param input
     * @return
     */
    @Headers("service:im")
    @PUT("/api/v1/group/notice")
    Observable<Response<Object, Object>> setGroupAnnouncement(@Body Map<String, Object> input);

    /**
     * 解散群
     *
     * @param groupId
     * @return
     */
    @Headers("service:im")
    @DELETE("/api/v1/group/{groupId}")
    Observable<Response<Group, Object>> dissolveGroup(@Path("groupId") String groupId);

    /**
     * 查询加密群消息已读的最大序列号
     *
     * @param groupId
     * @return
     */
    @GET("/api/app/encryption/v1/message/reader/{groupId}")
    @Headers("service:im")
    Call<Response<GroupMessageReadStatusOutput, Object>> getEncryptionGroupMessageReadMaxSeqIdSync(@Path("groupId") String groupId);
}
