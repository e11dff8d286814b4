/** Stand-in for the share SDK's short-link reader: takes shortUrl from the answer or its data object. */
package com.sankuai.android.share.keymodule.shortURL.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public class ShareShortUrlTypeAdapter extends TypeAdapter<ShareShortUrlBean> {
    @Override
    public void write(JsonWriter out, ShareShortUrlBean value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        out.name("code").value(value.code);
        out.name("shortUrl").value(value.shortUrl);
        out.endObject();
    }

    @Override
    public ShareShortUrlBean read(JsonReader in) throws IOException {
        JsonElement element = JsonParser.parseReader(in);
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        JsonObject obj = element.getAsJsonObject();
        ShareShortUrlBean bean = new ShareShortUrlBean();
        if (obj.has("code") && obj.get("code").isJsonPrimitive()) {
            bean.code = obj.get("code").getAsInt();
        }
        JsonObject holder = obj.has("data") && obj.get("data").isJsonObject() ? obj.getAsJsonObject("data") : obj;
        if (holder.has("shortUrl") && holder.get("shortUrl").isJsonPrimitive()) {
            bean.shortUrl = holder.get("shortUrl").getAsString();
        }
        return bean;
    }
}
