/*
 * Describes one recommended login account: phone, user id, name, avatar, ticket and a few int
 * flags. copyFromUser merges a stored bean with newer User data. getJSON builds the text for
 * toString, and the Parcelable members move the bean between Android components. Identity rests on
 * userId alone, so equals and hashCode treat two beans for the same user as one, whatever their
 * other fields hold.
 */
package com.meituan.passport.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meituan.passport.utils.PassportLog;
import com.meituan.passport.utils.PassportSupport;

import org.json.JSONObject;

public class RecommendBean implements Parcelable {

    public String phoneNum;
    public long userId;
    public String userName;
    public String avatarUrl;
    public String ticket;
    public int isLastLogin;

    public String loginTime;
    //创建用户方式
    public int createUserApiType;
    public int isSystemUsername;

    public RecommendBean() {
    }

    /**
     * Fills this instance from bean, but takes phone, name, avatar and ticket from user whenever
     * user's value is non-empty. userId, loginTime, createUserApiType and isLastLogin always come
     * from bean, and isSystemUsername always comes from user. If either argument is null, nothing
     * changes.
     */
    public void copyFromUser(RecommendBean bean, User user) {
        if (bean == null || user == null) return;
        PassportLog.logMessage("RecommendBean.copyFromUser start", "bean=" + bean.toString(), "");
        this.userId = bean.userId;
        // TextUtils.isEmpty treats null and "" alike. For example, an empty user.mobile with
        // bean.phoneNum set keeps bean.phoneNum.
        this.phoneNum = !TextUtils.isEmpty(user.mobile) ? user.mobile : bean.phoneNum;
        this.userName = !TextUtils.isEmpty(user.username) ? user.username : bean.userName;
        this.avatarUrl = !TextUtils.isEmpty(user.avatarurl) ? user.avatarurl : bean.avatarUrl;
        this.ticket = !TextUtils.isEmpty(user.loginAuthTicket) ? user.loginAuthTicket : bean.ticket;
        this.loginTime = bean.loginTime;
        this.isSystemUsername = user.isSystemUsername;
        this.createUserApiType = bean.createUserApiType;
        this.isLastLogin = bean.isLastLogin;
        PassportLog.logMessage("RecommendBean.copyFromUser end", "bean=" + this.toString(), "");
    }

    /**
     * JSONObject.put with a null value removes the key, so null strings are left out of the
     * result. An exception goes to PassportSupport.throwIfDebug and the object, possibly partly
     * filled, is still returned.
     */
    public JSONObject getJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phoneNum", phoneNum);
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("avatarUrl", avatarUrl);
            jsonObject.put("ticket", ticket);
            jsonObject.put("loginTime", loginTime);
            jsonObject.put("isSystemUsername", isSystemUsername);
            jsonObject.put("createUserApiType", createUserApiType);
            jsonObject.put("isLastLogin", isLastLogin);
        } catch (Exception e) {
            PassportSupport.throwIfDebug(e);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = getJSON();
        return jsonObject != null ? jsonObject.toString() : "";
    }

    @Override
    public boolean equals(Object o) {
        // Only userId is compared, so beans with the same id are equal even when their names or
        // tickets differ.
        return o instanceof RecommendBean && ((RecommendBean) o).userId == userId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits so it matches equals. For example, userId 0x100000001
        // gives 0x100000001 ^ 1 = 0x100000000, which casts to int 0.
        return (int) (userId ^ (userId >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data is read by position, so this write order must match the Parcel constructor
        // exactly.
        dest.writeString(this.phoneNum);
        dest.writeLong(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.ticket);
        dest.writeString(this.loginTime);
        dest.writeInt(this.isSystemUsername);
        dest.writeInt(this.createUserApiType);
        dest.writeInt(this.isLastLogin);
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them.
     */
    public RecommendBean(Parcel in) {
        this.phoneNum = in.readString();
        this.userId = in.readLong();
        this.userName = in.readString();
        this.avatarUrl = in.readString();
        this.ticket = in.readString();
        this.loginTime = in.readString();
        this.isSystemUsername = in.readInt();
        this.createUserApiType = in.readInt();
        this.isLastLogin = in.readInt();
    }

    public static final Creator<RecommendBean> CREATOR = new Creator<RecommendBean>() {
        @Override
        public RecommendBean createFromParcel(Parcel source) {
            return new RecommendBean(source);
        }

        @Override
        public RecommendBean[] newArray(int size) {
            return new RecommendBean[size];
        }
    };
}
