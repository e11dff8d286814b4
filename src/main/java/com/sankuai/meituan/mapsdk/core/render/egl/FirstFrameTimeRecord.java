/*
 * Collects the timings of the steps before a map's first frame: EGL surface and context creation,
 * per-frame render and swap durations, and thread hops. It also keeps dropped frames and swap
 * error codes, and reports them all as one text line. Each record method takes a start timestamp
 * and stores the elapsed milliseconds, ignoring non-positive starts, so unset values stay at -1.
 * The record can travel inside a Message bundle between threads. Nothing is reported until
 * setOnResumeStartTime and then updateTotalConsumeTime have given a positive total.
 */
package com.sankuai.meituan.mapsdk.core.render.egl;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.sankuai.meituan.mapsdk.core.MapViewImpl;
import com.sankuai.meituan.mapsdk.mapcore.report.ExecutorHolder;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

import java.util.ArrayList;

public final class FirstFrameTimeRecord implements Parcelable {

    /**
     * Travels through the parcel into the report; when true it keeps the report off the isRaptor
     * path.
     */
    public boolean isSwitchBackground;

    /**
     * Every duration and timestamp starts at -1, meaning not recorded; the lists start empty and
     * the dropped-frame count starts at zero.
     */
    public FirstFrameTimeRecord(final boolean isSwitchBackground) {
        onResumeStartTime = -1;
        eglCreateSurfaceTime = -1;
        toChildThreadTime = -1;
        createEglContextTime = -1;
        mapRenderTimes = new ArrayList<Integer>();
        totalConsumeTime = -1;
        eglSwapTimes = new ArrayList<Integer>();
        toMainThreadTime = -1;
        this.frameInvalidCount = 0;
        this.isSwitchBackground = isSwitchBackground;
        this.eglSwapErrorCodes = new ArrayList<Integer>();
    }

    /**
     * Lets Bundle.getParcelable rebuild the record on the receiving side through the Parcel
     * constructor.
     */
    public static final Creator<FirstFrameTimeRecord> CREATOR =
            new Creator<FirstFrameTimeRecord>() {
                @Override
                public FirstFrameTimeRecord createFromParcel(final Parcel source) {
                    return new FirstFrameTimeRecord(source);
                }

                @Override
                public FirstFrameTimeRecord[] newArray(final int size) {
                    return new FirstFrameTimeRecord[size];
                }
            };
    /**
     * onResume()时刻的System.currentTimeMillis()
     */
    public long onResumeStartTime;

    /**
     * EGLSurface创建耗时
     */
    public int eglCreateSurfaceTime;

    /**
     * 跨线程耗时：切换到子线程起点时刻
     */
    public long toChildThreadTime;

    /**
     * EGLContext创建耗时
     */
    public int createEglContextTime;

    /**
     * 地图渲染耗时
     */
    public ArrayList<Integer> mapRenderTimes;

    /**
     * 首帧耗时
     */
    public int totalConsumeTime;

    /**
     * eglSwapBuffers耗时
     */
    public ArrayList<Integer> eglSwapTimes;

    /**
     * 跨线程耗时：切换到主线程
     */
    public int toMainThreadTime;

    /**
     * 掉帧数
     */
    public int frameInvalidCount;

    /**
     * eglSwapBuffers错误码
     */
    public ArrayList<Integer> eglSwapErrorCodes;

    /**
     * 存入Message
     *
     * @param message 待发送的Msg
     */
    public final void attachToMessage(final Message message) {
        // A null message is ignored and nothing is attached.
        if (message == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Stamps the handoff moment under its own key beside the record, so the thread hop can be
        // timed from it.
        bundle.putLong("switch_threads_start_time_tag", System.currentTimeMillis());
        bundle.putParcelable("record_first_frame_time_tag", this);
        // setData replaces any bundle already set on the message.
        message.setData(bundle);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * 写入Parcel
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // This write order is the contract the Parcel constructor reads back. Any added or moved
        // field must change in both places, or later values are read from the wrong positions.
        dest.writeByte(isSwitchBackground ? (byte) 1 : (byte) 0);
        dest.writeInt(this.eglCreateSurfaceTime);
        dest.writeInt(this.createEglContextTime);
        dest.writeList(this.mapRenderTimes);
        dest.writeInt(this.totalConsumeTime);
        dest.writeInt(this.toMainThreadTime);
        dest.writeLong(this.toChildThreadTime);
        dest.writeList(this.eglSwapTimes);
        dest.writeInt(this.frameInvalidCount);
        dest.writeList(this.eglSwapErrorCodes);
        dest.writeLong(this.onResumeStartTime);
    }

    /**
     * 从Parcel读取
     *
     * @param in Parcel
     */
    public FirstFrameTimeRecord(final Parcel in) {
        // Reads in exactly the order writeToParcel wrote, ending with onResumeStartTime.
        isSwitchBackground = in.readByte() != 0;
        this.eglCreateSurfaceTime = in.readInt();
        this.createEglContextTime = in.readInt();
        this.mapRenderTimes = new ArrayList<Integer>();
        // readList appends into the fresh list; Integer's class loader is enough because the lists
        // hold only boxed ints.
        in.readList(this.mapRenderTimes, Integer.class.getClassLoader());
        this.totalConsumeTime = in.readInt();
        this.toMainThreadTime = in.readInt();
        this.toChildThreadTime = in.readLong();
        this.eglSwapTimes = new ArrayList<Integer>();
        in.readList(this.eglSwapTimes, Integer.class.getClassLoader());
        this.frameInvalidCount = in.readInt();
        this.eglSwapErrorCodes = new ArrayList<Integer>();
        in.readList(this.eglSwapErrorCodes, Integer.class.getClassLoader());
        this.onResumeStartTime = in.readLong();//最后读出
    }

    /**
     * 更新首帧耗时
     */
    public final void updateTotalConsumeTime() {
        // Only computed once the onResume time is set, e.g. start 1000 and now 1180 give 180. The
        // long difference is narrowed to int.
        if (onResumeStartTime > 0) {
            totalConsumeTime = (int) (System.currentTimeMillis() - onResumeStartTime);
        }
    }

    /**
     * 添加eglSwapBuffers错误码
     *
     * @param errorCode errorCode
     */
    public final void addEglSwapErrorCode(final int errorCode) {
        // Every code is appended, so repeated failures appear as duplicates in call order.
        eglSwapErrorCodes.add(errorCode);
    }

    /**
     * 记录渲染丢帧数
     */
    public final void incrementFrameInvalidCount() {
        frameInvalidCount++;
    }

    /**
     * 记录EGLContext创建耗时
     */
    public final void recordCreateEglContextTime(final long startTime) {
        // A non-positive start means no start was taken, so the -1 default stays.
        if (startTime > 0) {
            this.createEglContextTime = (int) (System.currentTimeMillis() - startTime);
        }
    }

    /**
     * 记录eglCreateSurface耗时
     */
    public final void recordEglCreateSurfaceTime(final long startTime) {
        if (startTime > 0) {
            this.eglCreateSurfaceTime = (int) (System.currentTimeMillis() - startTime);
        }
    }

    /**
     * 添加eglSwap耗时
     */
    public final void addEglSwapTime(final long startTime) {
        // Adds one entry per swap in call order; a non-positive start adds nothing.
        if (startTime > 0) {
            this.eglSwapTimes.add((int) (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * 设置onResume()起点时刻
     *
     * @param onResumeStartTime 时刻
     */
    public final void setOnResumeStartTime(final long onResumeStartTime) {
        // Non-positive times are ignored, so an earlier valid value is kept.
        if (onResumeStartTime <= 0) {
            return;
        }
        this.onResumeStartTime = onResumeStartTime;
    }

    /**
     * 设置跨线程起点时刻
     *
     * @param toChildThreadTime 时刻
     */
    public final void setToChildThreadTime(final long toChildThreadTime) {
        // Unlike the other setters, any value is stored; the report shows toChildThread only when
        // this value is positive.
        this.toChildThreadTime = toChildThreadTime;
    }

    /**
     * 上报首帧耗时
     */
    public final void reportFirstFrameTime(final MapViewImpl mapViewImpl, final boolean isReuseEngineMode, final boolean isRaptorCandidate,
                                           final Platform platform, final String mapTenantId, final int reUseCount) {
        // Without a view there is nothing to report or reset.
        if (mapViewImpl == null) {
            return;
        }

        String firstFrameInfo = null;

        // Without a positive total no text is built and the method returns below, so nothing is
        // logged, reported or reset.
        if (totalConsumeTime > 0) {

            StringBuilder firstScreenBuilder = new StringBuilder();

            firstScreenBuilder
                    .append("platform=")
                    .append(platform)
                    .append(", renderType=")
                    .append(mapViewImpl.getRenderType())
                    .append(", onResumeStartTime=")
                    .append(onResumeStartTime)
                    .append(", totalConsumeTime=")
                    .append(totalConsumeTime);

            // toChildThread is the gap from onResume to the hop start, e.g. 1050 - 1000 gives 50.
            if (toChildThreadTime > 0 && onResumeStartTime > 0) {
                firstScreenBuilder
                        .append(", toChildThread=")
                        .append(toChildThreadTime - onResumeStartTime);
            }

            // Lists print in bracketed form, e.g. [12, 8], and unset durations print as -1.
            firstScreenBuilder
                    .append(", eglCreateSurface=")
                    .append(eglCreateSurfaceTime)
                    .append(", createEglContext=")
                    .append(createEglContextTime)
                    .append(", mapRender=")
                    .append(mapRenderTimes)
                    .append(", eglSwap=")
                    .append(eglSwapTimes);

            // toMainThreadTime appears only in reuse-engine mode.
            if (isReuseEngineMode) {
                firstScreenBuilder
                        .append(", toMainThread=")
                        .append(toMainThreadTime);
            }

            firstScreenBuilder
                    .append(", frameInvalidCount=")
                    .append(frameInvalidCount)
                    .append(", eglSwapErrorCodes=")
                    .append(eglSwapErrorCodes)
                    .append(", isReuseEngineMode=")
                    .append(isReuseEngineMode)
                    .append(", reuseCount=")
                    .append(reUseCount)
                    .append(", isSwitchBackground=")
                    .append(isSwitchBackground);

            firstFrameInfo = firstScreenBuilder.toString();
        }

        if (firstFrameInfo == null) {
            return;
        }
        // The view's attach start time is reset only when a report is actually made.
        mapViewImpl.attachToWindowStartTime = 0L;
        boolean isAnr = false;
        // Totals above 125 ms are flagged, e.g. 126 is flagged and 125 is not. The flag is logged
        // as isCodeLog and passed on as isAnr.
        if (totalConsumeTime > 125.0F) {
            isAnr = true;
        }

        Context context = mapViewImpl.getContext();

        // isRaptor needs reuse mode and candidacy, and no background switch.
        boolean isRaptor = isReuseEngineMode && isRaptorCandidate && !isSwitchBackground;

        LogUtil.log(4, "RecordFirstFrame -> isRaptor:" + isRaptor + " , isCodeLog:" + isAnr + ", content:" + firstFrameInfo);

        // Passes the raw total alongside the text, so the reporter gets the number without parsing
        // it.
        ExecutorHolder.reportFirstFrameTime(context, platform, mapTenantId, firstFrameInfo, isAnr, isRaptor, totalConsumeTime);
    }
}
