/*
 * Deserializes a BaseHttpResult for Gson by handing the JSON element back to a plain Gson
 * instance, which binds it to the requested type through default reflection.
 */
package ai.ralnerel.yql.android.base.net.converter;

import ai.ralnerel.yql.android.base.net.BaseHttpResult;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonResponseDeserializer implements JsonDeserializer<BaseHttpResult> {


    @Override
    public BaseHttpResult deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        // A fresh Gson has no adapters registered, so this call does not route back into this
        // deserializer. A new instance is built on every call.
        Gson gson = new Gson();
       return gson.fromJson(element, type);
    }
}
