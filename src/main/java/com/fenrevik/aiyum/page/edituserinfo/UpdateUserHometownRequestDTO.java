/*
 * Request body for the hometown update endpoint; @Keep stops shrinking from removing or renaming
 * it.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import androidx.annotation.Keep;

@Keep
public class UpdateUserHometownRequestDTO {
    public String hometownCode;
    public String hometownName;
    public Integer source;
}
