/*
 * Gson deserializer that builds a Filter from a JSON object. The four string fields name,
 * selectkey, showtype and type are copied as they are, and the "values" member is flattened into
 * one ordered string map, whether it is a single object or an array of objects.
 */
package com.sankuai.meituan.model.datarequest.dealfilter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DealFilterDeserializer implements JsonDeserializer<Filter> {
    @Override
    public final Filter deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        JsonObject asJsonObject = jsonElement.getAsJsonObject();
        Filter filter = new Filter();
        filter.setName(asJsonObject.get("name").getAsString());
        filter.setSelectKey(asJsonObject.get("selectkey").getAsString());
        filter.setShowType(asJsonObject.get("showtype").getAsString());
        filter.setType(asJsonObject.get("type").getAsString());
        // A LinkedHashMap keeps keys in JSON order. A key repeated across array elements keeps its
        // first position but takes the last value: [{"a":"1"},{"b":"2","a":"3"}] gives {a=3, b=2}.
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        JsonElement jsonElement2 = asJsonObject.get("values");
        if (jsonElement2.isJsonArray()) {
            for (JsonElement jsonElement3 : asJsonObject.get("values").getAsJsonArray()) {
                for (Map.Entry<String, JsonElement> entry : jsonElement3.getAsJsonObject().entrySet()) {
                    linkedHashMap.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } else {
            for (Map.Entry<String, JsonElement> entry2 : jsonElement2.getAsJsonObject().entrySet()) {
                linkedHashMap.put(entry2.getKey(), entry2.getValue().getAsString());
            }
        }
        filter.setValues(linkedHashMap);
        return filter;
    }
}
