/*
 * Holds prelogin settings as public fields that other code fills and reads directly. Apart from
 * toString, which prints every field for logging, there is no logic here. Any field that is never
 * set keeps the Java default: false for the flags and 0 for the frequencies.
 */
package com.meituan.passport.pojo;

/**
 * prelogin相关的horn配置
 */
public class PreloginHornBean {

    public boolean networkChangeIsCouldGetPhoneNum;
    public boolean beginGetOneKeyPhoneNum;
    public boolean enableConcurrentPrelogin;
    /**
     * There is one frequency per carrier (unicom, mobile, telecom), each stored as a long. This
     * class does not fix the unit.
     */
    public long unicom_frequency;
    public long mobile_frequency;
    public long telecom_frequency;
    public boolean disableChangeUserPrelogin;
    public boolean disableReportGetPhoneNum;

    @Override
    public String toString() {
        return "PreloginHornBean{" + "networkChangeIsCouldGetPhoneNum=" + networkChangeIsCouldGetPhoneNum + ", beginGetOneKeyPhoneNum=" + beginGetOneKeyPhoneNum + ", enableConcurrentPrelogin=" + enableConcurrentPrelogin + ", unicom_frequency=" + unicom_frequency + ", mobile_frequency=" + mobile_frequency + ", telecom_frequency=" + telecom_frequency + ", disableChangeUserPrelogin=" + disableChangeUserPrelogin + ", disableReportGetPhoneNum=" + disableReportGetPhoneNum + '}';
    }
}
