/*
 * Carries an arbitrary object through a Parcel by delegating to the ObjectTransfer that
 * TransferManager picks for the value. Writing stores a presence flag, then the transfer's class
 * name, then the transfer's own data. Reading checks the flag and passes the name back to
 * TransferManager to rebuild the value, so the sending and receiving processes must know the same
 * transfer classes.
 */
package com.android.meituan.multiprocess;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.meituan.multiprocess.exception.IPCException;
import com.android.meituan.multiprocess.transfer.ObjectTransfer;
import com.android.meituan.multiprocess.transfer.TransferManager;

/**
 * Parcelable bridge wrapper
 */
public class WrapperParcelable implements Parcelable {

  public Object value;

  /**
   * Used only by CREATOR; value stays null when the flag read is not 1.
   */
  private WrapperParcelable() {

  }

  public WrapperParcelable(Object value) {
    this.value = value;
  }


  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    if (value != null) {
      ObjectTransfer transfer = TransferManager.getTransfer(value);
      if (transfer != null) {
        dest.writeInt(1);
        dest.writeString(transfer.getClass().getName());
        transfer.writeToParcel(value, dest);
      } else {
        // A value that no transfer supports fails at write time, before any data for it is
        // written.
        throw new IllegalArgumentException(
            IPCException.buildMessage(value.getClass().getName()));
      }
    } else {
      dest.writeInt(0);
    }
  }

  public static final Parcelable.Creator<WrapperParcelable> CREATOR = new Parcelable.Creator<WrapperParcelable>() {
    @Override
    public WrapperParcelable createFromParcel(Parcel source) {
      WrapperParcelable wrapper = new WrapperParcelable();
      int type = source.readInt();
      // Any flag other than 1, including the 0 written for null, leaves value null and reads
      // nothing more.
      if (type == 1) {
        String tag = source.readString();
        wrapper.value = TransferManager.readFromParcel(tag, source);
      }
      return wrapper;
    }

    @Override
    public WrapperParcelable[] newArray(int size) {
      return new WrapperParcelable[size];
    }
  };
}
