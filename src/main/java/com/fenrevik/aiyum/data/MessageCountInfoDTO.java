/*
 * Three new-item counts held as nullable strings: followers, recommendations and likes. The
 * no-argument constructor leaves all three null.
 */
package com.fenrevik.aiyum.data;

import androidx.annotation.Nullable;

public class MessageCountInfoDTO {
    public String newFollowerCount;
    public String newRecommendCount;
    public String newLikeCount;

    public MessageCountInfoDTO(@Nullable String newFollowerCount, @Nullable String newRecommendCount, @Nullable String newLikeCount) {
        this.newFollowerCount = newFollowerCount;
        this.newRecommendCount = newRecommendCount;
        this.newLikeCount = newLikeCount;
    }

    public MessageCountInfoDTO() {
    }
}
