/** Stand-in for the maker's dynamic resource loader: one stored resource (a file and its name and version), its size and its preset, preload and delete state. */
package com.meituan.met.mercury.load.core;

import com.meituan.met.mercury.load.bean.DDDMonitorData;
import com.meituan.met.mercury.load.bean.DDLoadPhaseData;

import java.io.File;

public final class DDResource {
    private final String name;
    private final String version;
    private final File file;
    private boolean preset;
    private boolean defaultPreset;
    private int preload;
    private long fileSize;
    private int deleteState;
    private DDDMonitorData monitorData;
    private DDLoadPhaseData loadPhaseData;

    public DDResource(String name, String version, File file) {
        this.name = name;
        this.version = version;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /** The business it is stored under (files/ddd/BUSINESS/NAME/VERSION). */
    public String getBusiness() {
        File nameDir = file.getParentFile();
        File businessDir = nameDir == null ? null : nameDir.getParentFile();
        return businessDir == null ? "" : businessDir.getName();
    }

    /** How the load that gave this resource went. */
    public void setMonitorData(DDDMonitorData monitorData) {
        this.monitorData = monitorData;
    }

    public void setLoadPhaseData(DDLoadPhaseData loadPhaseData) {
        this.loadPhaseData = loadPhaseData;
    }

    public String getLocalPath() {
        return file.getAbsolutePath();
    }

    /** Whether the resource came with the app. */
    public boolean isPreset() {
        return preset;
    }

    /** Whether it is the app's built-in default version. */
    public boolean isDefaultPreset() {
        return defaultPreset;
    }

    /** Non-zero while the resource is kept for preloading. */
    public int getPreload() {
        return preload;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /** 2 marks the resource for deletion. */
    public void setDeleteState(int deleteState) {
        this.deleteState = deleteState;
    }
}
