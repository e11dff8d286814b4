/**
 * Stand-in for the maker's multiprocess IPC SDK: picks the transfer for a value. It carries what
 * android.os.Parcel can write as a value (strings, boxed primitives, Parcelable, Serializable,
 * Bundle, lists, maps, arrays ...); a transfer is named in the parcel by its class name.
 */
package com.android.meituan.multiprocess.transfer;

import android.os.Parcel;

public final class TransferManager {
    private static final ObjectTransfer PARCEL_VALUE = new ParcelValueTransfer();

    private TransferManager() {
    }

    public static ObjectTransfer getTransfer(Object value) {
        return PARCEL_VALUE.canTransfer(value) ? PARCEL_VALUE : null;
    }

    /** Reads a value written by the transfer named tag; null for an unknown tag. */
    public static Object readFromParcel(String tag, Parcel source) {
        if (ParcelValueTransfer.class.getName().equals(tag)) {
            return PARCEL_VALUE.readFromParcel(source);
        }
        return null;
    }

    static final class ParcelValueTransfer implements ObjectTransfer {
        @Override
        public boolean canTransfer(Object value) {
            Parcel probe = Parcel.obtain();
            try {
                probe.writeValue(value);
                return true;
            } catch (RuntimeException e) {
                return false;
            } finally {
                probe.recycle();
            }
        }

        @Override
        public void writeToParcel(Object value, Parcel dest) {
            dest.writeValue(value);
        }

        @Override
        public Object readFromParcel(Parcel source) {
            return source.readValue(TransferManager.class.getClassLoader());
        }
    }
}
