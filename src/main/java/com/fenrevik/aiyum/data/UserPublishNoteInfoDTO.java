/*
 * Carries a user's published-note total, whether the map is unlocked, and the note count needed to
 * unlock it. All three are boxed and may be null.
 */
package com.fenrevik.aiyum.data;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class UserPublishNoteInfoDTO {

    /**
     * 发布的笔记总数
     */
    @JvmField
    @Nullable
    public Integer publishTotalCount;

    /**
     * 是否解锁了地图
     */
    @JvmField
    @Nullable
    public Boolean unlockMap;


    /**
     * 解锁了地图的达标线
     */
    @JvmField
    @Nullable
    public Integer unlockNoteLimit;

}
