/*
 * Holds one operator's name, avatar URL and user ID, each of which may be null.
 */
package com.fenrevik.aiyum.data;

import androidx.annotation.Nullable;

public class WelcomeFeedbackOperatorDTO {
    @Nullable
    public String name;
    @Nullable
    public String avatarUrl;
    @Nullable
    public String userId;
}
