package ai.ralnerel.yql.android.base.net;

import ai.ralnerel.yql.android.base.net.response.Response;

/**
 * Result type that GsonResponseDeserializer reads; the same envelope as Response.
 */
public class BaseHttpResult<O, R> extends Response<O, R> {
}
