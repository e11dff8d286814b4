/*
 * Side data sent with a message-list page: the tab list and the unread count per tab, linked by
 * tabId. The SerializedName alternates let Gson read each field from any of several JSON key
 * names. @Keep stops the classes and fields from being stripped or renamed, which reflection-based
 * parsing needs.
 */
package com.fenrevik.aiyum.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MessageListExtraDTO {
    @SerializedName(value = "tabs", alternate = {"tabList"})
    public List<MessageListTabDTO> tabs = new ArrayList<>();

    @SerializedName(value = "unreadCounts", alternate = {"unreadMessageCounts", "unreadMessageCountList"})
    public List<MessageListUnreadCountDTO> unreadCounts = new ArrayList<>();

    @Keep
    public static class MessageListTabDTO {
        @SerializedName(value = "tabId", alternate = {"tabType", "id"})
        public String tabId;

        @SerializedName(value = "tabName", alternate = {"tabTitle", "name"})
        public String tabName;
    }

    @Keep
    public static class MessageListUnreadCountDTO {
        @SerializedName(value = "tabId", alternate = {"tabType", "id"})
        public String tabId;

        @SerializedName(value = "unreadCount", alternate = {"unreadMessageCount", "count"})
        public int unreadCount;
    }
}
