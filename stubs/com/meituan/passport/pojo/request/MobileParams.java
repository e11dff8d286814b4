package com.meituan.passport.pojo.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.encryption.Encryptor;
import com.meituan.passport.pojo.Mobile;

import java.util.Map;

/**
 * Stand-in for the maker's passport MobileParams: the parameters of a request made for a phone
 * number (send an SMS code, bind the phone); the number is sent encrypted with its country code.
 */
public class MobileParams extends BaseParams implements Parcelable {
    public ClickActionValue<Mobile> mobile;

    @Override
    public boolean isValid() {
        return mobile != null && mobile.get() != null;
    }

    @Override
    public void addFieldMap(Map<String, Object> map) {
        Mobile value = mobile == null ? null : mobile.get();
        if (value != null) {
            putIfNotNull(map, "encryptMobile", Encryptor.encrypt(value.number));
            putIfNotNull(map, "countryCode", value.countryCode);
        }
    }

    @Override
    public void release() {
        if (mobile != null) {
            mobile.clear();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Mobile value = mobile == null ? null : mobile.get();
        parcel.writeString(value == null ? "" : value.number);
        parcel.writeString(value == null ? "" : value.countryCode);
    }
}
