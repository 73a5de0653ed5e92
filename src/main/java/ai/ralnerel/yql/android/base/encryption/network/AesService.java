/*
 * Retrofit declaration of one endpoint: getAes POSTs the given string map as the request body to
 * the AES security path and returns an unexecuted Call.
 */
package ai.ralnerel.yql.android.base.encryption.network;

import ai.ralnerel.yql.android.base.encryption.EncryptionBean;
import ai.ralnerel.yql.android.base.net.response.Response;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AesService {
    @POST("/api/service/security/v1/aes")
    Call<Response<Object, List<EncryptionBean>>> getAes(@Body Map<String, String> map);
}
