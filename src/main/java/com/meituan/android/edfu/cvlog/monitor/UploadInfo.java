/*
 * Plain holder that pairs an enabled flag with url and token strings.
 */
package com.meituan.android.edfu.cvlog.monitor;

public final class UploadInfo {
    public boolean enabled;
    public String url;
    public String token;
}
