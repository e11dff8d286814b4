/*
 * A topic search result with id, name and introduction.
 */
package com.fenrevik.aiyum.data;

import androidx.annotation.NonNull;

public class TopicSearchInfoDTO {
    public Long id;
    public String name;
    public String introduction;

    /**
     * The empty constructor leaves all three fields null; the other sets all three and marks name
     * and introduction non-null.
     */
    public TopicSearchInfoDTO() {}

    public TopicSearchInfoDTO(Long id, @NonNull String name, @NonNull String introduction) {
        this.id = id;
        this.name = name;
        this.introduction = introduction;
    }
}
