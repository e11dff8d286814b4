/*
 * Holds the record of one routing attempt: where it started, which target the source URI resolved
 * to, which target was finally started, and the result, error code, reasons and a downgrade JSON
 * string. Callers fill the public fields directly, and setErrorReason adds to any reason already
 * stored. The class is Parcelable, so an event can travel as an Intent extra and be rebuilt
 * through CREATOR and the Parcel constructor. toString renders the record as text with one field
 * per line.
 */
package com.sankuai.meituan.router.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * routeResult and errorCode default to 0, so a new event reads as failed with no error code until
 * they are set.
 */
public class LogEvent implements Parcelable {
    //source Activity
    public String originActivity;
    //source Uri
    public String originUri;
    //Activity analyzed by source uri
    public String targetSrcActivity;
    //Target Uri analyzed by source Uri
    public String targetSrcUri;
    //Final target Activity
    public String targetFinalActivity;
    //Final target Uri
    public String targetFinalUri;
    //Routing Results: 0 - Failed; 1 - Successful
    public int routeResult;
    //Routing result: recorded when failed
    public String routeReason;
    //Error codes
    //1: exception while starting the activity, log recorded
    public static final int BINDER_RECORD_ERROR_CODE = 1;
    //2: Intent exception, log recorded
    public static final int INTENT_ERROR_CODE = 2;
    //3: Routing result exception, log recorded
    public static final int FINAL_INTENT_ERROR_CODE = 3;
    //Error code, 0 for default
    public int errorCode;
    //Local downgrade information, json format
    public String downgrade;

    public LogEvent() {

    }

    /**
     * @param code   error code
     * @param reason error information, appended to earlier reasons
     */
    public final void setErrorReason(int code, String reason) {
        // The code is stored even when reason is empty, so a call with an empty reason still
        // replaces errorCode.
        errorCode = code;
        if (TextUtils.isEmpty(reason)) {
            return;
        }
        // Reasons build up instead of replacing each other: a stored "a" plus a new "b" gives
        // "a;b".
        if (TextUtils.isEmpty(routeReason)) {
            routeReason = reason;
        } else {
            routeReason += ";" + reason;
        }
    }

    @Override
    public final String toString() {
        // Empty string fields are left out, while routeResult and errorCode are always written; if
        // originActivity is empty, the text begins with ";\n".
        StringBuilder eventBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(originActivity)) {
            eventBuilder.append("originActivity:").append(originActivity);
        }
        if (!TextUtils.isEmpty(originUri)) {
            eventBuilder.append(";\noriginUri:").append(originUri);
        }
        if (!TextUtils.isEmpty(targetSrcActivity)) {
            eventBuilder.append(";\ntargetSrcActivity:").append(targetSrcActivity);
        }
        if (!TextUtils.isEmpty(targetSrcUri)) {
            eventBuilder.append(";\ntargetSrcUri:").append(targetSrcUri);
        }
        if (!TextUtils.isEmpty(targetFinalActivity)) {
            eventBuilder.append(";\ntargetFinalActivity:").append(targetFinalActivity);
        }
        if (!TextUtils.isEmpty(targetFinalUri)) {
            eventBuilder.append(";\ntargetFinalUri:").append(targetFinalUri);
        }
        eventBuilder.append(";\nrouteResult:").append(routeResult);
        if (!TextUtils.isEmpty(routeReason)) {
            eventBuilder.append(";\nrouteReason:").append(routeReason);
        }
        eventBuilder.append(";\nerrorCode:").append(errorCode);
        eventBuilder.append(";\ndowngrade:").append(downgrade);
        return eventBuilder.toString();
    }

    @Override
    public final int describeContents() {
        // The event holds no file descriptors, so there are no special contents to report.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field by field; a
        // field added to one side must be added to the other at the same position.
        dest.writeString(originActivity);
        dest.writeString(originUri);
        dest.writeString(targetSrcActivity);
        dest.writeString(targetSrcUri);
        dest.writeString(targetFinalActivity);
        dest.writeString(targetFinalUri);
        dest.writeInt(routeResult);
        dest.writeString(routeReason);
        dest.writeString(downgrade);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; fields that are not read keep
     * their defaults.
     */
    public LogEvent(Parcel in) {
        originActivity = in.readString();
        originUri = in.readString();
        targetSrcActivity = in.readString();
        targetSrcUri = in.readString();
        targetFinalActivity = in.readString();
        targetFinalUri = in.readString();
        routeResult = in.readInt();
        routeReason = in.readString();
        downgrade = in.readString();
    }

    /**
     * Parcelable requires a static CREATOR; code that reads an event back from a Parcel, such as
     * getParcelableExtra, uses it.
     */
    public static final Parcelable.Creator<LogEvent> CREATOR = new Parcelable.Creator<LogEvent>() {
        @Override
        public final LogEvent createFromParcel(Parcel in) {
            return new LogEvent(in);
        }

        @Override
        public final LogEvent[] newArray(int size) {
            return new LogEvent[size];
        }
    };
}
