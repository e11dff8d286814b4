/*
 * One preference tag with code, name, category and sort order. @JvmField exposes each of them as a
 * plain field, and each field may be null.
 */
package com.fenrevik.aiyum.data;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class PreferenceTagDTO {
    @JvmField @Nullable
    public Long id;
    @JvmField @Nullable
    public String tagCode;
    @JvmField @Nullable
    public String tagName;
    @JvmField @Nullable
    public String category;
    @JvmField @Nullable
    public Integer sortOrder;
}
