/*
 * Reward details carried by MessageItemDTO.rewardInfo, all strings, with a jumpUrl of its own.
 */
package com.fenrevik.aiyum.data;

public class MessageRewardInfoDTO {
    public String rewardText;
    public String cardAmount;
    public String validityInfo;
    public String cardPassword;
    public String meituanCardNo;
    public String jumpUrl;
}
