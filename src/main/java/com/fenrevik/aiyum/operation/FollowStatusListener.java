/*
 * Contract for being told that a user's follow status changed to a new value.
 */
package com.fenrevik.aiyum.operation;

import com.fenrevik.aiyum.data.FollowStatusType;

import org.jetbrains.annotations.NotNull;

public interface FollowStatusListener {
    void onFollowStatusChanged(@NotNull String userId, @NotNull FollowStatusType followStatusType);
}
