/** Stand-in for the maker's related-suggestion module: the event that tells the page the recommend view's new height. */
package com.meituan.android.pt.mtsuggestion.msi.relatedsuggestion.event;

import com.google.gson.JsonObject;

public class RecommendHeightChangeEvent {
    private int height;

    public void setHeight(int height) {
        this.height = height;
    }

    public String getEventName() {
        return "onHeightChange";
    }

    public JsonObject getEventData() {
        JsonObject data = new JsonObject();
        data.addProperty("height", height);
        return data;
    }
}
