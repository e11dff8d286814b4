package com.fenrevik.aiyum.data;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// 用户的标签配置
public final class UserPreferenceDTO {

    /**
     * 唯一id
     */
    @JvmField
    @NotNull
    public String id = "";

    /**
     * 标签的code
     */
    @JvmField
    @Nullable
    public String tagCode;

    /**
     * 标签名称
     */
    @JvmField
    @Nullable
    public String tagName;

    /**
     * 类目 code
     */
    @JvmField
    @Nullable
    public String category;

    /**
     * 标签类型
     */
    @JvmField
    @Nullable
    public String tagType;

}
