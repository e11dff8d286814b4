/*
 * Holds an app id, publish id, load scene and immediacy flag.
 */
package com.meituan.android.mercury.msc.adaptor.bean;

public class MSCLoadPackageInfo {
    private String appId;
    private String publishId;
    private String loadScene;
    private boolean isImmediately;
}
