/*
 * Wraps a JSON config and redirects the typed opt getters when an A/B test is present but no
 * longer applies to this client. The constructor reads the test's expiry and client-version list
 * once. Each overridden getter then asks isUsingOldKeys which key to read. The result depends only
 * on public fields set at construction.
 */
package com.dianping.nvnetwork;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.networklog.Logan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端ABTest相关的配置,依赖{@link NVGlobal#appVersion()}.
 *
 * 属性的键后面带_old后缀意味着新的enable配置不起作用，使用_old的配置.
 * 属性的键后面带invalid后缀意味着新的enable配置不起作用，使用enable的默认值.
 * 属性的键后面不带前缀意味着使用新的enable配置.
 */
public final class ABTestConfig extends JSONObject {

    /**
     * True only when the JSON has a sharkABTest key; while false, every getter reads its plain
     * key.
     */
    public boolean hasAbTest = false;
    /**
     * Stamped when the object is built, so the expiry check compares against load time, not the
     * time of each read.
     */
    public long loadTime = System.currentTimeMillis();
    public long expires;
    public boolean versionValid = false;

    /**
     * Creates a new ABTestConfig.
     *
     * @param jsonString json串
     */
    public ABTestConfig(@NonNull String jsonString) throws JSONException {
        super(jsonString);
        hasAbTest = this.has("sharkABTest");
        if (hasAbTest) {
            // A missing expiry defaults to Long.MAX_VALUE, so the test never expires by time.
            expires = super.optLong("sharkABTestExpires", Long.MAX_VALUE);
            try {
                JSONArray versions = super.optJSONArray("sharkABTestClientVersion");
                if (versions != null) {
                    int len = versions.length();
                    for (int i = 0; i < len; i++) {
                        // Exact string match against the running app version; e.g. list
                        // ["9.1","9.2"] with app version 9.2 sets versionValid.
                        if (versions.getString(i).equals(NVGlobal.appVersion())) {
                            versionValid = true;
                            break;
                        }
                    }
                } else {
                    // No version list means every app version counts as in the test.
                    versionValid = true;
                }
            } catch (Exception e) {
                // Any failure while reading the list is logged and counted as a valid version, so
                // the new keys stay in use.
                Logan.w(new StringBuilder().append("isVersionValid has some error: ").append(e.getMessage()).toString(), 4);
                versionValid = true;
            }
        }
    }

    @Override
    public boolean optBoolean(@Nullable String name, boolean fallback) {
        // When the test no longer applies, the lookup order is name_old, then the caller's
        // fallback if name_invalid exists, then name itself; e.g. with only x and x_invalid
        // present, optBoolean("x", false) returns false.
        if (isUsingOldKeys()) {
            String newKey = name + "_old";
            if (this.has(newKey)) {
                return super.optBoolean(newKey, fallback);
            }
            if (this.has(name + "_invalid")) {
                return fallback;
            }
        }
        return super.optBoolean(name, fallback);
    }

    @Override
    public int optInt(@Nullable String name, int fallback) {
        if (isUsingOldKeys()) {
            String newKey = name + "_old";
            if (this.has(newKey)) {
                return super.optInt(newKey, fallback);
            }
            if (this.has(name + "_invalid")) {
                return fallback;
            }
        }
        return super.optInt(name, fallback);
    }

    @Nullable
    @Override
    public JSONArray optJSONArray(@Nullable String name) {
        if (isUsingOldKeys()) {
            String newKey = name + "_old";
            if (this.has(newKey)) {
                return super.optJSONArray(newKey);
            }
            if (this.has(name + "_invalid")) {
                return null;
            }
        }
        return super.optJSONArray(name);
    }

    @Override
    public long optLong(@Nullable String name, long fallback) {
        if (isUsingOldKeys()) {
            String newKey = name + "_old";
            if (this.has(newKey)) {
                return super.optLong(newKey, fallback);
            }
            if (this.has(name + "_invalid")) {
                return fallback;
            }
        }
        return super.optLong(name, fallback);
    }

    public boolean isUsingOldKeys() {
        // Old keys apply only with a test present and either an expiry earlier than load time or
        // an unlisted app version.
        return hasAbTest && (loadTime > expires || !versionValid);
    }

}
