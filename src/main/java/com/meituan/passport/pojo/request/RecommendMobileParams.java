/*
 * Carries the login auth ticket and a confirm flag for a recommend-mode mobile login, and makes
 * the params Parcelable. writeToParcel and the Parcel constructor must stay in lockstep. Each
 * writes three KeyValue lists, each as a count followed by key and value string pairs, then the
 * ticket string, then the confirm flag as an int. addFieldMap sends the ticket, login_auth_confirm
 * as "1" or "0", and the stored SIM mask number, without calling the inherited version. isValid
 * only checks that a ticket holder exists.
 */
package com.meituan.passport.pojo.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.clickaction.ClickActionValue;
import com.meituan.passport.pojo.KeyValue;
import com.meituan.passport.utils.PassportLog;

import java.util.ArrayList;
import java.util.Map;

public class RecommendMobileParams extends MobileParams {

    public ClickActionValue<String> authTicket;
    /**
     * Defaults to false, which addFieldMap sends as login_auth_confirm "0".
     */
    public boolean loginAuthConfirm = false;

    public RecommendMobileParams() {
        super();
    }

    public RecommendMobileParams(boolean confirm) {
        super();
        loginAuthConfirm = confirm;
    }

    public RecommendMobileParams(Parcel parcel) {
        super();
        // An invalid instance writes nothing, so its parcel has a data size of 0 and every read is
        // skipped. The object then keeps null lists and a null authTicket, and stays invalid.
        if (parcel.dataSize() > 3) {
            // A count of 0 leaves the list null rather than empty, matching what writeToParcel
            // writes for a null list.
            int size = parcel.readInt();
            if (size > 0) {
                firstParams = new ArrayList<>(size);
                for (int position = 0; position < size; position++) {
                    String key = parcel.readString();
                    String value = parcel.readString();
                    // Only plain strings cross the parcel, so each value is wrapped in a new
                    // ClickActionValue holder.
                    firstParams.add(new KeyValue(key, new ClickActionValue<>(value)));
                }
            }

            size = parcel.readInt();
            if (size > 0) {
                secondParams = new ArrayList<>(size);
                for (int position = 0; position < size; position++) {
                    String key = parcel.readString();
                    String value = parcel.readString();
                    secondParams.add(new KeyValue(key, new ClickActionValue<>(value)));
                }
            }

            size = parcel.readInt();
            if (size > 0) {
                thirdParams = new ArrayList<>(size);
                for (int position = 0; position < size; position++) {
                    String key = parcel.readString();
                    String value = parcel.readString();
                    thirdParams.add(new KeyValue(key, new ClickActionValue<>(value)));
                }
            }

            // A null ticket value was written as an empty string, so after a round trip authTicket
            // holds "" rather than null.
            authTicket = new ClickActionValue<>(parcel.readString());
            // Any non-zero int restores true, matching the 1 or 0 written at the end of
            // writeToParcel.
            loginAuthConfirm = parcel.readInt() != 0;
        }
    }

    public static final Parcelable.Creator<RecommendMobileParams> CREATOR = new Parcelable.Creator<RecommendMobileParams>() {

        @Override
        public final RecommendMobileParams createFromParcel(Parcel parcel) {
            return new RecommendMobileParams(parcel);
        }

        @Override
        public final RecommendMobileParams[] newArray(int size) {
            return new RecommendMobileParams[size];
        }
    };

    @Override
    public final void addFieldMap(Map<String, Object> map) {
        PassportLog.logMessage("com.meituan.passport.pojo.request.RecommendMobileParams.addFieldMap",
                "loginAuthConfirm = " + loginAuthConfirm, "");
        // authTicket is read without a null check; buildMap calls isValid first, which rejects a
        // missing holder before this runs.
        putIfNotNull(map, "login_auth_ticket", authTicket.get());
        if (loginAuthConfirm) {
            putIfNotNull(map, "login_auth_confirm", "1");
        } else {
            putIfNotNull(map, "login_auth_confirm", "0");
        }
        putIfNotNull(map, "sim_mask_mobile",
                StorageUtil.getSharedValue(AppContextHolder.context, "Channel.Account.SIMMaskMobile"));
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void release() {
        if (authTicket != null) {
            authTicket.clear();
        }
    }

    @Override
    public final boolean isValid() {
        return authTicket != null;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Params without a ticket write nothing, and the Parcel constructor detects this from the
        // empty data size.
        if (!this.isValid()) {
            return;
        }
        // A null list is written as a count of 0 so the reader's three counts stay aligned.
        if (firstParams != null) {
            parcel.writeInt(firstParams.size());
            for (Object element : firstParams) {
                KeyValue keyValue = (KeyValue) element;
                parcel.writeString(keyValue.key);
                parcel.writeString(keyValue.value.get());
            }
        } else {
            parcel.writeInt(0);
        }

        if (secondParams != null) {
            parcel.writeInt(secondParams.size());
            for (Object element : secondParams) {
                KeyValue keyValue = (KeyValue) element;
                parcel.writeString(keyValue.key);
                parcel.writeString(keyValue.value.get());
            }
        } else {
            parcel.writeInt(0);
        }

        if (thirdParams != null) {
            parcel.writeInt(thirdParams.size());
            for (Object element : thirdParams) {
                KeyValue keyValue = (KeyValue) element;
                parcel.writeString(keyValue.key);
                parcel.writeString(keyValue.value.get());
            }
        } else {
            parcel.writeInt(0);
        }

        // A null ticket value becomes an empty string so the confirm int that follows stays where
        // the reader expects it.
        if (authTicket != null && authTicket.get() != null) {
            parcel.writeString(authTicket.get());
        } else {
            parcel.writeString("");
        }
        parcel.writeInt(loginAuthConfirm ? 1 : 0);
    }
}
