/*
 * Wraps a Boolean success flag. fail and success each build a new instance holding false or true.
 */
package com.fenrevik.aiyum.data;

public class CommonResultDTO {
    public Boolean success;

    public CommonResultDTO(Boolean success) {
        this.success = success;
    }

    public static CommonResultDTO fail() {
        return new CommonResultDTO(Boolean.valueOf(false));
    }

    public static CommonResultDTO success() {
        return new CommonResultDTO(Boolean.valueOf(true));
    }
}
