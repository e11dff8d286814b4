package com.fenrevik.aiyum.data;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

/**
 * 找人页基础信息响应数据
 */
public final class FindUserFrameDTO {
    // 相似度榜是否已解锁，null 表示无数据
    @JvmField
    @Nullable
    public Boolean similarityUnlock;
}
