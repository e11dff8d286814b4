/*
 * Holds one user entry from a search result: avatar, name, certification, identity type, status,
 * suggested tags and two user IDs. The fields are private and are reached only through the getters
 * and setters, which neither check nor copy values. So getSugTags returns the same list that was
 * set, and a caller who edits that list changes this object.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

public class UserSearchDTO {

    private String avatarUrl;
    private String certification;
    private String certificationUrl;
    private String identityType;
    private String name;
    /**
     * Boxed, so it stays null until set, and unboxing it into an int would then throw.
     */
    private Integer status;
    /**
     * Null until setSugTags is called; nothing here replaces null with an empty list.
     */
    private List<String> sugTags;
    /**
     * The two IDs are stored separately, and no setter keeps one in step with the other.
     */
    private String yumUserId;
    private String yumUserOpenId;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCertification() {
        return certification;
    }

    public String getCertificationUrl() {
        return certificationUrl;
    }

    public String getIdentityType() {
        return identityType;
    }

    public String getName() {
        return name;
    }

    public Integer getStatus() {
        return status;
    }

    public List<String> getSugTags() {
        return sugTags;
    }

    public String getYumUserId() {
        return yumUserId;
    }

    public String getYumUserOpenId() {
        return yumUserOpenId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public void setCertificationUrl(String certificationUrl) {
        this.certificationUrl = certificationUrl;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Keeps the caller's list reference as it is, not a copy.
     */
    public void setSugTags(List<String> sugTags) {
        this.sugTags = sugTags;
    }

    public void setYumUserId(String yumUserId) {
        this.yumUserId = yumUserId;
    }

    public void setYumUserOpenId(String yumUserOpenId) {
        this.yumUserOpenId = yumUserOpenId;
    }
}
