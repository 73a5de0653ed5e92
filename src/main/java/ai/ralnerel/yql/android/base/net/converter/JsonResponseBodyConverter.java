/*
 * Retrofit converter that reads the whole response body as text and parses it into an org.json
 * JSONObject.
 */
package ai.ralnerel.yql.android.base.net.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // The result is cast unchecked to T, so it only fits declarations whose type is
            // JSONObject. string() consumes the body and closes it.
            return (T) new JSONObject(value.string());
        } catch (JSONException e) {
            // Text that is not a valid JSON object gives null instead of an exception.
            return null;
        }
    }
}
