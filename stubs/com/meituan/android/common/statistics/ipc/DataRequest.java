package com.meituan.android.common.statistics.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the statistics SDK's IPC request to the leader process: a method name, JSON data and extra, and the sending process. */
public final class DataRequest implements Parcelable {
    public final String method;
    public final String data;
    public final String extra;
    public final String source;

    public static final class Builder {
        public String method;
        public String data;
        public String extra;
        public String source;
    }

    public DataRequest(Builder builder) {
        this.method = builder.method;
        this.data = builder.data;
        this.extra = builder.extra;
        this.source = builder.source;
    }

    private DataRequest(Parcel in) {
        this.method = in.readString();
        this.data = in.readString();
        this.extra = in.readString();
        this.source = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(method);
        dest.writeString(data);
        dest.writeString(extra);
        dest.writeString(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DataRequest> CREATOR = new Creator<DataRequest>() {
        @Override
        public DataRequest createFromParcel(Parcel in) {
            return new DataRequest(in);
        }

        @Override
        public DataRequest[] newArray(int size) {
            return new DataRequest[size];
        }
    };
}
