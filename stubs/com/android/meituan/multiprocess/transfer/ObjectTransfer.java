/** Stand-in for the maker's multiprocess IPC SDK: writes values of the types it can carry into a Parcel and reads them back. */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

public interface ObjectTransfer {
    boolean canTransfer(Object value);

    void writeToParcel(Object value, Parcel dest);

    Object readFromParcel(Parcel source);
}
