/*
 * Collects timings for a map's first rendered frame: the resume start, the child-thread hand-off,
 * EGL context and surface creation, per-swap costs, swap error codes and invalid frames. The
 * record and set methods fill these in, measuring against the current clock.
 * calculateTotalConsumeTime must run before report, since report sends nothing while
 * totalConsumeTime is not positive. The record is Parcelable so attachToMessage can place it in a
 * Message bundle, and the Parcel constructor reads fields in exactly the order writeToParcel
 * writes them.
 */
package com.sankuai.meituan.mapsdk.mt.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.sankuai.meituan.mapsdk.mapcore.report.ExecutorHolder;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

import java.util.ArrayList;

public final class FirstFrameTimeRecord implements Parcelable {
    /**
     * Required by Parcelable to rebuild records from a Parcel and to allocate arrays of them.
     */
    public static final Parcelable.Creator<FirstFrameTimeRecord> CREATOR = 
    new android.os.Parcelable.Creator<com.sankuai.meituan.mapsdk.mt.model.FirstFrameTimeRecord>() {
        @Override
        public FirstFrameTimeRecord createFromParcel(Parcel in) {
            return new FirstFrameTimeRecord(in);
        }

        @Override
        public FirstFrameTimeRecord[] newArray(int size) {
            return new FirstFrameTimeRecord[size];
        }
    };
    public ArrayList<Integer> eglSwapErrorCodes = new ArrayList();
    public ArrayList<Integer> eglSwapCost;
    public ArrayList<Integer> mapRenderCost;
    /**
     * A value of -1 in the time and cost fields means not measured; the record methods leave it in
     * place when given a non-positive start time.
     */
    public long onResumeStartTime = -1;
    public long toChildThreadTime = -1;
    public int eglCreateSurface = -1;
    public int createEglContext = -1;
    public int invalidFrameCount = 0;
    public int totalConsumeTime = -1;
    public int toMainThreadTime = -1;
    public boolean everPaused = false;

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * The lists start empty; mapRenderCost and eglSwapCost are created here rather than where they
     * are declared.
     */
    public FirstFrameTimeRecord(boolean everPaused) {
        this.everPaused = everPaused;
        this.mapRenderCost = new ArrayList();
        this.eglSwapCost = new ArrayList();
    }

    public final void setOnResumeStartTime(long startTime) {
        // Non-positive start times are ignored and leave -1, which later stops
        // calculateTotalConsumeTime from setting a total.
        if (startTime <= 0) {
            return;
        }
        this.onResumeStartTime = startTime;
    }

    public final void setToChildThreadTime(long toChildThreadTime) {
        this.toChildThreadTime = toChildThreadTime;
    }

    public final void recordEglSurfaceCost(long eglSurfaceStartTime) {
        if (eglSurfaceStartTime > 0) {
            // Stores the milliseconds elapsed since the given start, cast to int; a start 35 ms
            // before now stores 35.
            this.eglCreateSurface = (int) (System.currentTimeMillis() - eglSurfaceStartTime);
        }
    }

    public final void recordEglContextCost(long eglContextStartTime) {
        if (eglContextStartTime > 0) {
            this.createEglContext = (int) (System.currentTimeMillis() - eglContextStartTime);
        }
    }

    public final void recordEglSwapCost(long eglSwapStartTime) {
        if (eglSwapStartTime > 0) {
            // Adds one entry per measured swap, in call order.
            this.eglSwapCost.add((int) (System.currentTimeMillis() - eglSwapStartTime));
        }
    }

    public final void addEglSwapErrorCode(int errorCode) {
        this.eglSwapErrorCodes.add(errorCode);
    }

    public final void incrementInvalidFrameCount() {
        this.invalidFrameCount++;
    }

    public final void attachToMessage(Message msg) {
        if (msg == null) {
            return;
        }
        Bundle msgPayload = new Bundle();
        // Stamps the hand-off time beside the record; setData replaces any bundle the Message
        // already held.
        msgPayload.putLong("switch_threads_start_time", System.currentTimeMillis());
        msgPayload.putParcelable("first_frame_time_record", this);
        msg.setData(msgPayload);
    }

    public FirstFrameTimeRecord(Parcel src) {
        boolean z = true;
        // Reads must match writeToParcel field for field, because changing one order without the
        // other misreads every field after the change.
        if (src.readByte() == (byte) 0) {
            z = false;
        }
        this.everPaused = z;
        this.eglCreateSurface = src.readInt();
        this.createEglContext = src.readInt();
        this.mapRenderCost = new ArrayList();
        src.readList(this.mapRenderCost, Integer.class.getClassLoader());
        this.totalConsumeTime = src.readInt();
        this.toMainThreadTime = src.readInt();
        this.toChildThreadTime = src.readLong();
        this.eglSwapCost = new ArrayList();
        src.readList(this.eglSwapCost, Integer.class.getClassLoader());
        this.invalidFrameCount = src.readInt();
        this.eglSwapErrorCodes = new ArrayList();
        src.readList(this.eglSwapErrorCodes, Integer.class.getClassLoader());
        this.onResumeStartTime = src.readLong();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.everPaused ? 1 : 0));
        dest.writeInt(this.eglCreateSurface);
        dest.writeInt(this.createEglContext);
        dest.writeList(this.mapRenderCost);
        dest.writeInt(this.totalConsumeTime);
        dest.writeInt(this.toMainThreadTime);
        dest.writeLong(this.toChildThreadTime);
        dest.writeList(this.eglSwapCost);
        dest.writeInt(this.invalidFrameCount);
        dest.writeList(this.eglSwapErrorCodes);
        dest.writeLong(this.onResumeStartTime);
    }

    public final void calculateTotalConsumeTime() {
        if (this.onResumeStartTime > 0) {
            // Measured from onResumeStartTime to now; if that was never set, totalConsumeTime
            // stays -1 and report sends nothing.
            this.totalConsumeTime = (int) (System.currentTimeMillis() - this.onResumeStartTime);
        }
    }

    public final void report(Context appCtx, int renderType, boolean isReuseEngine, boolean usingInitialRecord, Platform platform, String cacheType, int cacheRefCount) {
        String feedback;
        // A non-positive total means the first frame was not measured, so no string is built.
        if (this.totalConsumeTime > 0) {
            feedback = "platform=" + platform + ", renderType=" + renderType + ", totalConsumeTime=" + this.totalConsumeTime + ", onResumeStartTime=" + this.onResumeStartTime;
            if (this.toChildThreadTime > 0 && this.onResumeStartTime > 0) {
                // Offset from resume to the child-thread hand-off: 1000 and 1040 give
                // toChildThread=40. It is skipped if either time is not positive.
                feedback = feedback + ", toChildThread=" + (this.toChildThreadTime - this.onResumeStartTime);
            }
            feedback = (feedback + ", createEglContext=" + this.createEglContext) + ", eglCreateSurface=" + this.eglCreateSurface;
            feedback = ((feedback + ", mapRenderCost=" + this.mapRenderCost) + ", eglSwapCost=" + this.eglSwapCost) + ", invalidFrameCount=" + this.invalidFrameCount;
            feedback = (feedback + ", eglSwapErrorCodes=" + this.eglSwapErrorCodes) + ", isReuseEngineMode=" + isReuseEngine;
            feedback = feedback + ", refCount=" + cacheRefCount;
            feedback = feedback + ", everPaused=" + this.everPaused;
            if (isReuseEngine) {
                // toMainThread is included only in reuse-engine mode.
                feedback = feedback + ", toMainThread=" + this.toMainThreadTime;
            }
        } else {
            feedback = null;
        }
        if (feedback != null) {
            // Flags the report when the total exceeds 125 ms (130 does, 125 does not). It also
            // passes a second flag that is true only for a reused engine that is not using the
            // initial record and was never paused.
            ExecutorHolder.report(appCtx, platform, cacheType, feedback, ((float) this.totalConsumeTime) > 125.0f, isReuseEngine && !usingInitialRecord && !this.everPaused, this.totalConsumeTime);
        }
    }
}
