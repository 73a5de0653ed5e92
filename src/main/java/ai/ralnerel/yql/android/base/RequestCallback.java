package ai.ralnerel.yql.android.base;

import ai.ralnerel.yql.android.base.net.response.Response;

/**
 * Result of a request: either the response or an error message.
 */
public interface RequestCallback {
    void onSuccess(Response response);

    void onError(String errorMessage);
}
