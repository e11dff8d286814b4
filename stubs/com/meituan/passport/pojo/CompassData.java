/** Stand-in for the maker's passport "compass" config: the help page of each login problem, kept in the SSO preferences. */
package com.meituan.passport.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CompassData {
    public Data data;

    public static class Data implements Parcelable {
        public List<Problem> problems = new ArrayList<>();

        public Data() {
        }

        protected Data(Parcel in) {
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                Problem p = new Problem();
                p.code = in.readString();
                p.url = in.readString();
                problems.add(p);
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(problems.size());
            for (Problem p : problems) {
                dest.writeString(p.code);
                dest.writeString(p.url);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    public static class Problem {
        public String code;
        public String url;
    }
}
