/** Stand-in for the maker's Pike aggregate-room SDK: one upstream room message. */
package com.dianping.sdk.pike.agg;

public final class PikeAggSendMessage {
    public enum Priority { ORDINARY, IMPORTENT }

    public String alias;
    public String message;
    public Priority priority = Priority.ORDINARY;

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
