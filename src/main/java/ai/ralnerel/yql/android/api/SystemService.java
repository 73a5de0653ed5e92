/*
 * Retrofit call posting a string map to the new-version endpoint; it emits a Response typed with
 * VersionUpdateBean and sends no service header.
 */
package ai.ralnerel.yql.android.api;

import ai.ralnerel.yql.android.base.net.response.Response;
import ai.ralnerel.yql.android.me.model.VersionUpdateBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SystemService {
    @POST("/api/v1/client/version/new")
    Observable<Response<VersionUpdateBean, Object>> checkUpdate(@Body Map<String,String>parms);
}
