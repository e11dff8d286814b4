/*
 * Holds one user's profile as public fields: identity, location, counts, certification, level,
 * similarity to the viewer, badges, POI stats and a locally kept follow-toggle state. likeCount,
 * followerCount and followedCount are strings, while poiCount is an Integer. The three methods all
 * work on followStatus. Two of them read it and one writes it, so a value stored through
 * setFollowStatusValue is what isFollowed and getFollowStatusType report next.
 */
package com.fenrevik.aiyum.data;

import com.fenrevik.aiyum.data.home.PersonalLevelingDTO;
import com.fenrevik.aiyum.operation.FollowToggleTask;

import java.util.List;

/**
 * 个人信息相关数据类
 */
public class UserInfoDTO {

    /**
     * 个人标签列表
     */
    public List<UserPreferenceDTO> userPreferences;


    /**
     * hometownEditable:是否允许编辑家乡
     */

    public String inviteCode;

    /**
     * 当前选择的居住地 ID
     */
    public Integer residenceId;

    /**
     * 居住地，中文名称
     */
    public String residence;

    /**
     * Yum ID
     */
    public String yumUserOpenId;

    public Integer inviteCodeRemainingCount;
    public Integer inviteCodeStatus;
    public String signature;
    public String phone;
    public String hometown;
    public Integer hometownId;
    public String hometownSearch;
    public Boolean hometownEditable;
    public String company;
    public Integer poiCount;
    public String addTime;
    public String influenceScore;
    public String avatarUrl;
    public String influenceGrowth;
    /**
     * 被点赞次数
     */
    public String likeCount;
    public String followerCount;
    public String certification;
    public String followedCount;
    public String name;

    public String identityType;
    public Integer status;
    public String ip;
    public String headerBgImgUrl;

    /**
     * 关注状态，1 和 3 表示已关注
     */
    public Integer followStatus;

    public String yumUserId;

    /**
     * 二维码的url
     */
    public String qrCodeUrl;

    public String appointmentLetterUrl;

    public String certificationUrl;

    public UserTipsDTO userTips;

    /**
     * 个人级别
     */
    public PersonalLevelingDTO personalLevel;

    /**
     * 用户与当前用户的相似度信息
     */
    public UserSimilarityProfileDTO userSimilarity;

    /**
     * 徽章 列表
     */
    public List<UserTagDTO> userTags;

    public ProfilePoiStatDTO profilePoiStat;

    /**
     * 本地关注操作状态
     */
    public FollowToggleTask _localFollowState;

    /** 获取关注状态枚举 */
    public FollowStatusType getFollowStatusType() {
        // A null status is mapped here, so fromValue is only ever called with a non-null value.
        if (followStatus == null) return FollowStatusType.UNFOLLOWED;
        return FollowStatusType.fromValue(followStatus);
    }

    /** 是否已关注（包括互相关注） */
    public boolean isFollowed() {
        // The null check has to come first, because comparing a null Integer with an int literal
        // unboxes it and throws NullPointerException. Otherwise the value is compared as an int,
        // so 1 or 3 gives true and 2 gives false.
        return followStatus != null && (followStatus == 1 || followStatus == 3);
    }

    /** 更新关注状态值 */
    public void setFollowStatusValue(Integer status) {
        // Stores the value without any range check. A null here makes isFollowed false and
        // getFollowStatusType UNFOLLOWED.
        this.followStatus = status;
    }
}
