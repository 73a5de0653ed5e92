/*
 * Declares a Retrofit call that POSTs to the token refresh endpoint with no body and returns the
 * shared Response type.
 */
package ai.ralnerel.yql.android.base.net.token;

import ai.ralnerel.yql.android.base.net.response.Response;

import retrofit2.Call;
import retrofit2.http.POST;

public interface TokenService {

    @POST("/api/v1/token/refresh")
    Call<Response> refreshToken();
}
