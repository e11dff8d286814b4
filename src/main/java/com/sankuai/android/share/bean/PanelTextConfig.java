/*
 * Parcelable holder for share-panel texts: title, subtitle, the product title on the poster, and
 * the toast name shown when poster copy text is copied. It also carries a copy flag and which
 * panel the texts target. The Parcel constructor and writeToParcel read and write fields in the
 * same order, so changing one needs the matching change in the other.
 */
package com.sankuai.android.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PanelTextConfig implements Parcelable {
    /*分享面板的标题*/
    private String title;
    /*分享面板的副标题*/
    private String desc;
    /*分享海报上面的商品标题*/
    private String content;
    /*海报面板复制文案在toast里提示的分享对象标题名称*/
    private String posterCopyContentToast;

    /**
     * Marked transient, which only affects Java serialization; the flag is still carried through
     * the Parcel.
     */
    private transient boolean isCopyContent;
    /*文案调整主目标面板，默认为海报面板*/
    private transient int targetPanel = TARGET_PANEL_POSTER;
    /*调整目标为主面板*/
    public static final int TARGET_PANEL_MAIN = 1;
    /*调整目标为海报面板*/
    public static final int TARGET_PANEL_POSTER = 0;

    public PanelTextConfig(Parcel in) {
        title = in.readString();
        desc = in.readString();
        content = in.readString();
        // Any nonzero byte reads as true, matching the 1/0 byte written in writeToParcel.
        isCopyContent = in.readByte() != 0;
        posterCopyContentToast = in.readString();
        // Overwrites the poster-panel default with the value that was sent.
        targetPanel = in.readInt();
    }
    public static final Creator<PanelTextConfig> CREATOR = new Creator<PanelTextConfig>() {
        @Override
        public final PanelTextConfig createFromParcel(Parcel in) {
            return new PanelTextConfig(in);
        }

        @Override
        public final PanelTextConfig[] newArray(int size) {
            return new PanelTextConfig[size];
        }
    };

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(content);
        dest.writeByte((byte) (isCopyContent ? 1 : 0));
        dest.writeString(posterCopyContentToast);
        dest.writeInt(targetPanel);
    }

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return content;
    }

    public final String getDesc() {
        return desc;
    }

    public final void setCopyContent(boolean copyContent) {
        this.isCopyContent = copyContent;
    }

    public final boolean isCopyContent() {
        return isCopyContent;
    }

    public final String getPosterCopyContentToast() {
        return posterCopyContentToast;
    }

    public final int getTargetPanel() {
        return targetPanel;
    }
}
