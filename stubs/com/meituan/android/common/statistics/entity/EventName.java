package com.meituan.android.common.statistics.entity;

/** Stand-in for the analytics SDK's event-name enum: the kinds of event a channel writes. */
public enum EventName {
    START, QUIT, PAGE_VIEW, PAGE_DISAPPEAR, MODEL_VIEW, CLICK, ORDER
}
