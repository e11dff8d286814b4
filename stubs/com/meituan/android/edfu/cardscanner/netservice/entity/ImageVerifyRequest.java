/** Stand-in for the maker's card-scanner SDK: the body of a card recognition request. */
package com.meituan.android.edfu.cardscanner.netservice.entity;

public class ImageVerifyRequest {
    private String channel;
    private String projectId;
    private String groupId;
    private String traceId;
    private ImageBody image;
    private String extra;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public ImageBody getImage() {
        return image;
    }

    public void setImage(ImageBody image) {
        this.image = image;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
