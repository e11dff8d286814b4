/** Stand-in for the maker's web container media widget: the options of one pick. */
package com.sankuai.titans.widget;

public final class PickerBuilder {
    int maxCount = 1;
    String mediaType = "image";
    String source = "album";
    boolean withoutStoragePermission;
    int requestCode;
    String accessToken;
    String mediaSize = "compressed";
    IMediaWidgetCallback callback;

    public PickerBuilder maxCount(int count) {
        maxCount = count;
        return this;
    }

    public PickerBuilder mediaType(String type) {
        mediaType = type;
        return this;
    }

    public PickerBuilder source(String value) {
        source = value;
        return this;
    }

    public PickerBuilder withoutStoragePermissionTakeMedia(boolean value) {
        withoutStoragePermission = value;
        return this;
    }

    public PickerBuilder requestCode(int code) {
        requestCode = code;
        return this;
    }

    public PickerBuilder accessToken(String token) {
        accessToken = token;
        return this;
    }

    public PickerBuilder mediaSize(String size) {
        mediaSize = size;
        return this;
    }

    public PickerBuilder finishCallback(IMediaWidgetCallback finishCallback) {
        callback = finishCallback;
        return this;
    }
}
