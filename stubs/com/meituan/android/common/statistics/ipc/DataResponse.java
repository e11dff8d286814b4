package com.meituan.android.common.statistics.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the statistics SDK's IPC reply from the leader process: a code (200 = ok), a message and the result value. */
public final class DataResponse implements Parcelable {
    public final int code;
    public final String message;
    public final Object result;

    public DataResponse(int code, String message, Object result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    public static DataResponse success(Object result) {
        return new DataResponse(200, null, result);
    }

    public static DataResponse error(String message) {
        return new DataResponse(500, message, null);
    }

    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeValue(result);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DataResponse> CREATOR = new Creator<DataResponse>() {
        @Override
        public DataResponse createFromParcel(Parcel in) {
            return new DataResponse(in.readInt(), in.readString(), in.readValue(DataResponse.class.getClassLoader()));
        }

        @Override
        public DataResponse[] newArray(int size) {
            return new DataResponse[size];
        }
    };
}
