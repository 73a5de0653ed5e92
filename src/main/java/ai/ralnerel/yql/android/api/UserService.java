package ai.ralnerel.yql.android.api;

import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.contacts.bean.Department;
import ai.ralnerel.yql.android.contacts.bean.User;
import ai.ralnerel.yql.android.home.model.UserEnterpriseBean;
import ai.ralnerel.yql.android.im.mqtt.cmd.UpdateGroupValue;
import ai.ralnerel.yql.android.me.model.AvatarUploadBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * The user's account and the contacts. Login answers the tokens in the response headers
 * "Access Token" and "Refresh Token"; logout is sent with the refresh token.
 */
public interface UserService {
    @POST("/api/v1/client/login")
    Observable<retrofit2.Response<Response<User, Object>>> login(@Body LoginInput input);

    @POST("/api/v1/client/logout")
    Observable<Response> logout();

    /**
     * Users changed since input.updateTime, a page from input.sequenceId on; obj holds the
     * update time to keep, hasNext tells whether more pages follow.
     */
    @POST("/api/v1/user/update")
    Observable<retrofit2.Response<Response<UpdateGroupValue, List<User>>>> updateUsers(@Body IncrementUpdateInput input);

    /**
     * Departments, paged like updateUsers.
     */
    @POST("/api/v1/department/update")
    Observable<retrofit2.Response<Response<UpdateGroupValue, List<Department>>>> updateDepartments(@Body IncrementUpdateInput input);

    /**
     * Changes one profile field: {path: "/statusDescription" or "/workDescription" ..., value}.
     */
    @PUT("/api/v1/user/profile")
    Observable<Response> updateProfile(@Body Map<String, String> body);

    /**
     * Multipart, the image in part "file".
     */
    @POST("/api/v1/user/avatar")
    Observable<retrofit2.Response<Response<AvatarUploadBean, Object>>> uploadAvatar(@Body MultipartBody body);

    /**
     * {account, email}: the server mails a reset link.
     */
    @POST("/api/v1/user/password/reset")
    Observable<Response> resetPassword(@Body Map<String, String> body);

    @GET("/api/v1/user/enterprise")
    Observable<Response<UserEnterpriseBean, Object>> getUserEnterprise();

    /**
     * Registers the device's push token: {pns: "jpush" or "huawei", token, osType: "android"}.
     */
    @POST("/api/v1/client/device")
    Call<Response<PNSOutput, Object>> bindDevice(@Body Map<String, String> body);
}
