/** Stand-in for the maker's camera log SDK: one frame upload (project, group, session, meta JSON and the JPEG as Base64). */
package com.meituan.android.edfu.cvlog.netservice.bean;

public class ImageSaveRequest {
    private String project_id;
    private String group_id;
    private String session_id;
    private String meta;
    private String content;

    public void setProject_id(String projectId) {
        this.project_id = projectId;
    }

    public void setGroup_id(String groupId) {
        this.group_id = groupId;
    }

    public void setSession_id(String sessionId) {
        this.session_id = sessionId;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
