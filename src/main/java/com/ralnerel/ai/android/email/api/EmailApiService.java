/*
 * Declares the Retrofit endpoint for binding an account. EmailService.bindEmail executes it
 * synchronously and reads only the response code.
 */
package com.ralnerel.ai.android.email.api;

import ai.ralnerel.yql.android.base.net.response.Response;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EmailApiService {
    /**
     * 绑定邮箱
     */
    @POST("/api/service/mail/v1/account")
    public Call<Response<Object, Object>> bindEmail(@Body BindEmailInput input);
}
